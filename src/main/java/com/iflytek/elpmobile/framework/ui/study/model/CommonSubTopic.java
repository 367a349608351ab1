/*
 * Serializable model of one sub-question, holding its text, correct answer, score, options, class
 * statistics and the user's answer. The user's answer lives in a
 * VacationHomeworkSavaOneAnswerModel that is created on first write. The index setters turn option
 * indices into option ids stored as text, the picture setters append URLs, and setTextUserAnswer
 * writes text directly. Options should be set before the index setters, or no text is filled in.
 * The score getters round through a US-locale DecimalFormat.
 */
package com.iflytek.elpmobile.framework.ui.study.model;

import android.text.TextUtils;

import com.iflytek.elpmobile.framework.model.OptionInfo;
import com.iflytek.elpmobile.framework.model.VacationHomeworkSavaOneAnswerModel;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonSubTopic implements Serializable {

    private String desc;
    private String answer;
    private double score;
    private Object knowledages;
    private ArrayList<OptionInfo> options;
    
    /**
     * answerIndex holds the correct option for a single choice; answerIndexArray holds the correct
     * options for a multiple choice.
     */
    private int answerIndex;
    private List<Integer> answerIndexArray = new ArrayList<Integer>();
    /**
     * -1 means no option chosen; passing -1 to setUserAnswerIndex sets the answer text to "".
     */
    private int userAnswerIndex = -1;
    private List<Integer> userAnswerIndexArray = new ArrayList<Integer>();
    private VacationHomeworkSavaOneAnswerModel userAnswerModel;
    private double mMarkScore = 0.0;
    private double mClazzCorrectRatio = 0.0;
    private boolean isHandup = false;
    private double clazzAvaMarkScore;//看到本班平均得分
    private String userTextAnswer;//用户填写多题合一答案

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public double getScore() {

        // Locale.US fixes '.' as the decimal separator so that new Double can parse the formatted
        // text; for example, 3.456 formats to "3.46" and returns 3.46, while 0.0 skips formatting.
        NumberFormat nf = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        if(0.0 != score)
            return new Double(nf.format(score)).doubleValue();
        else
            return 0.0;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public Object getKnowledages() {
		return knowledages;
	}
	public void setKnowledages(Object knowledages) {
		this.knowledages = knowledages;
	}
	public ArrayList<OptionInfo> getOptions() {
		return options;
	}
	public void setOptions(ArrayList<OptionInfo> options) {
		this.options = options;
	}
	public int getAnswerIndex() {
		return answerIndex;
	}
	public void setAnswerIndex(int answerIndex) {
		this.answerIndex = answerIndex;
	}
	public List<Integer> getAnswerIndexArray() {
		return answerIndexArray;
	}
	public void setAnswerIndexArray(List<Integer> answerIndexArray) {
		this.answerIndexArray = answerIndexArray;
	}
	public int getUserAnswerIndex() {
		return userAnswerIndex;
	}
	public void setUserAnswerIndex(int userAnswerIndex) {
		this.userAnswerIndex = userAnswerIndex;
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		if(userAnswerIndex == -1){
			userAnswerModel.setText("");
		}else{
			// With options null, or an index at or past the options size, the stored text stays as
			// it was; for example, index 2 with four options stores the id of options.get(2).
			if(options != null && options.size() > userAnswerIndex){
				userAnswerModel.setText(options.get(userAnswerIndex).getId());
			}
		}
				
	}

	public VacationHomeworkSavaOneAnswerModel getUserAnswerModel(){
		return userAnswerModel;
	}
	public void setUserAnswerModel(VacationHomeworkSavaOneAnswerModel userAnswerModel){
		this.userAnswerModel = userAnswerModel;
	}
	
	public List<Integer> getUserAnswerIndexArray() {
		return userAnswerIndexArray;
	}
	public void setUserAnswerIndexArray(List<Integer> userAnswerIndexArray) {
		this.userAnswerIndexArray = userAnswerIndexArray;
		// Sorts the given list in place, so the caller's list is reordered; ids are joined in
		// ascending index order with no separator, so [2,0] becomes [0,2] and the text is id0
		// followed by id2. Each index must be within options, or options.get throws.
		Collections.sort(userAnswerIndexArray);
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		// With no options, the list is still stored and sorted, but the answer text is left
		// unchanged.
		if(options != null && options.size() > 0){
			StringBuilder answer = new StringBuilder();
			for (Integer answerIndex : userAnswerIndexArray) {
				answer.append(options.get(answerIndex).getId());
			}
			userAnswerModel.setText(answer.toString());
		}
	}
	public void setClazzCorrectRatio(double ratio){
		mClazzCorrectRatio = ratio;
	}
	public double getClazzCorrectRatio(){
		return mClazzCorrectRatio;
	}
	public void setMarkScore(double markscore){
		mMarkScore = markscore;
	}
	public double getMarkScore(){
		// Rounds to one decimal, for example 7.26 becomes 7.3.
		NumberFormat nf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		if(0.0 != mMarkScore)
			return new Double(nf.format(mMarkScore)).doubleValue();
		else
			return 0.0;
	}
	


	/**
	 * Returns the URL of the most recently appended picture, while getUserAnswerUrl returns the
	 * first; after two setUserAnswerUrl calls they give the second and first URL respectively.
	 */
	public String getLastPic()
	{
		if(userAnswerModel != null && userAnswerModel.getPicList() != null
				&& userAnswerModel.getPicList().size() > 0){
			return getUserAnswerModel().getPicList().get(getUserAnswerModel().getPicList().size() - 1).getUrl();
		}
			return null;
	}


	public String getUserAnswerUrl(){
		if(userAnswerModel != null && userAnswerModel.getPicList() != null
				&& userAnswerModel.getPicList().size() > 0){
			return userAnswerModel.getPicList().get(0).getUrl();
		}else
			return null;
	}
	
	public void setUserAnswerUrl(String userAnswerUri){
		// The userAnswerUrl field keeps only the latest value, but getUserAnswerUrl reads the
		// picture list and not this field.
		userAnswerUrl = userAnswerUri;
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		VacationHomeworkSavaOneAnswerModel.AnswerPic picUrl = new VacationHomeworkSavaOneAnswerModel.AnswerPic();
		picUrl.setUrl(userAnswerUri);
		List<VacationHomeworkSavaOneAnswerModel.AnswerPic> list = userAnswerModel.getPicList();
		// When the model has no picture list yet, a new one is created and stored through
		// setPicList; otherwise the existing list is appended to.
		if(list == null)
			list = new ArrayList<VacationHomeworkSavaOneAnswerModel.AnswerPic>();
		list.add(picUrl);
		userAnswerModel.setPicList(list);
		
	}
	/**
	 * Same as the single-argument version, with the stored URL formed by concatenating prefx and
	 * url.
	 */
	public void setUserAnswerUrl(String prefx,String url){
		userAnswerUrl = prefx +url;
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		VacationHomeworkSavaOneAnswerModel.AnswerPic picUrl = new VacationHomeworkSavaOneAnswerModel.AnswerPic();
		picUrl.setUrl(prefx +url);
		List<VacationHomeworkSavaOneAnswerModel.AnswerPic> list = userAnswerModel.getPicList();
		if(list == null)
			list = new ArrayList<VacationHomeworkSavaOneAnswerModel.AnswerPic>();
		list.add(picUrl);
		userAnswerModel.setPicList(list);
		
	}
	public List<VacationHomeworkSavaOneAnswerModel.AnswerPic> getUserAnswerPicList(){
		if(userAnswerModel != null){
			return userAnswerModel.getPicList();
		}else
			return null;
	}

	/**
	 * Returns the model text that the index setters and setTextUserAnswer write; userTextAnswer is
	 * stored separately and is not touched here.
	 */
	public String getTextUserAnswer(){
		if(userAnswerModel != null){
			return userAnswerModel.getText();
		}else
			return null;
	}

	public void setTextUserAnswer(String answer){
		if(userAnswerModel == null){
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		userAnswerModel.setText(answer);
	}

	private String userAnswerUrl;
	private String resultType;
	
	public String getResultType() {
		return resultType;
	}
	public void setResultType(String resultType) {
		this.resultType = resultType;
	}
	public boolean isIsHandup() {
		return isHandup;
	}
	public void setIsHandup(boolean isHandup) {
		this.isHandup = isHandup;
	}
	
	private String mCommentInfo;
	public void setCommentInfo(String commentInfo){
		mCommentInfo = commentInfo;
	}
	
	/**
	 * Parses mCommentInfo as a JSON object and returns its "pics" array; the result is null when
	 * the info is empty, has no "pics" key or fails to parse, because the exception is swallowed.
	 */
	public JSONArray getCommentUrlList(){
		JSONArray result = null;
		JSONObject jobj;
		if(!TextUtils.isEmpty(mCommentInfo)){
			try {
				jobj = new JSONObject(mCommentInfo);
				if(jobj.has("pics")){
					result = jobj.getJSONArray("pics");
				}
			} catch (Exception e) {
				
			}
		}
		return result;
	}
	
	/* 
	 * @return the clazzAvaMarkScore
	 */
	public double getClazzAvaMarkScore() {
		// Rounds to one decimal, the same way getMarkScore does.
		NumberFormat nf = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		if(0.0 != clazzAvaMarkScore)
			return new Double(nf.format(clazzAvaMarkScore)).doubleValue();
		else
			return 0.0;
	}
	/* 
	 * @param clazzAvaMarkScore the clazzAvaMarkScore to set
	 */
	public void setClazzAvaMarkScore(double clazzAvaMarkScore) {
		this.clazzAvaMarkScore = clazzAvaMarkScore;
	}
	public String getUserTextAnswer() {
		return userTextAnswer;
	}
	public void setUserTextAnswer(String userTextAnswer) {
		this.userTextAnswer = userTextAnswer;
	}
}
