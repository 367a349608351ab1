/*
 * Draws a ring: a full background circle in mUnProgColor, then a progress arc that starts at the
 * top and sweeps 360 * prog / max degrees clockwise. setProg stores max and the clamped progress,
 * and every setter invalidates, so the next onDraw picks the values up. The ring is fitted to the
 * largest centred square inside the padding, inset by half the thicker stroke so that neither
 * stroke is clipped.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltator.ets.utils.UIUtils;

/**
 * 圆环进度：灰色底环上从顶部顺时针画出进度弧。
 */
public class CircleProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    /**
     * Defaults to progress 0 out of 100; setProg keeps mProg within 0 to mMax.
     */
    private float mMax = 100;
    private float mProg = 0;
    private int mProgColor = Color.parseColor("#3AD56F");
    private int mUnProgColor = Color.parseColor("#E5E5E5");
    private float mProgWidth;
    private float mUnProgWidth;
    private Paint.Cap mStrokeCap = Paint.Cap.BUTT;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both strokes default to 3dp until a setter changes them.
        mProgWidth = UIUtils.dip2px(3f);
        mUnProgWidth = mProgWidth;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Shows prog out of max (prog is kept within 0~max).
     */
    public void setProg(float max, float prog) {
        mMax = max;
        // Example: setProg(100, 130) stores 100 and setProg(100, -5) stores 0.
        mProg = Math.max(0, Math.min(prog, max));
        invalidate();
    }

    public float getMax() {
        return mMax;
    }

    public float getProg() {
        return mProg;
    }

    public void setStrokeCap(Paint.Cap cap) {
        mStrokeCap = cap;
        invalidate();
    }

    public void setmProgColor(int color) {
        mProgColor = color;
        invalidate();
    }

    public void setmUnProgColor(int color) {
        mUnProgColor = color;
        invalidate();
    }

    public void setmProgWidth(float width) {
        mProgWidth = width;
        invalidate();
    }

    public void setmUnProgWidth(float width) {
        mUnProgWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 100x80 view with no padding and a 6px stroke gives size 80, left 13 and top
        // 3, so the oval spans 13 to 87 across and 3 to 77 down.
        float stroke = Math.max(mProgWidth, mUnProgWidth);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2 + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2 + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);

        // The paint is shared, so the cap left by the last progress arc is reset; the closed
        // background circle needs no cap.
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setStrokeWidth(mUnProgWidth);
        mPaint.setColor(mUnProgColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);

        // Skipped for zero progress or a max of 0 or less, which also avoids dividing by zero; 25
        // of 100 sweeps 90 degrees, from the top round to the right.
        if (mMax > 0 && mProg > 0) {
            mPaint.setStrokeCap(mStrokeCap);
            mPaint.setStrokeWidth(mProgWidth);
            mPaint.setColor(mProgColor);
            canvas.drawArc(mOval, -90, 360 * mProg / mMax, false, mPaint);
        }
    }
}
