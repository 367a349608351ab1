/*
 * Maps one scored item: Gson reads the JSON key "char" into _char and keeps an integer score.
 */
package com.zaltator.ets.request.point.newpointbase.beanbase;

import com.google.gson.annotations.SerializedName;

public class PhoneItemBean {
	/**
	 * The JSON key is "char", which is a Java keyword, so the field carries an underscore and this
	 * annotation maps it.
	 */
	@SerializedName("char")
	private String _char;
	private int score;

	public String get_char() {
		return this._char;
	}

	public void set_char(String v) {
		this._char = v;
	}

	public int getScore() {
		return this.score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
