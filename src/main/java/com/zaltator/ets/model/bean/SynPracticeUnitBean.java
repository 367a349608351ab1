/*
 * Holds one practice unit's id, name, total and finished item counts, average and total score, and
 * item type in public int and String fields. The seven-argument constructor fills everything at
 * once. The public fields let callers bypass the accessors, and no method derives one value from
 * another.
 */
package com.zaltator.ets.model.bean;

public class SynPracticeUnitBean {

    public String mId;
    public String mUnitName;
    public int mSumItemCount;
    public int mFinshItemCount;
    /**
     * The average and the sum are stored separately as ints. Neither is computed from the other or
     * from the item counts here.
     */
    public int mAvgScore;
    public int mSumScore;
    public int mItemType;

    /**
     * The arguments follow field order, with avgScore before sumScore and itemType last. Swapping
     * any int arguments still compiles, so argument order must be checked by eye.
     */
    public SynPracticeUnitBean(String id, String unitName, int sumItemCount, int finshItemCount, int avgScore, int sumScore,int itemType) {
        mId = id;
        mUnitName = unitName;
        mSumItemCount = sumItemCount;
        mFinshItemCount = finshItemCount;
        mAvgScore = avgScore;
        mSumScore = sumScore;
        mItemType = itemType;
    }

    /**
     * Leaves the strings null and every count, score and type at zero.
     */
    public SynPracticeUnitBean() {

    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmUnitName() {
        return mUnitName;
    }

    public void setmUnitName(String mUnitName) {
        this.mUnitName = mUnitName;
    }

    public int getmSumItemCount() {
        return mSumItemCount;
    }

    public void setmSumItemCount(int mSumItemCount) {
        this.mSumItemCount = mSumItemCount;
    }

    public int getmFinshItemCount() {
        return mFinshItemCount;
    }

    public void setmFinshItemCount(int mFinshItemCount) {
        this.mFinshItemCount = mFinshItemCount;
    }

    public int getmItemType() {
        return mItemType;
    }

    public void setmItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public int getmAvgScore() {
        return mAvgScore;
    }

    public void setmAvgScore(int mAvgScore) {
        this.mAvgScore = mAvgScore;
    }

    public int getmSumScore() {
        return mSumScore;
    }

    public void setmSumScore(int mSumScore) {
        this.mSumScore = mSumScore;
    }
}
