/*
 * Forwards page-visit and click statistics to the Umeng MobclickAgent, each call gated by static
 * switches that setAnalyticsSwitch sets. Page start and end calls are meant to come in pairs with
 * the same page name.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 数据统计工具类
 */
public class AnalyticsUtil {

    private static boolean  isFlower = false;
    /**
     * Defaults to true, so events are reported even before setAnalyticsSwitch is called.
     */
    private static boolean  isMob = true;

    public static void setAnalyticsSwitch(boolean flower_sta, boolean mob_sta) {
        isFlower = flower_sta;
        isMob = mob_sta;
    }

    public static void useActivityAnalytics(boolean enabled) {
    	MobclickAgent.openActivityDurationTrack(enabled);
    }
    
    /**
     * 页面开始监听用于监测页面访问情况
     */
    public static void onResume(String pageName) {
    	// This overload only marks the named page; the Context overload also reports the session
    	// to the agent.
    	if (isMob)
    		MobclickAgent.onPageStart(pageName);
    }
    
    /**
     * 页面结束监听用于监测页面访问情况
     */
    public static void onPause(String pageName) {
    	if (isMob)
    		MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Fragment页面开始监听用于监测页面访问情况
     */
    public static void onResume(Context context, String pageName) {
    	if (isMob) {
    		MobclickAgent.onPageStart(pageName);
    		// Reports the session resume in addition to the page start.
    		MobclickAgent.onResume(context);
    	}
    }
    
    /**
     * Fragment页面结束监听用于监测页面访问情况
     */
    public static void onPause(Context context, String pageName) {
    	if (isMob) {
    		MobclickAgent.onPageEnd(pageName);
    		// Page end is sent before the session pause.
    		MobclickAgent.onPause(context);
    	}
    }

    /**
     * 按钮点击事件监听,用于统计我的功能模块的使用情况
     */
    public static void onEvent(Context context, String btnName) {
    	// Reaches the agent only while isMob is set; the btnName string is passed on as the event
    	// id.
    	if (isMob) {
			MobclickAgent.onEvent(context, btnName);
    	}
    	if (isFlower) {
    	}
    }
}
