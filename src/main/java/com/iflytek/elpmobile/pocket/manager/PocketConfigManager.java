package com.iflytek.elpmobile.pocket.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.model.ActivityConfig;
import com.iflytek.elpmobile.pocket.ui.model.CratConfig;
import com.iflytek.elpmobile.pocket.ui.model.ZcConfig;

/**
 * The pocket container's settings from the server (course/getContainerConfig), loaded once on
 * first use; until they arrive (or when the load fails) every getter gives null / false and
 * the next use asks again.
 */
public class PocketConfigManager {

    /** The settings as the server sends them. */
    public static class ConfigInfo {
        /** False hides WeChat pay where the host does not offer it. */
        public boolean needWeiPay = true;
        /** Online customer service. */
        public ZcConfig zcParam;
        /** Activity banner of the home. */
        public ActivityConfig activityConfig;
        /** Web shopping cart. */
        public CratConfig cratConfig;
        /** Whether reported courses show the course-package tab. */
        public boolean showCoursePackageTab;
    }

    private static volatile PocketConfigManager sInstance;

    private volatile ConfigInfo mConfigInfo;
    private boolean mLoading;

    public static PocketConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (PocketConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new PocketConfigManager();
                }
            }
        }
        sInstance.loadIfNeeded();
        return sInstance;
    }

    private PocketConfigManager() {
    }

    private synchronized void loadIfNeeded() {
        if (mConfigInfo != null || mLoading) {
            return;
        }
        mLoading = true;
        ManagerRegistry.getInstance().getNetworkManager().getContainerConfig(ManagerRegistry.getInstance().getApplication(), new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object result) {
                ConfigInfo info = null;
                if (result instanceof String && !TextUtils.isEmpty((String) result)) {
                    try {
                        info = new Gson().fromJson((String) result, ConfigInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                synchronized (PocketConfigManager.this) {
                    mConfigInfo = info;
                    mLoading = false;
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                synchronized (PocketConfigManager.this) {
                    mLoading = false;
                }
            }
        });
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }

    public ActivityConfig getActivityConfig() {
        ConfigInfo info = mConfigInfo;
        return info == null ? null : info.activityConfig;
    }

    public CratConfig getCratConfig() {
        ConfigInfo info = mConfigInfo;
        return info == null ? null : info.cratConfig;
    }

    public boolean needShowCoursePackageTab() {
        ConfigInfo info = mConfigInfo;
        return info != null && info.showCoursePackageTab;
    }
}
