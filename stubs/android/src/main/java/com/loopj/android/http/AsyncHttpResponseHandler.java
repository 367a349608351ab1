package com.loopj.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

/**
 * Stand-in for AsyncHttpResponseHandler of the fork of android-async-http the code uses. The
 * outcome of a request is delivered once, on the main looper: onSuccess for a 2xx answer,
 * onFailure for any other status (error = HttpResponseException), a network error (status 0) or
 * a cancellation with callback (status 0; SocketTimeoutException for CANCEL_REASON_TIMEOUT,
 * CancellationException for CANCEL_REASON_USER).
 */
public abstract class AsyncHttpResponseHandler {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncHttpResponseHandler() {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    /** Reads a 2xx body on the worker thread; FileAsyncHttpResponseHandler writes it to its file. */
    byte[] readResponseBody(InputStream in) throws IOException {
        return readAll(in);
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    void post(Runnable r) {
        mainHandler.post(r);
    }
}
