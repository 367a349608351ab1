package com.zaltator.ets.ui.main;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaltator.ets.logic.PocketCourseHelper;

/**
 * <b>应用入口</b>
 * Holds the application context and the signed-in user, and starts what the screens rely on:
 * the image loader and the pocket course module.
 */
public class EtsApplication extends MultiDexApplication {

    private static Context sContext;

    /** The signed-in user; read back from storage at start. */
    public static UserLoginInfo userLoginInfo;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This app is the listen-and-speak host: the framework and the pocket module read it from here on.
        BaseApplicationLike.eListenAndSpeaking = true;
        sContext = getApplicationContext();
        userLoginInfo = new UserLoginInfo(this);
        initImageLoader();
        PocketCourseHelper.getInstance().initPocket(this);
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
