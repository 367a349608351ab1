package com.zaltator.ets.request.resource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Files of a new-structure paper: {"template":{item},"contents":[{item}, ...]}, each item a
 * SetMockStructItemBean whose url is relative to the set's base_url. An absent list reads as
 * empty.
 */
public class SetMockStructBean implements Serializable {

    private SetMockStructItemBean template;
    private List<SetMockStructItemBean> contents;

    public SetMockStructItemBean getTemplate() {
        return template;
    }

    public List<SetMockStructItemBean> getContents() {
        if (contents == null) {
            contents = new ArrayList<>();
        }
        return contents;
    }
}
