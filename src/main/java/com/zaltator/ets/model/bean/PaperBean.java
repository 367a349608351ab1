package com.zaltator.ets.model.bean;

import com.zaltator.ets.utils.FileConstantUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A paper made of sections, with the resource file names that belong to it.
 */
public class PaperBean implements Serializable {
    private List<SectionBean> mSectionBeanList;
    private String mId;
    private List<String> fileNameData;
    private boolean newStruct = false;
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * Never returns null: a missing list is created empty and stored. The returned list is the
     * stored one, so edits to it change this paper.
     */
    public List<SectionBean> getmSectionBeanList() {
        if (mSectionBeanList == null) {
            mSectionBeanList = new ArrayList<>();
        }
        return mSectionBeanList;
    }

    public void setmSectionBeanList(List<SectionBean> mSectionBeanList) {
        this.mSectionBeanList = mSectionBeanList;
    }

    public boolean isNewStruct() {
        return newStruct;
    }

    public void setNewStruct(boolean newStruct) {
        this.newStruct = newStruct;
    }

    /**
     * May return null, unlike the section list.
     */
    public List<String> getFileNameData() {
        return fileNameData;
    }

    public void setFileNameData(List<String> fileNameData) {
        this.fileNameData = fileNameData;
    }
    /**
     * Replaces any existing list with a new one that holds only paperFileName.
     */
    public void setFileNameData(String paperFileName) {
        List<String> tempNameData = new ArrayList<>();
        tempNameData.add(paperFileName);
        this.fileNameData = tempNameData;
    }

    /**
     * Keeps, in order, only the sections that have at least one item. The stored list is then
     * replaced, so a list fetched earlier no longer reflects the paper.
     */
    public void clearEmptySection(){
        List<SectionBean> sectionBeanList = getmSectionBeanList();
        List<SectionBean> newSectionBeanList = new ArrayList<>(sectionBeanList.size());
        for(int i = 0 ; i < sectionBeanList.size(); i++){
            SectionBean sectionBean = sectionBeanList.get(i);
            List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
            if(sectionItemBeanList != null && !sectionItemBeanList.isEmpty()){
                newSectionBeanList.add(sectionBean);
            }
        }
        setmSectionBeanList(newSectionBeanList);
    }

    @Override
    public String toString() {
        // newStruct and the file names are not printed.
        return "PaperBean{" +
                "mId='" + mId + '\'' +
                ", mSectionBeanList=" + mSectionBeanList +
                '}';
    }

    /* Members of the stored-paper flow (FlowWorkDataManager, PaperDBHelper, ExamFolderResParse). */

    /**
     * The unzipped paper folder. Transient (Gson cannot write a File everywhere): the path below
     * travels instead, and the getter rebuilds it.
     */
    public transient File mPaperFileDir;
    private String mPaperFileDirPath;
    private String mComment;
    private String mDbId;
    /** Score of the last finished run. */
    public float mScore;
    private int mCount;
    private long mStartTime;
    private long mEndTime;

    /**
     * The unzipped paper folder: the one set (or its path, after the bean was serialized), else
     * the folder of the paper's file name under the unzip dir (papers read by PaperUtils); it is
     * then kept in mPaperFileDir.
     */
    public File getmPaperFileDir() {
        if (mPaperFileDir == null && mPaperFileDirPath != null) {
            mPaperFileDir = new File(mPaperFileDirPath);
        } else if (mPaperFileDir == null && fileNameData != null && !fileNameData.isEmpty()) {
            mPaperFileDir = new File(FileConstantUtils.getCacheUnZipDir() + fileNameData.get(0));
        }
        return mPaperFileDir;
    }

    public void setmPaperFileDir(File mPaperFileDir) {
        this.mPaperFileDir = mPaperFileDir;
        this.mPaperFileDirPath = mPaperFileDir == null ? null : mPaperFileDir.getAbsolutePath();
    }

    public String getmComment() {
        return mComment;
    }

    public void setmComment(String mComment) {
        this.mComment = mComment;
    }

    public void setmDbId(String mDbId) {
        this.mDbId = mDbId;
    }

    public float getmScore() {
        return mScore;
    }

    public void setmScore(float mScore) {
        this.mScore = mScore;
    }

    public void setmCount(int mCount) {
        this.mCount = mCount;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    /** Clears the score of a run, before the paper is done again. */
    public void recycle() {
        mScore = 0f;
    }
}
