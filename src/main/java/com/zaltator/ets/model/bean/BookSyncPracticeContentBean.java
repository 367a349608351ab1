package com.zaltator.ets.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the book-sync practice list: a practice item (SyncPracticeContentBean) with the
 * title, category and item count of its part, the answers given so far and the item's child
 * json. mIndex is the number of the part in the list.
 */
public class BookSyncPracticeContentBean extends SyncPracticeContentBean {

    private String mTitle;
    private String mCategory;
    private int mItemCount;
    private List<AnswerBean> answerBeen;
    private ChildPaperJsonBean childPaperJsonBean;

    public int getmIndex() {
        return mIndex;
    }

    public void setmIndex(int index) {
        mIndex = index;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmCategory() {
        return mCategory;
    }

    public void setmCategory(String mCategory) {
        this.mCategory = mCategory;
    }

    public int getmItemCount() {
        return mItemCount;
    }

    public void setmItemCount(int mItemCount) {
        this.mItemCount = mItemCount;
    }

    public List<AnswerBean> getAnswerBeen() {
        if (answerBeen == null) {
            answerBeen = new ArrayList<>();
        }
        return answerBeen;
    }

    public void setAnswerBeen(List<AnswerBean> answerBeen) {
        this.answerBeen = answerBeen;
    }

    public ChildPaperJsonBean getChildPaperJsonBean() {
        return childPaperJsonBean;
    }

    public void setChildPaperJsonBean(ChildPaperJsonBean childPaperJsonBean) {
        this.childPaperJsonBean = childPaperJsonBean;
    }
}
