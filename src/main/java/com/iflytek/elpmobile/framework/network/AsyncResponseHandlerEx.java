/*
 * Adapts async HTTP callbacks to a CommanHandler by parsing a JSON envelope of errorCode,
 * errorInfo and result. Parsed responses pass TokenHelper first, and this instance is handed over
 * as the TokenHandler. onTokenAccess then either resends the same request with a new token or
 * fails with TOKEN_TIMEOUT. Resends go through HttpClientHelper with this same handler, so
 * mExecutionCount carries across attempts and caps them. Transport failures are reported with a
 * status code and the body text.
 */
package com.iflytek.elpmobile.framework.network;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncResponseHandlerEx extends AsyncHttpResponseHandler implements ResponseHandler.TokenHandler {

	private static final String KEY_TOKEN = "token";
	/**
	 * 最大请求次数
	 */
	private static final int MAX_RETRIES = 3;
	
	/**
	 * Weak, so a pending request does not keep the caller's Context reachable; if it has been
	 * cleared, the resend passes a null Context.
	 */
	private WeakReference<Context> mContextRef;
	
	private ResponseHandler.CommanHandler mHandler;

	protected String mResult = null;
	
	/**
	 * Counts resends only, so at most three retries follow the original request: the fourth call
	 * sees 4 > MAX_RETRIES and fails.
	 */
	private int mExecutionCount = 0;
	
	private RequestParams mParams;

	private RequestType mRequestType = RequestType.post;
	
	private String mUrl;
	
	private boolean mTokenAvaiable = true;
	
	public AsyncResponseHandlerEx(RequestType type, Context context, boolean tokenAvaiable, String url, RequestParams params, ResponseHandler.CommanHandler eventHandler) {
		super();
		mHandler = eventHandler;
		mContextRef = new WeakReference<Context>(context);
		mTokenAvaiable = tokenAvaiable;
		mUrl = url;
		mParams = params;
		mRequestType = type;
	}
	

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		
		if (mHandler != null) {

			if (responseBody == null){
				mHandler.onFailed(AppErrorConstants.UNKOWN_ERROR, AppErrorConstants.get(AppErrorConstants.UNKOWN_ERROR));
			}else {
				String response = new String(responseBody);
				JSONObject jsonObj = toJson(response);
				if (jsonObj != null) {
					// A missing errorCode defaults to -1, so that envelope is treated as a
					// failure.
					int errorCode = jsonObj.optInt("errorCode", AppErrorConstants.UNKOWN_ERROR);
					// On false, this method reports nothing to mHandler.
					if (TokenHelper.getInstance().isTokenAvaiable(errorCode, this, jsonObj)) {
						
						mResult = null;
						if(jsonObj.has("result")) {
							// If the result key is present it is read as a string. If it is
							// absent, mResult stays null, and a successful envelope then calls
							// onSuccess(null).
							mResult = jsonObj.optString("result", "");
						}
						if (errorCode != AppErrorConstants.SUCCESS) {
							String errorInfo = jsonObj.optString("errorInfo", AppErrorConstants.get(AppErrorConstants.UNKOWN_ERROR));
							mHandler.onFailed(errorCode, errorInfo);
						} 
						else{
							mHandler.onSuccess(mResult);
						}
					}
				}else{
					mHandler.onFailed(AppErrorConstants.UNKOWN_ERROR, AppErrorConstants.get(AppErrorConstants.UNKOWN_ERROR));
				}
			}
		}
		
	
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		// A timeout with no HTTP status (0) is reported as 408.
		if(error instanceof SocketTimeoutException && statusCode == 0) {
			statusCode = AppErrorConstants.SCOKET_TIME_OUT;
		}
		
		if(mHandler != null) {
			String errorDes = null;
			if(responseBody != null) {
				errorDes = new String(responseBody);
			}
			// An absent or empty body falls back to the generic network-error message.
			if(TextUtils.isEmpty(errorDes)) {
				errorDes = AppErrorConstants.get(AppErrorConstants.NETWORK_ERROR);
			}

			mHandler.onFailed(statusCode, errorDes);
		} 
		
	}
	
	private void retryRequest(String token) {
		mExecutionCount++;
		// A resend needs a URL and params. Without them, or past three retries, the call fails
		// with code TOKEN_TIMEOUT paired with the network-error text.
		if (mExecutionCount <= MAX_RETRIES && !TextUtils.isEmpty(mUrl) && mParams != null) {
			// The token is replaced first because the same RequestParams object is sent again.
			updateToken(token);
			switch (mRequestType) {
			case get:
				HttpClientHelper.getInstance().get(mContextRef.get(), mUrl, mParams, this);
				break;
			case post:
				HttpClientHelper.getInstance().post(mContextRef.get(), mUrl, mParams, this);
				break;
			}
		} else {
			if(mHandler != null) {
				mHandler.onFailed(AppErrorConstants.TOKEN_TIMEOUT, AppErrorConstants.get(AppErrorConstants.NETWORK_ERROR));
			}
		}
	}
	
	private void updateToken(String token) {
		// Tourists, and requests built with tokenAvaiable false, are resent with their params
		// untouched.
		if (!UserManager.getInstance().isTourist() && mTokenAvaiable) {
			if (!TextUtils.isEmpty(token)) {
				// Only an existing token entry is replaced; params that never carried a token are
				// resent unchanged.
				if (mParams != null && mParams.has(KEY_TOKEN)) {
					mParams.remove(KEY_TOKEN);
					mParams.add(KEY_TOKEN, token);
				}
			}
		}
	}
	

	private JSONObject toJson(String content) {
		JSONObject object;
		try {
			object = new JSONObject(content);
		} catch (JSONException e1) {
			// Malformed JSON yields null, which onSuccess turns into an UNKOWN_ERROR failure.
			e1.printStackTrace();
			object = null;
		}
		return object;
	}

	@Override
	public void onTokenAccess(boolean avaiable, String token) {
		if (avaiable) {
			retryRequest(token);
		} else {
			if (mHandler != null) {
				mHandler.onFailed(AppErrorConstants.TOKEN_TIMEOUT, AppErrorConstants.get(AppErrorConstants.TOKEN_TIMEOUT));
			}
		}
		
	}
	
	

}
