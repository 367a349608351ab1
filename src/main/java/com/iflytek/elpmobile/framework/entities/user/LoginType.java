package com.iflytek.elpmobile.framework.entities.user;

/**
 * How the user signed in. getValue() is what is stored under "key_login_type"; LoginHelper maps
 * it back with valueOf(value.toUpperCase()).
 */
public enum LoginType {
    ZX("zx"),
    CY("cy"),
    QQ("qq"),
    WEIBO("weibo"),
    WECHAT("wechat");

    private final String value;

    LoginType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
