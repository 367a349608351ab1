package com.iflytek.elpmobile.framework.utils;

/**
 * 当前APP的启动方式
 */
public class StartWay {
	
	/**首次全新安装*/
	public final static int FIRST_INSTALL	= 0;
	
	/**覆盖安装高版本*/
	public final static int HIGH_INSTALL	= 1;
	
	/**覆盖安装低版本*/
	public final static int LOW_INSTALL		= 2;
	
	/**APP正常启动*/
	public final static int COMMON_START	= 3;
	
}
