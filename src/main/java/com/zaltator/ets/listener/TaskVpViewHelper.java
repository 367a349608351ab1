/*
 * No-op base class; subclasses override onRefresh and onLoad as needed.
 */
package com.zaltator.ets.listener;

public class TaskVpViewHelper {

	/** 刷新 */
	public void onRefresh(){}
	
	/** 加载 */
	public void onLoad(){}

}
