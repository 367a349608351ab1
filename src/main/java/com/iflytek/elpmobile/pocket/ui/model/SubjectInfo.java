package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A school subject, by code.
 */
public class SubjectInfo implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
}
