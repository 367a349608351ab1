/*
 * Record of one special-practice entry, holding its type, title, subject counts and scores.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;

public class SpecialPracticeItemBean implements Serializable {
    public String mType;
    public String mTitle;
    public int mMaxSubjectCount;
    public int mCurrSubjectCount;
    public float mMaxScore;
    public float mCurrScore;

    /**
     * True when the current count equals the maximum, so 0 of 0 counts as finished and 5 of 3 does
     * not.
     */
    public boolean wasFinshed() {
        return mMaxSubjectCount == mCurrSubjectCount;
    }
}
