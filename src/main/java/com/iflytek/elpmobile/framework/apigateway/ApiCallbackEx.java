/*
 * Turns each gateway response into exactly one onSuccess or onFailed call on a CommanHandler.
 * ApiHelper first passes the response through handleResponse, which decrypts the body when the
 * request's auth type is 1. A success response is decoded as UTF-8 JSON, and its errorCode is
 * shown to TokenHelper first. Then either the result field is converted to the handler's declared
 * type, or an error code and message are chosen. The instance keeps the request, the config and a
 * retry counter, so a token refresh can re-sign and resend the same request through this same
 * object.
 */
package com.iflytek.elpmobile.framework.apigateway;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.network.AppErrorConstants;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.network.TokenHelper;
import com.iflytek.fsp.shield.android.sdk.enums.ParamPosition;
import com.iflytek.fsp.shield.android.sdk.exception.SdkClientException;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.util.CryptoUtils;
import com.iflytek.fsp.shield.android.sdk.util.RequestUtil;
import com.iflytek.fsp.shield.android.sdk.util.Util;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts gateway callbacks to a CommanHandler. It unwraps the JSON envelope, maps each failure to
 * a code, and sends the request again with the new token when TokenHelper reports a refresh.
 */
public class ApiCallbackEx<T> implements IZXApiCallback, ResponseHandler.TokenHandler {

    /**
     * Caps resends per callback: with the pre-increment in retryRequest, attempts 1 to 3 resend
     * and the fourth reports TOKEN_TIMEOUT.
     */
    private static final int MAX_RETRIES = 3;

    /**
     * Counts resends for this instance only. It persists across retries because retryRequest
     * passes this same object as the new callback, and it is never reset.
     */
    private int mExecutionCount = 0;

    private ResponseHandler.CommanHandler mHandler;

    private ApiConfiguration mConfig;

    /**
     * The request object as it was passed to the provider; retryRequest rewrites its token query
     * parameter and signs it again.
     */
    private ApiRequest mRequest;

    ApiCallbackEx(ResponseHandler.CommanHandler handler, ApiRequest request, ApiConfiguration config) {
        this.mHandler = handler;
        this.mConfig = config;
        this.mRequest = request;
    }

    @Override
    public void onDownloadProgress(ApiProgress apiProgress) {
    }

    @Override
    public void onHttpDone() {
    }

    @Override
    public void onSuccess(ApiResponse apiResponse) {
        if (null != mHandler) {
            // The body is read as UTF-8. If decoding fails, text stays null and toJson sends it to
            // the UNKOWN_ERROR branch below.
            byte[] body = apiResponse.getBody();
            String text = null;
            try {
                text = new String(body, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            JSONObject jsonObj = toJson(text);
            if (null != jsonObj) {
                // A missing errorCode reads as UNKOWN_ERROR and is treated as an error, never as success.
                int errorCode = jsonObj.optInt("errorCode", AppErrorConstants.UNKOWN_ERROR);
                // TokenHelper receives the code and this object as its TokenHandler. When it
                // returns false, this method reports nothing to mHandler, and only a later
                // onTokenAccess call on this object can resend or fail the request.
                if (TokenHelper.getInstance().isTokenAvaiable(errorCode, ApiCallbackEx.this, jsonObj)) {
                    if (AppErrorConstants.SUCCESS != errorCode) {
                        // Gateway fields in the envelope are checked first. Only when
                        // handlingServiceExceptions finds none is errorInfo used, with the
                        // UNKOWN_ERROR text when that field is absent.
                        ApiExceptionInfo apiExceptionInfo = handlingServiceExceptions(text);
                        if (null != apiExceptionInfo) {
                            mHandler.onFailed(apiExceptionInfo.getErrorCode(), apiExceptionInfo.getErrorMessage());
                        } else {
                            String errorInfo = jsonObj.optString("errorInfo", AppErrorConstants.get(AppErrorConstants.UNKOWN_ERROR));
                            mHandler.onFailed(errorCode, errorInfo);
                        }
                    } else {
                        String result = null;
                        // result stays null when the field is absent. optString returns a nested
                        // object or array as its JSON text, which Gson parses again below.
                        if (jsonObj.has("result")) {
                            result = jsonObj.optString("result", "");
                        }
                        // 根据回调声明的泛型类型解析结果
                        Type iType = mHandler.getClass().getGenericInterfaces()[0];
                        // Only the first interface of the handler's own class is read, so an
                        // anonymous class implementing CommanHandler<Foo> yields Foo. A handler
                        // whose first interface has no type arguments gets the raw string.
                        if (iType instanceof ParameterizedType) {
                            Type pType = ((ParameterizedType) iType).getActualTypeArguments()[0];
                            Gson gson = new Gson();
                            // A String target skips Gson so the text is passed unchanged. For
                            // other types, a null result (field absent) comes back from Gson as
                            // null.
                            if (pType == String.class) {
                                mHandler.onSuccess(result);
                            } else {
                                T obj = gson.fromJson(result, pType);
                                mHandler.onSuccess(obj);
                            }
                        } else {
                            mHandler.onSuccess(result);
                        }
                    }
                }
            } else {
                // Empty bodies and bodies that are not a JSON object end here.
                mHandler.onFailed(AppErrorConstants.UNKOWN_ERROR, AppErrorConstants.get(AppErrorConstants.UNKOWN_ERROR));
            }
        }
    }

    @Override
    public void onFailed(ApiResponse apiResponse) {
        // A null response, which ApiHelper.asyncInvoke sends for a null request, maps to
        // NETWORK_ERROR.
        if (null != apiResponse) {
            int code = apiResponse.getStatusCode();
            apiResponse.getStatusReasonPhrase();
            // A 2xx status arriving here is reported as DATA_ERROR without reading the body.
            if (code >= 200 && code < 300) {
                int drdsCode = AppErrorConstants.DATA_ERROR;
                String errorDes = AppErrorConstants.get(drdsCode);
                // Falls back to the NETWORK_ERROR text when no message is registered for DATA_ERROR.
                if (TextUtils.isEmpty(errorDes)) {
                    errorDes = AppErrorConstants.get(AppErrorConstants.NETWORK_ERROR);
                }
                mHandler.onFailed(drdsCode, errorDes);
            } else {
                // Non-2xx bodies are searched for gateway or server error fields. Anything else,
                // including an unparsable body, becomes DATA_ERROR.
                byte[] body = apiResponse.getBody();
                String text = null;
                try {
                    text = new String(body, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ApiExceptionInfo apiExceptionInfo = handlingServiceExceptions(text);
                if (null != apiExceptionInfo) {
                    int errorCode = apiExceptionInfo.getErrorCode();
                    String errorMessage = apiExceptionInfo.getErrorMessage();
                    mHandler.onFailed(errorCode, errorMessage);
                } else {
                    int drdsCode = AppErrorConstants.DATA_ERROR;
                    String errorDes = AppErrorConstants.get(drdsCode);
                    if (TextUtils.isEmpty(errorDes)) {
                        errorDes = AppErrorConstants.get(AppErrorConstants.NETWORK_ERROR);
                    }
                    mHandler.onFailed(drdsCode, errorDes);
                }
            }
        } else {
            mHandler.onFailed(AppErrorConstants.NETWORK_ERROR, AppErrorConstants.get(AppErrorConstants.NETWORK_ERROR));
        }
    }

    @Override
    public void onException(Exception e) {
        // Every exception collapses to NETWORK_ERROR, and the exception itself is not passed on.
        mHandler.onFailed(AppErrorConstants.NETWORK_ERROR, AppErrorConstants.get(AppErrorConstants.NETWORK_ERROR));
    }

    /**
     * Reads gateway error fields from a body. Without serverCode, statusCode and message are both
     * required and give API_GATEWAY_ERRORCODE; a non-empty serverCode gives
     * API_GATEWAY_SERVER_ERRORCODE. The message is the server text with the code appended, e.g.
     * message "m" and serverCode "s" give "ms". A missing required field, an empty serverCode or
     * invalid JSON yields null, and callers then fall back to their own code.
     */
    private ApiExceptionInfo handlingServiceExceptions(String jsonText) {
        JSONObject jsonObject;
        ApiExceptionInfo apiExceptionInfo = new ApiExceptionInfo();
        try {
            jsonObject = new JSONObject(jsonText);
            if (!jsonObject.has("serverCode")) {
                String statusCode = jsonObject.getString("statusCode");
                String serverMessage = jsonObject.getString("message");
                String errorMsg = serverMessage + statusCode;
                apiExceptionInfo.setStatusCode(statusCode);
                apiExceptionInfo.setErrorCode(AppErrorConstants.API_GATEWAY_ERRORCODE);
                apiExceptionInfo.setErrorMessage(errorMsg);
                return apiExceptionInfo;
            }
            String serverCode = jsonObject.getString("serverCode");
            if (!TextUtils.isEmpty(serverCode)) {
                String serverMessage = jsonObject.getString("message");
                String errorMsg = serverMessage + serverCode;
                apiExceptionInfo.setStatusCode(serverCode);
                apiExceptionInfo.setErrorCode(AppErrorConstants.API_GATEWAY_SERVER_ERRORCODE);
                apiExceptionInfo.setErrorMessage(errorMsg);
                return apiExceptionInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty text or text that is not a JSON object, which onSuccess reports as
     * UNKOWN_ERROR.
     */
    private JSONObject toJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject result = null;
        try {
            result = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The token query parameter of mRequest is rewritten, and the request is signed and sent again
     * with this callback. Exhausted retries or a null request report 3001 with the -1000 text.
     */
    private void retryRequest(String newToken) {
        // The signed request goes back through ApiHelper.asyncInvoke, so setHeader adds a fresh
        // guid, timestamp and auth token, and this same instance handles the response.
        if (++mExecutionCount <= MAX_RETRIES && null != mRequest) {
            updateToken(newToken);
            ApiHelper.getInstance().asyncInvoke(RequestUtil.buildSdkRequest(mRequest, mConfig.appId, mConfig.appSecret,
                    mConfig.stage), this, null);
        } else {
            if (null != mHandler) {
                mHandler.onFailed(AppErrorConstants.TOKEN_TIMEOUT, AppErrorConstants.get(AppErrorConstants.NETWORK_ERROR));
            }
        }
    }

    private void updateToken(String newToken) {
        // Tourists keep the token already on the request, and an empty new token is ignored,
        // though the resend still happens.
        if (!UserManager.getInstance().isTourist() && !TextUtils.isEmpty(newToken) && null != mRequest) {
            // 将新token写入请求参数
            mRequest.addParam("token", newToken, ParamPosition.QUERY, true);
        }
    }

    /**
     * token 刷新重试机制
     */
    @Override
    public void onTokenAccess(boolean result, String newToken) {
        // A failed refresh reports TOKEN_TIMEOUT at once, without using the retry budget.
        if (result) {
            retryRequest(newToken);
        } else {
            if (null != mHandler) {
                mHandler.onFailed(AppErrorConstants.TOKEN_TIMEOUT, AppErrorConstants.get(AppErrorConstants.TOKEN_TIMEOUT));
            }
        }
    }

    @Override
    public ApiResponse handleResponse(ApiResponse apiResponse, int authType) {
        // Auth type 1 marks an encrypted exchange: the S-Auth-RandomKey header is RSA-decoded with
        // the configured public key, and the result is the AES key for the body. Responses without
        // the header, or with an empty body, pass through unchanged. A decoding error is rethrown
        // as SdkClientException before onSuccess or onFailed runs.
        if (authType == 1) {
            String randomKey = apiResponse.getHeaders().get("S-Auth-RandomKey");
            if (Util.isNotEmptyString(randomKey) && Util.isNotEmptyArray(apiResponse.getBody())) {
                try {
                    String prvKey = CryptoUtils.rsaPubDecode(mConfig.publicKey, randomKey);
                    apiResponse.setBody(CryptoUtils.aesDecode(prvKey, apiResponse.getBody()));
                } catch (Exception e) {
                    throw new SdkClientException("解密失败", e);
                }
            }
        }
        return apiResponse;
    }
}
