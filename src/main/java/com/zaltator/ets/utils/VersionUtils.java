package com.zaltator.ets.utils;

import android.content.Context;

import com.iflytek.elpmobile.framework.ui.update.UpdateHelper;
import com.iflytek.elpmobile.framework.ui.update.UpdateInfo;
import com.iflytek.elpmobile.framework.ui.update.UpdateListener;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

/**
 * 版本更新检查: the framework's update check (UpdateHelper), started without the user asking, so
 * the update dialog shows by itself and a version the user chose to ignore is not offered again.
 */
public class VersionUtils {

    private static final String LOG_TAG = "VersionUtils";

    /** Where UpdateHelper reads the version the user chose to ignore. */
    private static final String KEY_IGNORED_VERSION = "KEY_IGNOER_APP_VERSION_CODE";

    /**
     * @param listener told the result; may be null
     */
    public static void autoCheckUpdate(Context context, final OnCheckUpdateListener listener) {
        new UpdateHelper(context, true, new UpdateListener() {
            private String mNewVersion;

            @Override
            public void onHasNew(UpdateInfo updateInfo) {
                mNewVersion = updateInfo.getAppVersion();
                FileLogUtils.i(LOG_TAG, "autoCheckUpdate: new version " + mNewVersion);
                if (listener != null) {
                    listener.onChecked(true);
                }
            }

            @Override
            public void onAlreadyNew() {
                if (listener != null) {
                    listener.onChecked(false);
                }
            }

            @Override
            public void onFailed(String message) {
                FileLogUtils.i(LOG_TAG, "autoCheckUpdate failed: " + message);
                if (listener != null) {
                    listener.onChecked(false);
                }
            }

            @Override
            public void onPostChoiced(boolean isForceUpdate) {
            }

            @Override
            public void onCancelChoiced() {
            }

            @Override
            public void onIgnoreChoiced() {
                PreferencesUtil.commit(KEY_IGNORED_VERSION, mNewVersion);
            }
        }, true).checkUpdate();
    }

    public interface OnCheckUpdateListener {
        void onChecked(boolean hasUpdate);
    }
}
