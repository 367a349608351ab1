package com.iflytek.elpmobile.framework.utils.network.model;

/** A network task's state; NotChange leaves the stored state as it is. */
public enum NetworkStatus {
    Init, Create, Process, Success, Fail, Cancel, NotChange
}
