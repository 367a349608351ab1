package com.iflytek.fsp.shield.android.sdk.http;

/**
 * Bytes of a response body read so far and its length (0 or -1 when unknown). (Part of the API
 * gateway SDK com.iflytek.fsp.shield, written here for the missing classes.)
 */
public class ApiProgress {

    private final long current;
    private final long total;

    public ApiProgress(long current, long total) {
        this.current = current;
        this.total = total;
    }
}
