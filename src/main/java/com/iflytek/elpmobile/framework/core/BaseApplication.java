/*
 * Base Application with multidex support. Its onCreate sets up shared framework state, then runs
 * the subclass's initApp, then starts the network state service.
 */
package com.iflytek.elpmobile.framework.core;

import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.iflytek.elpmobile.framework.utils.AnalyticsUtil;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.OSUtils;

public abstract class BaseApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private void init() {

        // Runs first so that managers created in later steps, including initApp, get this context.
        AppManager.getInstance().setContext(this);
        AppInfo.init(this);
        OSUtils.initOs(getApplicationContext());
        // Depends on AppInfo.init on the line above having set APP_PATH.
        ImageLoadUtil.initImageLoad(this, AppInfo.APP_PATH + "/imageloader/Cache");
        // 统计分析设置
        AnalyticsUtil.setAnalyticsSwitch(false, true);

        initApp();
        //初始化service
        Intent service1 = new Intent();
        service1.setAction("com.iflytek.elpmobile.framework.service.NetworkStateService");
        // setPackage limits the action-based intent to this app, which startService requires for
        // service intents on Android 5.0 and later.
        service1.setPackage(getPackageName());
        startService(service1);
    }

    /**
     * 初始化应用
     */
    public abstract void initApp();
}
