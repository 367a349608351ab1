package com.iflytek.elpmobile.pocket.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * getNavigationBarHeight(context) is the height in px of the navigation bar, 0 when the device
 * has hardware keys instead.
 */
public class NavigationBarUtils {

    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        if (hasMenuKey || hasBackKey) {
            return 0;
        }
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
