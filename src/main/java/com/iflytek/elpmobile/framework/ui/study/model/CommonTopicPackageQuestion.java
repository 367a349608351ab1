/*
 * Serializable container for one homework's loaded questions: the normal list, the list in its
 * original order, the retest list and the topic packages. It also holds the recommend flag, the
 * answer record, homework info, the config map and the server time. Every setter stores the
 * reference it is given, so the getters return those same objects. Lists, records and the config
 * stay null until set, while the strings start empty.
 */
package com.iflytek.elpmobile.framework.ui.study.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CommonTopicPackageQuestion implements Serializable {

	private ArrayList<CommonTopic> mTopicList; // 普通题
	private ArrayList<CommonTopic> mTopicSourceList; // 原试题顺序
	private ArrayList<CommonTopic> mTopicRetestList; // 复测题
	private ArrayList<CommonTopicPackage> mTopicPackagesList; // 题包
	private boolean isRecommend = false; // 是否为推荐题
	private AnswerRecordInfo mAnswerRecordInfo;
	private HomeworkInfo mHomeworkInfo;
	/**
	 * Flags keyed by name, the map type read by CommonConfigHelper.getConfig; until it is set,
	 * that method returns false for every flag.
	 */
	private HashMap<String, CommonHomeworkConfig> mConfig;
	/**
	 * Starts as "" rather than null, so getServerTime returns a non-null value unless a caller
	 * sets null.
	 */
	private String mServerTime = "";

	public void setTopicSourceList(ArrayList<CommonTopic> list) {
		mTopicSourceList = list;
	}

	public ArrayList<CommonTopic> getTopicSourceList() {
		return mTopicSourceList;
	}

	public void setTopicList(ArrayList<CommonTopic> list) {
		mTopicList = list;
	}

	public ArrayList<CommonTopic> getTopicList() {
		return mTopicList;
	}

	public void setTopicRetestList(ArrayList<CommonTopic> list) {
		mTopicRetestList = list;
	}

	public ArrayList<CommonTopic> getTopicRetestList() {
		return mTopicRetestList;
	}

	public void setTopicPackagesList(ArrayList<CommonTopicPackage> list) {
		mTopicPackagesList = list;
	}

	public ArrayList<CommonTopicPackage> getTopicPackagesList() {
		return mTopicPackagesList;
	}

	public boolean isIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	public void setAnswerRecordInfo(AnswerRecordInfo answerRecordInfo) {
		this.mAnswerRecordInfo = answerRecordInfo;
	}

	public AnswerRecordInfo getAnswerRecordInfo() {
		return mAnswerRecordInfo;
	}

	public void setConfig(HashMap<String, CommonHomeworkConfig> config) {
		this.mConfig = config;
	}

	public HashMap<String, CommonHomeworkConfig> getConfig() {
		return mConfig;
	}

	/**
	 * Starts as "", like the server time, so the title getter returns non-null by default.
	 */
	private String homeworkTitle = "";

	public String getHomeworkTitle() {
		return homeworkTitle;
	}

	public void setHomeworkTitle(String homeworkTitle) {
		this.homeworkTitle = homeworkTitle;
	}

	public HomeworkInfo getHomeworkInfo() {
		return mHomeworkInfo;
	}

	public void setHomeworkInfo(HomeworkInfo homeworkInfo) {
		this.mHomeworkInfo = homeworkInfo;
	}

	public String getServerTime() {
		return mServerTime;
	}

	public void setServerTime(String mServerTime) {
		this.mServerTime = mServerTime;
	}

}
