package com.iflytek.elpmobile.framework.independent.module;

import android.app.Application;
import android.content.Context;

import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.OSUtils;

/**
 * Stands in for the framework's Application when a module runs inside another app (the host
 * keeps its own Application class): builds the framework state that BaseApplication would, then
 * lets the module register its plugs.
 */
public abstract class BaseApplicationLike {

    /**
     * True in the listen-and-speak host (appTag e_speak_listen), which hides sharing, customer
     * service, the homework plug and some payment types; the host sets it at its start.
     */
    public static boolean eListenAndSpeaking = false;

    public BaseApplicationLike(Context context) {
        Application application = (Application) context.getApplicationContext();
        AppManager.getInstance().setApplication(application);
        AppManager.getInstance().setContext(application);
        // AppInfo fills APP_PATH, which the image cache below lives under.
        AppInfo.init(application);
        OSUtils.initOs(application);
        ImageLoadUtil.initImageLoad(application, AppInfo.APP_PATH + "/imageloader/Cache");
        LogInfoClient.getInstance().init(application);
        initPlugs(application);
    }

    /**
     * Creates the module's plug activators and adds them to PlugManager.
     */
    protected abstract void initPlugs(Application application);
}
