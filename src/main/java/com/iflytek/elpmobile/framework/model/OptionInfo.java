package com.iflytek.elpmobile.framework.model;

import java.io.Serializable;

/**
 * An option of a choice topic: its letter id, its text and its place in the list.
 */
public class OptionInfo implements Serializable {

    private String id;
    private String desc;
    private int index;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
