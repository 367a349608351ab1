package com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The frame the sheet goes in, over the camera preview, with a line running down it while
 * scanning. It tells the user to hold the phone flat when it is tilted.
 */
public class AnswerSheetFinderView extends View {

    /** Degrees of pitch or roll beyond which the phone is not held flat over the sheet. */
    static final float MAX_TILT = 15f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mScanning;
    private int mLineY;

    public AnswerSheetFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(4);
    }

    public void startScanning() {
        mScanning = true;
        invalidate();
    }

    public void stopScanning() {
        mScanning = false;
        invalidate();
    }

    public boolean isScanning() {
        return mScanning;
    }

    /** Shows the alert while the pitch (y) or roll (z) is beyond the allowed tilt. */
    public void updateOrientation(float y, float z, TextView alert) {
        alert.setVisibility(Math.abs(y) > MAX_TILT || Math.abs(z) > MAX_TILT ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int margin = w / 12;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(margin, margin, w - margin, h - margin, mPaint);
        if (mScanning) {
            mPaint.setColor(Color.GREEN);
            mLineY = mLineY + 8 > h - 2 * margin ? 0 : mLineY + 8;
            canvas.drawLine(margin, margin + mLineY, w - margin, margin + mLineY, mPaint);
            postInvalidateDelayed(30);
        }
    }
}
