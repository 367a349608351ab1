/*
 * Serializable holder for one sentence of a dialogue paper: sequence number, role, text, start and
 * end times, score settings, answer and the folder it belongs to. Besides plain accessors it
 * derives values: a role index reduced modulo 4, an operation id from subject and sequence,
 * millisecond times from the stored seconds, and two locations built from folder names. getOperId
 * and getChildFlowFilePath share the "<subject>_<seq>" pattern, but the first reads the subjectId
 * field while the second takes the subject as a parameter.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.utils.SystemConstant;
import java.io.File;
import com.zaltator.ets.utils.FileConstantUtils;

import java.io.Serializable;

public class DialoguePaperItemBean implements Serializable {

    private String mSeq;
    private String mRole;
    private String mTextContent;
    private float mBeginTime;
    private float mEndTime;
    private int mRoleIndex;
    private float mMaxScore;
    private String mCategory;
    private boolean mRepeatMode;
    private AnswerBean mAnswerBean;
    private String subjectId;//科目id
    private String paperId;//试卷id
    private String pointText;//重点发音文本
    private ChildPaperBean childPaperBean;
    /**
     * Defaults to 1 until setPracticeType is called.
     */
    private int practiceType = 1;
    private String engineArea;// 引擎
    private String region;// 地区
    private boolean newStruct;
    /**
     * Read by getAbsoluteFilePath, which appends it to the unzip cache directory.
     */
    private String fileName;//文件夹名称

    public String getmSeq() {
        return mSeq;
    }

    public void setmSeq(String mSeq) {
        this.mSeq = mSeq;
    }

    public String getmRole() {
        return mRole;
    }

    public void setmRole(String mRole) {
        this.mRole = mRole;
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

    public int getmRoleIndex() {
        // Returns the stored index modulo 4: 5 gives 1 and 8 gives 0. Java's % keeps the sign, so
        // -1 returns -1. toString prints the raw stored value instead.
        return mRoleIndex % 4;
    }

    public AnswerBean getmAnswerBean() {
        return mAnswerBean;
    }

    public void setmAnswerBean(AnswerBean mAnswerBean) {
        this.mAnswerBean = mAnswerBean;
    }

    public void setmRoleIndex(int mRoleIndex) {
        this.mRoleIndex = mRoleIndex;
    }

    public float getmMaxScore() {
        return mMaxScore;
    }

    public void setmMaxScore(float mMaxScore) {
        this.mMaxScore = mMaxScore;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public boolean getmRepeatMode() {
        return mRepeatMode;
    }

    public void setmRepeatMode(boolean mRepeatMode) {
        this.mRepeatMode = mRepeatMode;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPointText() {
        // Null is replaced by "" and kept, so this getter never returns null and toString shows ""
        // after the first call.
        if (pointText == null) {
            pointText = "";
        }
        return pointText;
    }

    public void setPointText(String pointText) {
        this.pointText = pointText;
    }

    public ChildPaperBean getChildPaperBean() {
        return childPaperBean;
    }

    public void setChildPaperBean(ChildPaperBean childPaperBean) {
        this.childPaperBean = childPaperBean;
    }

    public String getOperId() {
        // Joins subject and sequence with "_": "S1" and "3" give "S1_3". A null part is rendered
        // as "null".
        return getSubjectId() + "_" + getmSeq();

    }

    public int getPracticeType() {
        return practiceType;
    }

    public void setPracticeType(int practiceType) {
        this.practiceType = practiceType;
    }

    public String getEngineArea() {
        return engineArea;
    }

    public void setEngineArea(String engineArea) {
        this.engineArea = engineArea;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isNewStruct() {
        return newStruct;
    }

    public void setNewStruct(boolean newStruct) {
        this.newStruct = newStruct;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAbsoluteFilePath(){
        // The folder name is appended directly, with no separator between the two parts.
        return FileConstantUtils.getCacheUnZipDir() + getFileName();
    }

    @Override
    public String toString() {
        // Prints the first thirteen fields. childPaperBean, practiceType, engineArea, region,
        // newStruct, fileName and mTranslate are not printed.
        return "DialoguePaperItemBean{" +
                "mSeq='" + mSeq + '\'' +
                ", mRole='" + mRole + '\'' +
                ", mTextContent='" + mTextContent + '\'' +
                ", mBeginTime=" + mBeginTime +
                ", mEndTime=" + mEndTime +
                ", mRoleIndex=" + mRoleIndex +
                ", mMaxScore=" + mMaxScore +
                ", mCategory='" + mCategory + '\'' +
                ", mRepeatMode=" + mRepeatMode +
                ", mAnswerBean=" + mAnswerBean +
                ", subjectId='" + subjectId + '\'' +
                ", paperId='" + paperId + '\'' +
                ", pointText='" + pointText + '\'' +
                '}';
    }

    /* Set by ExamFolderResParse from paper.Jason; times there are in seconds. */
    private String mTranslate;

    public void setmTranslate(String mTranslate) {
        this.mTranslate = mTranslate;
    }

    public int getBeginTimeOnMilliSecond() {
        // Multiplies seconds by 1000 and casts, which truncates toward zero: 1.5 s gives 1500 ms
        // and 1.0004 s gives 1000. Values too large for an int saturate at Integer.MAX_VALUE.
        return (int) (mBeginTime * 1000);
    }

    public int getEndTimeOnMilliSecond() {
        // Same conversion as the start time: 3.25 s becomes 3250 ms.
        return (int) (mEndTime * 1000);
    }

    /**
     * @return the flow (ctrl) of this sentence in the paper's folder: "<subject>_<seq>/<subject>_<seq>.ctrl"
     */
    public File getChildFlowFilePath(String subjectId, String paperFileName) {
        // Uses the subjectId argument, not the field. With "S1" and mSeq "3" the name is "S1_3".
        String name = subjectId + "_" + mSeq;
        // The paper folder name is appended straight to APP_BASE_USER_DIR, and the relative part
        // is joined with the platform separator.
        return new File(SystemConstant.APP_BASE_USER_DIR + paperFileName, name + File.separator + name + ".ctrl");
    }
}
