/*
 * Shows exam papers in a grid drawn by CourseDownloadAdapter, with no click handling of its own.
 * getView must create the grid before initData loads getSingleData through ThreadUtils and sets a
 * new adapter on the UI thread. The adapter gets a CourseExamViewHelper that finds the visible row
 * for a paper id and asks for a redraw. Score-sync and clear-score events change mMockData in
 * place and repaint only when a paper matched.
 */
package com.zaltator.ets.ui.learn.page;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CourseDownloadAdapter;
import com.zaltator.ets.listener.CourseDownloadViewHelper;
import com.zaltator.ets.model.event.SyncClearScoreEvent;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseExamPage extends PageBase {
    private GridView mGridView;
    private CourseDownloadAdapter mAdapter;
    private List<SetMockBean> mMockData;

    CourseExamPage(Context context) {
        super(context);
    }

    public View getView() {
        View mRootView = UIUtils.getViewByLayoutId(R.layout.layout_course_grid);
        mGridView = (GridView)mRootView.findViewById(R.id.gridview_course);
        setCourseAdapter(new ArrayList<SetMockBean>());
        return mRootView;
    }

    private void setCourseAdapter(List<SetMockBean> courseData) {
        mMockData = courseData;
        mAdapter = new CourseDownloadAdapter(mContext, new CourseExamViewHelper(), mMockData);
        // Each reload builds a new adapter, so the test-card flag must be copied onto every one.
        mAdapter.setTestEcard(isTestEcard());
        mGridView.setAdapter(mAdapter);
    }

    public void initData() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<SetMockBean> singleData = getSingleData();
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setCourseAdapter(singleData);
                    }
                });
            }
        });
    }

    public void flushGridView() {
        initData();
    }

    public void updateScoreData(SyncScoreFinishedEvent event) {
        if (mAdapter != null) {
            // A null adapter means getView has not run yet, and the event is dropped.
            boolean isUpdataScore = EtsUtils.updatePointScore(mMockData, event.getPaperId(), event.getAudioSyncMobileRes());
            if (isUpdataScore) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void updateClearScore(SyncClearScoreEvent event) {
        if (mAdapter != null) {
            // The grid repaints only when a paper in the list matched the event's paper id and had
            // its score cleared.
            boolean isUpdataScore = EtsUtils.updateClearScore(mMockData, event.getPaperId());
            if (isUpdataScore) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up the row holder for a paper id. Each child's tag under the key
     * item_course_grid_download is compared with the id, and on a match the child's plain tag is
     * cast to the holder. The first match wins.
     */
    private CourseDownloadAdapter.CourseDownloadHolder getHolder(String paperId) {
        CourseDownloadAdapter.CourseDownloadHolder holder = null;
        if (mGridView != null) {
            // getChildCount counts only rows that currently have views. A paper scrolled off
            // screen, or a grid not yet built, gives null, and callers must handle that.
            for (int i = 0; i < mGridView.getChildCount(); i++) {
                String holderPaperId =
                        (String) mGridView.getChildAt(i).getTag(R.layout.item_course_grid_download);
                if (StringUtils.equals2Str(holderPaperId, paperId)) {
                    holder = (CourseDownloadAdapter.CourseDownloadHolder)mGridView.getChildAt(i).getTag();
                    break;
                }
            }
        }
        return holder;
    }

    /**
     * An inner class, so it reads this page's grid and adapter. It keeps working after a reload
     * because it reads mAdapter when it runs.
     */
    public class CourseExamViewHelper extends CourseDownloadViewHelper {

        public CourseDownloadAdapter.CourseDownloadHolder getHolderOnView(String paperId) {
            return getHolder(paperId);
        }

        public void updateView() {
            // The redraw is posted to the UI thread, so updateView can be called from any thread.
            // The null check covers a call made before getView.
            UIUtils.runUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
