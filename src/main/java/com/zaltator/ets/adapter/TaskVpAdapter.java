package com.zaltator.ets.adapter;

import com.zaltator.ets.holder.WorkTimeLineHolder;
import com.zaltator.ets.model.bean.WorkBean;

/**
 * The older task tab's pager of homework lists (TaskFragment). Here only what each page's
 * TaskAdapter asks of it; the pager itself waits with TaskFragment.
 */
public class TaskVpAdapter {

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
}
