/*
 * Public-field record of one item's caption, section and item indexes, subject counts, scores,
 * practiced flag and value.
 */
package com.zaltator.ets.model.bean;

public class PhonogramTrophyDetailItemBean {
    public String mCaption;
    public int mSectionIndex;
    public int mSectionItemIndex;
    public int mMaxSubject;
    public int mFinshedSubject;
    public float mCurrScore;
    public float mMaxScore;
    public boolean wasExcise;
    public String mValue;

}
