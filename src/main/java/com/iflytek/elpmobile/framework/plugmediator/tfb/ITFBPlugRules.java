/*
 * Declares the plug-in with id 6, adding no methods to IPlugRules.
 */
package com.iflytek.elpmobile.framework.plugmediator.tfb;

import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;

public interface ITFBPlugRules extends IPlugRules {
	public static final int PLUG_ID = 6; // 添加到方便宝插件ID
}
