package com.zaltator.ets.request.point;

/**
 * EventBus event: the server refused a score upload because the homework (mKeyWorkId) was
 * never started; its queued uploads were dropped.
 */
public class PointWorkIsNotPraticeEvent {

    private final String mKeyWorkId;

    public PointWorkIsNotPraticeEvent(String workId) {
        mKeyWorkId = workId;
    }

    public String getmKeyWorkId() {
        return mKeyWorkId;
    }
}
