package com.iflytek.elpmobile.framework.utils.network.model;

/** What a caller holds of a started task. */
public interface TaskHandle {
    void cancelTask();
}
