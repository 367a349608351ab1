package com.zaltator.ets.model.bean;

import java.io.Serializable;

/**
 * A resource in the download center: id, name and the state of its paper downloads
 * (1 some left to download, 2 downloading, 3 all downloaded).
 */
public class ResourceIDNameBean implements Serializable {

    private String id;
    private String name;
    private int downloadStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
