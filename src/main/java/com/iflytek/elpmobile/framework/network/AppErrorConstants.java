/*
 * Maps app-level error codes to user-facing Chinese messages, and get() falls back to the
 * unknown-error text for any code that has no mapping.
 */
package com.iflytek.elpmobile.framework.network;

import android.text.TextUtils;
import android.util.SparseArray;

public class AppErrorConstants {

	/**
	 * Filled once in the static block, and its keys include negative codes such as -1000.
	 */
	public final static SparseArray<String> ERRORS;
	
	
	public final static int UNKOWN_ERROR = -1;

	public final static int NETWORK_ERROR = -1000;
	public final static int DATA_ERROR = -2000;
	/**
	 * SCOKET TIME OUT
	 */
	public final static int SCOKET_TIME_OUT = 408;
	
	
	public final static int SUCCESS = 0;

	/**
	 * TOKEN 过期
	 */
	public final static int TOKEN_TIMEOUT = 3001;
	public final static int AUTH_TIMEOUT = 9801;
	
	
	//网关错误码1
	public final static int API_GATEWAY_ERRORCODE = 2001;
	//网关错误码2
	public final static int API_GATEWAY_SERVER_ERRORCODE = 2002;
	
	
	static {
		ERRORS = new SparseArray<String>();
		ERRORS.put(NETWORK_ERROR, "网络错误，请稍后再试。");
		ERRORS.put(UNKOWN_ERROR, "网络错误，请稍后再试。");
		ERRORS.put(SCOKET_TIME_OUT, "网络错误，请稍后再试。");
		// Keyed by the literal 0, which is the same value as SUCCESS.
		ERRORS.put(0, "操作成功");
		ERRORS.put(TOKEN_TIMEOUT, "Token已经过期，请重新登录");
		
		ERRORS.put(DATA_ERROR, "获取数据出错，请稍后再试。");
	}
	
	
	public static String get(int errorcode) {
		String value = ERRORS.get(errorcode);
		// An unmapped code such as AUTH_TIMEOUT (9801) or 2001 gets null here, and
		// TextUtils.isEmpty(null) is true, so it falls back to the UNKOWN_ERROR message.
		if(TextUtils.isEmpty(value)) value = ERRORS.get(UNKOWN_ERROR);
		return value;
	}
}
