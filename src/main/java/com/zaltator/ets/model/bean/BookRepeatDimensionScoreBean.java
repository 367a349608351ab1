/*
 * Pairs an average point kept as a string with the dimension-score object of the audio sync
 * response. Both are stored exactly as set and stay null until assigned.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.request.point.AudioSyncMobileRes;

public class BookRepeatDimensionScoreBean {
    private String avg_point;
    private AudioSyncMobileRes.DimensionScore dimensionScoreRes;

    public String getAvg_point() {
        return avg_point;
    }

    public void setAvg_point(String avg_point) {
        this.avg_point = avg_point;
    }

    public AudioSyncMobileRes.DimensionScore getDimensionScoreRes() {
        return dimensionScoreRes;
    }

    public void setDimensionScoreRes(AudioSyncMobileRes.DimensionScore dimensionScoreRes) {
        this.dimensionScoreRes = dimensionScoreRes;
    }
}
