/*
 * Sets a view's background from a drawable resource, using the support library's compat calls so
 * both the lookup and the setter work across API levels.
 */
package com.zaltator.ets.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Drawable工具类
 */
public class DrawableUtils {

    public static void setBackgroundDrawable(Context context, View view, int drawableId) {
        ViewCompat.setBackground(view, ContextCompat.getDrawable(context, drawableId));
    }
}
