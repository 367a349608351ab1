/*
 * Serializable record of one work item: identity, paper link, timing, scores, completion and
 * several server-style flags, each exposed through getters and setters. A few getters do more than
 * return a field. Four string getters replace a null field with an empty string and store it.
 * Completion checks read mComplate against different thresholds, and the list checks compare
 * status to fixed values. toString reads the fields directly rather than through the getters.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;

/**
 * No field is marked transient, so every field, including the string flags, is part of the
 * serialized form.
 */
public class WorkBean implements Serializable {
    // id
    private String mId;
    // 作业标题
    private String mWorkName;
    // 得分
    private float mScore;
    // 开始时间
    private long mStartTime;
    // 结束时间
    private long mEndTime;
    // 对应試卷Id
    private String mPaperId;
    // 作业类型
    private String mWorkType;
    // 作业子类型
    private String mWorkChildType;
    // 作业子类型对应List的位置
    private int mWordChildIndex;
    // 作业得分率
    private float mScoreRatio;
    // 是否已过期
    private boolean wasExpaire;
    // 作业平均分
    private float mAvgScore;
    // 作业总得分
    private float mTotalScore;
    // 作业完成百分比
    private float mComplate;
    // 模考随机串
    private String mSeqId;
    // 作业题型
    private int mWorkExamType;
    // 作业备注
    private String mRemark;

    /**
     * status, expire and wasExpaire are separate values and nothing here keeps them in step;
     * isExpireList reads only status, so setting expire or wasExpaire alone never changes it.
     */
    private int status;// 1：已完成 0： 未完成 2已经过期
    private int expire;
    private String marked;
    private String need_mark;
    private String unit_name;
    private String column;

    private String show_answer_time;

    private boolean isRwComposition;

    private int limit_time;
    private int use_time;
    private int lock;// 为1时表示锁住

    public boolean isWasExpaire() {
        return wasExpaire;
    }

    public void setWasExpaire(boolean wasExpaire) {
        this.wasExpaire = wasExpaire;
    }

    public String getmWorkChildType() {
        return mWorkChildType;
    }

    public void setmWorkChildType(String mWorkChildType) {
        this.mWorkChildType = mWorkChildType;
    }

    public int getmWordChildIndex() {
        return mWordChildIndex;
    }

    public void setmWordChildIndex(int mWordChildIndex) {
        this.mWordChildIndex = mWordChildIndex;
    }

    public float getmComplate() {
        return mComplate;
    }

    public void setmComplate(float mComplate) {
        this.mComplate = mComplate;
    }

    public float getmTotalScore() {
        return mTotalScore;
    }

    public void setmTotalScore(float mTotalScore) {
        this.mTotalScore = mTotalScore;
    }

    public float getmAvgScore() {
        return mAvgScore;
    }

    public void setmAvgScore(float mAvgScore) {
        this.mAvgScore = mAvgScore;
    }


    public String getmWorkType() {
        return mWorkType;
    }

    public void setmWorkType(String mWorkType) {
        this.mWorkType = mWorkType;
    }


    public String getmId() {
        return mId;
    }
    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * A null name is replaced by "" and written back to the field, so later toString output shows
     * '' instead of null. A later setmWorkName(null) makes the field null again until the next
     * call to this getter.
     */
    public String getmWorkName() {
        if (mWorkName==null)
            mWorkName ="";
        return mWorkName;
    }

    public void setmWorkName(String mWorkName) {
        this.mWorkName = mWorkName;
    }

    public float getmScore() {
        return mScore;
    }

    public void setmScore(float mScore) {
        this.mScore = mScore;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getmPaperId() {
        return mPaperId;
    }

    public void setmPaperId(String mPaperId) {
        this.mPaperId = mPaperId;
    }

    public float getmScoreRatio() {
        return mScoreRatio;
    }

    public void setmScoreRatio(float mScoreRatio) {
        this.mScoreRatio = mScoreRatio;
    }

    /**
     * Any completion above zero counts: 0.5 gives true and 0 gives false, as does any negative
     * value.
     */
    public boolean wasExcise(){
        return mComplate >0;
    }

    /**
     * The cast truncates toward zero, so 99.9 reports 99 and -0.5 reports 0; a value under 100
     * never reports 100.
     */
    public int getExamFinshedProg(){
        return (int)mComplate;
    }

    public String getmSeqId() {
        return mSeqId;
    }

    public void setmSeqId(String mSeqId) {
        this.mSeqId = mSeqId;
    }

    public int getmWorkExamType() {
        return mWorkExamType;
    }
    public void setmWorkExamType(int mWorkExamType) {
        this.mWorkExamType = mWorkExamType;
    }

    /**
     * Same defaulting as getmWorkName: a null remark becomes "" in the field and stays so until
     * setmRemark(null).
     */
    public String getmRemark() {
        if (mRemark==null)
            mRemark = "";
        return mRemark;
    }

    public void setmRemark(String mRemark) {
        this.mRemark = mRemark;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getExpire() {
        return expire;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public String getMarked() {
        return marked;
    }

    public void setMarked(String marked) {
        this.marked = marked;
    }

    public String getNeed_mark() {
        return need_mark;
    }

    public void setNeed_mark(String need_mark) {
        this.need_mark = need_mark;
    }

    /**
     * Null is replaced by "" and stored, as in getmWorkName.
     */
    public String getUnit_name() {
        if (unit_name==null)
            unit_name="";
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    /**
     * Null is replaced by "" and stored, as in getmWorkName.
     */
    public String getColumn() {
        if (column==null)
            column ="";
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public String getShow_answer_time() {
        return show_answer_time;
    }

    public void setShow_answer_time(String show_answer_time) {
        this.show_answer_time = show_answer_time;
    }

    public int getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(int limit_time) {
        this.limit_time = limit_time;
    }

    public int getUse_time() {
        return use_time;
    }

    public void setUse_time(int use_time) {
        this.use_time = use_time;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    /**
     * Only exactly 1 counts as locked; 0, 2 or -1 all give false, while getLock still returns the
     * raw value.
     */
    public boolean isLock() {
        return lock == 1;
    }

    public boolean isRwComposition() {
        return isRwComposition;
    }

    public void setRwComposition(boolean rwComposition) {
        isRwComposition = rwComposition;
    }

    /**
     * @return 是否预习完成 true 完成
     */
    public boolean wasPreFinshed() {
        // The threshold includes 100, so 100 and 150 give true. 99.9 gives false, and
        // getExamFinshedProg reports it as 99.
        return mComplate >= 100;
    }

    /**
     * These three checks compare status with 0, 1 and 2 and cannot all be true at once; any other
     * value, such as 3, makes all three false.
     */
    public boolean isUnFinishedList(){
        return status == 0;
    }
    public boolean isFinishedList(){
        return status == 1;
    }
    public boolean isExpireList(){
        return status == 2;
    }

    @Override
    public String toString() {
        // Fields are read directly, so a null string shows as null unless one of the defaulting
        // getters has already replaced it with "".
        return "WorkBean{" +
                "mId='" + mId + '\'' +
                ", mWorkName='" + mWorkName + '\'' +
                ", mScore=" + mScore +
                ", mPaperId='" + mPaperId + '\'' +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mWorkType='" + mWorkType + '\'' +
                ", mWorkChildType='" + mWorkChildType + '\'' +
                ", mWordChildIndex=" + mWordChildIndex +
                ", mScoreRatio=" + mScoreRatio +
                ", wasExpaire=" + wasExpaire +
                ", mAvgScore=" + mAvgScore +
                ", mTotalScore=" + mTotalScore +
                ", mComplate=" + mComplate +
                ", mSeqId='" + mSeqId + '\'' +
                ", mWorkExamType=" + mWorkExamType +
                ", mRemark='" + mRemark + '\'' +
                ", status=" + status +
                ", expire=" + expire +
                ", marked='" + marked + '\'' +
                ", need_mark='" + need_mark + '\'' +
                ", unit_name='" + unit_name + '\'' +
                ", column='" + column + '\'' +
                ", show_answer_time='" + show_answer_time + '\'' +
                ", isRwComposition=" + isRwComposition +
                '}';
    }
}
