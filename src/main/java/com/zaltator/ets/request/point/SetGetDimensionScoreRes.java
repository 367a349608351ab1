/*
 * Read-only holder of the four dimension scores of a batch upload, kept as strings, so callers
 * must parse them before comparing or summing.
 */
package com.zaltator.ets.request.point;

import java.io.Serializable;

/**
 * Scores by dimension of a batch upload (AudioBatchSyncMobileRes "dimension_score"):
 * {"fluency","accuracy","integrity","standard"}.
 */
public class SetGetDimensionScoreRes implements Serializable {

    /**
     * No setters exist, so all four values stay null unless something outside this class fills
     * them.
     */
    private String fluency;
    private String accuracy;
    private String integrity;
    private String standard;

    public String getFluency() {
        return fluency;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getIntegrity() {
        return integrity;
    }

    public String getStandard() {
        return standard;
    }
}
