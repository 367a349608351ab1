/*
 * Reads and writes named on/off flags in a config map. getConfig returns false for a null map or
 * an absent key, and setConfig changes only entries that already exist.
 */
package com.iflytek.elpmobile.framework.ui.study.common;

import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;

import java.util.HashMap;

/**
 * 获得配置开关辅助方法，注意配置必须为常量
 */
public class CommonConfigHelper {

	public static boolean getConfig(HashMap<String, CommonHomeworkConfig> config,String configName) {
		if (config != null && config.containsKey(configName)) {
			return config.get(configName).isTagFlag();
		} else {
			return false;
		}
	}

	public static HashMap<String, CommonHomeworkConfig> setConfig(
			HashMap<String, CommonHomeworkConfig> config, String configName,
			boolean value) {

		if (config == null) {
			return null;
		} else {
			// An absent key is left absent, so setting a flag never creates one.
			if (config.containsKey(configName)) {
				CommonHomeworkConfig mConfig = config.get(configName);
				mConfig.setTagFlag(value);
				config.put(configName, mConfig);
			}
			return config;
		}
	}
}
