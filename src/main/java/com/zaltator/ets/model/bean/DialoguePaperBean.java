/*
 * Serializable holder for one dialogue paper: its identifiers, title, full score, the dialogue's
 * audio file name and its ordered DialoguePaperItemBean entries. getAudioAbsolutePath finds the
 * recording from mFileName and mAudio, so both must be set before that call. getmPaperItemList
 * creates and keeps an empty list on first read, so callers can add items without calling the
 * setter.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.utils.SystemConstant;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 传递给人机对话的试卷实体类
 */
public class DialoguePaperBean implements Serializable {
    private String mPaperId;
    private String mTitle;//卷名
    private float mMaxScore;
    private String mSubjectId;
    private String mAudio;
    /**
     * Lazily created by getmPaperItemList; the setter keeps the caller's list object rather than a
     * copy.
     */
    private List<DialoguePaperItemBean> mPaperItemList;
    /**
     * Separate from mFileName below; getAudioAbsolutePath reads only mFileName.
     */
    private String fileName;

    public String getmPaperId() {
        return mPaperId;
    }

    public void setmPaperId(String mPaperId) {
        this.mPaperId = mPaperId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public float getmMaxScore() {
        return mMaxScore;
    }

    public void setmMaxScore(float mMaxScore) {
        this.mMaxScore = mMaxScore;
    }

    public String getmSubjectId() {
        return mSubjectId;
    }

    public void setmSubjectId(String mSubjectId) {
        this.mSubjectId = mSubjectId;
    }

    public String getmAudio() {
        return mAudio;
    }

    public void setmAudio(String mAudio) {
        this.mAudio = mAudio;
    }

    public List<DialoguePaperItemBean> getmPaperItemList() {
        if (mPaperItemList == null) {
            mPaperItemList = new ArrayList<>();
        }
        return mPaperItemList;
    }

    public void setmPaperItemList(List<DialoguePaperItemBean> mPaperItemList) {
        this.mPaperItemList = mPaperItemList;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        // Prints six fields; fileName, mVideo, mSubjectTitle and mFileName are left out, and items
        // appear through their own toString.
        return "DialoguePaperBean{" +
                "mPaperId='" + mPaperId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mMaxScore=" + mMaxScore +
                ", mSubjectId='" + mSubjectId + '\'' +
                ", mAudio='" + mAudio + '\'' +
                ", mPaperItemList=" + mPaperItemList +
                '}';
    }

    /* Set by ExamFolderResParse from paper.Jason. */
    private String mVideo;
    private String mSubjectTitle;

    public void setmVideo(String mVideo) {
        this.mVideo = mVideo;
    }

    public void setmSubjectTitle(String mSubjectTitle) {
        this.mSubjectTitle = mSubjectTitle;
    }

    /* The paper's folder under APP_BASE_USER_DIR ("/resource/<zip name>"), from the card's fold name. */
    private String mFileName;

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    /**
     * @return the dialogue's recording, material/<audio> in the paper's folder
     */
    public File getAudioAbsolutePath() {
        // The folder name is appended to APP_BASE_USER_DIR with no separator added. For mFileName
        // "p1" and mAudio "a.mp3" the result is "material/a.mp3" under APP_BASE_USER_DIR + "p1". A
        // null part becomes the text "null".
        return new File(SystemConstant.APP_BASE_USER_DIR + mFileName, "material" + File.separator + mAudio);
    }
}
