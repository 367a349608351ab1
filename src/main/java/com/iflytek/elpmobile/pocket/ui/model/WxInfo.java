package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * The teacher's WeChat to add after paying: WeChat id and teacher name.
 */
public class WxInfo implements Serializable {
    private String code;
    private String teacherName;

    public String getCode() {
        return code;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
