package com.loopj.android.http;

import android.content.Context;

import com.iflytek.elpmobile.framework.network.CancelReason;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for AsyncHttpClient of the fork of android-async-http (com.loopj.android.http) that
 * the code uses, which adds cancel reasons and request tags to the library. Requests run on a
 * thread pool with HttpURLConnection: GET and DELETE with the params as query string, POST and PUT with them as a
 * url-encoded UTF-8 form, or multipart/form-data when a file is among them. The outcome goes to
 * the handler on the main looper. Every pending request can be cancelled by its Context, its tag
 * or all at once.
 */
public class AsyncHttpClient {

    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncHttpClient");
            t.setDaemon(true);
            return t;
        }
    });

    /** Requests not yet finished; finished ones are dropped on the next send or cancel. */
    private final List<RequestHandle> requests = new ArrayList<RequestHandle>();

    private volatile int timeout = DEFAULT_TIMEOUT;
    private volatile boolean enableRedirects = true;

    public AsyncHttpClient() {
    }

    /** Connect and read timeout in milliseconds; below one second the default 10 s is kept. */
    public void setTimeout(int value) {
        timeout = value < 1000 ? DEFAULT_TIMEOUT : value;
    }

    public void setEnableRedirects(boolean enableRedirects) {
        this.enableRedirects = enableRedirects;
    }

    public RequestHandle get(String url, AsyncHttpResponseHandler responseHandler) {
        return get(null, url, null, responseHandler);
    }

    public RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return get(null, url, params, responseHandler);
    }

    public RequestHandle get(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        return get(context, url, null, responseHandler);
    }

    public RequestHandle get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return sendRequest(context, "GET", getUrlWithQueryString(url, params), null, null, responseHandler);
    }

    public RequestHandle post(String url, AsyncHttpResponseHandler responseHandler) {
        return post(null, url, null, null, responseHandler);
    }

    public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return post(null, url, params, null, responseHandler);
    }

    public RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return post(context, url, params, null, responseHandler);
    }

    /**
     * contentType applies to a POST without params; with params the body's own type (form or
     * multipart) is sent, as in the library.
     */
    public RequestHandle post(Context context, String url, RequestParams params, String contentType,
                              AsyncHttpResponseHandler responseHandler) {
        return sendWithBody(context, "POST", url, params, contentType, responseHandler);
    }

    public RequestHandle put(String url, AsyncHttpResponseHandler responseHandler) {
        return put(null, url, null, responseHandler);
    }

    /** PUT with the params as its body, sent as POST sends them. */
    public RequestHandle put(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return sendWithBody(context, "PUT", url, params, null, responseHandler);
    }

    public RequestHandle delete(Context context, String url, AsyncHttpResponseHandler responseHandler) {
        return delete(context, url, null, null, responseHandler);
    }

    /** DELETE with the params as query string, as GET sends them, and the given headers. */
    public RequestHandle delete(Context context, String url, Header[] headers, RequestParams params,
                                AsyncHttpResponseHandler responseHandler) {
        return sendRequest(context, "DELETE", getUrlWithQueryString(url, params), null, null, headers, responseHandler);
    }

    private RequestHandle sendWithBody(Context context, String method, String url, RequestParams params,
                                       String contentType, AsyncHttpResponseHandler responseHandler) {
        byte[] body;
        String type = contentType;
        try {
            if (params == null) {
                body = new byte[0];
            } else {
                HttpEntity entity = params.getEntity(responseHandler);
                body = EntityUtils.toByteArray(entity);
                type = entity.getContentType().getValue();
            }
        } catch (final IOException e) {
            // A file that can't be read fails the request like a network error.
            final RequestHandle handle = new RequestHandle(context, responseHandler);
            responseHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (handle.finish()) {
                        responseHandler.onFailure(0, null, null, e);
                    }
                }
            });
            return handle;
        }
        return sendRequest(context, method, url, body, type, responseHandler);
    }

    public void cancelAllRequests(boolean callback, CancelReason reason) {
        for (RequestHandle handle : pending()) {
            handle.cancel(callback, reason);
        }
    }

    public void cancelRequests(Context context, boolean callback, CancelReason reason) {
        if (context == null) {
            return;
        }
        for (RequestHandle handle : pending()) {
            if (handle.getContext() == context) {
                handle.cancel(callback, reason);
            }
        }
    }

    public void cancelRequestsByTag(String tag, boolean callback, CancelReason reason) {
        if (tag == null) {
            return;
        }
        for (RequestHandle handle : pending()) {
            if (tag.equals(handle.getRequestTag())) {
                handle.cancel(callback, reason);
            }
        }
    }

    private List<RequestHandle> pending() {
        synchronized (requests) {
            purge();
            return new ArrayList<RequestHandle>(requests);
        }
    }

    private void purge() {
        Iterator<RequestHandle> it = requests.iterator();
        while (it.hasNext()) {
            if (it.next().isFinished()) {
                it.remove();
            }
        }
    }

    private RequestHandle sendRequest(Context context, String method, String url, byte[] body,
                                      String contentType, AsyncHttpResponseHandler handler) {
        return sendRequest(context, method, url, body, contentType, null, handler);
    }

    private RequestHandle sendRequest(Context context, String method, String url, byte[] body,
                                      String contentType, Header[] headers, AsyncHttpResponseHandler handler) {
        RequestHandle handle = new RequestHandle(context, handler);
        synchronized (requests) {
            purge();
            requests.add(handle);
        }
        handle.future = threadPool.submit(new HttpRequest(handle, handler, method, url, body, contentType,
                headers, timeout, enableRedirects));
        return handle;
    }

    private static String getUrlWithQueryString(String url, RequestParams params) {
        if (url == null) {
            return null;
        }
        url = url.replace(" ", "%20");
        if (params != null) {
            String query = params.getParamString().trim();
            if (query.length() > 0) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
        }
        return url;
    }

    /** One HTTP exchange on a pool thread. */
    private static class HttpRequest implements Runnable {
        private final RequestHandle handle;
        private final AsyncHttpResponseHandler handler;
        private final String method;
        private final String url;
        private final byte[] body;
        private final String contentType;
        private final Header[] headers;
        private final int timeout;
        private final boolean redirects;

        HttpRequest(RequestHandle handle, AsyncHttpResponseHandler handler, String method, String url,
                    byte[] body, String contentType, Header[] headers, int timeout, boolean redirects) {
            this.handle = handle;
            this.handler = handler;
            this.method = method;
            this.url = url;
            this.body = body;
            this.contentType = contentType;
            this.headers = headers;
            this.timeout = timeout;
            this.redirects = redirects;
        }

        /**
         * An IOException goes to onFailure after a single attempt, whereas the library's
         * AsyncHttpClient retries requests that fail that way, up to five times by default.
         */
        @Override
        public void run() {
            if (handle.isFinished()) {
                return;
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                handle.connection = conn;
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setInstanceFollowRedirects(redirects);
                conn.setUseCaches(false);
                conn.setRequestMethod(method);
                if (headers != null) {
                    for (Header header : headers) {
                        conn.addRequestProperty(header.getName(), header.getValue());
                    }
                }
                if (body != null) {
                    conn.setDoOutput(true);
                    if (contentType != null) {
                        conn.setRequestProperty("Content-Type", contentType);
                    }
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
                int status = conn.getResponseCode();
                Header[] headers = getHeaders(conn);
                if (status >= 200 && status < 300) {
                    InputStream in = conn.getInputStream();
                    byte[] data;
                    try {
                        data = handler.readResponseBody(in);
                    } finally {
                        in.close();
                    }
                    deliver(true, status, headers, data, null);
                } else {
                    InputStream err = conn.getErrorStream();
                    byte[] data = null;
                    if (err != null) {
                        try {
                            data = AsyncHttpResponseHandler.readAll(err);
                        } finally {
                            err.close();
                        }
                    }
                    deliver(false, status, headers, data,
                            new HttpResponseException(status, conn.getResponseMessage()));
                }
            } catch (IOException e) {
                deliver(false, 0, null, null, e);
            } catch (RuntimeException e) {
                // e.g. a malformed URL that slipped through as IllegalArgumentException
                deliver(false, 0, null, null, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void deliver(final boolean success, final int status, final Header[] headers,
                             final byte[] data, final Throwable error) {
            if (handle.isFinished()) {
                return;
            }
            // The outcome always runs on the main looper here. The library's handler runs it on
            // the looper of the thread that created the handler, or on the worker thread when that
            // thread has no looper.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A cancel that came in meanwhile has already answered.
                    if (!handle.finish()) {
                        return;
                    }
                    if (success) {
                        handler.onSuccess(status, headers, data);
                    } else {
                        handler.onFailure(status, headers, data, error);
                    }
                }
            });
        }

        private static Header[] getHeaders(HttpURLConnection conn) {
            List<Header> list = new ArrayList<Header>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() == null) {
                    continue; // the status line
                }
                for (String value : entry.getValue()) {
                    list.add(new BasicHeader(entry.getKey(), value));
                }
            }
            return list.toArray(new Header[list.size()]);
        }
    }
}
