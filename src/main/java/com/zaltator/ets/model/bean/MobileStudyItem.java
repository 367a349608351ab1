package com.zaltator.ets.model.bean;

import java.io.Serializable;

/**
 * One learning module shown on the phone, from the system config: {"index" (its place),"name",
 * "type" (the course type)}.
 */
public class MobileStudyItem implements Serializable {

    private int index;
    private String name;
    private String type;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
