/*
 * Starts Tinker hot-patching. tryPatch gives the shared PatchManager an IPatchManager that passes
 * a downloaded patch path to TinkerInstaller or clears the installed patch. It then registers a
 * TinkerListener that logs each stage, and finally calls queryAndPatch. tryPatchByChannel runs the
 * same flow only when isLeShiChannel matches the app's channel number.
 */
package com.miderel.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.utils.umenlog.LogHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerHelper {

    private static final String LE_SHI_CHANNEL_NO = "11010013";

    /**
     * Set with getApplicationContext in the constructor, so PatchManager init and every report use
     * the application-wide context, whatever Context the caller passed.
     */
    private Context mContext;

    public TinkerHelper(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 乐视渠道打补丁
     */
    public void tryPatchByChannel() {

        if (isLeShiChannel()) {
            tryPatch();
        }
    }

    /**
     * 打补丁
     */
    public void tryPatch() {
        TinkerLog.i("Tinker", "tryPatch start");
        // Calls run in this order: init, then register, then queryAndPatch. This callback turns a
        // downloaded patch path into a Tinker install request, or clears the current patch.
        PatchManager.getInstance().init(mContext, new IPatchManager() {
            @Override
            public void patch(Context context, String patchPath) {
                TinkerInstaller.onReceiveUpgradePatch(context, patchPath);
            }

            @Override
            public void cleanPatch(Context context) {
                TinkerInstaller.cleanPatch(context);
            }
        });
        // Query and download outcomes and patch success go to LogHelper with a true or false flag.
        // The other callbacks only write to TinkerLog.
        PatchManager.getInstance().register(new TinkerListener() {
            @Override
            public void onQuerySuccess(String querySuccessInfo) {
                LogHelper.Tinker.reportTinkerQueryResult(mContext, true);
                TinkerLog.i("Tinker", "onQuerySuccess response=" + querySuccessInfo);
            }

            @Override
            public void onQueryFailure(Throwable e) {
                LogHelper.Tinker.reportTinkerQueryResult(mContext, false);
                TinkerLog.w("Tinker", "onQueryFailure e=" + e);
            }

            @Override
            public void onDownloadSuccess(String patchPath) {
                LogHelper.Tinker.reportTinkerDownloadResult(mContext, true);
                TinkerLog.i("Tinker", "onDownloadSuccess path=" + patchPath);
            }

            @Override
            public void onDownloadFailure(Throwable e) {
                LogHelper.Tinker.reportTinkerDownloadResult(mContext, false);
                TinkerLog.w("Tinker", "onDownloadFailure e=" + e);
            }

            @Override
            public void onPatchSuccess() {
                LogHelper.Tinker.reportTinkerPatchResult(mContext, true);
                TinkerLog.i("Tinker", "onPatchSuccess");
            }

            @Override
            public void onPatchFailure() {
                TinkerLog.w("Tinker", "onPatchFailure");
            }

            @Override
            public void onLoadSuccess() {
                TinkerLog.i("Tinker", "onLoadSuccess");
            }

            @Override
            public void onLoadFailure() {
                TinkerLog.w("Tinker", "onLoadFailure");
            }
        });
        PatchManager.getInstance().queryAndPatch();
    }

    /**
     * 判断是否是乐视渠道
     */
    public static boolean isLeShiChannel() {

        // True only when both strings are non-empty and equal. An unset or empty
        // AppInfo.CHANNEL_NO gives false, so tryPatchByChannel then does nothing.
        return !TextUtils.isEmpty(LE_SHI_CHANNEL_NO) && !TextUtils.isEmpty(AppInfo.CHANNEL_NO) && LE_SHI_CHANNEL_NO.equals(AppInfo.CHANNEL_NO);
    }
}
