package com.iflytek.elpmobile.framework.network;

import android.content.Context;

import com.iflytek.elpmobile.framework.manager.IManager;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseNetworkManager implements IManager {

	/**
	 * TAG
	 */
	protected static final String TAG = "NetworkManager";
	
	protected Context mApplicationContext;

	/**
	 * 异步请求提交
	 */
	private AsyncHttpClient mAsyncHttpClient;
	
	/**
	 * Http get
	 */
	public static final int HTTP_GET = 0;
	
	/**
	 * Http post
	 */
	public static final int HTTP_POST = 1;
	
	/**
	 * Http Delete
	 */
	public static final int HTTP_DELETE = 2;
	/**
	 * Http Put	 
	 */
	public static final int HTTP_PUT = 3;
	
	/**
	 * 处理正常获取服务器数据后的回掉
	 * 使用场景:响应的服务器数据的json格式是如下格式，那么在有result属性时默认处理此类情况
	 * 非此类格式的每个业务自己处理
	 * {	
	 * 	"errorCode:":	1,
	 * 	"errorInfo":	"",
	 * 	"result":	{},
	 * }
	 */
	public interface OnHandleSuccessResultListener {
		
		void onHandleSuccessResult(JSONObject response, ResponseHandler.BaseHandler handler);
	}
	
	/**
	 * 默认处理正常响应的监听器
	 */
	private OnHandleSuccessResultListener mHandleSuccessResultListener;
	
	public BaseNetworkManager(Context context) {
		mAsyncHttpClient = HttpClientHelper.getInstance().getHttpClient();
		mApplicationContext = context.getApplicationContext();
	}

	/**
	 * 提交请求（该方法的修改必须以可以正常使用HttpClient为基础
	 * @param httpMethod 请求的方法get/post
	 * @param url 请求地址
	 * @param params 提交的参数
	 * @param baseHandler 回调
	 */
	public void startRequest(int httpMethod, String url, RequestParams params,
			final ResponseHandler.BaseHandler baseHandler) {
		AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				handleHttpResponseSuc(statusCode, headers, responseBody, baseHandler);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logger.e(TAG,"startRequest onFailure statusCode = " + statusCode);
				handleHttpResponseFail(statusCode, headers, responseBody, error, baseHandler);
			}
		};
		if(httpMethod == HTTP_GET){
			if(params == null){
				mAsyncHttpClient.get(mApplicationContext, url, asyncHttpResponseHandler);
			}else{
				mAsyncHttpClient.get(mApplicationContext, url, params, asyncHttpResponseHandler);
			}
		}else if(httpMethod == HTTP_POST){
			if(params == null){
				mAsyncHttpClient.post(url, asyncHttpResponseHandler);
			}else{
				mAsyncHttpClient.post(mApplicationContext, url, params, asyncHttpResponseHandler);
			}
		}else if(httpMethod == HTTP_DELETE){
			if(params == null){
				mAsyncHttpClient.delete(mApplicationContext, url, asyncHttpResponseHandler);
			}else{
				mAsyncHttpClient.delete(mApplicationContext, url, null, params, asyncHttpResponseHandler);
			}
		}else if(httpMethod == HTTP_PUT){
			if(params == null){
				mAsyncHttpClient.put(url, asyncHttpResponseHandler);
			}else{
				mAsyncHttpClient.put(mApplicationContext, url, params, asyncHttpResponseHandler);
			}
		}
	}

	/**
	 * 默认处理响应成功时的异常
	 * @param statusCode
	 * @param headers
	 * @param responseBody
	 * @param handler
	 */
	private void handleHttpResponseSuc(int statusCode, Header[] headers, byte[] responseBody, ResponseHandler.BaseHandler handler) {
		if (handler != null) {

			if (responseBody == null){
				handler.onFailed(NetworkErrorCode.SERVER_ERROR, "服务器繁忙，请稍后再试。");
			}else {
				String response = new String(responseBody);
				Logger.e(TAG,"handleHttpResponseSuc | " + response);
				try {
					JSONObject jsonObj = toJson(response);
					if (jsonObj != null) {
						int errorCode = jsonObj.getInt("errorCode");
						boolean available = true;
						//过滤Token
						if(handler instanceof ResponseHandler.TokenHandler){
							available = TokenHelper.getInstance().isTokenAvaiable(errorCode, (ResponseHandler.TokenHandler)handler, jsonObj);
						}
						if (available) {
							String errorInfo = jsonObj.getString("errorInfo");
							if (errorCode != AppErrorConstants.SUCCESS) {
								handler.onFailed(errorCode, errorInfo);
							}else{
								handleCallBackSuccessResult(jsonObj, handler);
							}
						}
					}else{
						handler.onFailed(NetworkErrorCode.SERVER_ERROR, "服务器繁忙，请稍后再试。");
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.onFailed(NetworkErrorCode.SERVER_ERROR, "服务器繁忙，请稍后再试。");
					//如果是NullHandleSuccessException,直接抛出
					if(e instanceof NullHandleSuccessException){
						throw (NullHandleSuccessException)e;
					}
				}
			}
		}
	}
	
	/**
	 * 处理正常的回调
	 * @param response 使用场景:响应的服务器数据的json格式是如下格式，那么在有result属性时默认处理此类情况
	 * 非此类格式的每个业务自己处理
	 * {	
	 * 	"errorCode:":	1,
	 * 	"errorInfo":	"",
	 * 	"result":	{},
	 * }
	 * @param handler
	 */
	private void handleCallBackSuccessResult(JSONObject response, ResponseHandler.BaseHandler handler) {
		try {
			if(handler instanceof ResponseHandler.CommanHandler){
				String result = response.getString("result");
				((ResponseHandler.CommanHandler)handler).onSuccess(result);
			}else{
				if(mHandleSuccessResultListener == null){
					throw new NullHandleSuccessException("onHandleSuccessResultListener is null");
				}
				mHandleSuccessResultListener.onHandleSuccessResult(response, handler);
			}
		} catch (Exception e) {
			if(e instanceof NullHandleSuccessException){
				throw (NullHandleSuccessException)e;
			}
			e.printStackTrace();
			handler.onFailed(NetworkErrorCode.SERVER_ERROR, "服务器繁忙，请稍后再试。");
		}
	}

	/**
	 * 默认处理服务器相应失败时的异常
	 * @param statusCode
	 * @param headers
	 * @param responseBody
	 * @param error
	 * @param handler
	 */
	protected void handleHttpResponseFail(int statusCode, Header[] headers, byte[] responseBody, Throwable error,
			ResponseHandler.BaseHandler handler) {
		if (handler != null) {
			String errorText;

			if (responseBody == null){
				errorText = "网络错误，请稍后再试。";
			}else {
				errorText = new String(responseBody);
			}
			Logger.e(TAG,"handleHttpResponseFail | " + errorText);
			if(error != null){
				error.printStackTrace();
			}

			handler.onFailed(statusCode, errorText);
		}
	}
	
	/**
	 * 
	 * 将字符串转换成jsonobject
	 * @param content
	 * @return
	 */
	protected JSONObject toJson(String content) {
		JSONObject object;
		try {
			object = new JSONObject(content);
		} catch (JSONException e1) {
			e1.printStackTrace();
			object = null;
		}
		return object;
	}
	
    private CancelReason convertReason(int cancelReason) {
        CancelReason reason = CancelReason.CANCEL_REASON_TIMEOUT;
        if (cancelReason == 2 || cancelReason == NetworkErrorCode.CANCEL_REASON_USER) {
            reason = CancelReason.CANCEL_REASON_USER;
        }
        return reason;
    }
    
    /**
     * 相同Tag的都是来自同一页面，同时取消回调
     * @param tag
     * @param reason
     */
    public void cancelRequestsByTag(String tag, CancelReason reason) {
    	cancelRequestsByTag(tag, true, reason);
    }
    
    /**
     * 相同Tag的都是来自同一页面
     * @param tag
     * @param callback 是否回调
     * @param reason
     */
    public void cancelRequestsByTag(String tag, boolean callback, CancelReason reason) {
    	HttpClientHelper.getInstance().cancelRequestsByTag(tag, callback, reason);
    }

    /**
     * 页面退出的所有请求，所有请求取消，用在程序退出
     * 
     * @param callback
     * @param reason
     */
    @Deprecated
    public void cancelAllRequests(boolean callback, int reason) {
        cancelAllRequests(callback, convertReason(reason));
    }
    
    public void cancelAllRequests(boolean callback, CancelReason reason) {
    	HttpClientHelper.getInstance().cancelAllRequests(callback, reason);
    }
    
    @Deprecated
    public void cancelAllRequests(int reason) {
        cancelAllRequests(true, reason);
    }

    public void cancelAllRequests(CancelReason reason) {
        cancelAllRequests(true, reason);
    }

    public void cancelRequests(Context context) {
        cancelRequests(context, CancelReason.CANCEL_REASON_TIMEOUT);
    }

    /**
     * 相同Context的都是来自同一页面
     * 
     * @param context 请求的Context
     * @param reason 取消的原因
     */
    @Deprecated
    public void cancelRequests(Context context, int reason) {
        cancelRequests(context, true, convertReason(reason));
    }

    public void cancelRequests(Context context, boolean callback, CancelReason reason) {
    	HttpClientHelper.getInstance().cancelRequests(context, callback, reason);
    }

    /**
     * 相同Context的都是来自同一页面
     * @param context
     * @param reason
     */
    public void cancelRequests(Context context, CancelReason reason) {
        cancelRequests(context, true, reason);
    }
    
    /**
     * 获取处理正常响应的监听者
     * @return
     */
    public OnHandleSuccessResultListener getOnHandleSuccessResultListener() {
		return mHandleSuccessResultListener;
	}

    /**
     * 设置全局处理正常响应的监听者
     * @param mHandleSuccessResultListener
     */
	public void setOnHandleSuccessResultListener(
			OnHandleSuccessResultListener mHandleSuccessResultListener) {
		this.mHandleSuccessResultListener = mHandleSuccessResultListener;
	}

	/**
     * 全局默认为get请求
     *
     * @param url 请求的URL地址
     * @param callback 请求的回调 
     * @return
     */
	public RequestHandle get(String url, ResponseHandler.CommanHandler callback) {
		return get(url, null, callback);
	}

    /**
     * 全局默认为get请求
     *
     * @param url 请求的URL地址
     * @param params 请求的参数
     * @param callback 请求的回调 
     * @return
     */
	public RequestHandle get(String url, RequestParams params, final ResponseHandler.CommanHandler callback) {
		return get(mApplicationContext, url, params, callback);
	}
	
	/**
     * 全局默认为get请求
     *
     * @param context 请求的Context 
     * @param url 请求的URL地址
     * @param params 请求的参数
     * @param callback 请求的回调 
     * @return
     */
	public RequestHandle get(Context context, final String url, RequestParams params, final ResponseHandler.CommanHandler callback) {
		return get(context, url, true, params, callback);
	}
	
	/**
     * @param context 请求的Context
     * @param url 请求的URL地址 
     * @param tokenNeed token是否需要自动添加
     * @param params 请求的参数
     * @param callback 请求的回调
     * @return
     */
	public RequestHandle get(Context context, final String url, boolean tokenNeed, RequestParams params, final ResponseHandler.CommanHandler callback) {
		if (tokenNeed) {
			params = HttpClientHelper.getInstance().warpperParams(params, url);
		}
		return HttpClientHelper.getInstance().get(context, url, params, 
				HttpClientHelper.getInstance().warpperHandler(RequestType.get, context, tokenNeed, url, params, callback));
	}

	/**
     * 全局默认为post请求
     *
     * @param url 请求的URL地址
     * @param callback 请求的回调 
     * @return
     */
	public RequestHandle post(String url, final ResponseHandler.CommanHandler callback) {
		return post(url, null, callback);
	}

	/**
     * 全局默认为post请求
     *
     * @param url 请求的URL地址
     * @param params 请求的参数
     * @param callback 请求的回调 
     * @return
     */
	public RequestHandle post(String url, RequestParams params, final ResponseHandler.CommanHandler callback) {
		return post(null, url, params, callback);
	}

	/**
     * 全局默认为post请求
     *
     * @param url 请求的URL地址
     * @param params 请求的参数
     * @param contentType 请求的ContentType
     * @param callback 请求的回调 
     * @return
     */
	public RequestHandle post(String url, RequestParams params, String contentType, final ResponseHandler.CommanHandler callback) {
		return post(mApplicationContext, url, params, contentType, callback);
	}

	
	/**
     * 全局默认为post请求
     *
     * @param context 请求的Context 
     * @param url 请求的URL地址
     * @param params 请求的参数
     * @param callback 请求的回调
     * @return 
     */
	public RequestHandle post(Context context, String url, final RequestParams params, final ResponseHandler.CommanHandler callback) {
		return post(context, url, true, params, callback);
	}
	
	/**
     * 全局默认为post请求
     *
     * @param context 请求的Context 
     * @param url 请求的URL地址
     * @param params 请求的参数
     * @param contentType 请求的ContentType
     * @param callback 请求的回调
     * @return 
     */
	public RequestHandle post(Context context, String url, final RequestParams params, String contentType, final ResponseHandler.CommanHandler callback) {
		return post(context, url, true, params, contentType, callback);
	}
	
	/**
     * @param context 请求的Context
     * @param url 请求的URL地址
     * @param tokenNeed token是否需要自动添加
     * @param params 请求的参数
     * @param contentType 请求的ContentType
     * @param callback 请求的回调
     * @return
     */
    public RequestHandle post(Context context, String url, boolean tokenNeed, final RequestParams params, String contentType, final ResponseHandler.CommanHandler callback) {
		RequestParams warpperParams = params;
		if (tokenNeed) {
			warpperParams = HttpClientHelper.getInstance().warpperParams(warpperParams, null);
		}
    	return HttpClientHelper.getInstance().post(context, url, warpperParams, contentType, 
    			HttpClientHelper.getInstance().warpperHandler(RequestType.post, context, tokenNeed, url, warpperParams, callback));
	}
	
    
    /**
     * @param context 请求的Context
     * @param url 请求的URL地址
     * @param tokenNeed token是否需要自动添加
     * @param params 请求的参数
     * @param callback 请求的回调
     * @return
     */
    public RequestHandle post(Context context, String url, boolean tokenNeed, final RequestParams params, final ResponseHandler.CommanHandler callback) {
    	return post(context, url, tokenNeed, params, null, callback);
	}

	@Override
	public byte managerId() {
		return 1;
	}
}
