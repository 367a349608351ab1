/*
 * Draws the view's drawable cropped to the largest circle that fits inside the padding, scaled so
 * the picture's shorter side fills the circle's diameter and centred on it. The picture arrives
 * through setImageBitmap, setImageResource or setAvatarUrl, which hands the URL to UrlImageLoader.
 * Each onDraw turns the current drawable into a bitmap with getBitmap and paints it with a shader
 * whose matrix is rebuilt for that draw. When no bitmap can be had, the ordinary ImageView drawing
 * is used.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture cropped to the largest centred circle (avatars, covers).
 */
public class CircleImageView extends ImageView {

    /**
     * The paint and matrix are reused across draws; onDraw resets the matrix and sets a new shader
     * on the paint each time.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the bitmap; a null bitmap keeps the picture shown now.
     */
    public void updateBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * No placeholder is set, so the current picture stays until the new one arrives; the URL
     * becomes the view's tag, so a still pending load for an earlier URL is dropped.
     */
    public void setAvatarUrl(String url) {
        UrlImageLoader.load(this, url);
    }

    /**
     * Shows defResId until the picture at url has arrived (or for good if it cannot be had).
     */
    public void setAvatarUrl(String url, int defResId) {
        setImageResource(defResId);
        UrlImageLoader.load(this, url);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // Content size inside the padding; a radius of zero or less (not laid out yet, or padding
        // larger than the view) draws nothing at all.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        // Centre-crop the bitmap onto the circle's square.
        float side = radius * 2;
        // Example: a 100x100 view without padding and a 200x100 bitmap give radius 50, side 100
        // and scale 1, then a translation of (-50, 0), so the bitmap's centre lands on the
        // circle's centre.
        float scale = side / Math.min(bitmap.getWidth(), bitmap.getHeight());
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mShaderMatrix.reset();
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        // The local matrix maps bitmap pixels to view coordinates, so drawCircle samples the
        // scaled, centred image.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }

    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawables are rendered into a new ARGB_8888 bitmap at their intrinsic size on each
        // draw; one without an intrinsic size (reported as -1) returns null, and onDraw falls back
        // to super.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
