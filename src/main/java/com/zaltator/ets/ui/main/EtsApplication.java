package com.zaltator.ets.ui.main;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.zaltator.ets.logic.PocketCourseHelper;

/**
 * <b>应用入口</b>
 * Holds the application context and the signed-in user, and starts what the screens rely on:
 * the image loader, the pocket course module and the push registration.
 */
public class EtsApplication extends MultiDexApplication {

    /** Push app credentials (placeholders: the real ones are not in the tree). */
    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";

    private static Context sContext;

    /** The signed-in user; read back from storage at start. */
    public static UserLoginInfo userLoginInfo;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        userLoginInfo = new UserLoginInfo(this);
        initImageLoader();
        PocketCourseHelper.getInstance().initPocket(this);
        // MainTabAct sets the push alias, which needs a registered client.
        MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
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
