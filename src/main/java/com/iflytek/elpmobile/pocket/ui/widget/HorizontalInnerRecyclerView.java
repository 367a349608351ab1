/*
 * Decides, for each gesture, whether the parent may intercept the touches. On down it blocks the
 * parent's interception. On a move it hands the gesture back once the vertical distance from the
 * down point passes the touch slop and is larger than the horizontal distance. Up or cancel always
 * lifts the block. mDownX and mDownY carry the down point between events, and every event still
 * goes on to the normal RecyclerView dispatch.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Horizontal RecyclerView placed inside a vertically scrolling list. A mostly horizontal drag is
 * kept by this view; a mostly vertical one is left to the parent list.
 */
public class HorizontalInnerRecyclerView extends RecyclerView {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public HorizontalInnerRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalInnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalInnerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The platform's minimum travel before a touch counts as a drag, in pixels for this
        // screen's density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Hold the gesture until its direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Example with a slop of 16: dx 5, dy 20 releases the parent; dx 30, dy 20 keeps
                // the gesture, so the row scrolls. Once released, the block is not requested again
                // until the next down.
                if (dy > mTouchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the request so the next gesture starts from the parent's default
                // behaviour.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
