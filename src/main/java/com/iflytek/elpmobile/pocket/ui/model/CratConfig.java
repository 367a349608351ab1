package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * Shopping-cart page config: whether the web cart is used, and its URL.
 */
public class CratConfig implements Serializable {
    private String url;
    private boolean isShow;

    public String getUrl() {
        return url;
    }

    public boolean isIsShow() {
        return isShow;
    }
}
