/*
 * Stores a single string update-type flag under key "update" in a private SharedPreferences file
 * named "update_type", and reads back "0" when nothing has been stored.
 */
package com.iflytek.elpmobile.framework.ui.update;

import android.content.Context;
import android.content.SharedPreferences;

public class UpdateUtils {

	private static final String PREFERENCE_NAME = "update_type";
	public static final String UPDATETYPEGRAY = "1";

	/**
	 * 保存更新类型
	 * 
	 * @param context
	 * @param type
	 */
	public static void setUpdateType(Context context, String type) {
		SharedPreferences.Editor sp = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE).edit();
		sp.putString("update", type);
		// commit writes synchronously, so a following getUpdateType call already sees the new
		// value.
		sp.commit();
	}

	/**
	 * 获取保存的更新类型，默认 "0"
	 * 
	 * @param context
	 */
	public static String getUpdateType(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		return sp.getString("update", "0");
	}
}
