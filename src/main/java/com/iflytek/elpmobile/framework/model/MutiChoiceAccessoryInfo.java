/*
 * Keeps the options of a multiple-choice item, the correct answer indexes and the user's chosen
 * indexes. It turns the chosen indexes into answer text inside the inherited answer model.
 */
package com.iflytek.elpmobile.framework.model;

import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MutiChoiceAccessoryInfo extends AccessoryInfo {
	private static final long serialVersionUID = 2527749699199736787L;
	private ArrayList<OptionInfo> options;
	private List<Integer> userAnswerIndexArray = new ArrayList<Integer>();
	private List<Integer> answerIndexArray = new ArrayList<Integer>();
	
	public List<Integer> getUserAnswerIndexArray() {
		return userAnswerIndexArray;
	}

	public void setUserAnswerIndexArray(List<Integer> userAnswerIndexArray) {
		this.userAnswerIndexArray = userAnswerIndexArray;

		// 排序
		Collections.sort(userAnswerIndexArray);

		if(userAnswerModel==null) {
			userAnswerModel = new VacationHomeworkSavaOneAnswerModel();
		}

		// Without options the text is left unchanged; each chosen index must lie inside the option
		// list, or get throws.
		if(options!=null&&options.size()>0) {

			StringBuilder stringBuilder = new StringBuilder();
			// Concatenates the option ids in sorted order with no separator, so choosing options 0
			// and 2 writes the id of option 0 followed by the id of option 2.
			for (int answerIndex:userAnswerIndexArray) {
				stringBuilder.append(options.get(answerIndex).getId());
			}

			userAnswerModel.setText(stringBuilder.toString());
		}

	}

	public List<Integer> getAnswerIndexArray() {
		return answerIndexArray;
	}

	public void setAnswerIndexArray(List<Integer> answerIndexArray) {
		this.answerIndexArray = answerIndexArray;
	}

	public ArrayList<OptionInfo> getOptions() {
		return options;
	}

	public void setOptions(ArrayList<OptionInfo> options) {
		this.options = options;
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
	
}
