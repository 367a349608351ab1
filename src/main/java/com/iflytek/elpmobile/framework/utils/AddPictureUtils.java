package com.iflytek.elpmobile.framework.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The picture that the album or the camera gave: its file and its bitmap (at most about the
 * screen's size).
 */
public class AddPictureUtils {

    /** The file of a picture's uri: a file uri's path, or the MediaStore's file of a content uri. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static Bitmap getBitmapByGallery(Context context, Uri uri) {
        return getBitmapFromPath(context, getRealPathFromURI(context, uri));
    }

    public static Bitmap getBitmapFromPath(Context context, String path) {
        return BitmapUtils.loadBitmap(path);
    }
}
