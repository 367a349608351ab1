package com.zaltator.ets.request.homework.struct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One part of a read-write paper: {"id","name","total_point","composition" (1 = a writing part),
 * "question":[WorkQuestionBean...]}. mExamId and mResId are set by the app when it opens the part
 * of a practice paper.
 */
public class WorkCombinationBean implements Serializable {

    private String id;
    private String name;
    private float total_point;
    private int composition;
    private List<WorkQuestionBean> question;

    private String mExamId;
    private String mResId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getTotal_point() {
        return total_point;
    }

    public boolean isComposition() {
        return composition == 1;
    }

    public List<WorkQuestionBean> getQuestion() {
        if (question == null) {
            question = new ArrayList<>();
        }
        return question;
    }

    public String getmExamId() {
        return mExamId;
    }

    public void setmExamId(String mExamId) {
        this.mExamId = mExamId;
    }

    public String getmResId() {
        return mResId;
    }

    public void setmResId(String mResId) {
        this.mResId = mResId;
    }
}
