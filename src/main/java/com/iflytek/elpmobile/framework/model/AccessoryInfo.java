/*
 * Holds the state of one sub-item of a topic: its position, result type, scores, an optional user
 * answer model and a list of timed practice sessions. Scores are stored raw and rounded when read.
 * The has-score flag turns on only through the mark-score setter. The timing methods all work on
 * the last entry of the time list, so a start call must come before its matching end call.
 * Subclasses reuse the protected result type and answer model.
 */
package com.iflytek.elpmobile.framework.model;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccessoryInfo implements Serializable {

	private static final long serialVersionUID = -2376551625650733214L;
	private int topicIndex; // 题目index
	private int accessoryIndex; //试题下标
	protected String resultType = "";// 答题结果
	private int optionsSize; // 选择题选项个数
	private String desc;
	private boolean isMultiTopic;
	private String topicId;

	/**
	 * Starts true, so an item counts as submitted until set otherwise.
	 */
	private boolean isSubmitDone = true;

	protected VacationHomeworkSavaOneAnswerModel userAnswerModel;//默认为空
	private boolean ishasVideoParse = false;
	//判断是否有分数
	private boolean ishasScore = false;
	private double mScore = 0;
	private double mMarkScore = 0;
	private double mClazzCorrectRatio = 0;
	/**
	 * Each entry is one practice session; if the setter replaces the list with null, all four
	 * timing methods do nothing.
	 */
	private List<UserTopicPracticeTimeInfo> timeList = new ArrayList<UserTopicPracticeTimeInfo>();
	
	public void setScore(double score)
	{
		mScore = score;
	}
	
	public double getScore()
	{
		//保留2位小数
    	NumberFormat nf = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    	// US symbols keep the decimal separator a dot, so parseDouble can read the text back;
    	// 3.456 formats to "3.46" and returns 3.46, while exactly 0 skips formatting.
    	return (0 != mScore) ? Double.parseDouble(nf.format(mScore)) : 0;
	}
	
	public void setMarkScore(double markscore)
	{
		mMarkScore = markscore;
		// Only this setter raises the has-score flag; setScore leaves it false.
		ishasScore = true;
	}
	
	public boolean isHasScore()
	{
		return ishasScore;
	}

	
	
	public void setClazzCorrectRatio(double ratio)
	{
		mClazzCorrectRatio = ratio;
	}
	
	public double getClazzCorrectRatio()
	{
		return mClazzCorrectRatio;
	}
	
	public double getMarkScore()
	{
		//保留1位小数
    	NumberFormat nf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
    	// Same round trip as getScore but to one decimal, so 7.26 becomes 7.3.
    	return (0 != mMarkScore) ? Double.parseDouble(nf.format(mMarkScore)) : 0;
	}
	
	// 设置答题结果
	public void setResultType(String type) {
		resultType = type;
	}

	public String getResultType() {
		return resultType;
	}
	
	public void setHasVideoParse(boolean hasVideoParse) {
		ishasVideoParse = hasVideoParse;
	}
	
	public boolean hasVideoParse() {
		return ishasVideoParse;
	}

	public int getTopicIndex() {
		return topicIndex;
	}

	public void setTopicIndex(int topicIndex) {
		this.topicIndex = topicIndex;
	}

	public int getAccessoryIndex() {
		return accessoryIndex;
	}

	public void setAccessoryIndex(int accessoryIndex) {
		this.accessoryIndex = accessoryIndex;
	}

	public int getOptionsSize() {
		return optionsSize;
	}

	public void setOptionsSize(int optionsSize) {
		this.optionsSize = optionsSize;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean getIsMulitTopic() {
		return isMultiTopic;
	}

	public void setIsMultiTopic(boolean isMultiTopic) {
		this.isMultiTopic = isMultiTopic;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public boolean isSubmitDone() {
		return isSubmitDone;
	}

	public void setSubmitDone(boolean isSubmitDone) {
		this.isSubmitDone = isSubmitDone;
	}

	public VacationHomeworkSavaOneAnswerModel getUserAnswerModel() {
		return userAnswerModel;
	}

	public void setUserAnswerModel(VacationHomeworkSavaOneAnswerModel userAnswerModel) {
		this.userAnswerModel = userAnswerModel;
	}

	public List<UserTopicPracticeTimeInfo> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<UserTopicPracticeTimeInfo> timeList) {
		this.timeList = timeList;
	}

	public void addStartTime(long time) {
		if (timeList != null) {
			UserTopicPracticeTimeInfo timeInfo = new UserTopicPracticeTimeInfo();
			timeInfo.setStartTime(time);
			// Opens a new session with no end time yet; addEndTime later closes this last entry.
			timeList.add(timeInfo);
		}
	}

	public void addEndTime(long time) {
		if (timeList != null && timeList.size()!=0){
			// Always writes to the most recent session, even if it already had an end time.
			UserTopicPracticeTimeInfo timeInfo = timeList.get(timeList.size() - 1);
			timeInfo.setEndTime(time);
		}
	}
	
	public void removeStartTime(){
		// Drops the whole latest session, undoing addStartTime; an empty list is left alone.
		if (timeList != null && timeList.size()!=0)
			timeList.remove(timeList.size()-1);
	}
	
	public void removeEndTime(){
		if (timeList != null && timeList.size()!=0){
			UserTopicPracticeTimeInfo timeInfo = timeList.get(timeList.size() - 1);
			// Clears only the end of the latest session, leaving it open as it was after
			// addStartTime.
			timeInfo.setEndTime(0);
		}
	}
}
