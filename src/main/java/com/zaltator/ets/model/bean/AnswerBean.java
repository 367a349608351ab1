/*
 * Serializable record of one answered question, read and written with Gson. The annotated fields
 * map to short JSON keys, and the rest use Gson's default of the field name itself. Besides the
 * answer and scores, it carries per-dimension sub-scores, a random flag, a category that defaults
 * to "choose", and the ids and URLs of an uploaded file and a detail file. All getters and setters
 * are plain reads and writes except getmCurrScore, which clamps the current score.
 */
package com.zaltator.ets.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerBean implements Serializable {
    /**
     * Question identifier, read from the JSON key "xth".
     */
    @SerializedName("xth")
    private String mId;
    @SerializedName("answer")
    private String mAnswer;
    /**
     * Full marks for the question, from the JSON key "fs"; it is 0 when the key is absent.
     */
    @SerializedName("fs")
    private float mMaxScore;
    /**
     * Has no annotation, so Gson uses the key "mIndex" for it.
     */
    private int mIndex;
    /**
     * Score earned so far; it starts at 0 and its getter floors it at 0.
     */
    @SerializedName("currScore")
    private float mCurrScore = 0.0f;
    /**
     * Held apart from mAnswer, and neither constructor sets it.
     */
    private String mExamAnswer;

    private float mAccuracy;

    private float mFull;

    private float mFluency;

    private float mStandard;

    private float mStress;

    private boolean isRandom;

    private String mUploadFileId;

    private String mUploadFileUrl;

    private String mDetailFileId;

    private String mDetailFileUrl;

    /**
     * Gson builds instances through the public no-argument constructor, so this default stays when
     * the JSON has no mCategory key.
     */
    private String mCategory = "choose";

    /**
     * Every field keeps its initializer value: null strings, zero numbers, false, and "choose" for
     * the category.
     */
    public AnswerBean() {

    }

    public AnswerBean(String id, String answer) {
        mId = id;
        mAnswer = answer;
    }

    /**
     * Sets only the id, answer and full marks; all scores and file fields keep their defaults.
     */
    public AnswerBean(String id, String answer, float maxScore) {
        mId = id;
        mAnswer = answer;
        mMaxScore = maxScore;
    }

    public float getmAccuracy() {
        return mAccuracy;
    }

    public void setmAccuracy(float mAccuracy) {
        this.mAccuracy = mAccuracy;
    }

    public float getmFull() {
        return mFull;
    }

    public void setmFull(float mFull) {
        this.mFull = mFull;
    }

    public float getmFluency() {
        return mFluency;
    }

    public void setmFluency(float mFluency) {
        this.mFluency = mFluency;
    }

    public float getmStandard() {
        return mStandard;
    }

    public void setmStandard(float mStandard) {
        this.mStandard = mStandard;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmAnswer() {
        return mAnswer;
    }

    public void setmAnswer(String mAnswer) {
        this.mAnswer = mAnswer;
    }

    public float getmMaxScore() {
        return mMaxScore;
    }

    public void setmMaxScore(float mMaxScore) {
        this.mMaxScore = mMaxScore;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    /**
     * Turns negative values and NaN into 0 and writes the clamped value back, so this getter also
     * changes state. A stored -2.5 reads as 0 and stays 0 afterwards, while positive values pass
     * through unchanged.
     */
    public float getmCurrScore() {
        mCurrScore = mCurrScore > 0 ? mCurrScore : 0;
        return mCurrScore;
    }

    public float getmStress() {
        return mStress;
    }

    public void setmStress(float mStress) {
        this.mStress = mStress;

    }

    public boolean isRandom() {
        return isRandom;
    }

    public void setRandom(boolean isRandom) {
        this.isRandom = isRandom;

    }

    /**
     * Accepts any value, negatives included; only the getter clamps.
     */
    public void setmCurrScore(float mCurrScore) {
        this.mCurrScore = mCurrScore;
    }

    public String getmExamAnswer() {
        return mExamAnswer;
    }

    public void setmExamAnswer(String mExamAnswer) {
        this.mExamAnswer = mExamAnswer;
    }

    public String getmUploadFileId() {
        return mUploadFileId;
    }

    public String getmUploadFileUrl() {
        return mUploadFileUrl;
    }

    public void setmUploadFileUrl(String mUploadFileUrl) {
        this.mUploadFileUrl = mUploadFileUrl;
    }

    public String getmDetailFileUrl() {
        return mDetailFileUrl;
    }

    public void setmDetailFileUrl(String mDetailFileUrl) {
        this.mDetailFileUrl = mDetailFileUrl;
    }

    public void setmUploadFileId(String mUploadFileId) {
        this.mUploadFileId = mUploadFileId;
    }

    public String getmDetailFileId() {
        return mDetailFileId;
    }

    public void setmDetailFileId(String mDetailFileId) {
        this.mDetailFileId = mDetailFileId;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    /**
     * Prints the raw mCurrScore field, so a negative value that was set shows here unless
     * getmCurrScore has already clamped it.
     */
    @Override
    public String toString() {
        return "AnswerBean{" +
                "mId='" + mId + '\'' +
                ", mAnswer='" + mAnswer + '\'' +
                ", mMaxScore=" + mMaxScore +
                ", mIndex=" + mIndex +
                ", mCurrScore=" + mCurrScore +
                ", mExamAnswer='" + mExamAnswer + '\'' +
                ", mAccuracy=" + mAccuracy +
                ", mFull=" + mFull +
                ", mFluency=" + mFluency +
                ", mStandard=" + mStandard +
                ", mStress=" + mStress +
                ", isRandom=" + isRandom +
                ", mUploadFileId='" + mUploadFileId + '\'' +
                ", mUploadFileUrl='" + mUploadFileUrl + '\'' +
                ", mDetailFileId='" + mDetailFileId + '\'' +
                ", mDetailFileUrl='" + mDetailFileUrl + '\'' +
                ", mCategory='" + mCategory + '\'' +
                '}';
    }
}
