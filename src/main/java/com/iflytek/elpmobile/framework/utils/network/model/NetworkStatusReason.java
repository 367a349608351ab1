package com.iflytek.elpmobile.framework.utils.network.model;

/** Why a network task failed (OK when it did not); NotChange leaves the stored reason. */
public enum NetworkStatusReason {
    OK, NetError, IOError, URLError, ConnectionError, AccountException, LocalFileRangeError,
    ServerRangeError, NotChange
}
