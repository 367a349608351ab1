/*
 * Uses three matrices. mBaseMatrix fits the picture into the view and centres it, mSuppMatrix
 * holds the user's zoom and pan, and mDrawMatrix is the base followed by the supp, which is what
 * the view shows. The gesture callbacks and setScale change mSuppMatrix, then call apply, which
 * corrects the pan and pushes the result to the view. update resets both matrices whenever the
 * picture or the view size changes. After cleanup, onTouch, setScale and update return early.
 */
package com.iflytek.elpmobile.framework.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms and moves an ImageView's picture: the picture first fits the view (centred), then a pinch
 * scales it between 1x and 3x about the fingers and a drag moves it while it is larger than the
 * view. Double and single taps go to the listener set.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    /**
     * Scale bounds for mSuppMatrix; 1 is the fitted picture, so the user cannot zoom out below the
     * fit.
     */
    static final float MIN_SCALE = 1.0f;
    static final float MAX_SCALE = 3.0f;

    private ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // The scale is clamped first and the factor worked back from it: at 2.5
                        // with a factor of 1.4, the target is 3, so the factor becomes 1.2.
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, getScale() * factor));
                        factor = target / getScale();
                        // Scaling about the focus point keeps the spot under the fingers still.
                        mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        apply();
                        return true;
                    }
                });
        mGestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        // dx and dy are the distance scrolled, so negating them makes the picture
                        // follow the finger; apply then holds a fitted picture centred.
                        mSuppMatrix.postTranslate(-dx, -dy);
                        apply();
                        return true;
                    }
                });
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mGestureDetector.setOnDoubleTapListener(listener);
    }

    /** The zoom over the fitted picture (1 = fitted). */
    public float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // mSuppMatrix only ever gets scales and translations here, so this equals its x scale.
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /** Zooms to the scale about the view's centre. */
    public void setScale(float scale) {
        if (mImageView == null) {
            return;
        }
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = target / getScale();
        // The centre of the view, for example (540, 960) on a 1080x1920 view.
        mSuppMatrix.postScale(factor, factor, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
        apply();
    }

    /** Fits the picture to the view again (a new picture or a new size). */
    public void update() {
        if (mImageView == null) {
            return;
        }
        Drawable d = mImageView.getDrawable();
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // With no drawable, a drawable with no intrinsic size, or a view not yet laid out, the
        // base stays the identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
        }
        // apply runs in every case, so the reset supp matrix reaches the view.
        apply();
    }

    /** Keeps the zoomed picture over the view (no empty border where it is larger), then shows it. */
    private void apply() {
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            // The draw matrix is built once to measure where the picture lands, mSuppMatrix is
            // shifted by the correction, and the matrix is built again from the corrected supp.
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            float vw = mImageView.getWidth();
            float vh = mImageView.getHeight();
            mSuppMatrix.postTranslate(correction(rect.left, rect.right, vw), correction(rect.top, rect.bottom, vh));
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            // A picture that fits is centred: left 100 and right 500 in a 1080 px view give a
            // shift of 240, so it starts at 340.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            // Where there is a gap at the left or top, the picture is pulled back to 0.
            return -start;
        }
        // Where there is a gap at the right or bottom, the picture is pushed to the edge: an end
        // at 900 in 1080 px gives a shift of 180.
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mImageView == null || mImageView.getDrawable() == null) {
            return false;
        }
        // Both detectors see every event, with the scale detector first.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Returning true consumes the event, so the view's own touch handling and click listener
        // never run; taps reach code only through the double-tap listener.
        return true;
    }

    /** Lets go of the view (the screen is closing). */
    public void cleanup() {
        if (mImageView != null) {
            // Removes this attacher as the view's touch listener so the view no longer calls it.
            mImageView.setOnTouchListener(null);
        }
        mImageView = null;
    }
}
