/*
 * Carries three plain values: a count of unfinished items, a maximum score and a current score.
 * Each has a getter and a setter with no checks, so any numbers may be stored.
 */
package com.zaltator.ets.model.bean;

public class PhonogramExamBean {
    private int unFinishedCount;
    private float maxScore;
    private float currScore;

    public int getUnFinishedCount() {
        return unFinishedCount;
    }

    public void setUnFinishedCount(int unFinishedCount) {
        this.unFinishedCount = unFinishedCount;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(float maxScore) {
        this.maxScore = maxScore;
    }

    public float getCurrScore() {
        return currScore;
    }

    public void setCurrScore(float currScore) {
        this.currScore = currScore;
    }
}
