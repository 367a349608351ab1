/*
 * Another DownloadException subtype; its one constructor just forwards the message.
 */
package com.iflytek.elpmobile.framework.download.error;

public class NoMemoryException extends DownloadException {

    private static final long serialVersionUID = 1L;

    public NoMemoryException(String msg) {
        super(msg);
    }
}
