/*
 * Holds one sentence with an integer type code and a start and an end play time stored as longs.
 * Only plain accessors exist, and toString prints every field.
 */
package com.zaltator.ets.model.bean;

public class DialogueBean {
    private String mSentence;
    private int mType;
    /**
     * No check keeps the start at or before the end. Both times default to 0 until set.
     */
    private long mPlayStartTime;
    private long mPlayEndTime;

    public String getmSentence() {
        return mSentence;
    }

    public void setmSentence(String mSentence) {
        this.mSentence = mSentence;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public long getmPlayStartTime() {
        return mPlayStartTime;
    }

    public void setmPlayStartTime(long mPlayStartTime) {
        this.mPlayStartTime = mPlayStartTime;
    }

    public long getmPlayEndTime() {
        return mPlayEndTime;
    }

    public void setmPlayEndTime(long mPlayEndTime) {
        this.mPlayEndTime = mPlayEndTime;
    }

    @Override
    public String toString() {
        return "DialogueBean{" +
                "mSentence='" + mSentence + '\'' +
                ", mType=" + mType +
                ", mPlayStartTime=" + mPlayStartTime +
                ", mPlayEndTime=" + mPlayEndTime +
                '}';
    }
}
