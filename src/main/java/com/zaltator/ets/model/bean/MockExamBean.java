/*
 * Describes one full-paper test unit: a title, the list of exercise flows, the index of the
 * selected flow and a history score. Two constructors exist: one sets every field, the other only
 * the title and list. Nothing checks that the flow index falls inside the list.
 */
package com.zaltator.ets.model.bean;

import java.util.List;

/**
 * 整卷测试实体类
 */
public class MockExamBean {
    //单元名称
    private String mTitle;
    //选中习题流索引
    private int mFlowIndex = 0;
    //历史成绩
    private float mHistoryScore = -1.0f;
    //习题流集合
    private List<ExamFlowBean> mExamFlowBeanList;

    public MockExamBean(String title, int flowIndex, float historyScore, List<ExamFlowBean> examFlowBeanList) {
        mTitle = title;
        mFlowIndex = flowIndex;
        mHistoryScore = historyScore;
        mExamFlowBeanList = examFlowBeanList;
    }

    /**
     * The flow index stays 0 and the history score stays -1.0f. The list is stored as given, so an
     * empty list leaves index 0 pointing at nothing.
     */
    public MockExamBean(String title,  List<ExamFlowBean> examFlowBeanList) {
        mTitle = title;
        mExamFlowBeanList = examFlowBeanList;
    }


    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getmFlowIndex() {
        return mFlowIndex;
    }

    public void setmFlowIndex(int mFlowIndex) {
        this.mFlowIndex = mFlowIndex;
    }

    public float getmHistoryScore() {
        return mHistoryScore;
    }

    public void setmHistoryScore(float mHistoryScore) {
        this.mHistoryScore = mHistoryScore;
    }

    public List<ExamFlowBean> getmExamFlowBeanList() {
        return mExamFlowBeanList;
    }

    public void setmExamFlowBeanList(List<ExamFlowBean> mExamFlowBeanList) {
        this.mExamFlowBeanList = mExamFlowBeanList;
    }
}
