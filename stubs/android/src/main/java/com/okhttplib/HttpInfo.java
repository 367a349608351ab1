package com.okhttplib;

import java.io.IOException;

import okhttp3.Response;

/**
 * Stand-in for the OkHttp wrapper library's request/answer holder (com.okhttplib.HttpInfo), which
 * isn't served: it holds the text of an answer that the served OkHttp fetched.
 */
public class HttpInfo {

    private final String retDetail;

    public HttpInfo(Response response) throws IOException {
        retDetail = response.body() == null ? "" : response.body().string();
    }

    /** The answer's body as text. */
    public String getRetDetail() {
        return retDetail;
    }
}
