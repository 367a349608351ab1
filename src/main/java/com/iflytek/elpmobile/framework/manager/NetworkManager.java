package com.iflytek.elpmobile.framework.manager;

import android.content.Context;

import com.iflytek.elpmobile.framework.network.BaseNetworkManager;
import com.iflytek.elpmobile.framework.network.NetworkConstains;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The framework's REST calls (AppManager id 1): update check and action-log upload, on top of
 * BaseNetworkManager (token param, errorCode/result envelope, cancel by context/tag).
 */
public class NetworkManager extends BaseNetworkManager {

    public NetworkManager(Context context) {
        super(context);
    }

    /**
     * Asks whether a newer app exists; result is the update info JSON (UpdateInfo).
     *
     * @param appType product code, e.g. "STUDENT01"
     * @param version current version name
     * @param channel channel number
     */
    public void checkUpdate(Context context, String appType, String version, String channel,
                            ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("appType", appType);
        params.put("version", version);
        params.put("channel", channel);
        post(context, NetworkConstains.URL_CHECK_UPDATE_NEW, params, handler);
    }

    /**
     * Uploads a batch of action logs.
     *
     * @param data the logs as JSON (LogInfo)
     */
    public void reportData(String data, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("data", data);
        post(mApplicationContext, NetworkConstains.URL_USER_LOG, params, handler);
    }
}
