/*
 * Holds process-wide static settings for requesting OSS credentials. These are the token endpoint,
 * the file prefix, the chosen app id and path type, and three keys produced by passing encoded
 * strings with the Application context to PackageUtils.jniDecrytoConfig. setApplication must run
 * before the key getters; until then they return their stored static values, which start as null.
 */
package com.iflytek.elpmobile.framework.aliyun.config;

import android.app.Application;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.aliyun.model.OSSAppId;
import com.iflytek.elpmobile.framework.aliyun.model.OSSPathType;
import com.iflytek.elpmobile.framework.utils.PackageUtils;

public class RequestConfig {
	
	private static final String OSSUrl = "http://www.oss-token-host.example/container/app/oss/token";
	
	/**
	 * Stays null until setApplication is called, and each key getter checks it before decrypting.
	 */
	private static Application application;
	
	private static final String fileHead = "zxt_";
	
	private static OSSAppId appId = OSSAppId.ZX_APP;
	private static OSSPathType type = OSSPathType.ZYZX;
	
	private static String appSecret = null;
	private static String rc4Key = null;
	private static String md5Key = null;
	
	public static void setApplication(Application app) {
		application = app;
	}
	
	public static Application getApplication() {
		return application;
	}
	
	public static String getFileHead() {
		return fileHead;
	}

	public static void setType(OSSPathType t) {
		type = t;
	}
	public static OSSPathType getType() {
		return type;
	}
	
	public static OSSAppId getAppId() {
		return appId;
	}
	
	public static void setAppId(OSSAppId id) {
		appId = id;
	}

	public static String getOSSUrl() {
		return OSSUrl;
	}

	/**
	 * Unlike the other two keys, this one is decrypted again on each call while an application is
	 * set, so a later setAppId changes the result. With no application it returns the last stored
	 * value.
	 */
	public static String getAppSecret() {
		if(null != application) {
			appSecret = PackageUtils.jniDecrytoConfig(application.getApplicationContext(), appId.getAppSecret());
		}
		return appSecret;
	}

	/**
	 * Decrypted once and cached. A null or empty result is tried again on the next call.
	 */
	public static String getRc4Key() {
		if( TextUtils.isEmpty(rc4Key) && null != application ) {
			rc4Key = PackageUtils.jniDecrytoConfig(application.getApplicationContext(), "536d7798b7c4e614a49d56680f71e0e020");
		}
		return rc4Key;
	}

	public static String getMd5Key() {
		if( TextUtils.isEmpty(md5Key) && null != application) {
			md5Key = PackageUtils.jniDecrytoConfig(application.getApplicationContext(), "536d7798b7c4e614a49d56680b7ff9e423");
		}
		return md5Key;
	}
}
