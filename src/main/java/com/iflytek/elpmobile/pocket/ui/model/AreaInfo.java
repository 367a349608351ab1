package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A province, city or district of the address picker: id, name, and the code that its
 * sub-areas are asked by.
 */
public class AreaInfo implements Serializable {
    private String areaId;
    private String areaName;
    private String areaCode;

    public String getAreaId() {
        return areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAreaCode() {
        return areaCode;
    }
}
