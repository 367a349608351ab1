package com.zaltator.ets.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 带中心图标的圆环进度（播放、录音按钮）：中心画状态图标，外环显示本步骤已进行的时间。
 */
public class CircleProgressCenterStatuImg extends CircleProgressView {

    private int mCenterResId;
    private Drawable mCenterDrawable;
    private boolean mHiddenProg;

    public CircleProgressCenterStatuImg(Context context) {
        this(context, null);
    }

    public CircleProgressCenterStatuImg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressCenterStatuImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the picture resId in the middle.
     */
    public void setCenterBg(int resId) {
        mCenterResId = resId;
        mCenterDrawable = resId == 0 ? null : getResources().getDrawable(resId);
        invalidate();
    }

    public int getmCenterResId() {
        return mCenterResId;
    }

    /**
     * Sets the max of the ring, keeping the progress.
     */
    public void setMaxProg(int max) {
        setProg(max, getProg());
    }

    /**
     * Moves the ring to prog, keeping the max.
     */
    public void setCurrProg(float prog) {
        setProg(getMax(), prog);
    }

    /**
     * @return true once the ring is full
     */
    public boolean wasFinsh() {
        return getMax() > 0 && getProg() >= getMax();
    }

    /**
     * Hides (true) or shows the ring; the middle picture stays.
     */
    public void changProgressStatu(boolean hidden) {
        mHiddenProg = hidden;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mHiddenProg) {
            super.onDraw(canvas);
        }
        if (mCenterDrawable != null) {
            int size = Math.min(getWidth(), getHeight()) * 3 / 5;
            int left = (getWidth() - size) / 2;
            int top = (getHeight() - size) / 2;
            mCenterDrawable.setBounds(left, top, left + size, top + size);
            mCenterDrawable.draw(canvas);
        }
    }
}
