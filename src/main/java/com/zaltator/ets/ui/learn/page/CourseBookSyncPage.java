/*
 * Lists book-sync items in a grid of groups and opens the sync unit picker for the tapped group.
 * getView sets up the grid with an empty adapter and must come first. initData then reads
 * getMergeData through ThreadUtils and installs a new adapter on the UI thread. Score sync events
 * change the groups in place and redraw the grid only when something changed.
 */
package com.zaltator.ets.ui.learn.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CourseBookSyncAdapter;
import com.zaltator.ets.listener.OnViolentItemClickListener;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.booksync.BookSyncSelectUnitAct;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseBookSyncPage extends PageBase {
    private GridView mGridView;
    private CourseBookSyncAdapter mAdapter;
    /**
     * One entry per grid cell. The inner list is the data the cell hands to the picker.
     */
    private List<List<SetMockBean>> mMockData;

    CourseBookSyncPage(Context context) {
        super(context);
    }

    public View getView() {
        View mRootView = UIUtils.getViewByLayoutId(R.layout.layout_course_grid);
        mGridView = (GridView)mRootView.findViewById(R.id.gridview_course);
        mGridView.setOnItemClickListener(new OnViolentItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Guards against a position the current list does not have. With 2 groups loaded,
                // position 2 is ignored.
                if (mMockData != null && position < mMockData.size()) {
                    List<SetMockBean> setMockBeanList = mMockData.get(position);
                    clickItem(setMockBeanList);
                }
            }
        });
        setCourseAdapter(new ArrayList<List<SetMockBean>>());
        return mRootView;
    }

    private void setCourseAdapter(List<List<SetMockBean>> courseData) {
        mMockData = courseData;
        // A new adapter per load keeps it tied to exactly the list stored in mMockData.
        mAdapter = new CourseBookSyncAdapter(mContext, mMockData);
        mGridView.setAdapter(mAdapter);
    }

    public void initData() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final List<List<SetMockBean>> singleData = getMergeData();
                // The adapter swap is posted to the UI thread because views must not be touched
                // from the loading thread.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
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
        // The lock flag and resource id of the first item stand for the whole group.
        if (mockBeanList.get(0).isLock()) {
            DialogUtils.showBuyEcardDialog(mContext,
                    isTestEcard(), mockBeanList.get(0).getResId());
        } else {
            Intent intent = new Intent(mContext, BookSyncSelectUnitAct.class);
            // The list object must be Serializable for this cast to succeed.
            intent.putExtra("key_set_mock_bean_list", (Serializable) mockBeanList);
            // SINGLE_TOP avoids stacking a second picker on top of itself. startActivityForResult
            // needs mContext to be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity) mContext).startActivityForResult(intent, 0);
        }
    }

    public void flushGridView() {
        initData();
    }

    public void updateScoreData(SyncScoreFinishedEvent event) {
        if (mAdapter != null) {
            // The grid is notified only when EtsUtils reports that the matching paper's score
            // changed. Nothing happens before getView has created an adapter.
            boolean isUpdataScore = EtsUtils.updataPointScore(mMockData, event.getPaperId(), event.getAudioSyncMobileRes());
            if (isUpdataScore) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
