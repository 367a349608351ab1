/*
 * Shows special-practice papers in a grid drawn by CourseDownloadAdapter, with no click handling
 * of its own. getView creates the grid and must come first. initData loads getSpecialData through
 * ThreadUtils and sets a new adapter on the UI thread. The CourseSepcialViewHelper given to the
 * adapter finds the visible row for a paper id and requests redraws. Score-sync events update
 * mMockData in place and repaint only when something changed.
 */
package com.zaltator.ets.ui.learn.page;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CourseDownloadAdapter;
import com.zaltator.ets.listener.CourseDownloadViewHelper;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseSpecialPage extends PageBase {
    private GridView mGridView;
    private CourseDownloadAdapter mAdapter;
    private List<SetMockBean> mMockData;

    CourseSpecialPage(Context context) {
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
        mAdapter = new CourseDownloadAdapter(mContext, new CourseSepcialViewHelper(), mMockData);
        // The test-card flag is set again on each reload, because every reload builds a fresh
        // adapter.
        mAdapter.setTestEcard(isTestEcard());
        mGridView.setAdapter(mAdapter);
    }

    public void initData() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<SetMockBean> singleData = getSpecialData();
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
            // Nothing is done before getView has made an adapter. Otherwise the grid repaints only
            // when a paper's score really changed.
            boolean isUpdataScore = EtsUtils.updatePointScore(mMockData, event.getPaperId(), event.getAudioSyncMobileRes());
            if (isUpdataScore) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Finds the holder of the row showing a paper. Each child's tag under the key
     * item_course_grid_download is compared with the id, and on a match the child's default tag is
     * cast to the holder. The scan stops at the first match.
     */
    private CourseDownloadAdapter.CourseDownloadHolder getHolder(String paperId) {
        CourseDownloadAdapter.CourseDownloadHolder holder = null;
        if (mGridView != null) {
            // Only rows that currently have views are scanned, so off-screen papers or a missing
            // grid give null.
            for (int i = 0; i < mGridView.getChildCount(); i++) {
                String holderPaperId = (String) mGridView.getChildAt(i)
                        .getTag(R.layout.item_course_grid_download);
                if (StringUtils.equals2Str(holderPaperId, paperId)) {
                    holder = (CourseDownloadAdapter.CourseDownloadHolder)mGridView.getChildAt(i).getTag();
                    break;
                }
            }
        }
        return holder;
    }

    /**
     * An inner class, so it always uses this page's current grid and adapter, including after a
     * reload.
     */
    public class CourseSepcialViewHelper extends CourseDownloadViewHelper {

        public CourseDownloadAdapter.CourseDownloadHolder getHolderOnView(String paperId) {
            return getHolder(paperId);
        }

        public void updateView() {
            // Posting the notify lets download callbacks on any thread trigger a redraw. The null
            // check covers calls made before getView.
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
