package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A pocket banner: picture plus where a tap leads (a plug product JSON in internalLink, a course
 * page URL in externalLink, or an Activity class name in otherInfo).
 */
public class Banner implements Serializable {
    private String id;
    private String title;
    private String image;
    private String externalLink;
    private String internalLink;
    private String otherInfo;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public String getInternalLink() {
        return internalLink;
    }

    public String getOtherInfo() {
        return otherInfo;
    }
}
