/*
 * Holds one question as shown to the user: identity and display fields, its sub-items, scores,
 * timing, a correction comment kept as JSON text, and optional video attachments. Several setters
 * also raise a flag. Setting the mark score, a video, a micro video or a video-parse list marks
 * that feature as present even when the value passed is null. The comment JSON is parsed on each
 * read, so malformed text yields null instead of an error.
 */
package com.iflytek.elpmobile.framework.model;

import android.text.TextUtils;

import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionInfo implements Serializable {

	private static final long serialVersionUID = 4647703228028303938L;
	private String version; // 版本
	private boolean isMultiTopic; // 默认值为false
	private ArrayList<AccessoryInfo> accessories;// 小题集合
	/**
	 * Starts at 1, so a question counts as one item until set.
	 */
	private int questionCount = 1;
	private String analysisHtml;
	private String material;// 材料
	private int index;// 题目编号
	private String paperName;// 所属试卷名称
	private String topicId; // 题目id
	private String konwledge;// 知识点
	private boolean isCollect = false;
	private SectionInfo section;// 知识点
	private int answeredCount = 0; // 总共答题数目
	private String topicNum; // 题目编号用于显示

	// 精推模块 视频标签
	private boolean isVideo = false;
	private BaseVideoDetailInfo mVideoInfo = null;
	private boolean isMicroVideo = false;
	private MicroVideoDetailInfo mMicroVideoInfo = null;

	//判断是否有分数
	private boolean ishasScore = false;
	private double mScore = 0;
	private double mMarkScore = 0;
	private double mAverageScore = 0;
	private int mWasteTime = 0;
	private List<MicroVideoDetailInfo> mVideoParseList; // 视频讲解视频
	private boolean ishasVideoParse = false;

	/* 批注的地址 */
	private String mCommentInfo;

	public void setCommentInfo(String commentInfo) {
		mCommentInfo = commentInfo;
	}

	public String getCommentInfo() {
		return mCommentInfo;
	}

	public String getCommentUrl() {
		String commentUrl = null;
		JSONObject jobj;
		// A null or empty string skips parsing and returns null.
		if (!TextUtils.isEmpty(mCommentInfo)) {
			try {
				jobj = new JSONObject(mCommentInfo);
				if (jobj.has("pics")) {
					// Takes the first entry of the pics array; a missing key returns null. Any
					// JSON error, non-array value or empty array is swallowed and also gives null.
					commentUrl = jobj.getJSONArray("pics").getString(0);
				}
			} catch (Exception e) {

			}
		}
		return commentUrl;
	}

	public JSONArray getCommentUrlList() {
		JSONArray commentList = null;
		JSONObject jobj;
		if (!TextUtils.isEmpty(mCommentInfo)) {
			try {
				jobj = new JSONObject(mCommentInfo);
				if (jobj.has("pics")) {
					// Returns the whole pics array, with the same null result on a missing key or
					// bad JSON.
					commentList = jobj.getJSONArray("pics");
				}
			} catch (Exception e) {

			}
		}
		return commentList;
	}

	/**
	 * 题面答案
	 */
	private boolean isOpenAnswer = true;
	public boolean isOpenAnswer() {
		return isOpenAnswer;
	}
	public void setOpenAnswer(boolean isOpenAnswer) {
		Logger.d("SubjectiveAccessoryInfo", "setOpenAnswer isOpenAnswer = "+isOpenAnswer);
		this.isOpenAnswer = isOpenAnswer;
	}

	public void setVideo(BaseVideoDetailInfo videoInfo)
	{
		mVideoInfo = videoInfo;
		// The flag turns on even if null is passed, so isVideo can be true while getVideo returns
		// null.
		isVideo = true;
	}
	
	public BaseVideoDetailInfo getVideo()
	{
		return mVideoInfo;
	}
	

	public void setMicroVideo(MicroVideoDetailInfo microVideoInfo)
	{
		mMicroVideoInfo = microVideoInfo;
		isMicroVideo = true;
	}
	
	public MicroVideoDetailInfo getMicroVideo()
	{
		return mMicroVideoInfo;
	}
	
	public boolean isMicroVideo()
	{
		return isMicroVideo;
	}
	
	public boolean isHasScore()
	{
		return ishasScore;
	}
	
	public void setAverageScore(double averageScore)
	{
		mAverageScore = averageScore;
	}
	
	public double getAverageScore()
	{
		return mAverageScore;
	}
	
	
	public void setWasteTime(int time)
	{
		mWasteTime = time;
	}
	
	public int getWasteTime()
	{
		return mWasteTime;
	}
	
	public void setScore(double score)
	{
		mScore = score;
	}
	
	public double getScore()
	{
		// Returned as stored, unlike the rounded score of a single accessory item.
		return mScore;
	}
	
	
	public void setMarkScore(double markscore)
	{
		mMarkScore = markscore;
		// Only this setter makes isHasScore true; setScore and setAverageScore leave it unchanged.
		ishasScore = true;
	}
	
	public double getMarkScore()
	{
		return mMarkScore;
	}
	
	public boolean hasVideoParse() {
		return ishasVideoParse;
	}
	
	public void setVideoParse(List<MicroVideoDetailInfo> videoParseList)
	{
		mVideoParseList = videoParseList;
		ishasVideoParse = true;
	}
	
	public List<MicroVideoDetailInfo> getVideoParse()
	{
		// An empty list is reported as null, so callers only need a null check; hasVideoParse can
		// still be true here.
		if (mVideoParseList == null || mVideoParseList.size() == 0)
		{
			return null;
		}
		else
		{
			return mVideoParseList;
		}
	}
	
	public boolean isVideo() {
		return isVideo;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getQuestionCount() {
		return questionCount;
	}

	public void setQuestionCount(int questionCount) {
		this.questionCount = questionCount;
	}

	public String getAnalysisHtml() {
		return analysisHtml;
	}

	public void setAnalysisHtml(String analysisHtml) {
		this.analysisHtml = analysisHtml;
	}

	public boolean getIsMulitTopic() {
		return isMultiTopic;
	}

	public void setIsMultiTopic(boolean isMultiTopic) {
		this.isMultiTopic = isMultiTopic;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public ArrayList<AccessoryInfo> getAccessories() {
		return accessories;
	}

	public void setAccessories(ArrayList<AccessoryInfo> accessories) {
		this.accessories = accessories;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public SectionInfo getSection() {
		return this.section;
	}

	public void setSection(SectionInfo section) {
		this.section = section;
	}

	public String getKonwledge() {
		return konwledge;
	}

	public void setKonwledge(String knowledge) {
		this.konwledge = knowledge;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	
	public int getAnsweredCount() {
		return answeredCount;
	}

	public void setAnsweredCount(int answeredCount) {
		this.answeredCount = answeredCount;
	}

	public String getTopicNum() {
		return topicNum;
	}

	public void setTopicNum(String topicNum) {
		this.topicNum = topicNum;
	}
	
	
}
