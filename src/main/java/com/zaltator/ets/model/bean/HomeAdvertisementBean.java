package com.zaltator.ets.model.bean;

import java.io.Serializable;

/**
 * One banner of the learn tab: {"id","type","url","image"}. type "1" = web page at url,
 * "2" = pocket course (url is handed to the pocket module); image = URL of the picture.
 */
public class HomeAdvertisementBean implements Serializable {

    private String id;
    private String type;
    private String url;
    private String image;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
