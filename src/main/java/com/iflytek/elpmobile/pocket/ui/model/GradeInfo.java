package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A grade a course can be chosen by ("00" marks a placeholder grade).
 */
public class GradeInfo implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
