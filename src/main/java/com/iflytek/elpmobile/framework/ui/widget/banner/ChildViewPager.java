/*
 * A ViewPager that decides who handles each touch gesture from its direction, so it can sit inside
 * a scrolling parent. On ACTION_DOWN it blocks the parent from intercepting. On each move it
 * compares the distance from the down point on each axis: mostly vertical releases the parent,
 * otherwise the block stays. Up or cancel always releases. The event then always goes on to
 * ViewPager.
 */
package com.iflytek.elpmobile.framework.ui.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 嵌套viewpager 解决冲突
 */
public class ChildViewPager extends ViewPager {


    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Coordinates of the ACTION_DOWN point; move deltas are measured from here, not from the
     * previous move.
     */
    private float mLastMotionX;
    private float mLastMotionY;


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // 恢复位置
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // 通知父控件不要干扰
                getParent().requestDisallowInterceptTouchEvent(true);
                // 记录坐标
                mLastMotionX = x;
                mLastMotionY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Deltas are cut to ints. If both distances are equal, for example 5 and 5, the
                // vertical test fails and the pager keeps the gesture.
                final int xDiff = (int) (ev.getX() - mLastMotionX);
                final int xMoved = xDiff;
                final int yDiff = (int) (ev.getY() - mLastMotionY);
                final int yMoved = yDiff;

                // Y > X 说明是在上下滑动
                if (Math.abs(yMoved) > Math.abs(xMoved)) {
                    // 恢复位置
                    getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
                // 通知父控件不要干扰
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
        }
        // The event is passed on whatever was decided, so the pager still pages normally.
        return super.dispatchTouchEvent(ev);
    }
}
