/*
 * Tracks where answering stands within one exercise folder. It holds the folder, an id, the latest
 * answers, and three nested position indices: section, item within section, and child item. All
 * three indices start at 0. Setters store values as given, with no range checks against the
 * folder's contents.
 */
package com.zaltator.ets.model.bean;

import java.io.File;
import java.util.List;

public class FlowWorkBean {

    //习题流文件夹路径
    private File mExamFolder;

    private String mId;
    //最新答题
    private List<AnswerBean> mHistoryAnswer;
    //当前答题一级目录索引
    private int mSectionIndex = 0;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    //当前答题二级目录索引
    private int mSectionItemIndex = 0;
    //当前答题子目录索引
    private int mChildItemIndex = 0;


    public File getmExamFolder() {
        return mExamFolder;
    }

    public void setmExamFolder(File mExamFolder) {
        this.mExamFolder = mExamFolder;
    }

    public List<AnswerBean> getmHistoryAnswer() {
        return mHistoryAnswer;
    }

    public void setmHistoryAnswer(List<AnswerBean> mHistoryAnswer) {
        this.mHistoryAnswer = mHistoryAnswer;
    }

    public int getmSectionIndex() {
        return mSectionIndex;
    }

    public void setmSectionIndex(int mSectionIndex) {
        this.mSectionIndex = mSectionIndex;
    }

    public int getmSectionItemIndex() {
        return mSectionItemIndex;
    }

    public void setmSectionItemIndex(int mSectionItemIndex) {
        this.mSectionItemIndex = mSectionItemIndex;
    }

    public int getmChildItemIndex() {
        return mChildItemIndex;
    }

    public void setmChildItemIndex(int mChildItemIndex) {
        this.mChildItemIndex = mChildItemIndex;
    }
}
