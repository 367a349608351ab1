/*
 * An ImageView that builds a PhotoViewAttacher in its constructor and passes scale and double-tap
 * calls to it. Whenever its drawable or its frame changes, it tells the attacher to fit the
 * picture again.
 */
package com.iflytek.elpmobile.framework.ui.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

/** An ImageView whose picture the user zooms (pinch, double tap) and moves; PhotoViewAttacher does the work. */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attacher takes over this view's touch listener and sets its scale type to MATRIX.
        mAttacher = new PhotoViewAttacher(this);
    }

    public PhotoViewAttacher getIPhotoViewImplementation() {
        return mAttacher;
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    public void setScale(float scale) {
        mAttacher.setScale(scale);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mAttacher.setOnDoubleTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call setImageDrawable for a src given in XML before
        // mAttacher is assigned, so the null check is needed.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The picture is fitted again only when the size or position actually changed.
        if (changed && mAttacher != null) {
            mAttacher.update();
        }
        return changed;
    }
}
