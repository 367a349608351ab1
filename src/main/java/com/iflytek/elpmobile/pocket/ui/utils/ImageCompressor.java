package com.iflytek.elpmobile.pocket.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.iflytek.elpmobile.framework.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A picture made small enough to send: a file within the size stays as it is; a larger one is
 * written again as JPEG into the cache, in lower qualities until it fits (or the lowest).
 */
public class ImageCompressor {

    private final Context context;
    private File source;
    private long maxBytes = Long.MAX_VALUE;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File source) {
        this.source = source;
        return this;
    }

    public ImageCompressor maxSizeMb(int megabytes) {
        maxBytes = megabytes * 1024L * 1024L;
        return this;
    }

    /** The file to send: the source, the compressed copy, or null when the source can't be read. */
    public File compress() {
        if (source == null || !source.isFile() || source.length() <= maxBytes) {
            return source;
        }
        Bitmap bitmap = BitmapUtils.loadBitmap(source.getPath());
        if (bitmap == null) {
            return null;
        }
        byte[] bytes;
        int quality = 90;
        do {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            bytes = out.toByteArray();
            quality -= 10;
        } while (bytes.length > maxBytes && quality >= 10);
        File target = new File(context.getCacheDir(), "compressed_" + source.getName() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return null;
        }
        return target;
    }
}
