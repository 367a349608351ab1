/*
 * Mutable record for one scored segment: a sequence string, its text, begin and end times, a
 * score, and string references named audio, detailFile, resXmlFile, readSentenceColorText and
 * operId. Every accessor is a plain read or write with no checks, so the begin time is not held to
 * precede the end time and the score has no enforced range.
 */
package com.zaltator.ets.model.bean;

public class BookRepeatScoreDetailBean {
    private String mSeq;
    private String mTextContent;
    /**
     * Both times are floats in whatever unit the caller supplies, and they default to 0.
     */
    private float mBeginTime;
    private float mEndTime;
    /**
     * Defaults to 0, which cannot be told apart from a real zero score.
     */
    private float score;
    private String audio;
    private String detailFile;

    /**
     * Set independently of detailFile; the two are never linked.
     */
    private String resXmlFile;
    private String readSentenceColorText;
    private String operId;


    public String getmSeq() {
        return mSeq;
    }

    public void setmSeq(String mSeq) {
        this.mSeq = mSeq;
    }

    public String getmTextContent() {
        return mTextContent;
    }

    public void setmTextContent(String mTextContent) {
        this.mTextContent = mTextContent;
    }


    public float getmBeginTime() {
        return mBeginTime;
    }

    public void setmBeginTime(float mBeginTime) {
        this.mBeginTime = mBeginTime;
    }

    public float getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(float mEndTime) {
        this.mEndTime = mEndTime;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getDetailFile() {
        return detailFile;
    }

    public void setDetailFile(String detailFile) {
        this.detailFile = detailFile;
    }

    public String getResXmlFile() {
        return resXmlFile;
    }

    public void setResXmlFile(String resXmlFile) {
        this.resXmlFile = resXmlFile;
    }

    public String getReadSentenceColorText() {
        return readSentenceColorText;
    }

    public void setReadSentenceColorText(String readSentenceColorText) {
        this.readSentenceColorText = readSentenceColorText;
    }

    public String getOperId() {
        return operId;
    }

    public void setOperId(String operId) {
        this.operId = operId;
    }
}
