/*
 * Extends the answer item with a correct answer, a correction instance id and a subjective answer
 * given as a picture path, text or an offline flag. Each answer setter creates the inherited
 * answer model on first use and writes into it. The picture, text and offline values therefore all
 * end up in that one shared model.
 */
package com.iflytek.elpmobile.framework.model;

import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class CorrectionAccessoryInfo extends AccessoryInfo {
	private static final long serialVersionUID = 5660134056692481147L;
	private String answer; // 正确答案
	public String getPigaiInstanceId() {
		return pigaiInstanceId;
	}

	public void setPigaiInstanceId(String pigaiInstanceId) {
		this.pigaiInstanceId = pigaiInstanceId;
	}

	private String pigaiInstanceId;//批改的instanceId

	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getUserAnswerUrl() {
		return userAnswerUrl;
	}

	public void setUserAnswerUrl(String userAnswerUri) {
		this.userAnswerUrl = userAnswerUri;

		// Created here because the model starts null; later calls reuse the same model.
		if(userAnswerModel==null) {
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		VacationHomeworkSavaOneAnswerModel.AnswerPic answerPic = new VacationHomeworkSavaOneAnswerModel.AnswerPic();
		answerPic.setUrl(userAnswerUri);
		List<VacationHomeworkSavaOneAnswerModel.AnswerPic> lisPics = new ArrayList<VacationHomeworkSavaOneAnswerModel.AnswerPic>();
		lisPics.add(answerPic);
		// Replaces any earlier picture list with a one-item list, so only the latest path is kept.
		userAnswerModel.setPicList(lisPics);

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

	private String userAnswerUrl;//主观题图片路径

	public void setUserAnswerUrl(String prefx, String userAnswerUri) {
		// The field gets the prefix joined in front, so "p/" plus "a.jpg" stores "p/a.jpg", but
		// the picture entry below gets only the bare path.
		this.userAnswerUrl = prefx+userAnswerUri;

		if(userAnswerModel==null) {
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		VacationHomeworkSavaOneAnswerModel.AnswerPic answerPic = new VacationHomeworkSavaOneAnswerModel.AnswerPic();
		answerPic.setUrl(userAnswerUri);
		List<VacationHomeworkSavaOneAnswerModel.AnswerPic> lisPics = new ArrayList<VacationHomeworkSavaOneAnswerModel.AnswerPic>();
		lisPics.add(answerPic);
		userAnswerModel.setPicList(lisPics);

	}

	public String getTextUserAnswer() {
		return userAnswerModel != null ? userAnswerModel.getText() : null;
	}

	public void setTextUserAnswer(String text) {
		if(userAnswerModel==null) {
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		userAnswerModel.setText(text);
	}

	public boolean isOfflineAnswer() {
		// Offline is stored as the string "1" or "0"; with no model yet, or any other value, the
		// answer counts as online.
		return userAnswerModel != null ? "1".equals(userAnswerModel.getOffline()) : false;
	}

	public void setOfflineAnswer(boolean isOffline) {
		if(userAnswerModel==null) {
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		userAnswerModel.setOffline(isOffline ? "1" : "0");
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
