/*
 * Serializable view model for one section of a stored past exam: ids, answer text, type, score and
 * full score, section name, the answer list, a web-view answer and an expand value. The
 * eight-argument constructor fills the scalar fields; the list, web answer, xml path and expand
 * are left to setters. getLocalXmlName takes the bare file name from the stored xml path.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 本地真题的每个子项
 */
public class HistoryExamScoreOnView implements Serializable {

    /**
     * The boxed Long and Float fields can hold null, so callers unboxing them need a value set
     * first.
     */
    private Long mId;
    private String mPaperId;
    private String mSectionId;
    private String mAnswer;
    private String mXmlPath;
    private String mType;
    private Float mMaxScore;
    /**
     * Starts at 0f, but the full constructor assigns its score argument, which may be null.
     */
    private Float mScore = 0f;
    private String mSectionName;
    private List<AnswerBean> mAnswerBeanList;
    private String mWebViewAnswer;
    /**
     * Defaults to 0 and is only read and written through its accessors.
     */
    private int expand = 0;

    public HistoryExamScoreOnView() {
    }

    public HistoryExamScoreOnView(Long id,String paperId,String sectionId,String answer,String type,Float score,Float maxScore,String sectionName) {
        this.mId = id;
        this.mPaperId = paperId;
        this.mSectionId = sectionId;
        this.mAnswer = answer;
        this.mType = type;
        this.mMaxScore = maxScore;
        this.mScore = score;
        this.mSectionName = sectionName;
    }

    public Long getmId() {
        return mId;
    }

    public void setmId(Long mId) {
        this.mId = mId;
    }

    public String getmPaperId() {
        return mPaperId;
    }

    public void setmPaperId(String mPaperId) {
        this.mPaperId = mPaperId;
    }

    public String getmSectionId() {
        return mSectionId;
    }

    public void setmSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    public String getmAnswer() {
        return mAnswer;
    }

    public void setmAnswer(String mAnswer) {
        this.mAnswer = mAnswer;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public Float getmMaxScore() {
        return mMaxScore;
    }

    public void setmMaxScore(Float mMaxScore) {
        this.mMaxScore = mMaxScore;
    }

    public Float getmScore() {
        return mScore;
    }

    public void setmScore(Float mScore) {
        this.mScore = mScore;
    }

    public String getmSectionName() {
        return mSectionName;
    }

    public void setmSectionName(String mSectionName) {
        this.mSectionName = mSectionName;
    }

    public List<AnswerBean> getmAnswerBeanList() {
        return mAnswerBeanList;
    }

    public void setmAnswerBeanList(List<AnswerBean> mAnswerBeanList) {
        this.mAnswerBeanList = mAnswerBeanList;
    }

    public String getmWebViewAnswer() {
        return mWebViewAnswer;
    }

    public void setmWebViewAnswer(String mWebViewAnswer) {
        this.mWebViewAnswer = mWebViewAnswer;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    /**
     * 获取本地的xml文件名
     */
    public String getLocalXmlName() {
        String localName = null;
        // Returns null when StringUtils.strEmpty reports the path empty, before any index lookup.
        if(StringUtils.strEmpty(mXmlPath)) return null;
        // Only "/" counts as a separator. "a/b/c.xml" gives "c.xml". A path with no "/" has index
        // -1, so substring(0) returns it whole, and a trailing "/" gives "".
        int posLast = mXmlPath.lastIndexOf("/");
        localName = mXmlPath.substring(posLast + 1);
        return localName;
    }

    public String getmXmlPath() {
        return mXmlPath;
    }

    public void setmXmlPath(String mXmlPath) {
        this.mXmlPath = mXmlPath;
    }
}
