/*
 * Holds one combination question group for display: a question bean, the combination's id, name
 * and content, its point and total point as floats, a question id, a question count, and the start
 * position for drawing. Every member is a plain accessor with no derived values and no checks.
 * Each field holds only what a caller sets, so any link between the question count and the nested
 * bean's contents must be kept by the caller.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.request.homework.struct.WorkQuestionBean;

public class ReadWriteContentBean {

    /**
     * The setter keeps the caller's object by reference, so later changes to that object show
     * through this bean.
     */
    private WorkQuestionBean workQuestionBean;
    private String mCombinationId;
    private String mCombinationName;
    private String mCombinationContent;
    /**
     * The point and the total point are independent floats. Nothing here checks that the point
     * stays at or below the total.
     */
    private float mCombinationPoint;
    private float mCombinationTotalPoint;
    private String mQuestionId;
    /**
     * The count is not computed from workQuestionBean and must be set separately.
     */
    private int mQuestionSize;
    //当前固定组合题的起始绘制位置
    private int mCurrentStartIndex;

    public String getmCombinationId() {
        return mCombinationId;
    }

    public void setmCombinationId(String mCombinationId) {
        this.mCombinationId = mCombinationId;
    }

    public String getmCombinationName() {
        return mCombinationName;
    }

    public void setmCombinationName(String mCombinationName) {
        this.mCombinationName = mCombinationName;
    }

    public String getmCombinationContent() {
        return mCombinationContent;
    }

    public void setmCombinationContent(String mCombinationContent) {
        this.mCombinationContent = mCombinationContent;
    }

    public float getmCombinationPoint() {
        return mCombinationPoint;
    }

    public void setmCombinationPoint(float mCombinationPoint) {
        this.mCombinationPoint = mCombinationPoint;
    }

    public float getmCombinationTotalPoint() {
        return mCombinationTotalPoint;
    }

    public void setmCombinationTotalPoint(float mCombinationTotalPoint) {
        this.mCombinationTotalPoint = mCombinationTotalPoint;
    }

    public String getmQuestionId() {
        return mQuestionId;
    }

    public void setmQuestionId(String mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

    public int getmQuestionSize() {
        return mQuestionSize;
    }

    public void setmQuestionSize(int mQuestionSize) {
        this.mQuestionSize = mQuestionSize;
    }

    public int getmCurrentStartIndex() {
        return mCurrentStartIndex;
    }

    public void setmCurrentStartIndex(int mCurrentStartIndex) {
        this.mCurrentStartIndex = mCurrentStartIndex;
    }

    public WorkQuestionBean getWorkQuestionBean() {
        return workQuestionBean;
    }

    public void setWorkQuestionBean(WorkQuestionBean workQuestionBean) {
        this.workQuestionBean = workQuestionBean;
    }

    /**
     * Prints every field except mCurrentStartIndex. The nested question bean is printed through
     * its own toString, and a null one prints as "null".
     */
    @Override
    public String toString() {
        return "ReadWriteContentBean{" +
                "mCombinationId='" + mCombinationId + '\'' +
                ", mCombinationName='" + mCombinationName + '\'' +
                ", mCombinationContent='" + mCombinationContent + '\'' +
                ", mCombinationPoint=" + mCombinationPoint +
                ", mCombinationTotalPoint=" + mCombinationTotalPoint +
                ", mQuestionId='" + mQuestionId + '\'' +
                ", mQuestionSize=" + mQuestionSize +
                ", workQuestionBean=" + workQuestionBean +
                '}';
    }
}
