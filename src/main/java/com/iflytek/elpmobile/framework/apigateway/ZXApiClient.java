/*
 * Sends HTTP requests described by ApiRequest through OkHttp and reports the outcome to an
 * ICallback on the Android main thread. api converts the request, enqueues it, and on completion
 * reads the whole body into memory while posting download progress, then posts onHttpDone followed
 * by onSuccess, onFailed or onException. All delivery goes through one main-looper Handler, so
 * callbacks run on the UI thread in the order they were posted. The tag given to api is matched by
 * cancelRequestForTag against each queued or running call's request tag, and onFailure stays
 * silent for cancelled calls.
 */
package com.iflytek.elpmobile.framework.apigateway;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.fsp.shield.android.sdk.http.ApiClient;
import com.iflytek.fsp.shield.android.sdk.http.ApiProgress;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.iflytek.fsp.shield.android.sdk.http.ApiResponse;
import com.iflytek.fsp.shield.android.sdk.http.ICallback;
import com.iflytek.fsp.shield.android.sdk.util.RequestUtil;
import com.iflytek.fsp.shield.android.sdk.util.ResponseUtil;
import com.iflytek.fsp.shield.android.sdk.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @ClassName: ZXApiClient
 * @Description: 基于okhttp的ApiClient
 */
public class ZXApiClient {
    private static final String TAG = ApiClient.class.getName();

    /**
     * Connect, write and read timeouts are each 60 * 1000 = 60000 ms, applied by the constructor.
     */
    private static final long DEFAULT_CONN_TIMEOUT_MILLIS = 60 * 1000;

    private static final long DEFAULT_WRITE_TIMEOUT_MILLS = 60 * 1000;

    private static final long DEFAULT_READ_TIMEOUT_MILLS = 60 * 1000;

    /**
     * Bound to the main looper, so every Runnable posted by the delivery helpers runs on the UI
     * thread in posting order, whichever OkHttp worker thread posted it.
     */
    private Handler mDelivery = new Handler(Looper.getMainLooper());

    /**
     * api and cancelRequestForTag both read this field at call time, so after setOkHttpClient they
     * use the new client.
     */
    private OkHttpClient okHttpClient = null;

    public ZXApiClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_CONN_TIMEOUT_MILLIS,
                        TimeUnit.MILLISECONDS).
                        readTimeout(DEFAULT_READ_TIMEOUT_MILLS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLS,
                        TimeUnit.MILLISECONDS).build();
    }

    /**
     * @param apiRequest
     * @param callback
     * @Summary 发出http请求
     */
    public void api(final ApiRequest apiRequest,
                    final ICallback callback, Object tag) {
        // The tag goes into the conversion here, and cancelRequestForTag later compares it by
        // equals with each call's request tag.
        Request okRequest = RequestUtil.parseToOkRequest(apiRequest, tag);
        // enqueue returns at once; OkHttp later invokes onFailure or onResponse on one of its
        // worker threads, not the caller's thread.
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancellation through cancelRequestForTag can surface here as a failure; this
                // check drops it so no callback fires. Otherwise onHttpDone is posted before
                // onException.
                if (!call.isCanceled()) {
                    httpDone(apiRequest, callback);
                    exception(apiRequest, callback, e);
                }
            }

            @Override
            public void onResponse(Call call, Response okResponse) {
                // The body is copied in reads of up to 1024 bytes into an in-memory buffer, so the
                // whole response is held in memory before parsing.
                byte[] buf = new byte[1024];
                ByteArrayOutputStream output = null;
                InputStream inputStream = null;
                try {
                    /**
                     * Headers for an HTTP response with the following exception: Transfer-Encoding is chunked, use a lazy way to fill the header.
                     */
                    boolean isChunked = false;
                    long totalSize = 0;
                    String transferEncodingStr = okResponse
                            .header("Transfer-Encoding");
                    if (Util.isNotEmptyString(transferEncodingStr)
                            && transferEncodingStr.equals("chunked")) {
                        isChunked = true;
                    }
                    // The length is only read for non-chunked bodies; OkHttp's contentLength gives
                    // -1 when unknown, which Math.max turns into 0, so totalSize is 0 for both
                    // chunked and unknown lengths.
                    if (!isChunked) {
                        totalSize = okResponse.body().contentLength();//获取内容的长度
                        totalSize = Math.max(0, totalSize);
                    }
                    long current = 0;
                    if (okResponse.isSuccessful()) {
                        inputStream = okResponse.body().byteStream();//获取输入流
                        // The expected length only sets the initial capacity, 0 for chunked or
                        // unknown lengths; the stream grows as needed beyond it.
                        output = new ByteArrayOutputStream((int) totalSize);//构建一个输出流
                        int len = 0;
                        while ((len = inputStream.read(buf)) != -1) {//读取数据
                            output.write(buf, 0, len);//写出到输出流
                            // Progress is posted after every read for non-chunked bodies, e.g.
                            // with totalSize 3000 and full reads it reports 1024/3000, 2048/3000,
                            // 3000/3000; chunked bodies report no progress because no total is
                            // known.
                            if (!isChunked) {
                                current += len;
                                //下载监听
                                downloadProgress(current, totalSize, callback);
                            }
                        }
                        output.flush();
                        // If the stream ends early, e.g. after 2048 of 3000 bytes, a final
                        // 3000/3000 progress is posted so listeners see completion, and parsing
                        // still goes ahead with the partial bytes. With totalSize 0 this never
                        // triggers.
                        if (current < totalSize) {//下载未完成，异常情况
                            log("excepted: " + totalSize + " but only received: " + current);
                            downloadProgress(totalSize, totalSize, callback);
                        }
                        //正常完成
                        httpDone(apiRequest, callback);
                        // onHttpDone is posted before parsing, so it reaches the callback ahead of
                        // onSuccess on the same Handler.
                        ApiResponse apiResponse = ResponseUtil.parseToApiResponse(okResponse, output.toByteArray());
                        success(apiRequest, callback, apiResponse);
                    } else {
                        // Non-2xx responses are parsed without the body being copied here and are
                        // reported through onFailed after onHttpDone.
                        ApiResponse apiResponse = ResponseUtil.parseToApiResponse(okResponse);
                        httpDone(apiRequest, callback);
                        failed(apiRequest, callback, apiResponse);
                    }
                } catch (IOException e) {
                    // Read failures during the copy land here and report onHttpDone then
                    // onException, the same pair onFailure uses.
                    httpDone(apiRequest, callback);
                    exception(apiRequest, callback, e);
                } finally {
                    // Runs on every path, including non-2xx responses and read failures, so the
                    // response body is closed each time.
                    okResponse.body().close();
                    Util.closeQuietly(inputStream);
                    Util.closeQuietly(output);
                }
            }
        });
    }

    /**
     * @param tag
     * @Summary 根据tag取消请求
     */
    public void cancelRequestForTag(Object tag) {
        // Queued and running calls are held in separate dispatcher lists, so both are scanned.
        // equals is called on tag, so tag must be non-null; with no matching calls nothing
        // happens.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                log("cancel queued call tag =" + tag);
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
                log("cancel running call tag =" + tag);
            }
        }
    }

    /**
     * 下载监听
     *
     * @param current
     * @param total
     * @param callback
     */
    private void downloadProgress(final long current, final long total,
                                  final ICallback callback) {
        // Built on the worker thread with this read's values, so each posted Runnable carries its
        // own snapshot of the progress.
        final ApiProgress apiProgress = new ApiProgress(current, total);
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // Like the other delivery helpers, this skips a null callback, so api can run
                // without any listener.
                if (callback != null) {
                    log("do downloadProgress");
                    callback.onDownloadProgress(apiProgress);
                }
            }
        });
    }

    /**
     * @param baseRequest
     * @param callback
     * @Summary 执行完成
     */
    private void httpDone(final ApiRequest baseRequest,
                          final ICallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    log("do onHttpDone");
                    callback.onHttpDone();
                }
            }
        });
    }

    /**
     * @param baseRequest
     * @param callback
     * @Summary 成功
     */
    private void success(final ApiRequest baseRequest,
                         final ICallback callback, final ApiResponse apiResponse) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    log("do onSuccess");
                    callback.onSuccess(apiResponse);
                }
            }
        });
    }

    /**
     * @param baseRequest
     * @param callback
     * @Summary 失败
     */
    private void failed(final ApiRequest baseRequest,
                        final ICallback callback, final ApiResponse apiResponse) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    log("do onFailed");
                    callback.onFailed(apiResponse);
                }
            }
        });
    }

    /**
     * @param baseRequest
     * @param callback
     * @Summary 异常
     */
    private void exception(final ApiRequest baseRequest,
                           final ICallback callback, final Exception e) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    log("do onException");
                    callback.onException(e);
                }
            }
        });
    }

    private void log(String msg) {
        Logger.d(TAG, msg);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Takes effect for later api and cancelRequestForTag calls; calls already enqueued keep
     * running on the client that created them.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

}
