package com.zaltator.ets.request.report;

import java.io.Serializable;

/**
 * Timing of one recording handed to scoring: when the answer was started (ms since the epoch) and
 * the id of the audio stream it was sent on, if any.
 */
public class PointTimeInfo implements Serializable {

    private long start_use_time;
    private String streamId;

    public long getStart_use_time() {
        return start_use_time;
    }

    public void setStart_use_time(long start_use_time) {
        this.start_use_time = start_use_time;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }
}
