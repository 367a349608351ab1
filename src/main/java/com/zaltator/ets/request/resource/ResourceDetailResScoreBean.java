/*
 * Mirrors one score entry field for field, keeping every value as the server's text. Each field
 * has a getter and a setter, so the bean can be filled by a JSON parser or by hand and passed
 * along as Serializable.
 */
package com.zaltator.ets.request.resource;

import java.io.Serializable;

/**
 * Score of one set of a card (ResourceDetailRes "score"): {"set_id","point","avg_point",
 * "total_point","complete" (percent)}, all kept as text.
 */
public class ResourceDetailResScoreBean implements Serializable {

    /**
     * All numbers stay strings, so a caller must parse point, avg_point, total_point and complete
     * before comparing or adding them; an absent field stays null.
     */
    private String set_id;
    private String point;
    private String avg_point;
    private String total_point;
    /**
     * complete is a percent in text form, e.g. "100" for a whole set.
     */
    private String complete;

    public String getSet_id() {
        return set_id;
    }

    public void setSet_id(String set_id) {
        this.set_id = set_id;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAvg_point() {
        return avg_point;
    }

    public void setAvg_point(String avg_point) {
        this.avg_point = avg_point;
    }

    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }
}
