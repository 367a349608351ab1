/*
 * Locates one recorded answer point by item id, section and item indexes, a record name and a
 * child index, and carries that point's answers. Every field is stored and returned as given
 * except the answer list, which is created on demand.
 */
package com.zaltator.ets.model.bean;

import java.util.ArrayList;
import java.util.List;

public class PointBean {
    private String mSectionItemId;
    /**
     * Both indexes default to 0 and are stored without range checks.
     */
    private int mSectionIndex;
    private int mSectionItemIndex;
    private String mRecordName;
    private int mChildIndex;
    private List<AnswerBean> answerBeanList;

    public int getmSectionIndex() {
        return mSectionIndex;
    }

    public void setmSectionIndex(int mSectionIndex) {
        this.mSectionIndex = mSectionIndex;
    }

    public int getmSectionItemIndex() {
        return mSectionItemIndex;
    }

    public void setmSectionItemIndex(int mSectionItemIndex) {
        this.mSectionItemIndex = mSectionItemIndex;
    }

    public String getmRecordName() {
        return mRecordName;
    }

    public void setmRecordName(String mRecordName) {
        this.mRecordName = mRecordName;
    }

    public String getmSectionItemId() {
        return mSectionItemId;
    }

    public void setmSectionItemId(String mSectionItemId) {
        this.mSectionItemId = mSectionItemId;
    }

    public int getmChildIndex() {
        return mChildIndex;
    }

    public void setmChildIndex(int mChildIndex) {
        this.mChildIndex = mChildIndex;
    }

    /**
     * Creates and stores an empty list on the first call when none is set, so items added to the
     * returned list stay on the bean. A later setAnswerBeanList(null) puts the field back to null
     * until the next call.
     */
    public List<AnswerBean> getAnswerBeanList() {
        if (answerBeanList == null) {
            answerBeanList = new ArrayList<>();
        }
        return answerBeanList;
    }

    public void setAnswerBeanList(List<AnswerBean> answerBeanList) {
        this.answerBeanList = answerBeanList;
    }
}
