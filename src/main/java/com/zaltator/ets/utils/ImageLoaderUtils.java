package com.zaltator.ets.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows pictures in image views through the app's image loader (set up by EtsApplication), which
 * decodes them off the main thread at the view's size and keeps them in its caches.
 */
public class ImageLoaderUtils {

    private static ImageLoaderUtils instance;

    public static synchronized ImageLoaderUtils getInstance() {
        if (instance == null) {
            instance = new ImageLoaderUtils();
        }
        return instance;
    }

    /** Shows the picture file at the absolute path. */
    public void loadImageOnLocalFilePath(String path, ImageView imageView) {
        ImageLoader.getInstance().displayImage("file://" + path, imageView);
    }
}
