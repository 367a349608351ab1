/*
 * Carries the server's state of a set or homework after a score upload, parsed by field name. The
 * points are floats and complete is an int percent, while real_score and the dimension scores stay
 * strings as sent.
 */
package com.zaltator.ets.request.point;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;

/**
 * Answer to a score upload: the set's (or homework's) state after it:
 * {"point","avg_point","total_point","complete" (percent, 100 = all items done),"real_score",
 *  "dimension_score":{"fluency","accuracy","integrity","standard"}}.
 */
public class AudioSyncMobileRes extends BaseRespone implements Serializable {

    private float point;
    private float avg_point;
    private float total_point;
    private int complete;
    private String real_score;
    /**
     * Null when the answer has no dimension_score object, so callers must check it before reading
     * the four dimension strings.
     */
    private DimensionScore dimension_score;

    public float getPoint() {
        return point;
    }

    public float getAvg_point() {
        return avg_point;
    }

    public float getTotal_point() {
        return total_point;
    }

    public int getComplete() {
        return complete;
    }

    public String getReal_score() {
        return real_score;
    }

    public DimensionScore getDimension_score() {
        return dimension_score;
    }

    @Override
    public String toString() {
        // dimension_score is left out of the text, so a log line shows only the five top-level
        // values.
        return "AudioSyncMobileRes{point=" + point + ", avg_point=" + avg_point + ", total_point="
                + total_point + ", complete=" + complete + ", real_score=" + real_score + "}";
    }

    /** Scores of the answer by dimension. */
    public static class DimensionScore implements Serializable {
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
}
