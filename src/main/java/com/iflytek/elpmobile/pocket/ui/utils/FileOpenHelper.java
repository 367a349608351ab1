package com.iflytek.elpmobile.pocket.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.app.PocketAppEnvironment;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file (handout, PDF) in an app of the user's choice, by its MIME type.
 */
public final class FileOpenHelper {

    private FileOpenHelper() {
    }

    /**
     * Opens the file; says so in a toast when no app can.
     */
    public static void openFile(Context context, String filePath) {
        Intent intent = buildOpenIntent(context, filePath);
        if (intent == null) {
            PocketUiUtils.showToastById(context, R.string.str_pocket_open_file_failure);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            PocketUiUtils.showToastById(context, R.string.str_pocket_open_file_failure);
        }
    }

    /**
     * A view intent for the file, typed by its extension; null when the file is missing or its
     * type unknown.
     */
    public static Intent buildShareIntent(String filePath) {
        return buildOpenIntent(PocketAppEnvironment.getInstance().getAppContext(), filePath);
    }

    /** The app's FileProvider, which shares the pocket folder (res/xml/pocket_file_paths). */
    private static final String AUTHORITY = "com.zaltator.ets.fileprovider";

    /** The file goes out as a content URI that the opening app may read, as the platform requires. */
    private static Intent buildOpenIntent(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        String mimeType = getMimeType(file.getName());
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, file), mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return null;
        }
        String ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
