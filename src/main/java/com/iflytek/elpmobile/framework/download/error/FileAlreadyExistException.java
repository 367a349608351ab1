/*
 * A DownloadException subtype whose constructor only passes its message up.
 */
package com.iflytek.elpmobile.framework.download.error;

public class FileAlreadyExistException extends DownloadException {

    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String msg) {
        super(msg);
    }
}
