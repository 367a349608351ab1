/*
 * Holds the layout of one text segment: its start and end character indexes, top and bottom
 * positions, line number, and two colour-content strings. It is tied to the DialoguePaperItemBean
 * it came from. There is no logic. The ints stay 0 and the strings null until set, and the getters
 * and setters keep the m-prefixed names as they stand.
 */
package com.zaltator.ets.model.bean;

public class TextEssayBean {

	private int mTextStartIndex;
	private int mTextEndIndex;
	private int mTop;
	private int mBottom;
	private int mLine;
	private String mTextColorContent;
	private String mTextAlphaColorContent;
	
	private DialoguePaperItemBean dialoguePaperItemBean;
	/**
	 * Leaves dialoguePaperItemBean null. Use the other constructor or the setter when the segment
	 * must be traced back to its item.
	 */
	public TextEssayBean() {
	}
	
	/**
	 * Keeps the given item reference as passed; changes to that item are seen through this bean.
	 */
	public TextEssayBean(DialoguePaperItemBean dialoguePaperItemBean) {
		this.dialoguePaperItemBean = dialoguePaperItemBean;
	}

	public int getmTextStartIndex() {
		return mTextStartIndex;
	}

	public void setmTextStartIndex(int mTextStartIndex) {
		this.mTextStartIndex = mTextStartIndex;
	}

	public int getmTextEndIndex() {
		return mTextEndIndex;
	}

	public void setmTextEndIndex(int mTextEndIndex) {
		this.mTextEndIndex = mTextEndIndex;
	}

	public int getmTop() {
		return mTop;
	}

	public void setmTop(int mTop) {
		this.mTop = mTop;
	}

	public int getmBottom() {
		return mBottom;
	}

	public void setmBottom(int mBottom) {
		this.mBottom = mBottom;
	}

	public int getmLine() {
		return mLine;
	}

	public void setmLine(int mLine) {
		this.mLine = mLine;
	}

	public String getmTextColorContent() {
		return mTextColorContent;
	}

	public void setmTextColorContent(String mTextColorContent) {
		this.mTextColorContent = mTextColorContent;
	}

	public String getmTextAlphaColorContent() {
		return mTextAlphaColorContent;
	}

	public void setmTextAlphaColorContent(String mTextAlphaColorContent) {
		this.mTextAlphaColorContent = mTextAlphaColorContent;
	}

	public DialoguePaperItemBean getDialoguePaperItemBean() {
		return dialoguePaperItemBean;
	}

	public void setDialoguePaperItemBean(DialoguePaperItemBean dialoguePaperItemBean) {
		this.dialoguePaperItemBean = dialoguePaperItemBean;
	}
}
