/*
 * Turns an update-check HTTP response into an UpdateInfo and drives what happens next. checkUpdate
 * parses the JSON, maps the "data" payload through getUpdateInfo, and reports to the
 * UpdateListener with onHasNew, onAlreadyNew or onCancelChoiced. When autoShow is set, it opens an
 * UpdateDialog with this helper as its PostChoiceListener, and the user's choice comes back
 * through onPostChoiced, onCancelChoiced or onIgnoreChoiced. onPostChoiced starts
 * DownloaderService with url, filePath and UpdateInfo extras, unless that service is already
 * running.
 */
package com.iflytek.elpmobile.framework.ui.update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.okhttplib.HttpInfo;

import java.io.File;

import org.json.JSONObject;

public class GrayscaleUpdateHelper implements PostChoiceListener{
    private final int SUCCESS_STATUS = 200;
    private Context mContext;
    private UpdateInfo mUpdateInfo;
    /**
     * When false, a new version is reported by onHasNew followed at once by onCancelChoiced, and
     * no dialog is shown.
     */
    private boolean autoShow = false;
    /**
     * Used to skip the dialog for an ignored version, and passed to showDialog as isAuto.
     */
    private boolean isSplash = false;
    private UpdateListener mUpdateListener;
    private String dirPath; // 下载目录
    private UpdateDialog updateDialog;


    public GrayscaleUpdateHelper(Context context, boolean show, UpdateListener updateListener, boolean isSplash) {
        mContext = context;
        autoShow = show;
        this.isSplash = isSplash;
        mUpdateListener = updateListener;
    }

    public GrayscaleUpdateHelper(Context context, UpdateListener updateListener, boolean isSplash) {
        this(context, false, updateListener, isSplash);
    }

    public void checkUpdate(HttpInfo httpInfo, boolean loginout) {
        try {
            JSONObject jobj = new JSONObject(httpInfo.getRetDetail());
            // A code other than 200, a null mapping result, or any exception all end in
            // onAlreadyNew.
            if (jobj.optInt("code") == SUCCESS_STATUS) {
                mUpdateInfo = getUpdateInfo(jobj.optString("data"), loginout);
                if (mUpdateInfo != null) {
                    // If mUpdateListener is null, a new version leads to no action at all, not
                    // even the dialog.
                    if (mUpdateListener != null) {
                        mUpdateListener.onHasNew(mUpdateInfo);
                        if (!autoShow) {
                            mUpdateListener.onCancelChoiced();
                        } else {
                            // Example: a stored value of "5.2.0" and a new version of "5.2.0" give
                            // onCancelChoiced when isSplash is true; when isSplash is false, the
                            // dialog is still shown.
                            String appVersionName = PreferencesUtil.getString("KEY_IGNOER_APP_VERSION_CODE", null);
                            boolean isIgnore = false;
                            if (!TextUtils.isEmpty(appVersionName) && appVersionName.equals(mUpdateInfo.getAppVersion())) {
                                isIgnore = true;
                            }
                            if (isSplash && isIgnore) {
                                mUpdateListener.onCancelChoiced();
                            } else {
                                updateDialog = new UpdateDialog(mContext, mUpdateInfo, this);
                                updateDialog.showDialog(isSplash);
                            }
                        }
                    }
                } else {
                    if (mUpdateListener != null) {
                        mUpdateListener.onAlreadyNew();
                    }
                }
            } else {
                if (mUpdateListener != null) {
                    mUpdateListener.onAlreadyNew();
                }
            }
        } catch (Exception e) {
            // Covers malformed JSON and a null payload or null loginOutStatus inside
            // getUpdateInfo.
            e.printStackTrace();
            if (mUpdateListener != null)
                mUpdateListener.onAlreadyNew();
        }
    }

    /**
     * Returns an UpdateInfo only when loginOutStatus is "1" and loginout is false, or when it is
     * "0" and loginout is true; every other case returns null, which checkUpdate reports as
     * already up to date.
     */
    private UpdateInfo getUpdateInfo(String result, boolean loginout){

        UpdateInfo info = null;
        GrayscaleUpdateInfo  grayscaleupdateinfo = new Gson().fromJson(result,GrayscaleUpdateInfo .class);

        if (grayscaleupdateinfo.getLoginOutStatus() .equals("1")&&!loginout||grayscaleupdateinfo.getLoginOutStatus() .equals("0")&&loginout) {

            info = new UpdateInfo();
            info.setAppUrl(grayscaleupdateinfo.getDownloadPath());
            info.setAppVersion(grayscaleupdateinfo.getNewVersion());
            // secretKey becomes the MD5 that DownloaderService checks the downloaded file against.
            info.setMD5(grayscaleupdateinfo.getSecretKey());
            info.setUpdateMsg(grayscaleupdateinfo.getMemo());
            // upPolicy 10 maps to update type 1, and every other value maps to 0.
            info.setUpdateType(grayscaleupdateinfo.getUpPolicy() == 10 ? 1 : 0);
        }

        return info;
    }

    /**
     * Creates the download directory with mkdirs and stores it in dirPath as a side effect; for
     * version "5.2.0" it returns the absolute path ending in
     * "/download/ZhiXueApp_Android_5.2.0.apk".
     */
    private String getDlFileName() {
        String mPath = AppInfo.APP_PATH + "/download/";
        File mFile = new File(mPath);
        if (!mFile.exists()) {
            mFile.mkdirs();
        }
        dirPath = mFile.getAbsolutePath() + "/";
        return dirPath + "ZhiXueApp_Android_" + mUpdateInfo.getAppVersion()
                + ".apk";
    }

    /**
     * 检查文件下载服务是否开启
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name string, so moving or renaming
            // DownloaderService breaks this check.
            if ("com.iflytek.elpmobile.framework.ui.update.DownloaderService".equals(service.service
                    .getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPostChoiced(boolean isForceUpdate) {
        // A download that is already running is not started twice.
        if (!isServiceRunning() && mUpdateInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("url", mUpdateInfo.getAppUrl());
            bundle.putString("filePath", getDlFileName());
            bundle.putSerializable("UpdateInfo", mUpdateInfo);
            Intent mIntent = new Intent(mContext, DownloaderService.class);
            mIntent.putExtras(bundle);
            mContext.startService(mIntent);
        }
        // The listener is told of the choice whether or not a download was started.
        mUpdateListener.onPostChoiced(isForceUpdate);
    }

    @Override
    public void onCancelChoiced() {
        mUpdateListener.onCancelChoiced();
    }

    @Override
    public void onIgnoreChoiced() {
        mUpdateListener.onIgnoreChoiced();
    }

}
