/*
 * Serializable request entry for one synced audio item. Every field is a String, scores and client
 * time included, so number and time formatting is left to whoever fills it. It holds data only and
 * does no checking.
 */
package com.zaltator.ets.request.point;

import java.io.Serializable;

public class AudioBatchSyncMobileRequestBean implements Serializable {

    private String serial_id;
    private String detail_file_id;
    private String upload_file_id;
    private String entity_id;
    private String order;
    /**
     * score, score_detail and real_score are independent strings; nothing here derives one from
     * another.
     */
    private String score;
    private String score_detail;
    /**
     * Any string is accepted as client_time; no format is enforced.
     */
    private String client_time;
    private String real_score;

    public String getUpload_file_id() {
        return upload_file_id;
    }

    public void setUpload_file_id(String upload_file_id) {
        this.upload_file_id = upload_file_id;
    }

    public String getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
    }

    public String getDetail_file_id() {
        return detail_file_id;
    }

    public void setDetail_file_id(String detail_file_id) {
        this.detail_file_id = detail_file_id;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore_detail() {
        return score_detail;
    }

    public void setScore_detail(String score_detail) {
        this.score_detail = score_detail;
    }

    public String getClient_time() {
        return client_time;
    }

    public void setClient_time(String client_time) {
        this.client_time = client_time;
    }

    public String getReal_score() {
        return real_score;
    }

    public void setReal_score(String real_score) {
        this.real_score = real_score;
    }
}
