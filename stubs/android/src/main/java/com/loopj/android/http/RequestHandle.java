package com.loopj.android.http;

import android.content.Context;

import com.iflytek.elpmobile.framework.network.CancelReason;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for RequestHandle of the fork of android-async-http the code uses: one request sent by
 * AsyncHttpClient, with the Context it was sent for and a tag to cancel it by.
 */
public class RequestHandle {

    private final WeakReference<Context> context;
    private final AsyncHttpResponseHandler handler;
    private final AtomicBoolean finished = new AtomicBoolean(false);
    private volatile String tag;
    volatile Future<?> future;
    volatile HttpURLConnection connection;

    RequestHandle(Context context, AsyncHttpResponseHandler handler) {
        this.context = new WeakReference<Context>(context);
        this.handler = handler;
    }

    public void setRequestTag(String tag) {
        this.tag = tag;
    }

    String getRequestTag() {
        return tag;
    }

    Context getContext() {
        return context.get();
    }

    boolean isFinished() {
        return finished.get();
    }

    /** True for the one caller that ends the request (its outcome or its cancellation). */
    boolean finish() {
        return finished.compareAndSet(false, true);
    }

    /**
     * Stops the request; with callback the handler gets onFailure(0, null, null, error) for the
     * reason, otherwise it hears nothing more.
     */
    void cancel(boolean callback, CancelReason reason) {
        if (!finish()) {
            return;
        }
        Future<?> f = future;
        if (f != null) {
            f.cancel(true);
        }
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
        if (callback && handler != null) {
            final Throwable error = reason == CancelReason.CANCEL_REASON_TIMEOUT
                    ? new SocketTimeoutException("request cancelled: timeout")
                    : new CancellationException("request cancelled by the user");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onFailure(0, null, null, error);
                }
            });
        }
    }
}
