package com.zaltator.ets.request.resource;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.StudyResourceBean;

/**
 * Answer of m/ecard/add: {"data":{the added card, as an item of m/ecard/list}}.
 */
public class ResourceAddRes extends BaseRespone {

    private StudyResourceBean data;

    public StudyResourceBean getData() {
        return data;
    }
}
