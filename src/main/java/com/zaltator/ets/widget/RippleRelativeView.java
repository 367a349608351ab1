/*
 * While the animator runs, draws RIPPLE_COUNT filled circles behind the children, each growing
 * from the centre to half the shorter side and fading as it grows. One looping animator moves a
 * shared phase from 0 to 1 every RIPPLE_DURATION ms, and each circle uses that phase shifted by i
 * / RIPPLE_COUNT, so the circles are spaced evenly apart.
 */
package com.zaltator.ets.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * 录音时的声波效果：在子控件后面从中心向外扩散、渐隐的圆环。
 */
public class RippleRelativeView extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION = 2000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public RippleRelativeView(Context context) {
        this(context, null);
    }

    public RippleRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default; without this line the ripples are never drawn.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#3AD56F"));
    }

    public void startRippleAnimation() {
        // Calling start again while the animation runs does nothing, so only one animator drives
        // mPhase.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // A null animator is what onDraw checks, and the invalidate that follows clears the
            // circles from the screen.
            mAnimator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Example: with mPhase 0.8, circle 1 gets (0.8 + 0.333) % 1 = 0.133, so a small radius
            // and alpha 104, while circle 0 at 0.8 gets alpha 24.
            float phase = (mPhase + (float) i / RIPPLE_COUNT) % 1f;
            mPaint.setAlpha((int) (120 * (1 - phase)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, mPaint);
        }
    }
}
