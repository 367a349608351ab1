package com.iflytek.fsp.shield.android.sdk.util;

import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns an OkHttp response into an ApiResponse. (Part of the API gateway SDK
 * com.iflytek.fsp.shield, written here for the missing classes.)
 */
public class ResponseUtil {

    /** With the body already read. */
    public static ApiResponse parseToApiResponse(Response okResponse, byte[] body) {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (String name : okResponse.headers().names()) {
            headers.put(name, okResponse.header(name));
        }
        return new ApiResponse(okResponse.code(), okResponse.message(), headers,
                okResponse.header("Content-Type"), body);
    }

    /** Reads the body (e.g. of an error answer) itself. */
    public static ApiResponse parseToApiResponse(Response okResponse) throws IOException {
        ResponseBody body = okResponse.body();
        return parseToApiResponse(okResponse, body == null ? new byte[0] : body.bytes());
    }
}
