package com.iflytek.fsp.shield.android.sdk.http;

/**
 * Like ICallback, but success also carries the body converted to T, the type argument with which
 * the callback's class implements this interface (BaseApp reads it by reflection). (Part of the
 * API gateway SDK com.iflytek.fsp.shield, written here for the missing classes.)
 */
public interface ApiCallback<T> {

    void onDownloadProgress(ApiProgress apiProgress);

    void onHttpDone();

    void onSuccess(ApiResponse apiResponse, Object body);

    void onFailed(ApiResponse apiResponse);

    void onException(Exception e);
}
