package com.zaltator.ets.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture (initImg) with a square crop frame over its middle; cropBitmap gives the part
 * of the picture inside the frame, the largest centred square, at most MAX_SIDE pixels wide.
 */
public class CropImageView extends ImageView {

    private static final int MAX_SIDE = 480;

    private Bitmap mBitmap;
    private final Paint mFramePaint = new Paint();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4);
        mFramePaint.setColor(Color.WHITE);
    }

    /** Loads the picture at the path, read at a size near the crop's. */
    public void initImg(String path) {
        if (path == null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        mBitmap = BitmapFactory.decodeFile(path, options);
        setImageBitmap(mBitmap);
    }

    /** The largest centred square of the picture, scaled down to MAX_SIDE; null without a picture. */
    public Bitmap cropBitmap() {
        if (mBitmap == null) {
            return null;
        }
        int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
                (mBitmap.getHeight() - side) / 2, side, side);
        return side > MAX_SIDE ? Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true) : square;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        // The frame over the picture's middle square, as fitCenter shows it.
        float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        float side = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) * scale;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        canvas.drawRect(left, top, left + side, top + side, mFramePaint);
    }
}
