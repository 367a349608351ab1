/*
 * Builds storage paths under AppInfo.APP_PATH and creates each directory on demand before
 * returning its path.
 */
package com.iflytek.elpmobile.framework.utils;

import com.iflytek.elpmobile.framework.core.AppInfo;

import java.io.File;

public class BaseGlobalVariablesUtil {
	/**
	 * 返回临时文件存放路径
	 * 
	 * @return
	 */
	public static String getELPTempPath() {
		File file = new File(AppInfo.APP_PATH + "/temp/");
		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		// Returns the absolute path with a trailing slash, so callers can append a file name
		// directly.
		return file.getAbsolutePath() + "/";
	}

	public static String getHeadImageCachePath() {
		File file = new File(AppInfo.APP_PATH + "/head/");
		if (file != null && !file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + "/";
	}
	
	/**
	 * 返回错题本存放路径
	 * 
	 * @return
	 */
	public static String getErrorNotePath() {
		// Unlike the temp and head paths, this is returned as built, with no trailing slash and
		// not made absolute.
		String errPath = AppInfo.APP_PATH + "/err_note_images";
		File file = new File(errPath);
		if (file != null & !file.exists()) {
			file.mkdirs();
		}
		return errPath;
	}

	public static String getSaveImagePath() {
		String path = AppInfo.APP_PATH + "/save_images/";
		File file = new File(path);
		if (file != null & !file.exists()) {
			file.mkdirs();
		}
		// The path already ends in a slash, as written.
		return path;
	}
}
