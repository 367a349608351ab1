/*
 * Extends the SDK callback with a hook that may transform a response before delivery.
 */
package com.iflytek.elpmobile.framework.apigateway;

import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.ICallback;

public interface IZXApiCallback extends ICallback {
    ApiResponse handleResponse(ApiResponse apiResponse, int authType);
}
