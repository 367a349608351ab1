package com.zaltator.ets.utils;

import android.content.Context;

import com.zaltator.ets.request.baserequest.OkHttpClientHelper;
import com.zaltator.ets.ui.main.EtsApplication;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络状态
 */
public class NetworkUtils {

    public static boolean isNetworkConnected() {
        return isNetworkConnected(EtsApplication.getContext());
    }

    public static boolean isNetworkConnected(Context context) {
        return com.iflytek.elpmobile.framework.utils.NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isWifi() {
        return com.iflytek.elpmobile.framework.utils.NetworkUtils.isWiFiAvailable(EtsApplication.getContext());
    }

    /**
     * Downloads url into dest, on the calling thread (call it off the main thread). The file is
     * written under a temporary name and renamed when complete.
     *
     * @return true when the file was saved
     */
    public static boolean downloadFile(String url, File dest) {
        File tmp = new File(dest.getAbsolutePath() + ".tmp");
        Response response = null;
        try {
            response = OkHttpClientHelper.getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            com.iflytek.elpmobile.framework.utils.FileUtils.copyFile(response.body().byteStream(), tmp.getAbsolutePath());
            return tmp.renameTo(dest);
        } catch (IOException e) {
            FileLogUtils.i("NetworkUtils", "downloadFile " + url + " failed: " + e);
            return false;
        } finally {
            FileUtils.close(response);
            tmp.delete();
        }
    }
}
