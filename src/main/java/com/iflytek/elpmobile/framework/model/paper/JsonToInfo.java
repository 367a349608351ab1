/*
 * Static helpers that turn server JSON into model objects. toJson parses text without throwing.
 * paraTrialInfo builds a ChildTrialInfo field by field for ChildTrialInfo.parseTrialListFromJson.
 */
package com.iflytek.elpmobile.framework.model.paper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonToInfo {

	
	/**
	 * Returns null instead of throwing when the text is not valid JSON.
	 */
	public static JSONObject toJson(String json){
		
		JSONObject object = null;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object;
	}
	
	public static ChildTrialInfo paraTrialInfo(JSONObject obj){
		JSONArray jArray;
		ChildTrialInfo minfo = new ChildTrialInfo();
		try {
			// Only prices not equal to "-1" add their payMaterial to mMaterial; a missing prices
			// array leaves the list empty.
			jArray = obj.getJSONArray("prices");
			for (int i = 0; i < jArray.length(); i++) {
				try {
					if(!jArray.getJSONObject(i).optString("price").equals("-1")){
						minfo.mMaterial.add(jArray.getJSONObject(i).optString("payMaterial"));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			minfo.mTrialName = obj.optString("name");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			minfo.mTrialID = obj.optString("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			minfo.mProductID = obj.optString("itemId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// toJson returns null for a missing or malformed area, and the NullPointerException
			// from chaining on it is caught, leaving mAreaID at its default.
			minfo.mAreaID = JsonToInfo.toJson(obj.optString("area")).optString("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			minfo.mTrialIcon = toJson(obj.optString("detail")).optString("imgUrl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Stays null when absent, which getEffectiveDuration reports as 0 days.
			minfo.mCreateTime = obj.getLong("createTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The end time sits two string-encoded JSON levels deep: effectInfo.effect, then its
			// expVIP, then endTime. Any failure keeps the default mTrialTime.
			minfo.mTrialTime = new JSONObject(new JSONObject(obj.getJSONObject("effectInfo").getString("effect")).getString("expVIP"))
					.getString("endTime");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return minfo;
	}
}
