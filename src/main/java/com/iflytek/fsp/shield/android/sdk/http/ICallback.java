package com.iflytek.fsp.shield.android.sdk.http;

/**
 * Outcome of one gateway call, delivered on the main thread: progress while the body is read,
 * onHttpDone when the exchange ended, then exactly one of onSuccess (2xx), onFailed (other
 * status) or onException. (Part of the API gateway SDK com.iflytek.fsp.shield, written here for
 * the missing classes.)
 */
public interface ICallback {

    void onDownloadProgress(ApiProgress apiProgress);

    void onHttpDone();

    void onSuccess(ApiResponse apiResponse);

    void onFailed(ApiResponse apiResponse);

    void onException(Exception e);
}
