package com.zaltator.ets.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.WorkTimeLineHolder;
import com.zaltator.ets.model.bean.TaskBean;
import com.zaltator.ets.model.bean.WorkBean;
import com.zaltator.ets.ui.main.TaskFragment;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * The older task tab's pager of homework lists (TaskFragment): a page for each TaskBean (to do,
 * done, expired), its list a TaskAdapter, pulled down to reload. A page carries its position as
 * its tag and its work type under the key R.layout.item_task_pager, as TaskFragment reads them.
 */
public class TaskVpAdapter extends PagerAdapter {

    private final List<TaskBean> mTaskBeanList;
    private final TaskFragment.TaskVpViewHelper mTaskVpViewHelper;
    private final Context mContext;
    private boolean isTestEcard;
    private boolean isExpiredEcard;

    public TaskVpAdapter(List<TaskBean> taskBeanList, TaskFragment.TaskVpViewHelper taskVpViewHelper, Context context) {
        this.mTaskBeanList = taskBeanList;
        this.mTaskVpViewHelper = taskVpViewHelper;
        this.mContext = context;
    }

    public void setTestEcard(boolean testEcard) {
        this.isTestEcard = testEcard;
    }

    public void setExpiredEcard(boolean expiredEcard) {
        this.isExpiredEcard = expiredEcard;
    }

    @Override
    public int getCount() {
        return mTaskBeanList == null ? 0 : mTaskBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are built anew when the list of pages changes. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TaskBean taskBean = mTaskBeanList.get(position);
        View page = UIUtils.getViewByLayoutId(R.layout.item_task_pager);
        page.setTag(position);
        page.setTag(R.layout.item_task_pager, taskBean.getmWorkType());
        ((SwipeRefreshLayout) page.findViewById(R.id.pfll_refresh)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mTaskVpViewHelper.onRefresh();
            }
        });
        ListView listView = (ListView) page.findViewById(R.id.lv_work);
        listView.setEmptyView(page.findViewById(R.id.tv_work_empty));
        if (taskBean.getmWorkList() == null || taskBean.getmWorkList().isEmpty()) {
            setWorkEmptyListAdapter(listView, taskBean.getmWorkType());
        } else {
            setWorkListAdapter(taskBean.getmWorkList(), listView, taskBean.getmWorkType());
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** The page's list shows the homework of its work type, a TaskAdapter row each. */
    public void setWorkListAdapter(List<WorkBean> workList, ListView listView, int workType) {
        TaskAdapter taskAdapter = new TaskAdapter(workList, mContext, new PageOperViewHelper(listView));
        taskAdapter.setmCurrentType(workType);
        taskAdapter.setTestEcard(isTestEcard);
        taskAdapter.setExpiredEcard(isExpiredEcard);
        listView.setAdapter(taskAdapter);
    }

    /** The page's work type has no homework: an empty list and the line that says so. */
    public void setWorkEmptyListAdapter(ListView listView, int workType) {
        listView.setAdapter(new ArrayAdapter<WorkBean>(mContext, 0));
        View empty = listView.getEmptyView();
        if (empty instanceof TextView) {
            ((TextView) empty).setText(workType == TaskFragment.WORK_TYPE_ON_FINSHED ? R.string.str_task_empty_finished
                    : workType == TaskFragment.WORK_TYPE_ON_EXPIRE ? R.string.str_task_empty_expired
                    : R.string.str_task_empty_unfinished);
        }
    }

    /**
     * What a page's TaskAdapter asks of the pager: the row of a homework on screen, the list shown,
     * a homework's state, and the loading view.
     */
    public interface TaskOperViewHelper {

        /** The row that shows the homework, or null when it is off screen. */
        WorkTimeLineHolder getHolderOnView(String homeworkId);

        /** The work type of the list on screen. */
        int getShowWorKType();

        /** 1 in progress, 2 done, 3 ended, -1 unknown. */
        int getWorkStatu(WorkBean workBean);

        void showLoading();

        void hideLoading();
    }

    /** The helper of one page's list. */
    private class PageOperViewHelper implements TaskOperViewHelper {

        private final ListView mListView;

        PageOperViewHelper(ListView listView) {
            this.mListView = listView;
        }

        @Override
        public WorkTimeLineHolder getHolderOnView(String homeworkId) {
            for (int i = 0; i < mListView.getChildCount(); i++) {
                View row = mListView.getChildAt(i);
                if (homeworkId != null && homeworkId.equals(row.getTag(R.layout.item_time_work))) {
                    return (WorkTimeLineHolder) row.getTag();
                }
            }
            return null;
        }

        @Override
        public int getShowWorKType() {
            return mTaskVpViewHelper.getShowWorKType();
        }

        @Override
        public int getWorkStatu(WorkBean workBean) {
            if (workBean == null) {
                return -1;
            } else if (workBean.isUnFinishedList()) {
                return TaskFragment.WORK_TYPE_ON_UNFINSHED;
            } else if (workBean.isFinishedList()) {
                return TaskFragment.WORK_TYPE_ON_FINSHED;
            } else if (workBean.isExpireList()) {
                return TaskFragment.WORK_TYPE_ON_EXPIRE;
            }
            return -1;
        }

        @Override
        public void showLoading() {
            mTaskVpViewHelper.showCenterLoadProg();
        }

        @Override
        public void hideLoading() {
            mTaskVpViewHelper.hidenCenterLoadProg(true);
        }
    }
}
