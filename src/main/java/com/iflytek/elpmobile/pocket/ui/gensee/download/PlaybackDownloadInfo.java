/*
 * A mutable bean that holds one downloadable playback part. Nothing is checked on set, and it has
 * no logic beyond its getters and setters.
 */
package com.iflytek.elpmobile.pocket.ui.gensee.download;

/**
 * A recorded lesson part kept for offline playback: the Gensee room (domain, room number, join
 * password, vod id), its download state and progress (percent), for one user.
 */
public class PlaybackDownloadInfo {
    private String userId;
    private String domain;
    private String roomNumber;
    private String vodId;
    private String joinPwd;
    /**
     * Like progress, this reads as 0 until set, since int fields default to zero.
     */
    private int downStatus;
    /**
     * The class comment reads this as a percent, but no range is enforced, so callers must keep it
     * within 0 to 100 themselves.
     */
    private int progress;
    /**
     * Free text carried with the record; nothing in this class reads or formats it.
     */
    private String description;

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

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
