/*
 * Prepares API requests from this object's settings, sends them through an ApiClient, and
 * post-processes the responses before they reach the caller. Each request gets host and port from
 * the fields below. When its auth type is 1 it is encrypted with publicKey, and it is then passed
 * to RequestUtil.buildSdkRequest along with the app id, secret and stage. For auth type 1, the
 * response body is decrypted before delivery, and the public generic asyncInvoke also parses it
 * into the callback's declared type. asyncMultiInvokes sends several requests through the same
 * path and hands their results, in input order, to one callback on a worker thread.
 */
package com.iflytek.fsp.shield.android.sdk.http;

import com.alibaba.fastjson.JSON;
import com.iflytek.fsp.shield.android.sdk.util.CryptoUtils;
import com.iflytek.fsp.shield.android.sdk.util.RequestUtil;
import com.iflytek.fsp.shield.android.sdk.util.Util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public class BaseApp {
    /**
     * Must be set through setApiClient before invoking; every request is sent through it.
     */
    protected ApiClient apiClient;
    protected String host;
    protected int httpPort;
    /**
     * handleRequest uses httpPort for scheme HTTP and httpsPort for HTTPS.
     */
    protected int httpsPort;
    protected String appId;
    protected String appSecret;
    protected String stage;
    /**
     * Used to encrypt auth-type-1 requests and to decode the random key that comes back with their
     * responses.
     */
    protected String publicKey;

    //单个api调用
    public <T> void asyncInvoke(final ApiRequest apiRequest, final ApiCallback<T> callback, Object tag){
        // A null request is ignored and no callback fires at all.
        if(apiRequest != null){
            try {
                // Sets host and port on apiRequest itself. A failure here or while enqueueing goes
                // to onException, with no onHttpDone.
                handleRequest(apiRequest);
                apiClient.api(apiRequest, new ICallback() {
                    @Override
                    public void onDownloadProgress(ApiProgress apiProgress) {
                        if (callback != null){
                            callback.onDownloadProgress(apiProgress);
                        }
                    }

                    @Override
                    public void onHttpDone() {
                        if (callback != null){
                            callback.onHttpDone();
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if(callback != null){
                            ApiResponse newApiResponse;
                            Object body;
                            try{
                                // Runs on the main thread, where ApiClient delivers, so decryption
                                // and JSON parsing happen there too; a failure in either step
                                // turns the success into onException.
                                newApiResponse = handleResponse(apiResponse, apiRequest.getAuthType());
                                body = convertResponse(newApiResponse);
                            }catch (Exception e){
                                callback.onException(e);
                                return;
                            }
                            callback.onSuccess(newApiResponse, body);
                        }
                    }

                    @Override
                    public void onFailed(ApiResponse apiResponse) {
                        if(callback != null){
                            ApiResponse newApiResponse;
                            try{
                                // Failed responses are decrypted as well, but their body is not
                                // converted.
                                newApiResponse = handleResponse(apiResponse, apiRequest.getAuthType());
                            }catch (Exception e){
                                callback.onException(e);
                                return;
                            }
                            callback.onFailed(newApiResponse);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                    private Object convertResponse(ApiResponse apiResponse){
                        byte[] bodyBytes = apiResponse.getBody();
                        // The target type is read from the callback's first directly declared
                        // generic interface, so callback's class must implement a parameterized
                        // interface, for example an anonymous class with a concrete type argument.
                        // Otherwise the cast or index throws, and onSuccess reports onException
                        // instead.
                        ParameterizedType p = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                        Type[] types = p.getActualTypeArguments();
                        Type type = types[0];
                        Charset responseCharset = apiResponse.getCharset();
                        // Falls back to UTF-8 when the response declares no charset.
                        if(responseCharset == null) {
                            responseCharset = Charset.forName("UTF-8");
                        }
                        String bodyStr = new String(bodyBytes,responseCharset);
                        Object body;
                        // JSON bodies are parsed directly. Other text is first wrapped as a JSON
                        // string literal, so a plain body hello becomes "hello" and can be parsed
                        // into a String.
                        if(apiResponse.getContentType() != null && apiResponse.getContentType().contains("json")){
                            body = JSON.parseObject(bodyStr, type);
                        }else{
                            body = JSON.parseObject(JSON.toJSONString(bodyStr), type);
                        }
                        return body;
                    }

                }, tag);
            }catch (Exception e){
                if(callback != null){
                    callback.onException(e);
                }
            }
        }
    }

    //多个api并发调用
    public void asyncMultiInvokes(final List<ApiRequest> apiRequests, final MultiApiCallback multiApiCallback, Object tag){
        // A null or empty list returns without calling multiApiCallback.
        if(apiRequests == null || apiRequests.size() == 0){
            return;
        }
        // Keyed by list index; each request's wrapper stores either its ApiResponse or its
        // Exception here.
        final Map<Integer, Object> responseMap = new HashMap<Integer, Object>(apiRequests.size());
        // Starts with no permits. Each finished request releases one, and the waiter acquires one
        // per request, so it goes on only after all have reported.
        final Semaphore semap = new Semaphore(0);
        for(int i = 0; i < apiRequests.size(); i++){
            asyncInvoke(apiRequests.get(i), i, responseMap, semap, tag);
        }
        // Requests are sent even without a multiApiCallback; their results are then stored but
        // never read.
        if(multiApiCallback != null){
            // The wait runs on a new thread. If it blocked the main thread, the result callbacks
            // posted to the main looper could never run.
            Thread thread = new Thread(new Runnable(){
                @Override
                public void run() {
                    for (int i = 0; i < apiRequests.size(); i++) {
                        // Uninterruptible: the thread keeps waiting until every request has
                        // released a permit.
                        semap.acquireUninterruptibly();
                    }
                    List<Object> list = new ArrayList<Object>();
                    for(int i = 0; i < apiRequests.size(); i++){
                        // Follows apiRequests order. Each release/acquire pair makes the map
                        // writes done on the main thread visible to this thread.
                        list.add(responseMap.get(i));
                    }
                    // Called on this worker thread, not the main thread; each element is an
                    // ApiResponse or an Exception.
                    multiApiCallback.onResponses(list);
                }
            });
            thread.start();
        }
    }

    /**
     * Adapts one list entry: progress and done events are dropped, and each outcome stores its
     * result under index before releasing one permit.
     */
    private void asyncInvoke(ApiRequest apiRequest, final int index, final Map responseMap, final Semaphore semap, Object tag){
        final Integer key = index;
        asyncInvoke(apiRequest, new ICallback() {
            @Override
            public void onDownloadProgress(ApiProgress apiProgress) {
            }

            @Override
            public void onHttpDone() {
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                responseMap.put(key, apiResponse);
                semap.release();
            }

            @Override
            public void onFailed(ApiResponse apiResponse) {
                responseMap.put(key, apiResponse);
                semap.release();
            }

            @Override
            public void onException(Exception e) {
                responseMap.put(key, e);
                semap.release();
            }

        }, tag);
    }

    /**
     * Same path as the public generic asyncInvoke, but passes the decrypted ApiResponse to an
     * ICallback without converting the body.
     */
    private void asyncInvoke(final ApiRequest apiRequest, final ICallback callback, Object tag){
        if(apiRequest != null){
            try {
                handleRequest(apiRequest);
                apiClient.api(apiRequest, new ICallback() {
                    @Override
                    public void onDownloadProgress(ApiProgress apiProgress) {
                        if (callback != null){
                            callback.onDownloadProgress(apiProgress);
                        }
                    }

                    @Override
                    public void onHttpDone() {
                        if (callback != null){
                            callback.onHttpDone();
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        if(callback != null){
                            ApiResponse newApiResponse;
                            try{
                                newApiResponse = handleResponse(apiResponse, apiRequest.getAuthType());
                            }catch (Exception e){
                                callback.onException(e);
                                return;
                            }
                            callback.onSuccess(newApiResponse);
                        }
                    }

                    @Override
                    public void onFailed(ApiResponse apiResponse) {
                        if(callback != null){
                            ApiResponse newApiResponse;
                            try{
                                newApiResponse = handleResponse(apiResponse, apiRequest.getAuthType());
                            }catch (Exception e){
                                callback.onException(e);
                                return;
                            }
                            callback.onFailed(newApiResponse);
                        }
                    }

                    @Override
                    public void onException(Exception e) {
                        if(callback != null){
                            callback.onException(e);
                        }
                    }

                }, tag);
            }catch (Exception e){
                if(callback != null){
                    callback.onException(e);
                }
            }
        }
    }

    /**
     * Only the exact strings "HTTP" and "HTTPS" set a port; any other scheme, lowercase included,
     * leaves the request's port unchanged.
     */
    private ApiRequest handleRequest(ApiRequest apiRequest){
        apiRequest.setHost(host);
        if("HTTP".equals(apiRequest.getScheme())){
            apiRequest.setPort(httpPort);
        }else if("HTTPS".equals(apiRequest.getScheme())){
            apiRequest.setPort(httpsPort);
        }
        ApiRequest newApiRequest;
        // Auth type 1 encrypts the request with publicKey before it is built; other types skip
        // encryption.
        if(apiRequest.getAuthType() == 1){
            newApiRequest = RequestUtil.cryptRequest(apiRequest, publicKey);
        }else{
            newApiRequest = apiRequest;
        }
        // Passes the possibly encrypted request, with appId, appSecret and stage, to
        // buildSdkRequest and returns its result.
        return RequestUtil.buildSdkRequest(newApiRequest, appId, appSecret, stage);
    }

    private ApiResponse handleResponse(ApiResponse apiResponse, int signType) throws Exception{
        // For sign type 1 the S-Auth-RandomKey header carries an encrypted key. It is decoded with
        // publicKey, and the body is decrypted with it and replaces the original in the same
        // ApiResponse.
        if(signType == 1){
            String randomaeskeyRsaEnc = apiResponse.getHeaders().get("S-Auth-RandomKey");
            // If the header or the body is empty, the response is returned unchanged.
            if(Util.isNotEmptyString(randomaeskeyRsaEnc) && Util.isNotEmptyArray(apiResponse.getBody())){
                String randomaeskey = CryptoUtils.rsaPubDecode(publicKey, randomaeskeyRsaEnc);
                byte[] bodyDec = CryptoUtils.aesDecode(randomaeskey, apiResponse.getBody());
                apiResponse.setBody(bodyDec);
            }
        }
        return apiResponse;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public void setHttpsPort(int httpsPort) {
        this.httpsPort = httpsPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public void setHttpPort(int httpPort) {
        this.httpPort = httpPort;
    }

}
