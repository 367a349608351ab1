/*
 * Serializable holder for one exercise flow: its code, its name, a progress maximum and current
 * value, and a selection flag. Each of the six constructors requires a code and a name. Any
 * progress value or flag a constructor does not take keeps its default. Accessors are plain and
 * apply no checks, so current progress may exceed the maximum if callers set it that way.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;

public class ExamFlowBean implements Serializable{

    //习题流编码
    private String mFlowCode;
    //习题流名称
    private String mFlowName;
    //进度条最大值
    private int mMaxProgress = 1;
    //进度条当前值
    private int mCurrProgress = 1;
    //是否被选择
    private boolean isSelect = false;

    public ExamFlowBean(String flowCode, String flowName) {
        mFlowCode = flowCode;
        mFlowName = flowName;
    }

    /**
     * Only the maximum changes here; current stays at 1. For example, ("c", "n", 5) yields 1 of 5,
     * unselected.
     */
    public ExamFlowBean(String flowCode, String flowName, int maxProgress) {
        mFlowCode = flowCode;
        mFlowName = flowName;
        mMaxProgress = maxProgress;
    }

    /**
     * Progress keeps its defaults of 1 of 1; only the selection flag is taken from the argument.
     */
    public ExamFlowBean(String flowCode, String flowName, boolean isSelect) {
        mFlowCode = flowCode;
        mFlowName = flowName;
        this.isSelect = isSelect;
    }

    public ExamFlowBean(String flowCode, String flowName, int maxProgress, int currProgress) {
        mFlowCode = flowCode;
        mFlowName = flowName;
        mMaxProgress = maxProgress;
        mCurrProgress = currProgress;
    }

    /**
     * Current progress stays at its default of 1. For example, maximum 4 with selection true gives
     * 1 of 4, selected.
     */
    public ExamFlowBean(String flowCode, String flowName, int maxProgress, boolean isSelect) {
        mFlowCode = flowCode;
        mFlowName = flowName;
        mMaxProgress = maxProgress;
        this.isSelect = isSelect;
    }

    public ExamFlowBean(String flowCode, String flowName, int maxProgress, int currProgress, boolean isSelect) {
        mFlowCode = flowCode;
        mFlowName = flowName;
        mMaxProgress = maxProgress;
        mCurrProgress = currProgress;
        this.isSelect = isSelect;
    }


    public String getmFlowCode() {
        return mFlowCode;
    }

    public void setmFlowCode(String mFlowCode) {
        this.mFlowCode = mFlowCode;
    }

    public String getmFlowName() {
        return mFlowName;
    }

    public void setmFlowName(String mFlowName) {
        this.mFlowName = mFlowName;
    }

    public int getmMaxProgress() {
        return mMaxProgress;
    }

    public void setmMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }

    public int getmCurrProgress() {
        return mCurrProgress;
    }

    public void setmCurrProgress(int mCurrProgress) {
        this.mCurrProgress = mCurrProgress;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setter is named setIsSelect while the getter is isSelect. Code that pairs accessors by
     * name must use these exact names.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
