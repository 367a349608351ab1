/*
 * Draws a rounded grey bar, a filled part in proportion to prog over max, and the whole-number
 * percentage in white at its centre. initProgress only stores the values and invalidates; onDraw
 * works out everything else from them.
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
 * 横向进度条，条上居中显示完成的百分比。
 */
public class LineProgressOnText extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    private int mMax = 100;
    private int mProg = 0;
    private int mProgColor = Color.parseColor("#3AD56F");
    private int mUnProgColor = Color.parseColor("#E5E5E5");

    public LineProgressOnText(Context context) {
        this(context, null);
    }

    public LineProgressOnText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(UIUtils.dip2px(10f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows prog out of max.
     */
    public void initProgress(int max, int prog) {
        mMax = max;
        // Example: initProgress(10, 12) stores 10 and initProgress(10, -1) stores 0.
        mProg = Math.max(0, Math.min(prog, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mUnProgColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Integer division truncates: 2 of 3 gives 66, so the bar fills 66% and reads "66%"; a max
        // of 0 or less shows "0%" with no fill.
        int percent = mMax > 0 ? mProg * 100 / mMax : 0;
        if (percent > 0) {
            mRect.set(0, 0, getWidth() * percent / 100f, getHeight());
            mPaint.setColor(mProgColor);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average from the middle
        // puts the text's vertical centre on the bar's centre.
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(percent + "%", getWidth() / 2f, baseline, mTextPaint);
    }
}
