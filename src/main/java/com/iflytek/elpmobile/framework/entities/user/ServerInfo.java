package com.iflytek.elpmobile.framework.entities.user;

import java.io.Serializable;

/**
 * Server clock at login, in milliseconds; used to correct the device clock.
 */
public class ServerInfo implements Serializable {

    private long curServerTime;

    public long getCurServerTime() {
        return curServerTime;
    }
}
