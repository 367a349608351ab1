package com.iflytek.fsp.shield.android.sdk.http;

import com.iflytek.fsp.shield.android.sdk.enums.ParamPosition;
import com.iflytek.fsp.shield.android.sdk.exception.SdkClientException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to an API behind the gateway: scheme ("HTTP"/"HTTPS"), method, path and auth type
 * (1 = body encrypted, see RequestUtil.cryptRequest), with its header, query and form
 * parameters. The provider sets host and port from its configuration before sending. (Part of
 * the API gateway SDK com.iflytek.fsp.shield, written here for the missing classes.)
 */
public class ApiRequest {

    private final String scheme;
    private final String method;
    private final String path;
    private final int authType;
    private String host;
    private int port;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> querys = new LinkedHashMap<String, String>();
    private final Map<String, String> formParams = new LinkedHashMap<String, String>();
    private byte[] body;
    private String bodyContentType;

    public ApiRequest(String scheme, String method, String path, int authType) {
        this.scheme = scheme;
        this.method = method;
        this.path = path;
        this.authType = authType;
    }

    /**
     * Sets the parameter (a second call with the same name replaces the value). A null value is
     * left out, or refused when the parameter is required.
     */
    public void addParam(String name, Object value, ParamPosition position, boolean required) {
        if (value == null) {
            if (required) {
                throw new SdkClientException("required parameter " + name + " is null");
            }
            return;
        }
        String text = String.valueOf(value);
        switch (position) {
            case HEADER:
                headers.put(name, text);
                break;
            case QUERY:
                querys.put(name, text);
                break;
            case BODY:
                formParams.put(name, text);
                break;
        }
    }

    public String getScheme() {
        return scheme;
    }

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public int getAuthType() {
        return authType;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getQuerys() {
        return querys;
    }

    public Map<String, String> getFormParams() {
        return formParams;
    }

    /** A raw body, sent instead of the form parameters (the encrypted form of auth type 1). */
    public byte[] getBody() {
        return body;
    }

    public String getBodyContentType() {
        return bodyContentType;
    }

    public void setBody(byte[] body, String contentType) {
        this.body = body;
        this.bodyContentType = contentType;
    }
}
