/*
 * Holds one user's homepage profile and is built only through fromJson, which hands the string to
 * the nested JsonParser. Parsing uses opt accessors, so a missing key becomes an empty string or
 * zero instead of failing. fromJson returns null only when the text cannot be parsed as a JSON
 * object. After parsing, only the two answer counts can be changed, through their setters.
 */
package com.iflytek.elpmobile.framework.ui.userbar;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserHomepageInfo {
	private static final String TAG = "UserHomepageInfo";

	private String avatarUrl;
	private String userName;
	private String studentCode;
	private String schoolName;
	private String className;
	private String personalCoverUrl;
	private int score;
	private int userLevel;
	private int conSignDays;
	private int totalAnswerCount;
	private int dailyAnswerCount;
	private int fishCount;
	private int likeCount;
	private int vipLevel;

	public static UserHomepageInfo fromJson(final String json) {
		return JsonParser.parse(json);
	}

	/**
	 * The private constructor means instances can only be made by the parser.
	 */
	private UserHomepageInfo() {
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public String getClassName() {
		return className;
	}

	public String getStudentCode() {
		return studentCode;
	}

	public String getPersonalCoverUrl() {
		return personalCoverUrl;
	}

	public int getScore() {
		return score;
	}

	public int getConSignDays() {
		return conSignDays;
	}

	public int getTotalAnswerCount() {
		return totalAnswerCount;
	}

	public void setTotalAnswerCount(int totalAnswerCount) {
		this.totalAnswerCount = totalAnswerCount;
	}

	public int getDailyAnswerCount() {
		return dailyAnswerCount;
	}

	public void setDailyAnswerCount(int dailyAnswerCount) {
		this.dailyAnswerCount = dailyAnswerCount;
	}

	public int getFishCount() {
		return fishCount;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	/**
	 * Any positive vipLevel counts as VIP; 0, which is also the value when the key is missing,
	 * does not.
	 */
	public boolean isVIP() {
		return vipLevel > 0;
	}

	public int getUserLevel() {
		// A negative level from the server is shown as 0; for example, -1 returns 0.
		if (userLevel < 0) {
			return 0;
		}

		return userLevel;
	}

	public int getLikeCount() {
		return likeCount;
	}

	private static final class JsonParser {
		/**
		 * The JSON keys do not all match the field names: studentCode comes from "code", userLevel
		 * from "level", and the answer counts from "totalCount" and "dailyCount".
		 */
		static UserHomepageInfo parse(final String json) {
			UserHomepageInfo result = new UserHomepageInfo();
			try {
				JSONObject object = new JSONObject(json);
				result.avatarUrl = object.optString("avatarUrl");
				result.userName = object.optString("userName");
				result.studentCode = object.optString("code");
				result.schoolName = object.optString("schoolName");
				result.className = object.optString("className");
				result.personalCoverUrl = object.optString("personalCoverUrl");
				result.score = object.optInt("score");
				result.userLevel = object.optInt("level");
				result.conSignDays = object.optInt("conSignDays");
				result.totalAnswerCount = object.optInt("totalCount");
				result.dailyAnswerCount = object.optInt("dailyCount");
				result.fishCount = object.optInt("fishCount");
				result.likeCount = object.optInt("likeCount");
				result.vipLevel = object.optInt("vipLevel");
			} catch (JSONException e) {
				// Logs fixed text rather than the exception, and returns null so callers can tell
				// that parsing failed.
				Log.e(TAG, "JsonParser | e");
				result = null;
			}
			return result;
		}
	}

}
