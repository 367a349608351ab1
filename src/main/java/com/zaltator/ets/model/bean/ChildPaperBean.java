/*
 * Serializable list of flow steps plus the set's id. Default Java serialization stores them under
 * the field names set and id, not under the accessor names.
 */
package com.zaltator.ets.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;



public class ChildPaperBean implements Serializable {

    private List<ChildPaperItemBean> set;

    /**
     * Lazily creates and keeps an empty list, so callers get the live backing list and their
     * additions persist.
     */
    public List<ChildPaperItemBean> getmFlowWorkBeanList() {
        if (set == null) {
            set = new ArrayList<>();
        }
        return set;
    }

    public void setmFlowWorkBeanList(List<ChildPaperItemBean> mFlowWorkBeanList) {
        set = mFlowWorkBeanList;
    }

    @Override
    public String toString() {
        return "ChildPaperBean{" +
                "set=" + set +
                '}';
    }

    /** Id of the set (paper) the flow belongs to: "id" of the .ctrl file. */
    private String id;

    public String getmId() {
        return id;
    }

    public void setmId(String mId) {
        id = mId;
    }
}
