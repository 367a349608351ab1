/*
 * Callbacks through which a DownloadTask reports its start, progress, completion and failure to
 * whoever runs it.
 */
package com.iflytek.elpmobile.framework.download.services;

public interface DownloadTaskListener {
    void preDownload(DownloadTask task);

    void updateProcess(DownloadTask task);

    void finishDownload(DownloadTask task);

    void errorDownload(DownloadTask task, Throwable error);

}
