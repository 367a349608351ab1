/*
 * Plain mutable holder for four strings about a paper: its zip URL, id, name and folder name. The
 * fields are public and also have getters and setters, so both routes read and write the same
 * value, and nothing is checked or defaulted.
 */
package com.zaltator.ets.model;

public class PaperParseBean {

    public String mZipUrl;
    public String mPaperId;

    public String mPaperName;

    public String mPaperFolderName;

    public String getmZipUrl() {
        return mZipUrl;
    }

    public void setmZipUrl(String mZipUrl) {
        this.mZipUrl = mZipUrl;
    }

    public String getmPaperId() {
        return mPaperId;
    }

    public void setmPaperId(String mPaperId) {
        this.mPaperId = mPaperId;
    }

    public String getmPaperName() {
        return mPaperName;
    }

    public void setmPaperName(String mPaperName) {
        this.mPaperName = mPaperName;
    }

    public String getmPaperFolderName() {
        return mPaperFolderName;
    }

    public void setmPaperFolderName(String mPaperFolderName) {
        this.mPaperFolderName = mPaperFolderName;
    }
}
