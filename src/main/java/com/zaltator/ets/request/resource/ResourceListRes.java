/*
 * Wraps the list of the user's cards returned by the server.
 */
package com.zaltator.ets.request.resource;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.StudyResourceBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * {"data":[StudyResourceBean, ...]}: the user's e-cards. An absent list reads as empty.
 */
public class ResourceListRes extends BaseRespone implements Serializable {

    private List<StudyResourceBean> data;

    public List<StudyResourceBean> getData() {
        // Storing an empty list in place of a missing one lets callers loop without null checks,
        // and later calls return that same list.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }
}
