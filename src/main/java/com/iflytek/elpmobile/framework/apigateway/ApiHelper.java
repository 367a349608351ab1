/*
 * Keeps one lazily created ZXApiClient, shared with every BaseApiProvider, and sends gateway
 * requests through it. asyncInvoke first stamps device and auth headers onto the request via
 * setHeader. It then wraps the IZXApiCallback in an ICallback that forwards progress, completion
 * and exceptions directly. Each success or failure response is first passed through handleResponse
 * with the request's auth type. Requests can be cancelled by the tag given to asyncInvoke, or all
 * at once.
 */
package com.iflytek.elpmobile.framework.apigateway;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.iflytek.elpmobile.framework.utils.PackageUtils;
import com.iflytek.fsp.shield.android.sdk.enums.ParamPosition;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.ICallback;

import java.util.UUID;

/***
 * Api请求帮助类
 */
public class ApiHelper {

    private static ApiHelper sInstance;

    private ZXApiClient apiClient = new ZXApiClient();

    /**
     * Double-checked creation: the lock is taken only while sInstance is still null.
     */
    public static ApiHelper getInstance() {
        if (null == sInstance) {
            synchronized (ApiHelper.class) {
                if (null == sInstance) {
                    sInstance = new ApiHelper();
                }
            }
        }
        return sInstance;
    }

    public ZXApiClient getApiClient() {
        return apiClient;
    }

    public void asyncInvoke(ApiRequest apiRequest, final IZXApiCallback callback, Object tag) {
        // A null request is not sent; the callback receives onFailed(null), which ApiCallbackEx
        // reports as NETWORK_ERROR.
        if (null != apiRequest) {
            final ApiRequest signedRequest = setHeader(apiRequest);
            apiClient.api(signedRequest, new ICallback() {

                @Override
                public void onDownloadProgress(ApiProgress apiProgress) {
                    if (null != callback) {
                        callback.onDownloadProgress(apiProgress);
                    }
                }

                @Override
                public void onHttpDone() {
                    if (null != callback) {
                        callback.onHttpDone();
                    }
                }

                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (null != callback) {
                        // handleResponse runs before delivery so the callback parses the decrypted
                        // body; the auth type is read from the signed request.
                        ApiResponse response = callback.handleResponse(apiResponse, signedRequest.getAuthType());
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailed(ApiResponse apiResponse) {
                    if (null != callback) {
                        ApiResponse response = callback.handleResponse(apiResponse, signedRequest.getAuthType());
                        callback.onFailed(response);
                    }
                }

                @Override
                public void onException(Exception e) {
                    if (null != callback) {
                        callback.onException(e);
                    }
                }
            }, tag);
        } else {
            callback.onFailed(null);
        }
    }

    /**
     * 设置Api请求头部及鉴权参数
     *
     * @param apiRequest 待签名sdkrequest
     * @return 签名后的sdkrequest
     */
    public ApiRequest setHeader(ApiRequest apiRequest) {

        // Device, version, screen and channel headers come from global app state. Resolution is
        // height then width, e.g. 1920*1080.
        apiRequest.addParam("deviceId", AppInfo.DEVICEID, ParamPosition.HEADER, false);
        apiRequest.addParam("browserVersion", "Android_" + AppInfo.APP_VERSION_NAME, ParamPosition.HEADER, false);
        apiRequest.addParam("resolution",
                OSUtils.getScreenHeight() + "*" + OSUtils.getScenceWidth(), ParamPosition.HEADER, false);
        apiRequest.addParam("channelId", AppInfo.CHANNEL_NO, ParamPosition.HEADER, false);

        // The timestamp is corrected by the stored clock offset, e.g. a local time of 1000 with
        // offset 200 gives 800; an offset of 0 leaves it unchanged.
        long timestamp = System.currentTimeMillis();
        if (AppInfo.APP_TIME_D_VALUE != 0) {
            timestamp = timestamp - AppInfo.APP_TIME_D_VALUE;
        }
        Context application = AppManager.getInstance().getContext();
        // The same guid and timestamp go into the native token call and into the authguid and
        // authtimestamp headers, so each request gets fresh values.
        String guid = UUID.randomUUID().toString();
        String token;
        token = PackageUtils.jniAuthToken(application, guid, String.valueOf(timestamp));
        // Only one init and one second attempt are made; if the token is still empty, it is sent
        // as is.
        if (TextUtils.isEmpty(token)) {
            // 如果没有获取到token方法，需要进行初始化一下方法
            PackageUtils.init(application);
            token = PackageUtils.jniAuthToken(application, guid, String.valueOf(timestamp));
        }

        if (BaseApplicationLike.eListenAndSpeaking) {
            apiRequest.addParam("appTag", "e_speak_listen", ParamPosition.HEADER, true);
        }
        apiRequest.addParam("authguid", guid, ParamPosition.HEADER, true);
        apiRequest.addParam("authtoken", token, ParamPosition.HEADER, true);
        apiRequest.addParam("authbizcode", PackageUtils.jniGetAppCode(application), ParamPosition.HEADER, true);
        apiRequest.addParam("authtimestamp", timestamp, ParamPosition.HEADER, true);

        return apiRequest;
    }

    /**
     * 取消tag请求
     */
    public void cancelRequestForTag(Object tag) {
        apiClient.cancelRequestForTag(tag);
    }

    /**
     * 取消全部请求
     */
    public void cancelAllRequest() {
        // Cancels every queued and running call on the shared OkHttp client, not only the gateway
        // calls made by one provider.
        apiClient.getOkHttpClient().dispatcher().cancelAll();
    }
}
