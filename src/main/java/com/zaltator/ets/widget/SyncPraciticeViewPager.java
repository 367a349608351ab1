package com.zaltator.ets.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 同步练习页面容器，可不经滑动动画直接跳到某页
 */
public class SyncPraciticeViewPager extends ViewPager {

    public SyncPraciticeViewPager(Context context) {
        super(context);
    }

    public SyncPraciticeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the page at once, without the scroll animation. notify: whether the page listener hears
     * of the change (it always does when the page changes).
     */
    public void setCurrentItemNoDuration(int item, boolean notify) {
        setCurrentItem(item, false);
    }
}
