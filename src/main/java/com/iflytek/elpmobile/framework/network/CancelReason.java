package com.iflytek.elpmobile.framework.network;

/**
 * Why pending requests are cancelled: the user left (page closed, app quit) or the loading
 * dialog timed out. A cancelled request that still calls back reports a failure that tells the
 * two apart (the timeout one as a SocketTimeoutException).
 */
public enum CancelReason {
    CANCEL_REASON_USER,
    CANCEL_REASON_TIMEOUT
}
