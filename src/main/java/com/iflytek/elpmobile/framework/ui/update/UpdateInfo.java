/*
 * Holds one update described by the server: the version name, download URL, message text, a
 * checksum field, and whether the update is forced or only suggested. parseUpdateInfoFromJson
 * reads these from the "appVersionInfo" object and its nested "versionUpdateInfo". The class is
 * Serializable, so UpdateHelper can put it in the Intent extras sent to the downloader.
 */
package com.iflytek.elpmobile.framework.ui.update;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 857537096337573972L;

	public static final int UPDATE_TYPE_SUGGESTION = 0;
	public static final int UPDATE_TYPE_FORCE = 1;

	private String newVersionName;

	/**
	 * Stays at the suggestion value when the reply has no updateType.
	 */
	private int uodateType = UPDATE_TYPE_SUGGESTION;

	private String updateMsg;

	private String appUrl;

	private String md5;

	public int getUpdateType() {
		return uodateType;
	}

	public void setUpdateType(int flag) {
		uodateType = flag;
	}

	public String getUpdateMsg() {
		return updateMsg;
	}

	public void setUpdateMsg(String msg) {
		// 更新正文预处理
		updateMsg = msg.replaceAll("\\\\n", "<br/>");
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String url) {
		appUrl = url;
	}

	public String getAppVersion() {
		return newVersionName;
	}

	public void setAppVersion(String ver) {
		newVersionName = ver;
	}

	public String getMD5() {
		return md5;
	}

	public void setMD5(String s) {
		md5 = s;
	}

	public static UpdateInfo parseUpdateInfoFromJson(String json) {
		UpdateInfo res = null;
		try {
			JSONObject object = new JSONObject(json);
			// getJSONObject and getString throw when a key is missing, so the result is null
			// unless every field is present; only updateType is optional.
			JSONObject newVersion = object.getJSONObject("appVersionInfo");

			JSONObject versionUpdateInfo = newVersion
					.getJSONObject("versionUpdateInfo");
			res = new UpdateInfo();
			res.setUpdateType(versionUpdateInfo.optInt("updateType",
					UPDATE_TYPE_SUGGESTION));
			res.setUpdateMsg(newVersion.getString("versionUpdateDesc"));
			res.setAppUrl(newVersion.getString("versionDownUrl"));
			res.setAppVersion(newVersion.getString("versionNo"));
			res.setMD5(newVersion.getString("secretKey"));
		}

		catch (JSONException e) {
			e.printStackTrace();
			res = null;
		}
		return res;
	}
}
