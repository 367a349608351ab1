/*
 * Holds one item's score upload as strings. As a batch container, it holds the shared set and
 * homework ids with the items in a public list. The class is Serializable and the listener field
 * is transient, so serialization keeps the values but skips the listener. setScore_detail packs
 * the score values into one JSON string, setClient_time stamps the time, and toJson turns an item
 * into the object that the batch request puts into its data array.
 */
package com.zaltator.ets.request.point;

import com.zaltator.ets.request.baserequest.UIDataListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The score of one answered item to upload (AudioSyncMobileRequest), or, for a batch
 * (AudioBatchSyncMobileRequest), the set and homework with the items in
 * audioSyncMobileRequestBeanList. Values are strings as sent.
 */
public class AudioSyncMobileRequestBean implements Serializable {

    private String set_id;
    private String entity_id;
    private String order;
    private String score;
    private String real_score;
    private String score_detail;
    private String upload_file_id;
    private String upload_file_url;
    private String detail_file_id;
    private String detail_file_url;
    private String res_detail_file;
    private String homework_id;
    private String resource_id;
    private String client_time;

    /**
     * Only filled when this bean is a batch container, and each entry is a full item. It starts
     * initialized, so a batch request can always iterate it; an empty list sends an empty data
     * array.
     */
    public List<AudioSyncMobileRequestBean> audioSyncMobileRequestBeanList = new ArrayList<>();

    // who gets the answer of this item's upload; not stored with the queue
    private transient UIDataListener mUIDataListener;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getReal_score() {
        return real_score;
    }

    public void setReal_score(String real_score) {
        this.real_score = real_score;
    }

    public String getScore_detail() {
        return score_detail;
    }

    /** Score detail of an item scored without the engine's dimensions. */
    public void setScore_detail(String score, String answer, String category) {
        // The four dimension keys get empty strings, so all seven keys are present. For example,
        // ("80", "abc", "word") gives score 80, answer abc, category word, and empty fluency,
        // accuracy, integrity and standard.
        setScore_detail(score, answer, "", "", "", "", category);
    }

    /** Score detail as JSON: score, answer, fluency, accuracy, integrity, standard, category. */
    public void setScore_detail(String score, String answer, String fluency, String accuracy,
                                String integrity, String standard, String category) {
        // JSONObject.put with a null value drops the key, so a null argument leaves that key out
        // of the stored string.
        JSONObject detail = new JSONObject();
        try {
            detail.put("score", score);
            detail.put("answer", answer);
            detail.put("fluency", fluency);
            detail.put("accuracy", accuracy);
            detail.put("integrity", integrity);
            detail.put("standard", standard);
            detail.put("category", category);
        } catch (JSONException e) {
            // keys are not null
        }
        // Stored as text, so the request sends the detail as one string field rather than as a
        // nested object.
        this.score_detail = detail.toString();
    }

    public String getUpload_file_id() {
        return upload_file_id;
    }

    public void setUpload_file_id(String upload_file_id) {
        this.upload_file_id = upload_file_id;
    }

    public String getUpload_file_url() {
        return upload_file_url;
    }

    public void setUpload_file_url(String upload_file_url) {
        this.upload_file_url = upload_file_url;
    }

    public String getDetail_file_id() {
        return detail_file_id;
    }

    public void setDetail_file_id(String detail_file_id) {
        this.detail_file_id = detail_file_id;
    }

    public String getDetail_file_url() {
        return detail_file_url;
    }

    public void setDetail_file_url(String detail_file_url) {
        this.detail_file_url = detail_file_url;
    }

    public String getRes_detail_file() {
        return res_detail_file;
    }

    public void setRes_detail_file(String res_detail_file) {
        this.res_detail_file = res_detail_file;
    }

    public String getHomework_id() {
        return homework_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public String getResourceId() {
        return resource_id;
    }

    public void setResourceId(String resourceId) {
        this.resource_id = resourceId;
    }

    public String getClient_time() {
        return client_time;
    }

    /** Stamps the item with the current time (ms). */
    public void setClient_time() {
        // Milliseconds since the epoch as a decimal string. Without this call the field stays null
        // on a new bean, and toJson writes no client_time key.
        this.client_time = "" + System.currentTimeMillis();
    }

    public UIDataListener getmUIDataListener() {
        return mUIDataListener;
    }

    public void setmUIDataListener(UIDataListener mUIDataListener) {
        this.mUIDataListener = mUIDataListener;
    }

    /** The item as a JSON object of the wire names. */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("set_id", set_id);
        json.put("entity_id", entity_id);
        json.put("order", order);
        json.put("score", score);
        json.put("real_score", real_score);
        json.put("score_detail", score_detail);
        json.put("upload_file_id", upload_file_id);
        json.put("upload_file_url", upload_file_url);
        json.put("detail_file_id", detail_file_id);
        json.put("detail_file_url", detail_file_url);
        json.put("res_detail_file", res_detail_file);
        json.put("client_time", client_time);
        return json;
    }
}
