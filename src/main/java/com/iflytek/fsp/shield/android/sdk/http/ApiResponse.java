package com.iflytek.fsp.shield.android.sdk.http;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * An HTTP answer of the gateway: status, headers (names matched without regard to case), body
 * and its content type. (Part of the API gateway SDK com.iflytek.fsp.shield, written here for the
 * missing classes.)
 */
public class ApiResponse {

    private final int statusCode;
    private final String statusReasonPhrase;
    private final Map<String, String> headers;
    private final String contentType;
    private byte[] body;

    public ApiResponse(int statusCode, String statusReasonPhrase, Map<String, String> headers,
                       String contentType, byte[] body) {
        this.statusCode = statusCode;
        this.statusReasonPhrase = statusReasonPhrase;
        this.headers = headers;
        this.contentType = contentType;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusReasonPhrase() {
        return statusReasonPhrase;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    /** The charset named in the content type, or null. */
    public Charset getCharset() {
        if (contentType == null) {
            return null;
        }
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("charset=")) {
                try {
                    return Charset.forName(p.substring(8).replace("\"", "").trim());
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
        }
        return null;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
