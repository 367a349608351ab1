/*
 * Public-field request describing how a stream is to be scored: mark text, category, region, paper
 * id and question id. streamId starts as "0" while the other fields start null.
 */
package com.zaltator.ets.model.audiostream;

public class AudioStreamScorePack {

    public String streamId = "0";

    public String markText;

    public String category;

    public String region;

    public String paperId;

    public String questId;

    /**
     * Replaces each null field with an empty string and leaves every non-null value untouched,
     * empty ones included, so after one call none of the six fields is null.
     */
    public void emptyValue() {
        if (streamId == null) {
            streamId = "";
        }
        if (category == null) {
            category = "";
        }
        if (markText == null) {
            markText = "";
        }
        if (region == null) {
            region = "";
        }
        if (paperId == null) {
            paperId = "";
        }
        if (questId == null) {
            questId = "";
        }
    }

    @Override
    public String toString() {
        return "AudioStreamScorePack{" +
                "streamId='" + streamId + '\'' +
                ", category='" + category + '\'' +
                ", region='" + region + '\'' +
                ", paperId='" + paperId + '\'' +
                ", questId='" + questId + '\'' +
                '}';
    }
}
