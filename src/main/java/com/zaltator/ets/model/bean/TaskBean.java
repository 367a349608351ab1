/*
 * Groups a list of WorkBean entries under one integer work type and its display name, with plain
 * accessors and a debug string.
 */
package com.zaltator.ets.model.bean;

import java.util.List;

public class TaskBean {
    private int mWorkType;
    private String mWorkTypeName;
    /**
     * The setter stores the list reference it is given and the getter returns that same reference,
     * so callers share one list; it stays null until setmWorkList is called.
     */
    private List<WorkBean> mWorkList;

    public int getmWorkType() {
        return mWorkType;
    }

    public void setmWorkType(int mWorkType) {
        this.mWorkType = mWorkType;
    }

    public String getmWorkTypeName() {
        return mWorkTypeName;
    }

    public void setmWorkTypeName(String mWorkTypeName) {
        this.mWorkTypeName = mWorkTypeName;
    }

    public List<WorkBean> getmWorkList() {
        return mWorkList;
    }

    public void setmWorkList(List<WorkBean> mWorkList) {
        this.mWorkList = mWorkList;
    }

    @Override
    public String toString() {
        // The list is appended through its own toString, so each contained WorkBean's field dump
        // appears inline in this output.
        return "TaskBean{" +
                "mWorkType=" + mWorkType +
                ", mWorkTypeName='" + mWorkTypeName + '\'' +
                ", mWorkList=" + mWorkList +
                '}';
    }
}
