/*
 * Shows groups of book-repeat items in a grid and opens the unit picker for the tapped group.
 * getView builds the grid with an empty adapter, so it must run before initData. initData loads
 * the groups from getMergeData through ThreadUtils and sets a new adapter on the UI thread.
 * mMockData always matches the list the current adapter was built from, so clicks and score
 * updates read what the grid shows.
 */
package com.zaltator.ets.ui.learn.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CourseBookRepeatAdapter;
import com.zaltator.ets.listener.OnViolentItemClickListener;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatSelectUnitAct;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseBookRepeatPage extends PageBase {
    private GridView mGridView;
    private CourseBookRepeatAdapter mAdapter;
    /**
     * Indexed by grid position. The inner list at a position is the whole payload sent on when
     * that cell is tapped.
     */
    private List<List<SetMockBean>> mMockData;

    CourseBookRepeatPage(Context context) {
        super(context);
    }

    public View getView() {
        View mRootView = UIUtils.getViewByLayoutId(R.layout.layout_course_grid);
        mGridView = (GridView)mRootView.findViewById(R.id.gridview_course);
        mGridView.setOnItemClickListener(new OnViolentItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Positions at or past the end are ignored, so position 4 with 4 loaded groups
                // does nothing instead of throwing.
                if (mMockData != null && position < mMockData.size()) {
                    List<SetMockBean> setMockBeanList = mMockData.get(position);
                    clickItem(setMockBeanList);
                }
            }
        });
        setCourseAdapter(new ArrayList<List<SetMockBean>>());
        return mRootView;
    }

    /**
     * A fresh adapter is built on every reload instead of changing the old list, so mMockData and
     * mAdapter are always replaced together.
     */
    private void setCourseAdapter(List<List<SetMockBean>> courseData) {
        mMockData = courseData;
        mAdapter = new CourseBookRepeatAdapter(mContext, mMockData);
        mGridView.setAdapter(mAdapter);
    }

    public void initData() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<List<SetMockBean>> singleData = getMergeData();
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GridView may only be changed on the UI thread, so the loaded list is
                        // handed over here rather than set on the worker.
                        setCourseAdapter(singleData);
                    }
                });
            }
        });
    }

    private void clickItem(List<SetMockBean> mockBeanList) {
        if (mockBeanList == null || mockBeanList.size() == 0) {
            return;
        }
        // Only the first item is checked. Its lock state and resource id decide the purchase
        // dialog for the whole group.
        if (mockBeanList.get(0).isLock()) {
            DialogUtils.showBuyEcardDialog(mContext,
                    isTestEcard(), mockBeanList.get(0).getResId());
        } else {
            Intent intent = new Intent(mContext, BookRepeatSelectUnitAct.class);
            // The cast needs the list object to be Serializable; if it is not, this line throws
            // ClassCastException.
            intent.putExtra("key_set_mock_bean_list", (Serializable) mockBeanList);
            // SINGLE_TOP reuses the picker if it is already on top. The result comes back to the
            // host Activity with request code 0, so mContext must be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity) mContext).startActivityForResult(intent, 0);
        }
    }

    public void flushGridView() {
        initData();
    }

    public void updateScoreData(SyncScoreFinishedEvent event) {
        if (mAdapter != null) {
            // The adapter is redrawn only when the score was really changed. A null adapter means
            // getView has not run, and the event is dropped.
            boolean isUpdateScore = EtsUtils.updataPointScore(mMockData, event.getPaperId(), event.getAudioSyncMobileRes());
            if (isUpdateScore) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
