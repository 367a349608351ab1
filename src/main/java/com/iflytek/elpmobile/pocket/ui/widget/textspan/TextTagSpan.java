/*
 * Replaces a run of text with a tag drawn by hand, in two steps that the text layout calls in
 * order. getSize reports the tag's width and may enlarge the line's font metrics so the tag fits,
 * then draw paints the background and the text. Both steps derive the width through tagPaint and
 * tagWidth, so the space reserved matches what is painted. The setters return this, so a span is
 * configured in one chain before it is set on text.
 */
package com.iflytek.elpmobile.pocket.ui.widget.textspan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text as a tag: the text in its own size and colour, centred on a background
 * drawable of a fixed height, followed by a right margin. The tag is centred on the line.
 */
public class TextTagSpan extends ReplacementSpan {

    /**
     * Used only to resolve the background drawable in setBackground.
     */
    private final Context mContext;
    /**
     * Tag height in pixels, fixed for the life of the span.
     */
    private final int mHeight;
    private int mRightMargin;
    private int mPadding;
    private int mTextColor = Color.BLACK;
    private int mTextSize;
    private Drawable mBackground;

    public TextTagSpan(Context context, int height) {
        mContext = context;
        mHeight = height;
    }

    public TextTagSpan setRightMargin(int rightMargin) {
        mRightMargin = rightMargin;
        return this;
    }

    public TextTagSpan setLeftAndRightPadding(int padding) {
        mPadding = padding;
        return this;
    }

    public TextTagSpan setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /** In pixels; 0 keeps the size of the surrounding text. */
    public TextTagSpan setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public TextTagSpan setBackground(@DrawableRes int resId) {
        mBackground = ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    private Paint tagPaint(Paint paint) {
        // Works on a copy, so changing size and colour leaves the surrounding text's paint
        // untouched.
        Paint p = new Paint(paint);
        if (mTextSize > 0) {
            p.setTextSize(mTextSize);
        }
        p.setColor(mTextColor);
        return p;
    }

    private int tagWidth(Paint tagPaint, CharSequence text, int start, int end) {
        // Example: text measuring 39.6 px with padding 8 gives 40 + 16 = 56 px.
        return Math.round(tagPaint.measureText(text, start, end)) + mPadding * 2;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Keep the line at least as tall as the tag.
            paint.getFontMetricsInt(fm);
            // Example: ascent -20 and descent 5 give 25. With a height of 32, the extra 7 splits
            // as 3 above and 4 below, giving ascent -23 and descent 9.
            int lineHeight = fm.descent - fm.ascent;
            if (lineHeight < mHeight) {
                int extra = mHeight - lineHeight;
                fm.ascent -= extra / 2;
                fm.descent += extra - extra / 2;
                // top and bottom widen only if the new ascent or descent goes past them.
                fm.top = Math.min(fm.top, fm.ascent);
                fm.bottom = Math.max(fm.bottom, fm.descent);
            }
        }
        // The margin is reserved here but not painted in draw, which leaves a gap after the tag.
        return tagWidth(tagPaint(paint), text, start, end) + mRightMargin;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Paint p = tagPaint(paint);
        int width = tagWidth(p, text, start, end);
        Paint.FontMetricsInt lineFm = paint.getFontMetricsInt();
        // Centre of the surrounding text on this line.
        float centerY = y + (lineFm.ascent + lineFm.descent) / 2f;
        // Example: baseline 100, ascent -20 and descent 5 put the centre at 92.5, so a 32 px tag
        // starts at round(76.5) = 77.
        int tagTop = Math.round(centerY - mHeight / 2f);
        if (mBackground != null) {
            mBackground.setBounds(Math.round(x), tagTop, Math.round(x) + width, tagTop + mHeight);
            mBackground.draw(canvas);
        }
        Paint.FontMetrics fm = p.getFontMetrics();
        // Places the vertical centre of the tag text on centerY, even when its size differs from
        // the line's.
        float baseline = centerY - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, start, end, x + mPadding, baseline, p);
    }
}
