package com.iflytek.elpmobile.pocket.api;

import android.text.TextUtils;

import com.iflytek.elpmobile.framework.apigateway.ApiConfiguration;
import com.iflytek.elpmobile.framework.apigateway.BaseApiProvider;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.pocket.api2.ApiUrls;
import com.iflytek.fsp.shield.android.sdk.enums.ParamPosition;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.loopj.android.http.RequestParams;

import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;

/**
 * Sends a pocket request through the API gateway (BaseApiProvider: auth headers, signing, the
 * errorCode/result envelope and token refresh of ApiCallbackEx) instead of the plain REST client.
 * The gateway is the pocket server's host; the request keeps the path and query of apiPath, the
 * params go as form fields and the user's token as query parameter.
 */
public class ApiRequestHelper extends BaseApiProvider {

    public static class ApiInfo {
        public RequestParams params;
        /** Full URL of the API, e.g. http://www.school.example/apppocket/pay/course/getOrderStatus */
        public String apiPath;
        /** Gateway group of the API; sent as header S-Auth-GroupId when not empty. */
        public String apiGroupId;
    }

    private final ApiInfo apiInfo;
    private final ResponseHandler.CommanHandler handler;

    public ApiRequestHelper(ApiInfo apiInfo, ResponseHandler.CommanHandler handler) {
        super();
        this.apiInfo = apiInfo;
        this.handler = handler;
    }

    @Override
    protected void initConfig() {
        config = new ApiConfiguration.Builder()
                .setHost(URI.create(ApiUrls.BASE_URL).getHost())
                .setHttpPort(80)
                .setHttpsPort(443)
                .build();
    }

    public void send() {
        asyncInvoke(buildRequest(), handler, null);
    }

    private ApiRequest buildRequest() {
        URI uri = URI.create(apiInfo.apiPath);
        ApiRequest request = new ApiRequest(uri.getScheme().toUpperCase(), "POST", uri.getRawPath(), 0);
        addEncoded(request, uri.getRawQuery(), ParamPosition.QUERY);
        if (apiInfo.params != null) {
            // RequestParams gives its fields as an url-encoded form entity.
            addEncoded(request, formString(apiInfo.params), ParamPosition.BODY);
        }
        if (!UserManager.getInstance().isTourist()) {
            String token = UserManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                request.addParam("token", token, ParamPosition.QUERY, true);
            }
        }
        if (!TextUtils.isEmpty(apiInfo.apiGroupId)) {
            request.addParam("S-Auth-GroupId", apiInfo.apiGroupId, ParamPosition.HEADER, true);
        }
        return request;
    }

    private static String formString(RequestParams params) {
        try {
            return EntityUtils.toString(params.getEntity(null), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addEncoded(ApiRequest request, String encoded, ParamPosition position) {
        if (TextUtils.isEmpty(encoded)) {
            return;
        }
        try {
            for (String pair : encoded.split("&")) {
                if (pair.length() == 0) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                request.addParam(name, value, position, false);
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Not kept by a manager registry (there 0-2 are taken); an id of its own. */
    @Override
    public byte managerId() {
        return 3;
    }
}
