package com.iflytek.elpmobile.framework.network;

/**
 * HTTP method of a request, kept by AsyncResponseHandlerEx to send it again after a token
 * refresh.
 */
public enum RequestType {
    get,
    post
}
