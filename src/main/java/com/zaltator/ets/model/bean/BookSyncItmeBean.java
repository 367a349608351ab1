/*
 * Holds a type, a title, and maximum and current subject counts and scores in public fields.
 * Fields can be read directly or filled all at once by the six-argument constructor, and toString
 * prints all six.
 */
package com.zaltator.ets.model.bean;

public class BookSyncItmeBean {

    public String mType;

    public String mTitle;

    public int mMaxSubjectCount;

    public int mCurrSubjectCount;

    public float mMaxScore;

    public float mCurrScore;


    /**
     * Leaves both strings null and every count and score at zero until the public fields are
     * assigned.
     */
    public BookSyncItmeBean() {
    }

    public BookSyncItmeBean(String type, String title, int maxSubjectCount, int currSubjectCount, float maxScore, float currScore) {
        mType = type;
        mTitle = title;
        mMaxSubjectCount = maxSubjectCount;
        mCurrSubjectCount = currSubjectCount;
        mMaxScore = maxScore;
        mCurrScore = currScore;
    }

    @Override
    public String toString() {
        return "BookSyncItmeBean{" +
                "mType='" + mType + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mMaxSubjectCount=" + mMaxSubjectCount +
                ", mCurrSubjectCount=" + mCurrSubjectCount +
                ", mMaxScore=" + mMaxScore +
                ", mCurrScore=" + mCurrScore +
                '}';
    }
}
