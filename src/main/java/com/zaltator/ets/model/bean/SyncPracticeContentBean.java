/*
 * Holds one practice item's data and turns it into file paths in the unzip cache. The data is the
 * file name, section ids and indexes, the record, view, audio and value strings, and the play
 * time. It also carries public progress flags, a position index, a score bean and a child-paper
 * bean, all set directly by callers. getFilePath puts FileConstantUtils.getCacheUnZipDir() in
 * front of the file name. The audio and view paths build on getFilePath, so fileName should be set
 * before any path is read.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.utils.FileConstantUtils;

import java.io.File;

public class SyncPracticeContentBean {

    private String fileName;
    private String sectionItemId;
    private int sectionIndex;
    private int sectionItemIndex;
    private String sectionName;
    private String category;
    private String record;
    private String view;
    private String audio;
    private String value;
    private int playtime;

    public boolean isGetScore = false;   //是否获得过分数
    public boolean isIdle = true;        //是否空闲
    public int mIndex;
    public String mNetResPath; //文件所属的网络服务路径

    public SyncPraciticeScoreBean mSyncPraciticeScoreBean; //跟读用

    /** The item's <operId>.json, with its place in the paper (FlowWorkDataManager). */
    public ChildPaperJsonBean mChildPaperJsonBean;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSectionItemId() {
        // A null id is replaced by "" and stored back, so the field changes on its first read.
        // getViewAbsolutePath then gets an empty segment instead of the text "null".
        if (sectionItemId == null) {
            sectionItemId = "";
        }
        return sectionItemId;
    }

    public void setSectionItemId(String sectionItemId) {
        this.sectionItemId = sectionItemId;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public int getSectionItemIndex() {
        return sectionItemIndex;
    }

    public void setSectionItemIndex(int sectionItemIndex) {
        this.sectionItemIndex = sectionItemIndex;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRecord() {
        // Like the other guarded getters, this writes "" into the field, so a later null check on
        // the field itself no longer sees null.
        if (record == null) {
            record = "";
        }
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getView() {
        if (view == null) {
            view = "";
        }
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getAudio() {
        if (audio == null) {
            audio = "";
        }
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getValue() {
        if (value == null) {
            value = "";
        }
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    /**
     * No separator goes between the cache directory and the file name, so the result relies on the
     * string from getCacheUnZipDir already ending in one.
     */
    public String getFilePath() {
        return FileConstantUtils.getCacheUnZipDir() + getFileName();
    }

    /**
     * For example, fileName "p1" and audio "a.mp3" give <unzipDir>p1/material/a.mp3 on a '/'
     * platform. An unset audio gives a path that ends in the separator.
     */
    public String getAudioAbsolutePath() {
        return getFilePath() + File.separator + "material" + File.separator + getAudio();
    }

    /**
     * For example, fileName "p1", sectionItemId "s2" and view "v.json" give
     * <unzipDir>p1/s2/view/v.json. A missing id leaves two separators side by side.
     */
    public String getViewAbsolutePath() {
        return getFilePath() + File.separator + getSectionItemId() + File.separator + "view" + File.separator + getView();
    }

}
