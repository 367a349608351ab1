package com.zaltator.ets.request.resource;

import com.google.gson.annotations.SerializedName;
import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * {"data":[{"id","position","jump_type","url","image"}]}. position "startup" = splash-screen ad,
 * "maintab" = ad shown over the main tabs; jump_type 2 = tap opens the web page url; image = URL
 * of the picture. An absent list reads as empty.
 */
public class AdvertisementListRes extends BaseRespone implements Serializable {

    public static final String POSITION_STARTUP = "startup";
    public static final String POSITION_MAINTAB = "maintab";

    private List<Advertisement> data;

    public List<Advertisement> getData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public static class Advertisement implements Serializable {
        private String id;
        private String position;
        @SerializedName("jump_type")
        private int jumpType;
        private String url;
        private String image;
        // local copy of the picture, set by the app once downloaded
        @SerializedName("file_path")
        private String filePath;

        public String getId() {
            return id;
        }

        public String getPosition() {
            return position;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
