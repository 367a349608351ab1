package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A course's QQ class group: group number and the key used to join it from the app.
 */
public class QQInfo implements Serializable {
    private String code;
    private String adKey;

    public String getCode() {
        return code;
    }

    public String getAdKey() {
        return adKey;
    }
}
