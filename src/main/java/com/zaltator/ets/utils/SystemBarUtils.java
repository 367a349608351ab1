/*
 * Lazily creates one shared instance and gives an activity a white status bar with dark icons, on
 * API 23 and later only.
 */
package com.zaltator.ets.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * 状态栏样式
 */
public class SystemBarUtils {

    private static SystemBarUtils instance;

    public static SystemBarUtils getInstance() {
        if (instance == null) {
            instance = new SystemBarUtils();
        }
        return instance;
    }

    /**
     * White status bar with dark icons (Android 6.0 and up; older versions keep their bar).
     */
    public void setStatusBarLightMode(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23. Below that, icons would stay white
        // on white, so the bar is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.WHITE);
        View decor = window.getDecorView();
        // The OR keeps any UI flags already set on the decor view.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
