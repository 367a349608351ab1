/*
 * Holds the decoded notification list answer: the unread count and one page of entries. Gson fills
 * the fields by name, with new_count mapped through its annotation. Each entry is read through
 * getters, and setStatus is the only setter, so a caller can change an entry's status in place.
 */
package com.zaltator.ets.request.msg;

import com.google.gson.annotations.SerializedName;
import com.zaltator.ets.model.BaseRespone;

import java.util.ArrayList;
import java.util.List;

/**
 * {"new_count":3, "data":[notification...]}: the number of unread notifications and one page of
 * the asked status.
 */
public class NotifyListRes extends BaseRespone {

    /**
     * Stays 0 when the answer has no new_count, since Gson leaves a missing int at its default.
     */
    @SerializedName("new_count")
    private int newCount;

    private List<NotifyBean> data;

    public int getNewCount() {
        return newCount;
    }

    public List<NotifyBean> getData() {
        // A missing or null data array becomes an empty list stored in the field, so getData never
        // returns null and later calls share and change that same list.
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    /**
     * One notification: {"id","type" (what it is about, e.g. homework_unfinished),"ecard_id" (the card
     * it concerns),"status" (0 new, 1 read),"title","content","create_time"
     * ("yyyy-MM-dd HH:mm:ss")}.
     */
    public static class NotifyBean {

        private String id;
        private String type;
        private String ecard_id;
        private int status;
        private String title;
        private String content;
        private String create_time;

        public String getId() {
            return id;
        }

        /**
         * Lets a caller update an entry in place, for example to 1 once it is read, without
         * reloading the list.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getType() {
            return type;
        }

        public String getEcard_id() {
            return ecard_id;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
