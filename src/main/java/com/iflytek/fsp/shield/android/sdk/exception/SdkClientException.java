package com.iflytek.fsp.shield.android.sdk.exception;

/**
 * A request or response the gateway SDK could not handle on the client side (missing required
 * parameter, encryption or decryption failure). (Part of the API gateway SDK
 * com.iflytek.fsp.shield, written here for the missing classes.)
 */
public class SdkClientException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SdkClientException(String message) {
        super(message);
    }

    public SdkClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
