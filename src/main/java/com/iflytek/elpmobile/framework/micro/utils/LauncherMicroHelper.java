/*
 * Offers to download the micro-class video APK and hands the download to MicroDownloaderService.
 * updateMicro and installMicro differ only in the prompt text. Both show a confirm dialog, and
 * confirming starts the service with the download URL and a versioned target path. While the
 * service is already running, a toast is shown instead of the dialog, and no second download
 * starts.
 */
package com.iflytek.elpmobile.framework.micro.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.service.MicroDownloaderService;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;

import java.io.File;
import java.util.List;

public class LauncherMicroHelper {

	public static final String MICRO_NAME = "microclassvideo.apk";
	
	Context mContext = null;
	
	/**
	 * Bound to the Looper of the thread that builds the helper; the no-argument Handler
	 * constructor throws if that thread has none. MicroInstallTask posts its failure toast here.
	 */
	Handler mHandler = new Handler();
	
	private static final String UPDATE_MICRO = "发现新的微课视频版本，是否升级？";
	private static final String NO_MICRO = "您还没有安装微课视频！\n现在是否下载安装？";
	private static final String DOWNLOADING = "微课视频正在下载中...";
	private static final String INSTALL_FAILURE = "微课视频安装失败！";
	
	private static final boolean NEW_STRATEGY = true;
	
	public LauncherMicroHelper(Context context) {
		mContext = context;
	}
	
	public void updateMicro() {
		install(UPDATE_MICRO);
	}
	
	public void installMicro() {
		install(NO_MICRO);
	}
	
	private void install(String msg) {
		if (!isServiceRunning()){
			MessageBox.showInfo(mContext, "提醒", "确定", "取消", msg, new MessageBox.MessageBoxHandler() {

				@Override
				public void commandHandler() {
					download();
				}
			}, null);
		} else {
			CustomToast.showToast(mContext, DOWNLOADING, 3000);
		}
	}

	/**
	 * Checks the service again because it may have started between showing the dialog and the user
	 * confirming it.
	 */
	final void download(){
		if (!isServiceRunning()) {
			Bundle bundle = new Bundle();
			bundle.putCharSequence("url", "http://static.microclass.example/apk/MicroClassVideo.apk");
			bundle.putString("filePath", getDlFileName());
			Intent mIntent = new Intent(mContext, MicroDownloaderService.class);
			mIntent.putExtras(bundle);
			mContext.startService(mIntent);
		}else {
			CustomToast.showToast(mContext, DOWNLOADING, 3000);
		}
	}
	
	private boolean isServiceRunning(){
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans all running services and matches on the service component's class name.
		List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
		for (int i = 0; i < serviceList.size(); i++) {
			if (MicroDownloaderService.class.getName().equals(serviceList.get(i).service.getClassName()) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
	
	private String getDlFileName() {
		String path = AppInfo.APP_PATH + "/download/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		String appVersion = mContext.getString(R.string.app_micro_version_code);
		// getAbsolutePath drops the trailing slash, so the format adds exactly one. For a
		// directory /a/download and version 7, the result is
		// /a/download/MicroClassVideo_Android_7.apk.
		return String.format("%s/MicroClassVideo_Android_%s.apk", file.getAbsolutePath(), appVersion);
	}
}
