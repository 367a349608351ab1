/*
 * Response type extending BaseRespone that adds practice totals, homework totals, a serial string
 * and a nested dimension score object. Every score and count is kept as a String, so callers must
 * parse before doing arithmetic, and a parse can fail on null or non-numeric text. The class only
 * stores values set on it.
 */
package com.zaltator.ets.request.point;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;

/**
 * Practice figures (point, total_point, avg_point, complete) and homework figures (the homework_
 * fields) are stored separately, and no method relates one group to the other.
 */
public class AudioBatchSyncMobileRes extends BaseRespone implements Serializable {

    //練習总分
    private String point;
    //作業总分
    private String total_point;
    //作業平均分
    private String avg_point;
    //完成数
    private String complete;
    //作業id
    private String homework_id;
    //作業得分
    private String homework_point;
    //作業平均分
    private String homework_avg_point;
    //完成数
    private String homework_complete;
    //作業中心总分
    private String homework_total_point;

    //練習sn
    private String sn;

    //多维度评分
    private SetGetDimensionScoreRes dimension_score;

    //实际得分
    private String real_score;

    /**
     * real_score is kept apart from point and homework_point; no accessor combines them.
     */
    public String getReal_score() {
        return real_score;
    }

    public void setReal_score(String real_score) {
        this.real_score = real_score;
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

    /**
     * complete and homework_complete are distinct fields with the same meaning in their comments;
     * each has its own accessors.
     */
    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getHomework_id() {
        return homework_id;
    }

    public void setHomework_id(String homework_id) {
        this.homework_id = homework_id;
    }

    public String getHomework_point() {
        return homework_point;
    }

    public void setHomework_point(String homework_point) {
        this.homework_point = homework_point;
    }

    public String getHomework_avg_point() {
        return homework_avg_point;
    }

    public void setHomework_avg_point(String homework_avg_point) {
        this.homework_avg_point = homework_avg_point;
    }

    public String getHomework_complete() {
        return homework_complete;
    }

    public void setHomework_complete(String homework_complete) {
        this.homework_complete = homework_complete;
    }

    public String getHomework_total_point() {
        return homework_total_point;
    }

    public void setHomework_total_point(String homework_total_point) {
        this.homework_total_point = homework_total_point;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Returns the nested object as stored, which is null if it was never set, so check it before
     * reading its parts.
     */
    public SetGetDimensionScoreRes getDimension_score() {
        return dimension_score;
    }

    public void setDimension_score(SetGetDimensionScoreRes dimension_score) {
        this.dimension_score = dimension_score;
    }
}
