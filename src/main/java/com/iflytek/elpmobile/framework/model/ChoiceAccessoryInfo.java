package com.iflytek.elpmobile.framework.model;

import java.util.ArrayList;

/**
 * Single-choice sub-question with the right and the user's answer kept as indexes into options
 * (-1: no answer).
 */
public class ChoiceAccessoryInfo extends AccessoryInfo {

	private ArrayList<OptionInfo> options;
	private int answerIndex;
	private int userAnswerIndex = -1;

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

	public int getUserAnswerIndex() {
		return userAnswerIndex;
	}

	/**
	 * Also keeps the chosen option's id as the answer text, as the multiple-choice one does.
	 */
	public void setUserAnswerIndex(int userAnswerIndex) {
		this.userAnswerIndex = userAnswerIndex;
		if (userAnswerModel == null) {
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}
		if (userAnswerIndex < 0) {
			userAnswerModel.setText("");
		} else if (options != null && options.size() > userAnswerIndex) {
			userAnswerModel.setText(options.get(userAnswerIndex).getId());
		}
	}
}
