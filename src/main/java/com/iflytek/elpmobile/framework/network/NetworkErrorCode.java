/*
 * Network-layer error codes; SERVER_ERROR is what BaseNetworkManager reports for empty, unparsable
 * or unexpected responses.
 */
package com.iflytek.elpmobile.framework.network;

/**
 * 定义网络请求错误码
 */
public interface NetworkErrorCode {
	/**
	 * 未知错误
	 */
	int UNKNOWN_ERROR = -1;
    
    /**
     * 服务器内部错误
     */
    int SERVER_ERROR = 0x700001;
	
	/**
	 * 用户取消或超时
	 */
	int CANCEL_REASON_USER = 0;
    /**
     * BaseNetworkManager.convertReason maps 0 or 2 to a user cancel, and 1 or any other value to a
     * timeout.
     */
    int CANCEL_REASON_TIMEOUT = 1;
	
	/**
	 * 错误的请求参数
	 */
	int BAD_REQUEST_PARAM = 0x600001;
	
	/**
	 * 用户取消请求
	 */
	int USER_CANCEL = 0x700002;
	
	/**
	 * 无网络链接
	 */
	int NETWORK_ERROR = 0x700003;
	
	/***
	 * ERROR INFO
	 */
	interface ErrorInfo {
		
		/**
		 * 错误的请求参数
		 */
		String BAD_REQUEST_PARAM = "BAD_REQUEST_PARAM";
	}
}
