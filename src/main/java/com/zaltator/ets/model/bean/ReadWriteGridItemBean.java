/*
 * Holds a combination id, a question id and a WorkInfoBean for one grid item. All three are set
 * only in the constructor and exposed through getters alone, so an instance never changes after it
 * is built.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.request.homework.struct.WorkInfoBean;

public class ReadWriteGridItemBean {
    private String mCombinationId;
    private String mQuestionId;
    private WorkInfoBean workInfoBean;

    public ReadWriteGridItemBean(String mCombinationId, String mQuestionId, WorkInfoBean workInfoBean) {
        this.mCombinationId = mCombinationId;
        this.mQuestionId = mQuestionId;
        this.workInfoBean = workInfoBean;
    }

    public String getmCombinationId() {
        return mCombinationId;
    }

    public String getmQuestionId() {
        return mQuestionId;
    }

    public WorkInfoBean getWorkInfoBean() {
        return workInfoBean;
    }

    @Override
    public String toString() {
        // Prints all three fields; workInfoBean is shown through its own toString.
        return "ReadWriteGridItemBean{" +
                "mCombinationId='" + mCombinationId + '\'' +
                ", mQuestionId='" + mQuestionId + '\'' +
                ", workInfoBean=" + workInfoBean +
                '}';
    }
}
