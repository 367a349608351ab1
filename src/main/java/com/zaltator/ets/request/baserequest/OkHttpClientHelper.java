/*
 * Lazily builds one OkHttpClient and hands the same instance to every caller; the method is
 * synchronized so that two threads asking at once cannot build two clients.
 */
package com.zaltator.ets.request.baserequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One shared OkHttpClient for the calls made outside Volley (downloads, rank, announcement).
 */
public class OkHttpClientHelper {

    private static OkHttpClient sOkHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        // Built on the first call only: connecting may take up to 15 seconds, and reading and
        // writing up to 30 each.
        if (sOkHttpClient == null) {
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sOkHttpClient;
    }
}
