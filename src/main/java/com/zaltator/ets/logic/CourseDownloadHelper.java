package com.zaltator.ets.logic;

/**
 * What a screen does while CourseDownloadListener downloads and unzips a course package (a set's
 * or a homework's): the listener calls these from the download's thread.
 */
public abstract class CourseDownloadHelper {

    public abstract void onDownloadStart(String paperId, String homeworkId);

    /** read of total bytes of fileName are downloaded. */
    public abstract void onDownloadProgress(String paperId, String homeworkId, String fileName, long read, long total);

    /** The package is downloaded and being unzipped. */
    public abstract void onDownloadZip(String paperId, String homeworkId);

    /** The download ended (done or failed): the screen refreshes its state. */
    public abstract void onDownloadFlushView(String paperId, String homeworkId);

    /** The unzipped package is bad and is downloaded again; screens that care override this. */
    public void onDownloadReDownload(String paperId, String homeworkId) {
    }
}
