/*
 * A serializable holder of a parent's name, avatar and mobile number; only the mobile has a
 * setter, so it can be updated in place.
 */
package com.iflytek.elpmobile.framework.entities.user;

import java.io.Serializable;

/**
 * A parent's personal data ("userInfo" in the parent JSON).
 */
public class ParUserInfo implements Serializable {

    private String name;
    private String avatar;
    private String mobile;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
