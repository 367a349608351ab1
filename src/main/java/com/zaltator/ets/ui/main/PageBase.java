package com.zaltator.ets.ui.main;

import android.content.Context;
import android.view.View;

import com.zaltator.ets.model.bean.CourseColumnBean;
import com.zaltator.ets.model.event.SyncClearScoreEvent;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.EtsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a course (CourseActivity): the sets of the column shown, as cells. The host gives
 * the course's sets and the column; the page reads them (also from worker threads) through
 * getSingleData (the column's sets), getMergeData (the column's sets by unit) or getSpecialData
 * (all sets of the course).
 */
public abstract class PageBase {

    protected Context mContext;

    private CourseColumnBean mCourseColumnBean = new CourseColumnBean();
    private String mColumnName = "";

    public PageBase(Context context) {
        mContext = context;
    }

    public abstract View getView();

    /** Loads the sets into the page. */
    public abstract void initData();

    /** Shows the sets again (after the data or the column changed). */
    public void flushGridView() {
        initData();
    }

    /** A set's score was synchronised. */
    public void updateScoreData(SyncScoreFinishedEvent event) {
    }

    /** A set's score was cleared. */
    public void updateClearScore(SyncClearScoreEvent event) {
    }

    /** A set was changed (e.g. done) elsewhere. */
    public void updateMockBean(SetMockBean mockBean) {
    }

    public synchronized void setCourseColumn(CourseColumnBean courseColumnBean, String columnName) {
        mCourseColumnBean = courseColumnBean == null ? new CourseColumnBean() : courseColumnBean;
        mColumnName = columnName == null ? "" : columnName;
    }

    public synchronized void setColumnName(String columnName) {
        mColumnName = columnName == null ? "" : columnName;
    }

    protected boolean isTestEcard() {
        return EtsUtils.isTestEcardType();
    }

    protected synchronized List<SetMockBean> getSingleData() {
        return mCourseColumnBean.getSingleData(mColumnName);
    }

    protected synchronized List<List<SetMockBean>> getMergeData() {
        return mCourseColumnBean.getMergeData(mColumnName);
    }

    protected synchronized List<SetMockBean> getSpecialData() {
        return new ArrayList<>(mCourseColumnBean.getSingleData());
    }
}
