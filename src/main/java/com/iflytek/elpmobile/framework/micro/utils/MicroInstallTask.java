/*
 * Copies the APK bundled in assets as MICRO_NAME to the temp directory, then opens the installer
 * on the copy. Any failure posts an install-failure toast through the helper's Handler, so the
 * toast appears on the helper's thread whichever thread runs this task.
 */
package com.iflytek.elpmobile.framework.micro.utils;

import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.BaseGlobalVariablesUtil;
import com.iflytek.elpmobile.framework.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;

class MicroInstallTask implements Runnable {
	
	final LauncherMicroHelper helper;
	
	MicroInstallTask(LauncherMicroHelper helper){
		this.helper = helper;
	}

	@Override
	public void run() {
		InputStream inputStream = null;
		boolean result = false;
		String path = null;
		try {
			inputStream = helper.mContext.getResources().getAssets().open(LauncherMicroHelper.MICRO_NAME);
			path =  BaseGlobalVariablesUtil.getELPTempPath() + LauncherMicroHelper.MICRO_NAME;
			result = FileUtils.copyFile(inputStream, path);
		} catch (IOException e) {
			e.printStackTrace();
			// The finally block still runs after this return, and because result is still false it
			// posts the failure toast.
			return;
		}finally{
			FileUtils.closeCloseable(inputStream);
		
			if (result) {
				result = LauncherMicroUtils.installNormal(helper.mContext, path);
			}
			
			if (!result) {
				helper.mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						CustomToast.showToast(helper.mContext, "微课视频安装失败！", 3000);
					}
				});
			}
		}
	}
}
