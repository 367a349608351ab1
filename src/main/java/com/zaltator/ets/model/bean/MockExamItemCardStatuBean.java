/*
 * Holds the download and score state of one mock-exam paper card: a status code checked against
 * the constants below, progress counts, score ratios, point strings and the listener for the
 * paper's download. Each is* check compares the stored status with exactly one constant. A status
 * outside those constants, such as 4, therefore makes all four checks return false. Progress,
 * ratios and point strings are stored as given, with no range checks or links between them.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.request.downloadfile.DownloadFileHelper;

import java.io.Serializable;

public class MockExamItemCardStatuBean implements Serializable {

    /**
     * Starts at 0 until set, which matches no status constant, so every is* check returns false on
     * a new bean.
     */
    private int mCurrStatu;//1.未下载 2.下载中 3.下载完成
    public int mMaxProg;
    public int mCurrProg;
    public String mPaperId;
    public float mScoreRatio;
    public float mSubjectRatio;
    public String total_point;
    public String avg_point;
    public String point;
    public String mId;
    public String complete;
    /**
     * Returned as stored by getDownloadFileListener, and printed by toString through its own
     * toString.
     */
    private DownloadFileHelper.DownloadFileListener downloadFileListener;


    /**
     * Starts at 0 and changes only through setmDownloadCount.
     */
    private int mDownloadCount = 0;
    public static final int INCOMPLETE_DOWNLOAD = 1;
    public static final int DOWNLOADING = 2;
    public static final int COMPLETE_DOWNLOAD = 3;
    /**
     * Values 1, 2, 3 and 5 are the only codes the is* checks recognise.
     */
    public static final int ALREADY_EXERCISE = 5;

    public boolean isInCompleteDownload() {
        return mCurrStatu == INCOMPLETE_DOWNLOAD;
    }

    public boolean isDownloading() {
        return mCurrStatu == DOWNLOADING;
    }

    public boolean isCompleteDownLoad() {
        return mCurrStatu == COMPLETE_DOWNLOAD;
    }

    public boolean isAlreadyExercise() {
        return mCurrStatu == ALREADY_EXERCISE;
    }

    public int getmCurrStatu() {
        return mCurrStatu;
    }

    public void setmCurrStatu(int mCurrStatu) {
        this.mCurrStatu = mCurrStatu;
    }

    public int getmMaxProg() {
        return mMaxProg;
    }

    public void setmMaxProg(int mMaxProg) {
        this.mMaxProg = mMaxProg;
    }

    public int getmCurrProg() {
        return mCurrProg;
    }

    public void setmCurrProg(int mCurrProg) {
        this.mCurrProg = mCurrProg;
    }

    public String getmPaperId() {
        return mPaperId;
    }

    public void setmPaperId(String mPaperId) {
        this.mPaperId = mPaperId;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public float getmScoreRatio() {
        return mScoreRatio;
    }

    public void setmScoreRatio(float mScoreRatio) {
        this.mScoreRatio = mScoreRatio;
    }

    public float getmSubjectRatio() {
        return mSubjectRatio;
    }

    public void setmSubjectRatio(float mSubjectRatio) {
        this.mSubjectRatio = mSubjectRatio;
    }

    public DownloadFileHelper.DownloadFileListener getDownloadFileListener() {
        return downloadFileListener;
    }

    public void setDownloadFileListener(DownloadFileHelper.DownloadFileListener downloadFileListener) {
        this.downloadFileListener = downloadFileListener;
    }

    public int getmDownloadCount() {
        return mDownloadCount;
    }

    public void setmDownloadCount(int mDownloadCount) {
        this.mDownloadCount = mDownloadCount;
    }

    /**
     * Leaves out mDownloadCount, the point strings and complete, so two beans that differ only in
     * those print the same.
     */
    @Override
    public String toString() {
        return "MockExamItemCardStatuBean{" +
                "mCurrStatu=" + mCurrStatu +
                ", mMaxProg=" + mMaxProg +
                ", mCurrProg=" + mCurrProg +
                ", mPaperId='" + mPaperId + '\'' +
                ", mScoreRatio=" + mScoreRatio +
                ", mSubjectRatio=" + mSubjectRatio +
                ", mId='" + mId + '\'' +
                ", downloadFileListener=" + downloadFileListener +
                '}';
    }
}
