/*
 * Lazily created singleton owning the one AsyncHttpClient shared by the network layer, set to a
 * 25-second timeout with redirects enabled. Its get, post and cancel methods delegate straight to
 * that client, so cancelling by Context or tag reaches every request sent through it.
 * warpperParams adds the signed-in user's token to request parameters. warpperHandler wraps a
 * CommanHandler in AsyncResponseHandlerEx, which resends through this helper after a token
 * refresh.
 */
package com.iflytek.elpmobile.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

public class HttpClientHelper {

	private static final String KEY_TOKEN = "token";
	
	private AsyncHttpClient mHttpClient;
    
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private volatile static HttpClientHelper sInstance;
    
    private HttpClientHelper() {
		mHttpClient = new AsyncHttpClient();
		// The value is in milliseconds: 25 * 1000 = 25000, i.e. 25 seconds.
		mHttpClient.setTimeout(25 * 1000);
		mHttpClient.setEnableRedirects(true);
    }
    
    public static HttpClientHelper getInstance() {
    	if (sInstance == null) {
			synchronized (HttpClientHelper.class) {
				if (sInstance == null) {
					sInstance = new HttpClientHelper();
				}
			}
		}
    	return sInstance;
    }
    
    public AsyncHttpClient getHttpClient() {
    	return mHttpClient;
    }
    
    public void cancelAllRequests(boolean callback, CancelReason reason) {
    	mHttpClient.cancelAllRequests(callback, reason);
    }
    
    public void cancelAllRequests(CancelReason reason) {
        cancelAllRequests(true, reason);
    }

    public void cancelRequests(Context context) {
        // With no explicit reason, cancellation is recorded as a timeout and callbacks are still
        // delivered.
        cancelRequests(context, CancelReason.CANCEL_REASON_TIMEOUT);
    }

    public void cancelRequests(Context context, boolean callback, CancelReason reason) {
    	mHttpClient.cancelRequests(context, callback, reason);
    }

    public void cancelRequests(Context context, CancelReason reason) {
        cancelRequests(context, true, reason);
    }

    public void cancelRequestsByTag(String tag, CancelReason reason) {
    	cancelRequestsByTag(tag, true, reason);
    }
    
    public void cancelRequestsByTag(String tag, boolean callback, CancelReason reason) {
    	mHttpClient.cancelRequestsByTag(tag, callback, reason);
    }

    /**
     * Perform a HTTP GET request, without any parameters.
     *
     * @param url 请求的URL地址
     * @param responseHandler 请求的回调 
     * @return
     */
    public RequestHandle get(String url, AsyncHttpResponseHandler responseHandler) {
        return get(url, null, responseHandler);
    }


    /**
     * Perform a HTTP GET request with parameters.
     *
     * @param url 请求的URL地址
     * @param params 请求的参数
     * @param responseHandler 请求的回调 
     * @return
     */
    public RequestHandle get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return mHttpClient.get(url, params, responseHandler);
    }

	public RequestHandle get(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		return mHttpClient.get(context, url, params, responseHandler);
	}

    /**
     * Perform a HTTP POST request, without any parameters.
     *
     * @param url 请求的URL地址
     * @param responseHandler 请求的回调 
     * @return
     */
    public RequestHandle post(String url, AsyncHttpResponseHandler responseHandler) {
        return post(url, null, responseHandler);
    }

    /**
     * Perform a HTTP POST request with parameters.
     *
     * @param url 请求的URL地址
     * @param params 请求的参数
     * @param responseHandler 请求的回调 
     * @return
     */
    public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        return mHttpClient.post(url, params, responseHandler);
    }

	public RequestHandle post(Context context, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		return mHttpClient.post(context, url, params, responseHandler);
	}

	public RequestHandle post(Context context, String url, RequestParams params, String contentType, AsyncHttpResponseHandler responseHandler) {
		return mHttpClient.post(context, url, params, contentType, responseHandler);
	}
	
	/**
	 * Pass the same params object that is sent with the request, because the returned handler
	 * edits its token entry before resending.
	 */
	public AsyncHttpResponseHandler warpperHandler(RequestType type, Context context, boolean tokenNeed, String url, RequestParams params, final ResponseHandler.CommanHandler callback) {
		return new AsyncResponseHandlerEx(type, context, tokenNeed, url, params ,callback);
	}
	
	public RequestParams warpperParams(RequestParams params, String url) {
	
		// 非游客
		if (!UserManager.getInstance().isTourist()) {
			String token = UserManager.getInstance().getToken();
			// Token不为空且URL中未携带token时才添加
			if (!(TextUtils.isEmpty(token) || (!TextUtils.isEmpty(url) && url.contains(KEY_TOKEN)))) {
				// An existing token entry is kept, not overwritten. A null params is replaced by a
				// new object holding only the token, so callers must use the returned value.
				if (params != null && !params.has(KEY_TOKEN)) {
					params.add(KEY_TOKEN, token);
				} else if (params == null) {
					params = new RequestParams();
					params.add(KEY_TOKEN, token);
				}
			}
		} 
		
		return params;
	}
}
