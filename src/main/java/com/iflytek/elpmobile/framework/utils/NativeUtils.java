package com.iflytek.elpmobile.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.iflytek.elpmobile.framework.camare.CompressParams;
import com.iflytek.elpmobile.framework.core.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in, in plain Java (android.graphics), for the native photo compressor, which is not in
 * the tree.
 */
public class NativeUtils {

    private static final int MIN_QUALITY = 10;

    /**
     * @return a new file path in the app's temp folder for a compressed photo
     */
    public static String getFilePathName() {
        return AppInfo.getAppTempPath() + "compress_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Writes inPath as a JPEG to outPath: scaled down to fit params' width and height (a value of
     * 0 or less leaves that side free), grey if asked, and with the quality lowered until the file
     * is at most params' byte size (or the quality reaches MIN_QUALITY).
     *
     * @return false when the photo cannot be read or written
     */
    public static boolean compressBitmap(String inPath, String outPath, CompressParams params) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int maxW = params.getWidth() > 0 ? params.getWidth() : bounds.outWidth;
        int maxH = params.getHeight() > 0 ? params.getHeight() : bounds.outHeight;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= maxW
                || bounds.outHeight / (opts.inSampleSize * 2) >= maxH) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(inPath, opts);
        if (bitmap == null) {
            return false;
        }
        float scale = Math.min(1f, Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight()));
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (scale < 1f || params.isGray()) {
            Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (params.isGray()) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
            canvas.drawBitmap(bitmap, null, new android.graphics.Rect(0, 0, w, h), paint);
            bitmap.recycle();
            bitmap = out;
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (params.getTobyte() > 0 && bytes.size() > params.getTobyte() && quality > MIN_QUALITY) {
            quality = Math.max(MIN_QUALITY, quality - 10);
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outPath);
            bytes.writeTo(fos);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils.closeCloseable(fos);
        }
    }
}
