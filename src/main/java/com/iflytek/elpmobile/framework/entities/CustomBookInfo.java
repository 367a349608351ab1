/*
 * Holds one textbook choice (subject and press names and codes plus a content option) and builds
 * lists of these from server JSON arrays. Two static parsers handle two array shapes:
 * getOnePressFromJson reads flat code/name objects into press-only entries, while
 * getAllPressFromJson reads nested subjectOptionConfig and userTextBook objects. Both return null,
 * not a partial list, when the input is empty or any element fails to parse.
 */
package com.iflytek.elpmobile.framework.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomBookInfo implements Serializable {
	private String subjectCode;
	private String pressCode;
	private String subjectName;
	private String pressName;
	private int imageurl;
	private String contentOption;

	public  CustomBookInfo() {

	}

	public CustomBookInfo(String bookname, String bookeditor, int imageurl) {
		this.subjectName = bookname;
		this.pressName = bookeditor;
		this.imageurl = imageurl;
	}
	/**
	 * Fills only the press fields; getOnePressFromJson builds every entry through this
	 * constructor, so its subject fields and contentOption stay null.
	 */
	public CustomBookInfo(String code, String editor) {
		this.pressCode = code;
		this.pressName = editor;
	}

	public CustomBookInfo(String bookname,
			String bookeditor, String booknamenumber, String bookeditornumber,String contentOption) {
		this.subjectName = bookname;
		this.pressName = bookeditor;
		this.subjectCode = booknamenumber;
		this.pressCode = bookeditornumber;
		this.contentOption = contentOption;
	}
	
	public String getContentOption() {
		return contentOption;
	}


	public void setContentOption(String contentOption) {
		this.contentOption = contentOption;
	}


	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getPressCode() {
		return pressCode;
	}

	public void setPressCode(String pressCode) {
		this.pressCode = pressCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getPressName() {
		return pressName;
	}

	public void setPressName(String pressName) {
		this.pressName = pressName;
	}

	public int getImageurl() {
		return imageurl;
	}

	public void setImageurl(int imageurl) {
		this.imageurl = imageurl;
	}

	/**
	 * Expects an array such as [{"code":"a","name":"b"}], which yields one entry with pressCode a
	 * and pressName b. Null or empty input returns null, while an empty array returns an empty
	 * list.
	 */
	public static List<CustomBookInfo> getOnePressFromJson(String json) {
		List<CustomBookInfo> result;
		if (TextUtils.isEmpty(json)) {
			result = null;
		} else {
			result = new ArrayList<CustomBookInfo>();
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					// A missing code becomes an empty string, but a missing name makes getString
					// throw, and the catch below then drops every entry already parsed.
					String code = object.optString("code");
					String name = object.getString("name");
					CustomBookInfo info = new CustomBookInfo(code, name);
					result.add(info);
				}
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	public static List<CustomBookInfo> getAllPressFromJson(String json) {
		List<CustomBookInfo> result;
		if (TextUtils.isEmpty(json)) {
			result = null;
		} else {
			result = new ArrayList<CustomBookInfo>();
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					CustomBookInfo temp = new CustomBookInfo();
					JSONObject object = jsonArray.getJSONObject(i);
					// The value may be a nested object or a string holding JSON, since optString
					// yields the object's text either way before it is parsed again. Without this
					// key contentOption stays null instead of taking the default below.
					if(object.has("subjectOptionConfig")){
						String subjectOption = object.optString("subjectOptionConfig");
						JSONObject jsonSubOption = new JSONObject(subjectOption);
						// 未配置contentOption时默认为s01content
						String pressconfig = "s01content";
						if(jsonSubOption.has("contentOption")){
							pressconfig = jsonSubOption.optString("contentOption");
						}
						temp.setContentOption(pressconfig);
					}
					// Missing sub-keys become empty strings through optString, and an element with
					// neither key is still added with every field null.
					if(object.has("userTextBook")){
						String longValue = object.optString("userTextBook");
						JSONObject jsonLong = new JSONObject(longValue);
						//存储出版社代码
						String pressCode = jsonLong.optString("pressCode");
						//出版社名字
						String pressName = jsonLong.optString("pressName");
						//存储科目代码
						String subjectCode = jsonLong.optString("subjectCode");
						//科目名字
						String subjectName = jsonLong.optString("subjectName");
						temp.setSubjectName(subjectName);
						temp.setPressName(pressName);
						temp.setPressCode(pressCode);
						temp.setSubjectCode(subjectCode);
					}
					result.add(temp);
				}
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

}
