/*
 * Shows a grid of in-class sync courses, where each cell is backed by a list of SetMockBean items.
 * getView inflates the grid, installs the click handler and starts with an empty adapter. initData
 * and flushGridView load merged data off the UI thread, then swap in a new adapter on the UI
 * thread. A tap on a cell opens the purchase dialog when the cell's first item is locked, and
 * otherwise starts the unit-selection screen with the whole list. Score events patch the held data
 * in place and refresh the adapter.
 */
package com.zaltator.ets.ui.learn.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CourseSyncAdapter;
import com.zaltator.ets.listener.OnViolentItemClickListener;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeSelectUnitAct;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**课内同步
 * @ClassName: CourseSyncPage
 * */

public class CourseSyncPage extends PageBase {
  private GridView mGridView;
  private CourseSyncAdapter mAdapter;

  /**
   * Each outer entry is one grid cell, and the clicked position indexes this list, so it is always
   * replaced together with the adapter in setCourseAdapter.
   */
  private List<List<SetMockBean>> mMockData;

  CourseSyncPage(Context context){
    super(context);
  }


  @Override
  public View getView() {
    View mRootView = UIUtils.getViewByLayoutId(R.layout.layout_course_grid);
    mGridView = mRootView.findViewById(R.id.gridview_course);

    //点击gridview事件
    mGridView.setOnItemClickListener(new OnViolentItemClickListener() {
      @Override
      public void onItemClick(android.view.View v, int position) {
        // Ignores taps whose position lies beyond the current list, for example after a shorter
        // list has been swapped in.
        if (mMockData != null && position < mMockData.size()) {
          List<SetMockBean> mockBeanList = mMockData.get(position);
          clickItem(mockBeanList);
        }
      }
    });
    setCourseAdapter(new ArrayList<List<SetMockBean>>());
    return mRootView;
  }

  private void setCourseAdapter(List<List<SetMockBean>> courseData){
    mMockData = courseData;
    mAdapter = new CourseSyncAdapter(mContext, mMockData);
    mGridView.setAdapter(mAdapter);
  }


  public void initData() {
    ThreadUtils.execute(new Runnable() {
      @Override
      public void run() {
        final List<List<SetMockBean>> mergeData = getMergeData();
        UIUtils.runUiThread(new Runnable() {
          @Override
          public void run() {
            setCourseAdapter(mergeData);
          }
        });
      }
    });
  }

  private void clickItem(List<SetMockBean> mockBeanList){
    if (mockBeanList == null || mockBeanList.size() == 0){
      return;
    }

    // The first bean's lock flag and resId decide the behaviour of the whole cell.
    if (mockBeanList.get(0).isLock()){
      DialogUtils.showBuyEcardDialog(mContext, isTestEcard(),
          mockBeanList.get(0).getResId());
    } else{
      //打开课内同步子页面
      Intent intent = new Intent(mContext,SyncPracticeSelectUnitAct.class);
      intent.putExtra("key_set_mock_bean_list", (Serializable)mockBeanList);
      intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      ((Activity) mContext).startActivityForResult(intent,0);
    }

  }


  @Override
  public void flushGridView() {
    initData();
  }


  @Override
  public void updateScoreData(SyncScoreFinishedEvent event) {
    // Refreshes only when EtsUtils reports that the paper was found in mMockData and updated;
    // mAdapter stays null until getView has run.
    if (mAdapter != null && EtsUtils.updataPointScore(mMockData,event.getPaperId() , event.getAudioSyncMobileRes())){
      mAdapter.notifyDataSetChanged();
    }
  }
}
