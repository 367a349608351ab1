package org.scilab.forge.jlatexmath.core;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stand-in (see AjLatexMath): a formula's picture, its source drawn as one line of text. */
public class TeXIcon {

    private final String mText;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Insets mInsets = new Insets(0, 0, 0, 0);

    TeXIcon(String text, float textSize, int color) {
        mText = text;
        mPaint.setTextSize(textSize);
        mPaint.setColor(color);
    }

    public void setInsets(Insets insets) {
        mInsets = insets;
    }

    public int getIconWidth() {
        return (int) Math.ceil(mPaint.measureText(mText)) + mInsets.left + mInsets.right;
    }

    public int getIconHeight() {
        return (int) Math.ceil(mPaint.getFontSpacing()) + mInsets.top + mInsets.bottom;
    }

    public void paintIcon(Canvas canvas, int x, int y) {
        // Draws the raw source text, where jlatexmath's TeXIcon draws the parsed formula's boxes
        // scaled to size.
        canvas.drawText(mText, x + mInsets.left, y + mInsets.top - mPaint.ascent(), mPaint);
    }
}
