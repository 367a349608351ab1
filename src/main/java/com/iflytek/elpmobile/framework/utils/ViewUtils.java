/*
 * Loads drawable resources and puts them on views through the support library's ContextCompat and
 * ViewCompat, which choose the platform call that suits the device's API level.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.ImageView;

/**
 * View and resource-picture helpers.
 */
public class ViewUtils {

    /**
     * @return the picture resource decoded, null when it is not a bitmap
     */
    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public static void setImageViewSrc(Context context, ImageView imageView, int resId) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }

    public static void setViewBackground(Context context, View view, int resId) {
        // ViewCompat falls back to the older background setter on devices whose View lacks
        // setBackground.
        ViewCompat.setBackground(view, ContextCompat.getDrawable(context, resId));
    }
}
