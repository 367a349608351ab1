/*
 * Describes one section of a paper: its caption, category, owning paper id, structure flag,
 * resource file name and list of items. It also holds stored-paper fields: the database row id,
 * order, history score, query count and upload flag. Item ids, question totals, answers and full
 * marks are computed on each call by walking the item list. getmSectionItemBean creates that list
 * empty when it is absent, so a section without items yields an empty string, an empty list or
 * zero. recycle resets only this section's score and upload flag; each item keeps its own state.
 */
package com.zaltator.ets.model.bean;

import com.zaltator.ets.utils.FileConstantUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionBean implements Serializable {
    private String mCaption;
    private String mCategory;
    private List<SectionItemBean> mSectionItemBean;
    private String mPaperId;
    private boolean newStruct = false;
    private String fileName;

    /**
     * Appends each item's oper id followed by a comma, so the result always ends with a comma. For
     * example, items A and B give "A,B,", and no items give an empty string. A null id is appended
     * as the text null.
     */
    public String getSectionItemIds() {
        StringBuilder stringBuilder = new StringBuilder();
        List<SectionItemBean> itemBeanList = getmSectionItemBean();
        for (SectionItemBean sib : itemBeanList) {
            stringBuilder.append(sib.getmOperId()).append(",");
        }
        return stringBuilder.toString();
    }

    public String getmCaption() {
        return mCaption;
    }

    public void setmCaption(String mCaption) {
        this.mCaption = mCaption;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    /**
     * Creates and stores an empty list when none is set, so the aggregate methods below never
     * iterate over null.
     */
    public List<SectionItemBean> getmSectionItemBean() {
        if (mSectionItemBean == null) {
            mSectionItemBean = new ArrayList<>();
        }
        return mSectionItemBean;
    }

    public String getmPaperId() {
        return mPaperId;
    }

    public void setmPaperId(String mPaperId) {
        this.mPaperId = mPaperId;
    }

    public boolean isNewStruct() {
        return newStruct;
    }

    public void setNewStruct(boolean newStruct) {
        this.newStruct = newStruct;
    }

    public void setmSectionItemBean(List<SectionItemBean> mSectionItemBean) {
        this.mSectionItemBean = mSectionItemBean;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Sums each item's mItemCount; for example, items with counts 3 and 2 give 5.
     */
    public int getTotalCount() {
        List<SectionItemBean> sectionItemBeanList = getmSectionItemBean();
        int itemCount = 0;
        for (SectionItemBean sectionItemBean : sectionItemBeanList) {
            itemCount += sectionItemBean.getmItemCount();
        }
        return itemCount;
    }

    /**
     * Gathers each item's history answers in list order and skips items whose list is null or
     * empty. The list returned is new, but the AnswerBean objects in it are the items' own.
     */
    public List<AnswerBean> getTotalAnswerData() {
        List<AnswerBean> totalAnswerData = new ArrayList<AnswerBean>();
        List<SectionItemBean> historySectionItemBeanLite = getmSectionItemBean();
        for (SectionItemBean sectionItemBean : historySectionItemBeanLite) {
            if (sectionItemBean.getmHistoryAnswerBeanList() != null && !sectionItemBean.getmHistoryAnswerBeanList().isEmpty()) {
                totalAnswerData.addAll(sectionItemBean.getmHistoryAnswerBeanList());
            }
        }
        return totalAnswerData;
    }

    /**
     * 获取资源文件的绝对路径，注意，新的结构为解压出的json文件，老的结构为unzip文件夹，不同版本在使用过程中要注意
     */
    public String getAbsoluteFilePath() {
        // Joins the unzip dir and file name with no separator added between them. A null file name
        // makes the path end in the text null.
        return FileConstantUtils.getCacheUnZipDir() + getFileName();
    }


    @Override
    public String toString() {
        // Calls getmSectionItemBean, so printing a section that has no list stores an empty one.
        return "SectionBean{" +
                "mPaperId='" + mPaperId + '\'' +
                ", mCaption='" + mCaption + '\'' +
                ", mCategory='" + mCategory + '\'' +
                ", mSectionItemBean.size=" + getmSectionItemBean().size() +
                '}';
    }

    /* Members of the stored-paper flow (FlowWorkDataManager, PaperDBHelper, ExamFolderResParse). */

    /** Row id of the section in the paper database. */
    public String mId;
    private String mOrder;
    private float mHistoryScore;
    private int mQueryNum;
    /** Whether the section's answers were sent to the server. */
    public boolean isUpLoad;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public void setmOrder(String mOrder) {
        this.mOrder = mOrder;
    }

    public float getmHistoryScore() {
        return mHistoryScore;
    }

    public void setmHistoryScore(float mHistoryScore) {
        this.mHistoryScore = mHistoryScore;
    }

    public void setmQueryNum(int mQueryNum) {
        this.mQueryNum = mQueryNum;
    }

    public void setIsUpLoad(boolean isUpLoad) {
        this.isUpLoad = isUpLoad;
    }

    /** Sum of the items' full marks. */
    public float getmMaxScore() {
        // Starts at 0 and adds each item's mMaxScore; for example, items worth 2.5 and 1.5 give
        // 4.0.
        float maxScore = 0f;
        for (SectionItemBean sectionItemBean : getmSectionItemBean()) {
            maxScore += sectionItemBean.getmMaxScore();
        }
        return maxScore;
    }

    /** Clears the score state of a run, before the section is done again. */
    public void recycle() {
        // The items are not touched here; each item's answers and score are cleared by its own
        // recyle.
        mHistoryScore = 0f;
        isUpLoad = false;
    }
}
