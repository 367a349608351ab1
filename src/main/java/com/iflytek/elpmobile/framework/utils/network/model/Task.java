package com.iflytek.elpmobile.framework.utils.network.model;

/** A network task: prepared by init, run by start, closed by finish. */
public interface Task {
    boolean init();

    void start();

    void finish(NetworkStatus status, NetworkStatusReason reason);
}
