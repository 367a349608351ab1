/*
 * Wraps the Universal Image Loader singleton. initImageLoad sets it up with an unlimited disk
 * cache in the given folder and default options that show no placeholder. The display methods
 * instead start it with the library's defaults if nothing has started it yet, then pass the url,
 * view and options straight through. Whichever of these runs first fixes the configuration for the
 * whole app.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * Framework image loading, on Universal Image Loader.
 */
public class ImageLoadUtil {

    /**
     * Starts the image loader with its disk cache in cacheDir; nothing happens when the app has
     * started it already.
     */
    public static void initImageLoad(Context context, String cacheDir) {
        // Returning here means a cacheDir passed after the loader has started is ignored.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The application context is used because the singleton outlives any activity that is
        // passed in.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .diskCache(new UnlimitedDiskCache(dir))
                .defaultDisplayImageOptions(getOptions(0))
                .build();
        ImageLoader.getInstance().init(config);
    }

    private static void ensureInit(Context context) {
        // An image shown before initImageLoad gets the library's default configuration, and a
        // later initImageLoad call then returns early.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
        ensureInit(imageView.getContext());
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    public static void displayImage(String url, ImageView imageView, DisplayImageOptions options,
                                    ImageLoadingListener listener) {
        ensureInit(imageView.getContext());
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * Options cached in memory and on disk.
     *
     * @param defaultResId picture shown while loading, for an empty url and on failure; 0 for none
     */
    public static DisplayImageOptions getOptions(int defaultResId) {
        // Caching in both memory and on disk is the usual case.
        return getOptions(defaultResId, true, true);
    }

    public static DisplayImageOptions getOptions(int defaultResId, boolean cacheInMemory, boolean cacheOnDisk) {
        // One resource id serves the loading, empty-url and failure states; 0 leaves all three
        // without a picture.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisk(cacheOnDisk)
                .build();
    }

    public static void clearMemoryCache() {
        // Does nothing when the loader has not been started, so it can be called at any time.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
