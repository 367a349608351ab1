package com.loopj.android.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

/**
 * Stand-in for FileAsyncHttpResponseHandler of the fork of android-async-http the code uses: a
 * 2xx body is written to the given file (its folders are made when missing), then
 * onSuccess(status, headers, file) runs on the main looper; any failure goes to
 * onFailure(status, headers, error, file).
 */
public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

    private final File file;

    public FileAsyncHttpResponseHandler(File file) {
        this.file = file;
    }

    public abstract void onSuccess(int statusCode, Header[] headers, File file);

    public abstract void onFailure(int statusCode, Header[] headers, Throwable throwable, File file);

    @Override
    public final void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        onSuccess(statusCode, headers, file);
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        onFailure(statusCode, headers, error, file);
    }

    @Override
    byte[] readResponseBody(InputStream in) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (in != null) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        } finally {
            out.close();
        }
        return null;
    }
}
