/*
 * The home-screen view kinds, each carrying a string key returned by getValues.
 */
package com.iflytek.elpmobile.framework.ui.homeview;

public enum ViewTag {

	// 轮播图
	BANNER("banner"),
	// app 菜单
	APP_MENU("appMenu"),
	// 海报
	POPULAR_BANNER("polular_banner"),
	// 海报
	POPULAR("polular"),
	SECRET_PAPER("secretPaper"),
	//刷题练习
	BRUSHING_PRACTICES("frontPagePractise"),
	// 热点头
	HOT_THREAD_HEAD("hotThread");
	 
	/**
	 * This string is the key as written in each constant, spelling included.
	 */
	String values;

	ViewTag(String val) {
		values = val;
	}

	public String getValues() {
		return values;
	}

}
