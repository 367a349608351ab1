/*
 * Carries one answer as text, a picture list and an offline mark. Gson writes it to JSON with the
 * picture list under the key "pic", and it is also Java-serializable. The accessory classes create
 * it lazily and fill it through their setters.
 */
package com.iflytek.elpmobile.framework.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VacationHomeworkSavaOneAnswerModel implements Serializable, Cloneable {


    private static final long serialVersionUID = 4233107828867344467L;
    /**
     * pic : [{"url":""}]
     * text :
     */

    private String text;

    @SerializedName("pic")
    private List<AnswerPic> pic;

    private String offline;

    @Override
    public VacationHomeworkSavaOneAnswerModel clone() {
        VacationHomeworkSavaOneAnswerModel o = null;
        try {
            // Object.clone copies field references, so the clone shares the same pic list as the
            // original.
            o = (VacationHomeworkSavaOneAnswerModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void removePicAt(int index) {
        // An index past the end is ignored rather than thrown on.
        if(index<=pic.size()-1){
            pic.remove(index);
        }
    }


    public List<AnswerPic> getPicList() {
        return pic;
    }

    public void setPicList(List<AnswerPic> picList) {
        this.pic = picList;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }



    /**
     * Gson writes the instance fields text, pic and offline, and each picture's url and thumbnail.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static class AnswerPic implements Serializable {
        private static final long serialVersionUID = 820638400634321751L;
        /**
         * url :
         * thumbnail :
         */

        private String url;
        private String thumbnail;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }
    }
}
