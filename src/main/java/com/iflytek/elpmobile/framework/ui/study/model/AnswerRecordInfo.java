/*
 * Exposes only getters, so every value comes from whatever fills the fields reflectively; a field
 * missing from the input keeps its Java default (null, 0 or 0.0).
 */
package com.iflytek.elpmobile.framework.ui.study.model;

import java.io.Serializable;
import java.util.List;

/**
 * A student's answers to a homework with the class's figures ("answerRecordDetail" or
 * "answerRecords"), parsed by Gson.
 */
public class AnswerRecordInfo implements Serializable {

    /**
     * Holds one entry per answered sub-topic, and is null rather than empty when the input has no
     * such array.
     */
    private List<AnswerRecordDetail> answerRecordDetails;
    private double clazzAvgScore;
    private int correctRateRank;
    private int correctTopicCount;
    private double scoringRate;
    private int submitTimeRank;
    private int totalCount;
    /**
     * Gives the total time already split into parts, while wasteTime below is a single count of
     * seconds.
     */
    private AvgTimeCostBean totalTimeCost;
    /** seconds spent so far */
    private int wasteTime;

    public List<AnswerRecordDetail> getAnswerRecordDetails() {
        return answerRecordDetails;
    }

    public double getClazzAvgScore() {
        return clazzAvgScore;
    }

    public int getCorrectRateRank() {
        return correctRateRank;
    }

    public int getCorrectTopicCount() {
        return correctTopicCount;
    }

    public double getScoringRate() {
        return scoringRate;
    }

    public int getSubmitTimeRank() {
        return submitTimeRank;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public AvgTimeCostBean getTotalTimeCost() {
        return totalTimeCost;
    }

    public int getWasteTime() {
        return wasteTime;
    }

    /**
     * A time split into hours, minutes and seconds.
     */
    public static class AvgTimeCostBean implements Serializable {

        /**
         * The three parts are stored as received; nothing here carries seconds into minutes, so a
         * total of 3725 s shows up only if the input already says 1, 2 and 5.
         */
        private int hour;
        private int minute;
        private int second;

        public int getHour() {
            return hour;
        }

        public int getMinute() {
            return minute;
        }

        public int getSecond() {
            return second;
        }
    }
}
