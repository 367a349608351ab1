package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * A lesson of a course. Times are ms; liveStatus 0 not started, 1 live, 2 playback, 3 about to
 * start, 4 playback ready. highlight is the title with search hits marked by &lt;em&gt;.
 */
public class Lession implements Serializable {
    private String id;
    private String courseId;
    private String title;
    private String highlight;
    private int sort;
    private String teacherId;
    private long beginTime;
    private long endTime;
    private int liveStatus;
    private RoomInfo roomInfo;

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getHighlight() {
        return highlight;
    }

    public int getSort() {
        return sort;
    }

    public String getTeacherId() {
        return teacherId;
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

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * The lesson's live room and its recorded parts.
     */
    public static class RoomInfo implements Serializable {
        private List<RoomAttachment> roomAttachment;

        public List<RoomAttachment> getRoomAttachment() {
            return roomAttachment;
        }
    }
}
