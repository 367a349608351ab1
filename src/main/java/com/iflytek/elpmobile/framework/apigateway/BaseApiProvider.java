/*
 * Base for gateway providers: a subclass supplies config in initConfig. asyncInvoke then fills in
 * host and port, encrypts auth-type-1 requests, and signs with the app credentials and stage.
 * Finally it sends through ApiHelper with an ApiCallbackEx.
 */
package com.iflytek.elpmobile.framework.apigateway;

import com.iflytek.elpmobile.framework.manager.IManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.iflytek.fsp.shield.android.sdk.util.RequestUtil;

/**
 * Api请求封装抽象原生类
 */
public abstract class BaseApiProvider implements IManager {

    protected ApiConfiguration config;

    private ZXApiClient apiClient;

    /**
     * initConfig runs inside this constructor, before the subclass's own field initializers, so it
     * must not rely on them.
     */
    public BaseApiProvider() {
        apiClient = ApiHelper.getInstance().getApiClient();
        initConfig();
    }

    protected abstract void initConfig();

    /**
     * 发起网关请求
     *
     * @param apiRequest 待请求apiRequest
     * @param cancelTag 取消请求标志
     */
    public void asyncInvoke(ApiRequest apiRequest, final ResponseHandler.CommanHandler handler, Object cancelTag) {
        // The callback keeps apiRequest as passed in, not the value handleRequest returns, and
        // reuses it for token retries.
        ApiHelper.getInstance().asyncInvoke(handleRequest(apiRequest), getCallback(handler, apiRequest), cancelTag);
    }

    /**
     * 获取默认回调处理类
     */
    public ApiCallbackEx getCallback(ResponseHandler.CommanHandler handler, ApiRequest request) {
        return new ApiCallbackEx<>(handler, request, config);
    }

    private ApiRequest handleRequest(ApiRequest apiRequest) {
        apiRequest.setHost(config.host);
        // Scheme matching is exact and case-sensitive; any other scheme keeps the request's
        // existing port.
        if ("HTTP".equals(apiRequest.getScheme())) {
            apiRequest.setPort(config.httpPort);
        } else if ("HTTPS".equals(apiRequest.getScheme())) {
            apiRequest.setPort(config.httpsPort);
        }
        if (apiRequest.getAuthType() == 1) {
            apiRequest = RequestUtil.cryptRequest(apiRequest, config.publicKey);
        }
        return RequestUtil.buildSdkRequest(apiRequest, config.appId, config.appSecret, config.stage);
    }
}
