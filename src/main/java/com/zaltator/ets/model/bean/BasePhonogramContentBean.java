/*
 * Carries the data for one item: its answers, title, category, total and current count, resource
 * path and parsed configuration bean. Every member is a plain getter or setter with no checks, so
 * nothing is derived here and callers must fill each field before other code reads it.
 */
package com.zaltator.ets.model.bean;

import java.util.List;

/**
 * 语音题的数据bean
 */
public class BasePhonogramContentBean {

    //该小题的答案
    private List<AnswerBean> answerBeen;
    //该小题的题目数据
    private String mTitle;
    private String mCategory;
    //总考试次数
    private int mItemCount;
    //当前考试次数
    private int mIndex;
    //试卷路径
    private String mResPath;
    //配置文件数据
    private ChildPaperJsonBean childPaperJsonBean;

    public ChildPaperJsonBean getChildPaperJsonBean() {
        return childPaperJsonBean;
    }

    public void setChildPaperJsonBean(ChildPaperJsonBean childPaperJsonBean) {
        this.childPaperJsonBean = childPaperJsonBean;
    }

    public List<AnswerBean> getAnswerBeen() {
        return answerBeen;
    }

    public void setAnswerBeen(List<AnswerBean> answerBeen) {
        this.answerBeen = answerBeen;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public int getmItemCount() {
        return mItemCount;
    }

    public void setmItemCount(int mItemCount) {
        this.mItemCount = mItemCount;
    }

    /**
     * Nothing ties mIndex to mItemCount here. Callers must keep the index within the count
     * themselves, because no setter rejects an out-of-range value.
     */
    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public String getmResPath() {
        return mResPath;
    }

    public void setmResPath(String mResPath) {
        this.mResPath = mResPath;
    }
}
