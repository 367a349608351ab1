/*
 * Runs HTTP requests asynchronously on an OkHttp client and passes each result to an ICallback on
 * the Android main thread. api converts an ApiRequest to an OkHttp request and enqueues it. When
 * the call completes, the body is read into memory while download progress is reported. onHttpDone
 * is then posted ahead of the outcome callback (onSuccess, onFailed or onException). All delivery
 * goes through one main-looper Handler, so callbacks run in the order they were posted.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iflytek.fsp.shield.android.sdk.util.RequestUtil;
import com.iflytek.fsp.shield.android.sdk.util.ResponseUtil;
import com.iflytek.fsp.shield.android.sdk.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApiClient {

    private final static String TAG = ApiClient.class.getName();

    /**
     * Bound to the main looper, so every ICallback method runs on the UI thread, in posting order.
     */
    private Handler mDelivery;
    /**
     * Built with 60-second connect, read and write timeouts; setOkHttpClient can replace it.
     */
    private OkHttpClient okHttpClient = null;

    /**
     *  http请求默认超时参数定义 单位为毫秒
     **/
    private static final long DEFAULT_CONN_TIMEOUT_MILLIS = 60 * 1000L;
    private static final long DEFAULT_READ_TIMEOUT_MILLS = 60 * 1000L;
    private static final long DEFAULT_WRITE_TIMEOUT_MILLS = 60 * 1000L;

    public ApiClient(){
        this.mDelivery = new Handler(Looper.getMainLooper());
        this.okHttpClient = new OkHttpClient.Builder().connectTimeout(DEFAULT_CONN_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                                                    .readTimeout(DEFAULT_READ_TIMEOUT_MILLS, TimeUnit.MILLISECONDS)
                                                    .writeTimeout(DEFAULT_WRITE_TIMEOUT_MILLS, TimeUnit.MILLISECONDS)
                                                    .build();
    }

    /**
     * Returns at once and the outcome arrives later on the main thread; callback may be null, in
     * which case the posted Runnables do nothing. cancelRequestForTag compares tag with each
     * call's request tag.
     */
    public void api(final ApiRequest apiRequest, final ICallback callback, Object tag){
        final Request okRequest = RequestUtil.parseToOkRequest(apiRequest, tag);
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                // onHttpDone is posted first, so the caller sees the transport finish before the
                // error.
                httpDone(apiRequest, callback);
                if(e != null){
                    exception(apiRequest, callback, e);
                }else{
                    // With no exception given, only onHttpDone is delivered; the log line is
                    // written only when the call was not cancelled.
                    if(!call.isCanceled()){
                        log("can not cancel request!");
                    }
                }
            }

            public void onResponse(Call call, final Response okResponse) throws IOException {
                byte[] buf = new byte[1024];
                long current = 0;
                boolean notReadInAllMode = false;
                // A chunked body declares no length, so progress reporting is turned off and total
                // stays 0.
                String transferEncodingStr = okResponse.header("Transfer-Encoding");
                if(Util.isNotEmptyString(transferEncodingStr) && transferEncodingStr.equals("chunked")){
                    notReadInAllMode = true;
                }
                long total = 0;
                if(!notReadInAllMode){
                    // Can be -1 when the server sends no Content-Length.
                    total = okResponse.body().contentLength();
                }
                InputStream inputStream = null;
                ByteArrayOutputStream byteArrayOutputStream = null;
                boolean httpDoneSent = false;
                try {
                    if (okResponse.isSuccessful()) {
                        inputStream = okResponse.body().byteStream();
                        // contentLength() is -1 when the length is unknown
                        byteArrayOutputStream = new ByteArrayOutputStream((int)Math.max(total, 0));
                        int len;
                        // Reads in 1024-byte chunks: with total 2500, progress is posted as 1024,
                        // 2048, then 2500 of 2500.
                        while ((len = inputStream.read(buf)) != -1) {
                            byteArrayOutputStream.write(buf, 0, len);
                            if(!notReadInAllMode) {
                                current += len;
                                downloadProgress(current, total, callback);
                            }
                        }
                        byteArrayOutputStream.flush();
                        // If the stream ends early, say at 2048 of 2500, a final 2500 of 2500
                        // update is posted so the progress still reaches completion.
                        if(!notReadInAllMode && current < total) {
                            log("excepted: " + total + " but only received: " + current);
                            downloadProgress(total, total, callback);
                        }
                        // onHttpDone goes out before parsing; if parseToApiResponse throws, the
                        // catch block sees httpDoneSent and posts only onException.
                        httpDone(apiRequest, callback);
                        httpDoneSent = true;
                        final ApiResponse apiResponse = ResponseUtil.parseToApiResponse(okResponse, byteArrayOutputStream.toByteArray());
                        success(apiRequest, callback, apiResponse);
                    } else {
                        httpDone(apiRequest, callback);
                        httpDoneSent = true;
                        // Responses outside the 2xx range are parsed without the buffered body
                        // bytes and reported through onFailed.
                        final ApiResponse apiResponse = ResponseUtil.parseToApiResponse(okResponse);
                        failed(apiRequest, callback, apiResponse);
                    }
                } catch (Exception e) {
                    if (!httpDoneSent) {
                        httpDone(apiRequest, callback);
                    }
                    exception(apiRequest, callback, e);
                } finally {
                    // Closes the body on every path, including after a failed read or parse.
                    okResponse.body().close();
                    Util.closeQuietly(inputStream);
                    Util.closeQuietly(byteArrayOutputStream);
                }
            }
        });
    }

    /**
     * tag must be non-null. Checks both waiting and in-flight calls of the current okHttpClient
     * and cancels each one whose request tag equals tag.
     */
    public void cancelRequestForTag(Object tag) {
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

    private void downloadProgress(final long current, final long total, final ICallback callback){
        final ApiProgress apiProgress = new ApiProgress(current, total);
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    log("do downloadProgress");
                    callback.onDownloadProgress(apiProgress);
                }
            }
        });
    }

    private void httpDone(final ApiRequest baseRequest, final ICallback callback){
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    log("do onHttpDone");
                    callback.onHttpDone();
                }
            }
        });
    }

    /**
     * success, failed and exception work like httpDone: they post to the main thread and do
     * nothing when callback is null.
     */
    private void success(final ApiRequest baseRequest, final ICallback callback, final ApiResponse apiResponse){
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    log("do onSuccess");
                    callback.onSuccess(apiResponse);
                }
            }
        });
    }

    private void failed(final ApiRequest baseRequest, final ICallback callback, final ApiResponse apiResponse){
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    log("do onFailed");
                    callback.onFailed(apiResponse);
                }
            }
        });
    }

    private void exception(final ApiRequest baseRequest, final ICallback callback, final Exception e){
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    log("do onException");
                    callback.onException(e);
                }
            }
        });
    }

    private void log(String msg){
        Log.d(TAG, msg);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Later api and cancelRequestForTag calls use the new client; calls already enqueued on the
     * old client can no longer be cancelled by tag.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }
}
