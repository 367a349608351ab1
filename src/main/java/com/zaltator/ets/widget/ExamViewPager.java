/*
 * Both touch hooks return false, so the pager never takes a gesture from its pages and never
 * scrolls on a swipe; pages change only through setCurrentItem called from code.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 考试页面容器：页面只随考试流程翻动，手指滑动不翻页
 */
public class ExamViewPager extends ViewPager {

    public ExamViewPager(Context context) {
        super(context);
    }

    public ExamViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
