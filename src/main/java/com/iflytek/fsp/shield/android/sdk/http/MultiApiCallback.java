package com.iflytek.fsp.shield.android.sdk.http;

import java.util.List;

/**
 * Result of concurrent calls, in request order: an ApiResponse or the Exception of each. (Part of
 * the API gateway SDK com.iflytek.fsp.shield, written here for the missing classes.)
 */
public interface MultiApiCallback {

    void onResponses(List<Object> responses);
}
