/*
 * Asks the network manager whether a newer app build exists, turns the JSON reply into an
 * UpdateInfo, and reports the result through an UpdateListener. When autoShow is set, it shows an
 * UpdateDialog, except when the check comes from the splash screen and the version matches one the
 * user chose to ignore. The dialog calls back into this object as its PostChoiceListener. On a
 * confirm choice it starts DownloaderService with the URL, the target file path and the
 * UpdateInfo, unless that service is already running. mUpdateInfo is set only by a successful
 * check, so checkUpdate must succeed before onPostChoiced can start a download.
 */
package com.iflytek.elpmobile.framework.ui.update;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

import java.io.File;

public class UpdateHelper implements PostChoiceListener {
	private Context mContext;
	private boolean autoShow = false;
	private boolean isSplash = false;
	private UpdateInfo mUpdateInfo;
	private UpdateListener mUpdateListener;
	private String dirPath;

	private UpdateDialog updateDialog;

	/**
	 * @param autoShow 有新版本时是否自动显示更新弹窗
	 * @param isSplash 是否从启动页发起检查
	 */
	public UpdateHelper(Context context, boolean autoShow,
			UpdateListener updateListener, boolean isSplash) {
		mContext = context;
		this.autoShow = autoShow;
		this.isSplash = isSplash;
		mUpdateListener = updateListener;
	}

	public UpdateHelper(Context context, UpdateListener updateListener,
			boolean isSplash) {
		this(context, false, updateListener, isSplash);
	}

	public void checkUpdate() {
		// 检查更新
		AppManager
				.getInstance()
				.getNetWorkManager()
				.checkUpdate(mContext, "STUDENT01", AppInfo.APP_VERSION_NAME,
						AppInfo.CHANNEL_NO, new ResponseHandler.CommanHandler() {
							@Override
							public void onSuccess(final Object response) {
								// Nothing is reported at all when the helper was built with a null
								// context.
								if (mContext != null) {
									UpdateInfo newApp = UpdateInfo
											.parseUpdateInfoFromJson((String) response);
									// parseUpdateInfoFromJson returns null for malformed JSON or
									// any missing required field, so such a reply is reported as
									// onAlreadyNew, not onFailed.
									if (newApp != null) {
										if (mUpdateListener != null) {
											mUpdateListener.onHasNew(newApp);
											// mUpdateInfo is stored only when a listener exists,
											// so without one a later onPostChoiced cannot start a
											// download.
											mUpdateInfo = newApp;
											if (autoShow) {

												String ignoreAppVersionCode = PreferencesUtil
														.getString(
																"KEY_IGNOER_APP_VERSION_CODE",
																null);
												// Example: a stored value of "5.2.0" and a new
												// version of "5.2.0" give true; a missing or empty
												// stored value always gives false.
												boolean isIgnore = (!TextUtils
														.isEmpty(ignoreAppVersionCode) && ignoreAppVersionCode
														.equals(newApp
																.getAppVersion()));

												// An ignored version is skipped only on the splash
												// path; a manual check still shows the dialog for
												// it.
												if (isSplash && isIgnore) {
													mUpdateListener
															.onCancelChoiced();
												} else {
													updateDialog = new UpdateDialog(
															mContext, newApp,
															UpdateHelper.this);
													updateDialog
															.showDialog(isSplash);
												}
											} else {
												// Without autoShow the caller receives onHasNew and
												// then onCancelChoiced, and any prompt is left to
												// the caller.
												mUpdateListener
														.onCancelChoiced();
											}
										}
									} else {
										if (mUpdateListener != null) {
											mUpdateListener.onAlreadyNew();
										}
									}
								}
							}

							@Override
							public void onFailed(final int statustype,
									final String strDescription) {
								if (mContext != null) {
									if (mUpdateListener != null) {
										mUpdateListener.onFailed(strDescription);
									}
								}
							}
						});
	}

	/**
	 * Creates the download directory under AppInfo.APP_PATH if it is absent, caches it in dirPath,
	 * and names the APK after the new version, so version 5.2.0 gives
	 * .../download/ZhiXueApp_Android_5.2.0.apk. It reads mUpdateInfo, so it needs a completed
	 * check.
	 */
	private String getDlFileName() {
		String mPath = AppInfo.APP_PATH + "/download/";
		File mFile = new File(mPath);
		if (!mFile.exists()) {
			mFile.mkdirs();
		}
		dirPath = mFile.getAbsolutePath() + "/";
		return dirPath + "ZhiXueApp_Android_" + mUpdateInfo.getAppVersion()
				+ ".apk";
	}

	/**
	 * Scans the running services by class name, so a repeated confirm does not start a second,
	 * parallel download.
	 */
	private boolean isServiceRunning() {
		ActivityManager manager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.iflytek.elpmobile.framework.ui.update.DownloaderService"
					.equals(service.service.getClassName()))
				return true;
		}
		return false;
	}

	@Override
	public void onPostChoiced(boolean isForceUpdate) {
		// The start is skipped when the downloader already runs or no check result exists. The
		// listener is still told of the choice in both cases.
		if (!isServiceRunning() && (mUpdateInfo != null)) {
			Bundle bundle = new Bundle();
			bundle.putCharSequence("url",
					mUpdateInfo.getAppUrl());
			bundle.putString("filePath", getDlFileName());
			bundle.putSerializable("UpdateInfo", mUpdateInfo);
			Intent mIntent = new Intent(mContext, DownloaderService.class);
			mIntent.putExtras(bundle);
			mContext.startService(mIntent);
		}
		mUpdateListener.onPostChoiced(isForceUpdate);
	}

	@Override
	public void onCancelChoiced() {
		mUpdateListener.onCancelChoiced();
	}

	@Override
	public void onIgnoreChoiced() {
		mUpdateListener.onIgnoreChoiced();
	}

}
