package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * The activity banner of the pocket home: whether it shows, its picture and the page it opens.
 */
public class ActivityConfig implements Serializable {
    private String url;
    private String backgroundUrl;
    private boolean isShow;

    public String getUrl() {
        return url;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public boolean isIsShow() {
        return isShow;
    }
}
