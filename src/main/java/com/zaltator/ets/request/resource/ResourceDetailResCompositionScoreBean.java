/*
 * Serializable holder for one composition's score entry, with every value, including points and
 * counts, kept as a String, so any numeric parsing is left to the reader.
 */
package com.zaltator.ets.request.resource;

import java.io.Serializable;

public class ResourceDetailResCompositionScoreBean implements Serializable {
    private String composition_id;
    /**
     * point, total_point and avg_point are stored as given, with no check that they hold numbers
     * or that they agree with one another.
     */
    private String point;

    private String total_point;
    private String avg_point;
    private String complete;//完成题数
    private String seq_id;//作文排序

    public String getComposition_id() {
        return composition_id;
    }

    public void setComposition_id(String composition_id) {
        this.composition_id = composition_id;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTotal_point() {
        return total_point;
    }

    public void setTotal_point(String total_point) {
        this.total_point = total_point;
    }

    public String getAvg_point() {
        return avg_point;
    }

    public void setAvg_point(String avg_point) {
        this.avg_point = avg_point;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getSeq_id() {
        return seq_id;
    }

    public void setSeq_id(String seq_id) {
        this.seq_id = seq_id;
    }
}
