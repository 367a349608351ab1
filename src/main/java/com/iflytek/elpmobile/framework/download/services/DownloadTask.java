/*
 * Runs as an AsyncTask: doInBackground calls download and stores any Throwable in mError instead
 * of letting it escape, and onPostExecute chooses finishDownload or errorDownload from that field
 * on the main thread. The progress fields are volatile because the worker writes them while
 * getDownloadPercent may be read on other threads. onCancelled only sets a flag, which the copy
 * loop polls before each read, so a stop takes effect at the next buffer and ends as an error.
 */
package com.iflytek.elpmobile.framework.download.services;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.download.error.FileAlreadyExistException;
import com.iflytek.elpmobile.framework.download.error.NoMemoryException;
import com.iflytek.elpmobile.framework.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one URL into path/fileName. Bytes go to fileName + ".download" first, which is
 * renamed when complete; a paused download keeps that file and the next task for the same target
 * goes on from its end with a Range request. Reports to the listener on the main thread: start,
 * progress (when the percent changes), then finish or error.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Void> {

    private static final String TMP_SUFFIX = ".download";
    private static final int TIMEOUT_MS = 30000;
    private static final int BUFFER_SIZE = 8192;

    private final String mUrl;
    private final URL mURL;
    private final File mFile;
    private final File mTmpFile;
    private final DownloadTaskListener mListener;

    /**
     * Polled once per buffer in download and written from another thread, hence volatile.
     */
    private volatile boolean mInterrupted = false;
    private volatile long mDownloadSize;
    private volatile long mTotalSize;
    /**
     * Set only by doInBackground and read in onPostExecute; null means success.
     */
    private Throwable mError;

    public DownloadTask(Context context, String url, String path, String fileName,
                        DownloadTaskListener listener) throws MalformedURLException {
        mUrl = url;
        mURL = new URL(url);
        // A null or empty path makes fileName alone the target, resolved against the working
        // directory.
        mFile = TextUtils.isEmpty(path) ? new File(fileName) : new File(path, fileName);
        // The temp name comes from the final path, so a new task for the same target finds the
        // bytes a stopped one left.
        mTmpFile = new File(mFile.getPath() + TMP_SUFFIX);
        mListener = listener;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * @return 0 to 100; 0 while the size is not known
     */
    public double getDownloadPercent() {
        long total = mTotalSize;
        // Example: 2,500 of 10,000 bytes gives 25.0; an unknown length sets mTotalSize to -1, so
        // the result is 0.
        return total <= 0 ? 0 : mDownloadSize * 100.0 / total;
    }

    public File getDownloadTmpFile() {
        return mTmpFile;
    }

    /**
     * Stops the download; it then ends through errorDownload. DownloadService calls this for both
     * pause and cancel.
     */
    @Override
    public void onCancelled() {
        mInterrupted = true;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.preDownload(this);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Every Throwable, including the exceptions thrown for a stop or a short body, is kept
            // rather than rethrown, so onPostExecute still runs and reports it.
            download();
        } catch (Throwable e) {
            mError = e;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (mListener != null) {
            mListener.updateProcess(this);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mListener == null) {
            return;
        }
        if (mError != null) {
            mListener.errorDownload(this, mError);
        } else {
            mListener.finishDownload(this);
        }
    }

    private void download() throws Exception {
        // An existing final file ends the task before any request is made.
        if (mFile.exists()) {
            throw new FileAlreadyExistException("file already exists: " + mFile.getPath());
        }
        File dir = mFile.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // The bytes already in the temp file become the resume offset; 0 means a fresh start.
        long done = mTmpFile.exists() ? mTmpFile.length() : 0;

        HttpURLConnection conn = null;
        InputStream in;
        int code;
        try {
            conn = (HttpURLConnection) mURL.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (done > 0) {
                // Asks only for the missing tail: with 4,096 bytes kept, the header is
                // bytes=4096-.
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            code = conn.getResponseCode();
            // Only 200 and 206 pass; any other code, 416 included, fails the task.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                throw new NetworkErrorException("HTTP " + code + " for " + mUrl);
            }
            in = conn.getInputStream();
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            // Turns connect and read failures into NetworkErrorException.
            throw new NetworkErrorException(e);
        }
        if (code == HttpURLConnection.HTTP_OK) {
            // The server sends the whole file, so what was kept is dropped.
            done = 0;
        }
        long length = conn.getContentLength();
        // For a 206 the content length covers only the tail, so the kept bytes are added: 4,096
        // kept plus 6,000 sent gives 10,096. -1 marks an unknown size.
        mTotalSize = length < 0 ? -1 : done + length;
        mDownloadSize = done;
        // Free space is compared with the bytes still to come, not with the full size.
        if (length > 0 && dir != null && dir.getUsableSpace() < length) {
            FileUtils.closeCloseable(in);
            conn.disconnect();
            throw new NoMemoryException("not enough space for " + mFile.getPath());
        }

        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(mTmpFile, "rw");
            // After a 200, done is 0, so the old content is cut away before writing starts at the
            // offset.
            out.setLength(done);
            out.seek(done);
            byte[] buffer = new byte[BUFFER_SIZE];
            // Starts from the resume percent, so the first publish comes only when a whole percent
            // is crossed.
            int lastPercent = (int) getDownloadPercent();
            while (true) {
                // A stop leaves the temp file where it is; the next task resumes from its length.
                if (mInterrupted) {
                    throw new IOException("download stopped: " + mUrl);
                }
                int n;
                try {
                    n = in.read(buffer);
                } catch (IOException e) {
                    throw new NetworkErrorException(e);
                }
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                mDownloadSize += n;
                int percent = (int) getDownloadPercent();
                // Publishing only when the whole percent changes keeps main-thread callbacks to
                // about a hundred per download.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    publishProgress(percent);
                }
            }
        } finally {
            // Closes both streams and drops the connection whether the loop ended, was stopped or
            // failed.
            FileUtils.closeCloseable(out);
            FileUtils.closeCloseable(in);
            conn.disconnect();
        }
        // With a known length, a short body fails and keeps the temp file for a resume; with an
        // unknown length, any end of stream counts as complete.
        if (mTotalSize > 0 && mDownloadSize < mTotalSize) {
            throw new NetworkErrorException("connection closed early: " + mUrl);
        }
        if (!mTmpFile.renameTo(mFile)) {
            throw new IOException("cannot rename " + mTmpFile.getPath());
        }
        // The total is set to the bytes written so that the percent reads 100 even when the length
        // was unknown.
        mTotalSize = mDownloadSize;
        publishProgress(100);
    }
}
