/*
 * Public-field record of scores tied to a paper, section and section item; no values are checked.
 */
package com.zaltator.ets.model.bean;

public class SyncPracticeScoreBean{
	public String id;
	public String mPaperId;
	public String mSectionId;
	public String mSectionItemId;
	
	public float mMaxScore;
	public float mScore;
	public float mAccuracy;
	public float mFluency;
	public float mFull;
}
