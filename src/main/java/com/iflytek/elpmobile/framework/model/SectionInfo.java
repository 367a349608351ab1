package com.iflytek.elpmobile.framework.model;

import java.io.Serializable;

/**
 * The section (knowledge point) of a question: its category, code, name, place and whether it is
 * answered in words or pictures rather than by choice.
 */
public class SectionInfo implements Serializable {

	private String categoryCode;
	private String categoryName;
	private String code;
	private String name;
	private int sort;
	private boolean subjective;

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public boolean isSubjective() {
		return subjective;
	}

	public void setSubjective(boolean subjective) {
		this.subjective = subjective;
	}
}
