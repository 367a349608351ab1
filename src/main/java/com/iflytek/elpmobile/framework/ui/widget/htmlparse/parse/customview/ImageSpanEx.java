/*
 * An HImageSpan that picks its own vertical alignment when drawing and reports taps. Bottom
 * alignment falls back to the superclass draw, while Middle and Top move the drawable themselves.
 * onClick calls both listener methods in turn, first with the source and then with the drawable.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A picture span that lines up with the text at its bottom, middle or top and tells its listener
 * when it is tapped (HtmlTextView.LinkMovementMethodEx calls onClick).
 */
public class ImageSpanEx extends HImageSpan {

    public enum ImgAlign {
        Bottom, Middle, Top
    }

    public interface OnImgClickListener {
        void onImgClick(WeakReference<View> textView, String source);

        void onImgClick(WeakReference<View> textView, Drawable drawable);
    }

    private final ImgAlign mAlign;
    private OnImgClickListener mListener;

    public ImageSpanEx(Drawable drawable, String source) {
        // Bottom alignment, with no listener until one is set.
        this(drawable, source, ImgAlign.Bottom, null);
    }

    public ImageSpanEx(Drawable drawable, String source, ImgAlign align, OnImgClickListener listener) {
        super(drawable, source);
        mAlign = align;
        mListener = listener;
    }

    public void setOnImgClickListener(OnImgClickListener listener) {
        mListener = listener;
    }

    public void onClick(View widget) {
        if (mListener != null) {
            // Both calls share one weak reference to the tapped view.
            WeakReference<View> ref = new WeakReference<View>(widget);
            mListener.onImgClick(ref, getSource());
            mListener.onImgClick(ref, getDrawable());
        }
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        if (mAlign == ImgAlign.Bottom) {
            // The superclass already draws at the bottom.
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable d = getDrawable();
        // Middle centres the picture between the line's top and bottom; with top 0, bottom 60 and
        // a height of 40 it is drawn at 10.
        int transY = mAlign == ImgAlign.Top ? top : top + (bottom - top - d.getBounds().height()) / 2;
        // save and restore keep the translation from reaching the text drawn later.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
