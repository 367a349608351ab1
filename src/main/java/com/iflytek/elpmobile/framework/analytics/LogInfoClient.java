/*
 * Entry point for action logging: a singleton that turns a page id, action code and extra fields
 * into a LogEntity. Each entity is tagged with the current user's token and id, then handed to an
 * AutoSendActionLogHelper for batched or immediate upload. The static getLogInfo wraps entities in
 * a LogInfo with app and device details read through the Application stored by init. init should
 * therefore run before anything is uploaded.
 */
package com.iflytek.elpmobile.framework.analytics;

import android.app.Application;
import android.os.Build;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.utils.AppInfoUtils;

import java.util.List;
import java.util.Map;

/**
 * 日志上报客户端
 */
public class LogInfoClient {
    /**
     * Static because getLogInfo is static and is called by AutoSendActionLogHelper when it builds
     * each upload.
     */
    private static Application mCtx;

    private AutoSendActionLogHelper mAutoSendHelper;

    private LogInfoClient() {
        // Creating the singleton starts the helper's dispatcher thread.
        mAutoSendHelper = new AutoSendActionLogHelper();

    }

    private static interface Holder {
        LogInfoClient INSTANCE = new LogInfoClient();
    }

    public static final LogInfoClient getInstance() {
        return Holder.INSTANCE;
    }

    
    public void init(Application ctx, int sendCount) {
        mCtx = ctx;
        // sendCount becomes the automatic upload threshold; zero or negative keeps the default of
        // 20.
        mAutoSendHelper.setHighLimit(sendCount);

    }

    public void init(Application ctx) {
        mCtx = ctx;
    }

    /**
     * 触发上报缓存的日志
     */
    public void exit() {
        // Uploads only the first stored batch of up to 20 rows; any more rows wait for later
        // triggers.
        mAutoSendHelper.autoSendAllData();
    }

    public void report(String pid, String actionCode, Map<String,String> otherInfos){
        LogEntity entity = new LogEntity(UserManager.getInstance().getToken(),
                UserManager.getInstance().getUserId(),
                pid, actionCode, otherInfos);
        mAutoSendHelper.report(entity);
    }

    public void report(String pid, String actionCode, Map<String,String> otherInfos,boolean autoSend){
        LogEntity entity = new LogEntity(UserManager.getInstance().getToken(),
                UserManager.getInstance().getUserId(),
                pid, actionCode, otherInfos);
        // true queues the entity for threshold-based upload. false sends it at once but keeps a
        // stored copy until the send succeeds.
        if (autoSend) {
            mAutoSendHelper.report(entity);
        } else {
            mAutoSendHelper.immediatelyReport(entity);
        }
    }

    public void autoReport() throws Exception {
    }

    public static LogInfo getLogInfo(List<LogEntity> datas) {
        LogInfo loginfo = new LogInfo();
        loginfo.logs = datas;
        // When the eListenAndSpeaking flag is set, a fixed name replaces the package's app name.
        if (BaseApplicationLike.eListenAndSpeaking) {
            loginfo.appName = "e_speak_listen";
        } else {
            loginfo.appName = AppInfoUtils.getAppName(mCtx);
        }

        // For example, version name "3.2.1" is sent as "Android_3.2.1".
        loginfo.appVersion = "Android_" + AppInfoUtils.getAppVersionName(mCtx);

        loginfo.androidId = AppInfoUtils.getAndroidId(mCtx);
        loginfo.brand = Build.BRAND;
        loginfo.channel = AppInfoUtils.getChannelCode(mCtx);
        loginfo.osVersion = Build.VERSION.RELEASE;
        loginfo.imei = AppInfoUtils.getIMEI(mCtx);
        loginfo.imsi = AppInfoUtils.getIMSI(mCtx);
        loginfo.mac = AppInfoUtils.getMac(mCtx);

        return loginfo;
    }
}
