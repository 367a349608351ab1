/*
 * Starts the separately installed micro-class video app, and first prompts to install or update it
 * when needed. Each public launch method builds an Intent and passes it to launcher. launcher
 * needs a saved student number and a passing checkMicro before it adds the user extras and starts
 * the activity. checkMicro compares the installed versionCode with the app_micro_version_code
 * resource and leaves the prompts to LauncherMicroHelper. installNormal opens the system installer
 * for an APK file.
 */
package com.iflytek.elpmobile.framework.micro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.iflytek.elpmobile.framework.utils.StringUtils;

import java.io.File;

public class LauncherMicroUtils {

	public static final String MICRO_PACKAGE_NAME = "com.iflytek.elpmobile.mcv";
	
	public static final String MICRO_LOG_ANALYSIS = "Analysis";
	
	public static final String MICRO_LOG_INTERACTION = "Interaction";
	
	/**
	 * Returns -1 when the context or PackageManager is null, or when the package is not installed.
	 */
	public static int getMicroVersionCode(Context context) {
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null){
				try {
					PackageInfo pi = pm.getPackageInfo(MICRO_PACKAGE_NAME, 0);
					if (pi != null) {
						return pi.versionCode;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return -1;
	}
	
	/**
	 * Returns false whenever a prompt was shown, which abandons the launch. For example, installed
	 * code 5 with required code 6 shows the update dialog and returns false, while 6 or higher
	 * returns true.
	 */
	private static boolean checkMicro(Context context) {
		boolean result = true;
		if (!isAppInstalled(context, MICRO_PACKAGE_NAME)) {
			result = false;
			LauncherMicroHelper helper = new LauncherMicroHelper(context);
			helper.installMicro();
		} else {
			int code = getMicroVersionCode(context);
			String code_str = context.getString(R.string.app_micro_version_code);
			int n_code = StringUtils.parseInt(code_str);
			if (code < n_code) {
				LauncherMicroHelper helper = new LauncherMicroHelper(context);
				helper.updateMicro();
				result = false;
			}
		}
		return result;
	}
	
	private static boolean launcher(Context context, Intent intent) {
		boolean result = false;
		if (context == null) {
			return false;
		}
		
		// With no saved student number the launch returns false and, unlike a failed start, shows
		// no toast.
		String userId = PreferencesUtil.getString("key_StudentNumber", "");
		if (TextUtils.isEmpty(userId)) {
			return false;
		}
		
		if (!checkMicro(context)) {
			return false;
		}
		
        // The same saved number is sent as username, together with a fixed key value.
        intent.putExtra("key", "teacher");
        intent.putExtra("username", PreferencesUtil.getString("key_StudentNumber", ""));
		try {
			context.startActivity(intent);
			result = true;
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// This also runs after startActivity throws, so any failed start shows the toast.
			if (!result) {
				CustomToast.showToast(context, "微课视频启动失败！", 3000);
			}
		}
		return result;
	}
	
	public static boolean launcherMicro(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(MICRO_PACKAGE_NAME);
		return launcher(context, intent);
	}
	
	public static boolean launcherMicro(Context context, String url, String questionId) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(MICRO_PACKAGE_NAME);
		intent.putExtra("url", url);
		intent.putExtra("code", questionId);
		return launcher(context, intent);
	}
	
	public static boolean launcherPlayMicro(Context context, String url, String type) {
		// No package is set here, so this action goes to whatever installed app declares it, not
		// only MICRO_PACKAGE_NAME.
		Intent intent = new Intent("android.intent.action.OPEN_MICROVIDEO");
		intent.putExtra("url", url);
		intent.putExtra("isPlay", true);
		intent.putExtra("type", type);
		return launcher(context, intent);
	}
	
	public static boolean isAppInstalled(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A NameNotFoundException leaves packageInfo null, so a missing package gives false.
		return packageInfo != null ? true : false;
	}
	
	public static boolean installNormal(Context context, String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(filePath);
		boolean result = false;
		// Only an existing, non-empty regular file goes to the installer; otherwise the method
		// returns false and starts nothing.
		if(file!=null && file.exists() && file.isFile() && file.length() > 0) {
			i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
			// Needed because the context may not be an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			result = true;
		}
		return result;
	}
}
