package com.iflytek.elpmobile.pocket.ui.model;

import java.io.Serializable;

/**
 * Limits on watching a lesson's playback: whether it is allowed, plays and validity left (-2 =
 * unlimited), and how many more devices may be bound.
 */
public class LessionReviewLimitDto implements Serializable {
    private boolean allowed;
    private int leftPlayCount;
    private int leftValidTime;
    private int leftUnboundDeviceCount;

    public boolean isAllowed() {
        return allowed;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public int getLeftPlayCount() {
        return leftPlayCount;
    }

    public void setLeftPlayCount(int leftPlayCount) {
        this.leftPlayCount = leftPlayCount;
    }

    public int getLeftValidTime() {
        return leftValidTime;
    }

    public void setLeftValidTime(int leftValidTime) {
        this.leftValidTime = leftValidTime;
    }

    public int getLeftUnboundDeviceCount() {
        return leftUnboundDeviceCount;
    }

    public void setLeftUnboundDeviceCount(int leftUnboundDeviceCount) {
        this.leftUnboundDeviceCount = leftUnboundDeviceCount;
    }
}
