/*
 * Mutable holder of a type and a title plus two current-versus-maximum pairs, one for subject
 * counts and one for scores.
 */
package com.zaltator.ets.model.bean;

public class SyncPracticeItemBean {
	
	public String mType;
	public String mTitle;
	public int mMaxSubjectCount;
	public int mCurrSubjectCount;
	
	public float mCurrScore;
	public float mMaxScore;
	
	public SyncPracticeItemBean(){
		
	}
	
	/**
	 * Each maximum comes before its current value here, unlike the field order, so maxCount
	 * precedes currCount and maxScore precedes currScore.
	 */
	public SyncPracticeItemBean(String type, String title, int maxCount, int currCount, float maxScore, float currScore){
		mType = type;
		mTitle = title;
		mMaxSubjectCount = maxCount;
		mCurrSubjectCount = currCount;
		mMaxScore = maxScore;
		mCurrScore = currScore;
	}
}
