/*
 * Records one user's place in one recorded lesson part as a plain mutable record. The domain, room
 * number, vod id and join password name the recording, and position and duration locate the
 * playback within it. Every field has a getter and a setter, and nothing here checks any of them.
 */
package com.iflytek.elpmobile.pocket.ui.model;

/**
 * How far a user watched a recorded lesson part (Gensee room on a domain, joined with a
 * password): position and duration in ms.
 */
public class PlaybackProgress {
    private String userId;
    private String domain;
    private String roomNumber;
    private String vodId;
    private String joinPwd;
    /**
     * Both values are int milliseconds, so a 45-minute part has a duration of 2,700,000; the int
     * range ends near 596 hours. Position is not checked against duration.
     */
    private int position;
    private int duration;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getVodId() {
        return vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
    }

    public String getJoinPwd() {
        return joinPwd;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
