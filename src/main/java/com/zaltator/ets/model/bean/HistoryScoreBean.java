/*
 * Serializable score summary for one section of a history: its name, the score gained and the full
 * score. These three fields match the same-named ones in HistoryScoreAnswerBean, which adds paths
 * and answers.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;

/**
 * 历史成绩
 */

public class HistoryScoreBean implements Serializable {
    private String sectionName;// 题型名称
    /**
     * Primitive floats read 0 when never set.
     */
    private float sectionCurScore;// 自己本次获得的得分
    private float sectionMaxScore;// 题型满分

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public float getSectionCurScore() {
        return sectionCurScore;
    }

    public void setSectionCurScore(float sectionCurScore) {
        this.sectionCurScore = sectionCurScore;
    }

    public float getSectionMaxScore() {
        return sectionMaxScore;
    }

    public void setSectionMaxScore(float sectionMaxScore) {
        this.sectionMaxScore = sectionMaxScore;
    }
}
