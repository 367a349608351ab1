/*
 * Wraps org.json lookups so callers get a value or a fallback instead of handling the checked
 * JSONException. Variants taking a def return that default when the key is missing or its value
 * cannot be coerced, after printing the stack trace. The object and array getters return null in
 * that case. Only the two-argument getString and getDouble also accept a null jsonObject,
 * returning "" or 0.0. The others require a non-null object.
 */
package com.iflytek.elpmobile.framework.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析工具类
 * @className JSONPUtils
 */
public class JSONPUtils
{

	public static JSONObject getJSONObject(JSONArray jsonArray, int index)
	{
		JSONObject jsonObject = null;
		try
		{
			// A negative or out-of-range index, or an element that is not an object, returns null.
			jsonObject = jsonArray.getJSONObject(index);
		} catch (JSONException e)
		{
			
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	public static JSONObject getJSONObject(JSONObject jsonObject,String field)
	{
		JSONObject subjsonObject = null;
		try
		{
			subjsonObject = jsonObject.getJSONObject(field);
		} catch (JSONException e)
		{
			
			e.printStackTrace();
		}
		return subjsonObject;
	}
	
	public static JSONArray getJSONArray(JSONObject jsonObject,String name)
	{
		JSONArray jsonArray = null;
		try
		{
			jsonArray = jsonObject.getJSONArray(name);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	public static String getString(JSONObject jsonObject, String key)
	{
		// optString gives "" for a missing key, so both null and absent keys yield "".
		return jsonObject == null ? "" : jsonObject.optString(key);
	}
	
	public static String getString(JSONObject jsonObject, String key,String def)
	{
		String strResult = def;
		try
		{
			// getString coerces non-string values, so a stored number 5 returns "5" rather than
			// def.
			strResult = jsonObject.getString(key);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return strResult;
	}
	
	public static int getInt(JSONObject jsonObject, String key,int def)
	{
		int nResult = def;
		try
		{
			// getInt coerces numeric strings and truncates doubles, so "12" gives 12 and 3.7 gives
			// 3.
			nResult = jsonObject.getInt(key);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return nResult;
	}
	
	public static double getDouble(JSONObject jsonObject, String key)
	{
		// A missing or non-numeric key gives 0.0, the same as a null object.
		return jsonObject != null ? jsonObject.optDouble(key, 0.0) : 0.0;
	}

	public static double getDouble(JSONObject jsonObject, String key,double def)
	{
		double nResult = def;
		try
		{
			nResult = jsonObject.getDouble(key);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return nResult;
	}
	
	public static long getLong(JSONObject jsonObject,String key,long def)
	{
		long lResult = def;
		try
		{
			lResult = jsonObject.getLong(key);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return lResult;
	}
	
	public static boolean getBoolean(JSONObject jsonObject,String key)
	{
		// Delegates with false as the default, so an absent or non-boolean value reads as false.
		return getBoolean(jsonObject, key, false);
	}
	
	public static boolean getBoolean(JSONObject jsonObject,String key,boolean def)
	{
		boolean bResult = def;
		try
		{
			bResult = jsonObject.getBoolean(key);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return bResult;
	} 
}
