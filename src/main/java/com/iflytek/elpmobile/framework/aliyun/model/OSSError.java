/*
 * Defines server error codes (22001 to 22003) and client codes (0 and negatives), and maps the
 * client codes to Chinese message strings for lookup by code.
 */
package com.iflytek.elpmobile.framework.aliyun.model;

import android.text.TextUtils;
import android.util.SparseArray;

public class OSSError {
	public static final int SIGN_ERROR = 22002;
	public static final int TIME_ERROR = 22001;
	public static final int PARAM_ERROR = 22003;

	/**网络请求状态：成功*/
	public static final int NETWORK_SUCCESS = 0;
	/**定义客户端错误类型*/
	public static final int UNKOWN_ERROR = -1;
	public static final int STS_INIT_ERROR = -2;
	public static final int SERVER_ERROR = -3;

	/**
	 * 网络请求状态-错误：网络请求失败
	 */
	public static final int NETWORK_ERROR = -1001;
	/**
	 * 网络请求状态-错误：取消请求。
	 */
	public static final int USER_CANCEL_REQUEST = -1002;
	/**
	 * 网络请求状态-错误：OSS初始化参数丢失。
	 */
	public static final int OSS_INIT_ARGS_MISS = -1003;


	/**
	 * Filled once in the static block below. Only the codes put there have text.
	 */
	public static final SparseArray<String> ERRORS = new SparseArray<>();
	static {
		ERRORS.put(NETWORK_ERROR, "网络错误，请稍后再试。");
		ERRORS.put(UNKOWN_ERROR, "网络错误，请稍后再试。");
		ERRORS.put(USER_CANCEL_REQUEST, "取消请求。");
		ERRORS.put(NETWORK_SUCCESS, "请求成功。");
		ERRORS.put(OSS_INIT_ARGS_MISS, "OSS初始化参数丢失，请稍后再试。");
		ERRORS.put(STS_INIT_ERROR, "OSS初始化失败，请检查初始化参数或网络状态");
		ERRORS.put(SERVER_ERROR, "ServerError");
	}

	/**
	 * Any code without text, such as 22001, falls back to the UNKOWN_ERROR message, which has the
	 * same text as NETWORK_ERROR's.
	 */
	public static String get(int errorid) {
		String errorinfo = ERRORS.get(errorid);
		if(TextUtils.isEmpty(errorinfo)) {
			errorinfo = ERRORS.get(UNKOWN_ERROR);
		}
		return errorinfo;
	}


}
