/*
 * Integer codes for home-view messages, dispatched by HomeHeaderBaseView.onMessage, plus user-type
 * filter tags numbered 0 to 2.
 */
package com.iflytek.elpmobile.framework.ui.homeview;

public class MessageConstant {

	public static final int HOME_REFRESH=101;
	public static final int HOME_RESUME=102;
	public static final int HOME_PAUSE=103;
	
	/**
	 * 帅选条件
	 */
	//全部
	public static final int NEW_USER_TYPE_TAG = 0;
	//低端
	public static final int LOW_PRICE_USER_TAG = 1;
	//高端
	public static final int VIP_USER_TYPE_TAG = 2;
	
}
