package com.iflytek.fsp.shield.android.sdk.enums;

/**
 * Where an ApiRequest parameter travels: an HTTP header, the query string or the form body.
 * (Part of the API gateway SDK com.iflytek.fsp.shield, written here for the missing classes.)
 */
public enum ParamPosition {
    HEADER,
    QUERY,
    BODY
}
