package com.zaltator.ets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The bar on top of a question's sub panel: dragging it up or down tells the listener its new
 * distance from the bottom of the parent view (the frame the panel fills from the bottom), kept
 * inside the parent.
 */
public class DragRelativeView extends RelativeLayout {

    private View mParentView;
    private OnDragViewPositionListener mOnDragViewPositionListener;

    public interface OnDragViewPositionListener {
        /** bottom: the bar's distance from the parent's bottom, in px. */
        void positionVertical(int bottom);
    }

    public DragRelativeView(Context context) {
        super(context);
    }

    public DragRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    public void setOnDragViewPositionListener(OnDragViewPositionListener listener) {
        mOnDragViewPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParentView == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP) {
            int[] parentLocation = new int[2];
            mParentView.getLocationOnScreen(parentLocation);
            int touchInParent = (int) event.getRawY() - parentLocation[1];
            int bottom = mParentView.getHeight() - touchInParent - getHeight() / 2;
            bottom = Math.max(0, Math.min(bottom, mParentView.getHeight() - getHeight()));
            if (mOnDragViewPositionListener != null) {
                mOnDragViewPositionListener.positionVertical(bottom);
            }
        }
        return true;
    }
}
