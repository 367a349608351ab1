/*
 * Holds the ten string fields that AudioSyncRequest reads when it builds its audio/sync
 * parameters. It extends BaseRespone, so it also inherits that type's members. It has plain
 * getters and setters with no checks, so any field left unset stays null until AudioSyncRequest
 * reads it.
 */
package com.zaltator.ets.request.point.pointbase;

import com.zaltator.ets.model.BaseRespone;

/**
 * desc：测评云评音频同步bean
 */
public class AudioSyncRequestBean extends BaseRespone {

    /**
     * Every field here is read by AudioSyncRequest.setParams and sent under a key spelled the same
     * way, so renaming a field means updating both places.
     */
    private String resource_id;
    private String upload_file_id;
    private String set_id;
    private String entity_id;
    private String order;
    private String serial_id;
    private String score;
    private String score_detail;
    private String client_time;
    private String token;


    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getUpload_file_id() {
        return upload_file_id;
    }

    public void setUpload_file_id(String upload_file_id) {
        this.upload_file_id = upload_file_id;
    }

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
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

    public String getSerial_id() {
        return serial_id;
    }

    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
