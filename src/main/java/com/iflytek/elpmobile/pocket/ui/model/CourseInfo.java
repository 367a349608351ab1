package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * A lesson in the user's course plan. Times are ms; liveStatus 1 live, 2 playback, 3 about to
 * start. isViewed marks a playback already watched.
 */
public class CourseInfo implements Serializable {
    private String id;
    private String title;
    private long beginTime;
    private long endTime;
    private int liveStatus;
    private boolean isViewed;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }
}
