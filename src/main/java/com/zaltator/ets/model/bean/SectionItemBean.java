/*
 * Describes one item of a section. It holds ids, a main or sub caption, category, engine area,
 * region, practice type and a keyboard expand setting. It also holds full marks, question count,
 * correct and history answers, child paper data in two forms, JSON content, point text and
 * resource paths. Stored-paper fields add a row id, query count and history score. Most accessors
 * store and return fields as given. getmCorrectAnswer hands out copies, getPointTxt turns null
 * into an empty string, and the caption and practice type are set from booleans. recyle clears a
 * run's answers and score.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionItemBean implements Serializable {
    private String paperId;
    private String mOperId;//题枝编号
    private boolean newStruct = false;
    private String mCaption;//mainitem,subitem
    private String category;//subject的xml
    private String engineArea;//识别区，如main前面的参数mFc_经英参数
    private String region = "0";//如1a、1b、1c等
    /**
     * Only 0 or 1 can be set, through the boolean setter; the field starts at 1.
     */
    private int practiceType = 1;//0 模考：练习是否完成的统计 ；1 专项技能：练习是否完成的统计
    private int expand = 0;//默认关闭tag键盘输入框上下左右键用法
    private float mMaxScore;
    private int mItemCount;
    private List<AnswerBean> mCorrectAnswer;
    private List<AnswerBean> mHistoryAnswerBeanList;
    private ChildPaperJsonBean mChildPaperJsonBean;
    private ChildPaperBean mChildPaperBean;//一道题的所需数据
    private String contentJsonStr;
    private String pointTxt;


    private String mResXmlPath;
    private String mNetResXmlPath;

    public String getmCaption() {
        return mCaption;
    }

    public void setmCaption(String mCaption) {
        this.mCaption = mCaption;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public float getmMaxScore() {
        return mMaxScore;
    }

    public void setmMaxScore(float mMaxScore) {
        this.mMaxScore = mMaxScore;
    }

    public String getmOperId() {
        return mOperId;
    }

    public void setmOperId(String mOperId) {
        this.mOperId = mOperId;
    }

    public String getEngineArea() {
        return engineArea;
    }

    public void setEngineArea(String engineArea) {
        this.engineArea = engineArea;
    }

    public ChildPaperBean getmChildPaperBean() {
        return mChildPaperBean;
    }

    public void setmChildPaperBean(ChildPaperBean mChildPaperBean) {
        this.mChildPaperBean = mChildPaperBean;
    }

    public ChildPaperJsonBean getmChildPaperJsonBean() {
        return mChildPaperJsonBean;
    }

    public void setmChildPaperJsonBean(ChildPaperJsonBean mChildPaperJsonBean) {
        this.mChildPaperJsonBean = mChildPaperJsonBean;
    }

    /**
     * Replaces a missing list with an empty one, so the result is never null. It then builds a new
     * list of new AnswerBean objects. Each copy carries the stored answer's id, max score and exam
     * answer, with an empty second constructor argument. Adding to or removing from the returned
     * list, or setting fields on the copies, leaves the stored answers unchanged.
     */
    public List<AnswerBean> getmCorrectAnswer() {
        if (mCorrectAnswer == null) {
            mCorrectAnswer = new ArrayList<AnswerBean>();
        }
        List<AnswerBean> tempData = new ArrayList<AnswerBean>();
        for (AnswerBean answerBean : mCorrectAnswer) {
            AnswerBean bean = new AnswerBean(answerBean.getmId(), "", answerBean.getmMaxScore());
            bean.setmExamAnswer(answerBean.getmExamAnswer());
            tempData.add(bean);
        }
        return tempData;
    }

    public void setmCorrectAnswer(List<AnswerBean> mCorrectAnswer) {
        this.mCorrectAnswer = mCorrectAnswer;
    }

    public String getContentJsonStr() {
        return contentJsonStr;
    }

    public void setContentJsonStr(String contentJsonStr) {
        this.contentJsonStr = contentJsonStr;
    }

    /**
     * Stores an empty string in place of null, so callers never receive null.
     */
    public String getPointTxt() {
        if (pointTxt == null) {
            pointTxt = "";
        }
        return pointTxt;
    }

    public void setPointTxt(String pointTxt) {
        this.pointTxt = pointTxt;
    }

    public String getmResXmlPath() {
        return mResXmlPath;
    }

    public void setmResXmlPath(String mResXmlPath) {
        this.mResXmlPath = mResXmlPath;
    }

    /**
     * May return null, because no empty list is created here, unlike in getmCorrectAnswer.
     * SectionBean.getTotalAnswerData checks for null and empty lists before reading this.
     */
    public List<AnswerBean> getmHistoryAnswerBeanList() {
        return mHistoryAnswerBeanList;
    }

    public void setmHistoryAnswerBeanList(List<AnswerBean> mHistoryAnswerBeanList) {
        this.mHistoryAnswerBeanList = mHistoryAnswerBeanList;
    }

    public int getmItemCount() {
        return mItemCount;
    }

    public void setItemCount(int itemCount) {
        this.mItemCount = itemCount;
    }

    public int getExpand() {
        return expand;
    }

    public void setExpand(int expand) {
        this.expand = expand;
    }

    public boolean isNewStruct() {
        return newStruct;
    }

    public void setNewStruct(boolean newStruct) {
        this.newStruct = newStruct;
    }

    public String getmNetResXmlPath() {
        return mNetResXmlPath;
    }

    public void setmNetResXmlPath(String mNetResXmlPath) {
        this.mNetResXmlPath = mNetResXmlPath;
    }

    /**
     * True only for the exact lowercase caption mainitem. A null caption, subitem or any other
     * caption gives false.
     */
    public boolean isMainItem() {
        return "mainitem".equals(getmCaption());
    }

    /**
     * Writes one of the two caption strings, and isMainItem compares against mainitem, so
     * setMainCaption(true) makes isMainItem true.
     */
    public void setMainCaption(boolean isMain) {
        String caption = isMain ? "mainitem" : "subitem";
        setmCaption(caption);
    }

    public int getPracticeType() {
        return practiceType;
    }

    /**
     * Maps true to 0 and false to 1, the two codes described on the practiceType field.
     */
    public void setPracticeType(boolean isMock) {
        if (isMock) {
            practiceType = 0;
        } else {
            practiceType = 1;
        }
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    /**
     * Leaves out the answer lists, child paper data, content JSON, point text and the stored-paper
     * fields.
     */
    @Override
    public String toString() {
        return "SectionItemBean{" +
                ", paperId='" + paperId + '\'' +
                ", mOperId='" + mOperId + '\'' +
                ", newStruct=" + newStruct +
                "mCaption='" + mCaption + '\'' +
                ", category='" + category + '\'' +
                ", engineArea='" + engineArea + '\'' +
                ", region='" + region + '\'' +
                ", practiceType=" + practiceType +
                ", expand=" + expand +
                ", mMaxScore=" + mMaxScore +
                ", mItemCount=" + mItemCount +
                ", mResXmlPath='" + mResXmlPath + '\'' +
                ", mNetResXmlPath='" + mNetResXmlPath + '\'' +
                '}';
    }

    /* Members of the stored-paper flow (FlowWorkDataManager, PaperDBHelper). */

    /** Row id of the item in the paper database. */
    private String mId;
    /** Number of questions in the item. */
    public int mQueryNum;
    /**
     * Reset to 0 by recyle, together with the history answers.
     */
    private float mHistoryScore;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public int getmQueryNum() {
        return mQueryNum;
    }

    public void setmQueryNum(int mQueryNum) {
        this.mQueryNum = mQueryNum;
    }

    public float getmHistoryScore() {
        return mHistoryScore;
    }

    public void setmHistoryScore(float mHistoryScore) {
        this.mHistoryScore = mHistoryScore;
    }

    /** Clears the answers and score of a run, before the item is done again. */
    public void recyle() {
        // Sets the list to null rather than empty. getmHistoryAnswerBeanList then returns null,
        // and SectionBean.getTotalAnswerData skips this item.
        mHistoryAnswerBeanList = null;
        mHistoryScore = 0f;
    }
}
