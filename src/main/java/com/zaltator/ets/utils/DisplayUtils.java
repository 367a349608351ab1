/*
 * Reads screen sizes and dp-to-px conversions from the application context's display metrics,
 * fetching them on every call rather than keeping a copy.
 */
package com.zaltator.ets.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.zaltator.ets.ui.main.EtsApplication;

/**
 * 屏幕尺寸与单位换算
 */
public class DisplayUtils {

    private static DisplayMetrics getMetrics() {
        return EtsApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2Px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public static int getDisplayWidth() {
        return getMetrics().widthPixels;
    }

    /**
     * Height of the app area (without the navigation bar).
     */
    public static int getDisplayHeight() {
        return getMetrics().heightPixels;
    }

    /**
     * Full physical height of the screen.
     */
    public static int getDisplayRealHeight() {
        WindowManager wm = (WindowManager) EtsApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, unlike getMetrics, so this value can be larger
        // than getDisplayHeight.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getSystemStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform defines no such dimen, and the height is then
        // reported as 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getSystemStatusBarHeight() {
        Context context = EtsApplication.getContext();
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
