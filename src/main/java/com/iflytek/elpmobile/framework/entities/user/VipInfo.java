package com.iflytek.elpmobile.framework.entities.user;

import java.io.Serializable;

/**
 * VIP state of a student. Level 0 is none, 1 experience, 2 gold, 3 silver; the end time is in
 * milliseconds.
 */
public class VipInfo implements Serializable {

    private int vipLevel;
    private long vipEndTime;

    public int getVipLevel() {
        return vipLevel;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }
}
