/*
 * Answers questions about external storage and resolves app directories on it. Loading the class
 * creates the download directory under AppInfo.APP_PATH, as a side effect of its static
 * initializer. The state checks read Environment and the granted write permission, and free space
 * comes from StatFs over the external storage root. The directory getters try the context's
 * external cache dir first, then a built Android/data/<package>/<dir> path, and optionally
 * internal storage, and they may return null.
 */
package com.iflytek.elpmobile.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.io.File;

public class StorageUtils {
	private static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";
	public static final String DOWNLOAD_ROOT = AppInfo.APP_PATH + File.separator
			+ "download" + File.separator;

	public static final String FILE_ROOT = SDCARD_ROOT + "testDM/";

	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

	/**
	 * 10 MiB, that is 10,485,760 bytes. isLowSDStorage compares free bytes against this value.
	 */
	private static final long LOW_STORAGE_THRESHOLD = 1024 * 1024 * 10;

	static {
		// Runs once when the class is first loaded, so the download directory exists before
		// callers use DOWNLOAD_ROOT. A failed mkdirs is ignored.
		mkDownloadDirs();
	}

	private static void mkDownloadDirs() {
		File file_download = new File(DOWNLOAD_ROOT);
		if (!file_download.exists()) {
			file_download.mkdirs();
		}
	}
	
	/**
	 * 获取SD卡状态
	 * @return
	 */
	public static String getSDState(){
		return Environment.getExternalStorageState();
	}

	public static boolean isExistsSD() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean hasExternalStoragePermission(Context context) {
		int perm = context
				.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 获取SD卡的可用空间
	 * 
	 * @return <=0 表示可用空间为零(SD卡不存在或空间不够等)
	 */
	public static long getSDAvailableStorage() {
		String storageDirectory = null;
		storageDirectory = Environment.getExternalStorageDirectory().toString();
		long remaining = 0L;
		try {
			StatFs stat = new StatFs(storageDirectory);
			// Both factors are cast to long before multiplying so the product cannot overflow int.
			// For example, 2,000,000 blocks of 4096 bytes gives 8,192,000,000 bytes. If StatFs
			// throws, remaining stays 0, which isLowSDStorage reports as low.
			remaining = ((long) stat.getAvailableBlocks() * (long) stat
					.getBlockSize());
		} catch (RuntimeException ex) {
			// SDCARD not available
		}

		return remaining;
	}

	/**
	 * 获取SD卡是否空间不足(10M)
	 * 
	 * @return
	 */
	public static boolean isLowSDStorage() {
		return getSDAvailableStorage() < LOW_STORAGE_THRESHOLD;
	}

	/**
	 * 获取坏境存储目录
	 * 
	 * @return
	 */
	public static String getExternalFilesDir(Context ct) {
		return getExternalFilesDir(ct, false);
	}

	/**
	 * 获取坏境存储目录
	 * 
	 * @param ct
	 * @param useSystemDir
	 * @return
	 */
	public static String getExternalFilesDir(Context ct, boolean useSystemDir) {
		String path = null;

		if (ct == null) {
			return path;
		}

		try {
			// getExternalCacheDir returns null when external storage is unavailable. The resulting
			// NullPointerException is caught and logged, leaving path null for the fallbacks
			// below.
			path = ct.getExternalCacheDir().getAbsolutePath();
		} catch (Exception e) {
			Logger.i("storage", "getPathError:" + e.getMessage());
		}

		if (TextUtils.isEmpty(path)) {
			path = getAndroidDir(ct, "files");
		}

		if (useSystemDir && TextUtils.isEmpty(path)) {
			path = ct.getFilesDir().getAbsolutePath();
		}

		return path;

	}

	/**
	 * 获取坏境存储目录
	 * 
	 * @param ct
	 * @param useSystemDir
	 * @return
	 */
	public static String getExternalCacheDir(Context ct, boolean useSystemDir) {
		String path = null;

		// Unlike the files variant, this one also requires the write permission and mounted
		// storage before it tries any path.
		if (ct == null || !checkStorageState(ct))
			return path;

		try {
			path = ct.getExternalCacheDir().getAbsolutePath();
		} catch (Exception e) {
			Logger.i("storage", "getPathError:" + e.getMessage());
		}

		if (TextUtils.isEmpty(path)) {
			path = getAndroidDir(ct, "cache");
		}

		if (TextUtils.isEmpty(path) && useSystemDir) {
			path = ct.getCacheDir().getAbsolutePath();
		}

		return path;

	}

	/**
	 * 获取坏境存储目录
	 * 
	 * @return
	 */
	public static String getExternalCacheDir(Context ct) {
		return getExternalCacheDir(ct, false);
	}

	/**
	 * 获取android/data/packname目录
	 * 
	 * @return
	 */
	@Nullable
	private static String getAndroidDir(Context ct, String dir) {
		File androidFile = new File(Environment.getExternalStorageDirectory(),
				"Android");
		File dataFile = new File(androidFile, "data");
		File packageFile = new File(dataFile, ct.getPackageName());
		File appDir = new File(packageFile, dir);

		// Creates the directory if it is absent. Returns null only when the directory is missing
		// and mkdirs fails.
		if (!appDir.exists() && !appDir.mkdirs()) {
			Logger.w("create appDir directory failed");
			return null;
		} else {
			return appDir.getAbsolutePath();
		}
	}

	private static boolean checkStorageState(Context context) {
		return hasExternalStoragePermission(context) && isExistsSD();
	}
}
