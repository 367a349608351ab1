/*
 * A mutable bean holding one handout's download. No value is checked, and a new instance has
 * downStatus 0 and progress 0, which the class comment reads as not downloaded.
 */
package com.iflytek.elpmobile.pocket.ui.handout.download;

/**
 * Download state of one handout, keyed by its url in HandoutDownloadManager.
 * downStatus: 0 not downloaded, 1 waiting, 2 downloading, 4 failed, 5 finished.
 */
public class HandoutDownloadInfo {

    private String id;
    private String downloadUrl;
    private int downStatus;
    private int progress;
    /**
     * Stored as given. HandoutInfoHelper.getStoragePathByUrl derives the path that a handout url
     * maps to, and this field is not compared with that path here.
     */
    private String storagePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownStatus() {
        return downStatus;
    }

    public void setDownStatus(int downStatus) {
        this.downStatus = downStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }
}
