package com.zaltator.ets.ui.main;

import android.content.Context;
import android.view.View;

import com.zaltator.ets.model.bean.CourseColumnBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.model.event.SyncClearScoreEvent;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.EtsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a course (CourseActivity), or of the older learn tab (LearnFragment1's pages, which
 * show MockExamItemCardBean cards through DataAdapter): the sets of the column shown, as cells. The host gives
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

    /** The course type the page shows ("1" mock exam, "3" special training, "4" sync practice). */
    public String getType() {
        return "";
    }

    /** A paper's score came in (PointFinishedEvent): the page shows it on the paper's card. */
    public void flushSingleView(PointFinishedEvent pointFinishedEvent) {
    }

    /**
     * A card of the page (DataAdapter) was opened: the page starts its paper's screen.
     *
     * @return false when the paper could not be opened this time
     */
    public boolean startExamSubjectListAct(MockExamItemCardBean examBean) {
        return false;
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
