/*
 * A ViewPager under its own name; both constructors only pass their arguments on, so paging,
 * swiping and adapters behave as in ViewPager.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 答案页面容器（左右滑动切换各大题的答案页）
 */
public class AnswerViewPager extends ViewPager {

    public AnswerViewPager(Context context) {
        super(context);
    }

    public AnswerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
