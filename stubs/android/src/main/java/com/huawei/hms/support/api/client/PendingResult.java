/*
 * Stand-in for the Huawei Mobile Services (HMS) SDK, which is not on Maven Central or Google's
 * repository. It behaves as on a phone without HMS: the client never connects (its
 * connection-failed listener gets SERVICE_MISSING, an error the user cannot resolve), and a
 * payment request fails.
 */
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

/** A result that is already known; the callback gets it on the main thread. */
public class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
