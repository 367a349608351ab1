package com.iflytek.elpmobile.framework.download.error;

/**
 * A download that cannot go on for a local reason; subclasses say which.
 */
public class DownloadException extends Exception {

    private static final long serialVersionUID = 1L;

    public DownloadException(String msg) {
        super(msg);
    }
}
