package com.zaltator.ets.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the older task tab's homework lists (fragment_task, TaskFragment with
 * TaskVpAdapter).
 */
public class TaskViewPager extends ViewPager {

    public TaskViewPager(Context context) {
        super(context);
    }

    public TaskViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
