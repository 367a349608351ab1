/*
 * Draws a rounded horizontal bar whose filled part is mRate of the width, and animates mRate from
 * its present value to the new one over ANIM_DURATION ms whenever setProg is called. The
 * animator's update listener writes mRate and invalidates; onDraw only reads it.
 */
package com.zaltator.ets.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条：进度改变时从原位置平滑地移到新位置。
 */
public class LineProgressAnim extends View {

    private static final long ANIM_DURATION = 500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private float mRate = 0;
    private ValueAnimator mAnimator;
    private int mProgColor = Color.parseColor("#3AD56F");
    private int mUnProgColor = Color.parseColor("#E5E5E5");

    public LineProgressAnim(Context context) {
        this(context, null);
    }

    public LineProgressAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the bar to current out of max.
     */
    public void setProg(float max, float current) {
        // The rate is kept within 0 to 1, and a max of 0 or less gives 0; setProg(200, 50)
        // animates the bar to a quarter of the width.
        float rate = max > 0 ? Math.max(0, Math.min(current / max, 1f)) : 0;
        // The earlier animation is cancelled first so two listeners never write mRate together;
        // the new one starts from wherever the old one stopped.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mRate, rate);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRate = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled on detach, so the animator stops invalidating a view that is no longer on a
        // window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mUnProgColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        if (mRate > 0) {
            // The filled part uses the same corner radius as the background, so both ends of the
            // bar stay round.
            mRect.set(0, 0, getWidth() * mRate, getHeight());
            mPaint.setColor(mProgColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
