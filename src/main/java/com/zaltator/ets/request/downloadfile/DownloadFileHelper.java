/*
 * Tracks running downloads by URL in mDownloadingMap, so a URL already in flight is skipped, and
 * runs zip downloads one after another through mRunningZipUrl and the insertion-ordered
 * mWaitZipMap. start builds and enqueues the OkHttp call, and its callback writes the body through
 * save. finish then drops the URL and, for the running zip, calls nextZip, which takes the oldest
 * waiting zip and calls start again. The shared maps are touched under the instance lock, while
 * listeners are called outside it. mIdUrlMap is separate bookkeeping that callers fill and empty
 * themselves.
 */
package com.zaltator.ets.request.downloadfile;

import com.zaltator.ets.request.baserequest.OkHttpClientHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads files (paper zips, xml, pictures) into a folder with OkHttp. A URL that is being
 * downloaded is not started twice. Zip downloads run one at a time; later ones wait in a queue.
 * The listener is called on a background thread; onResponse gets the path of the saved file.
 */
public class DownloadFileHelper {

    public interface DownloadFileListener {
        void onStart();

        void onProgress(long currentBytes, long totalBytes);

        void onFailure(String msg);

        void onResponse(String filePath);
    }

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static DownloadFileHelper sInstance;

    /** URLs being downloaded, with their call. */
    private final Map<String, Call> mDownloadingMap = new HashMap<>();
    /** Zip downloads waiting for the running one: url -> {dir, listener}. */
    private final LinkedHashMap<String, Object[]> mWaitZipMap = new LinkedHashMap<>();
    /**
     * URL of the zip holding the single zip slot; while it is null, the next downloadZipFile
     * starts at once.
     */
    private String mRunningZipUrl;
    /** Download-center tasks: id of a card -> its URLs still downloading. */
    private final Map<String, Set<String>> mIdUrlMap = new HashMap<>();

    public static synchronized DownloadFileHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadFileHelper();
        }
        return sInstance;
    }

    private DownloadFileHelper() {
    }

    /** Starts the download at once (unless the URL is already downloading). */
    public void downloadFileWithoutToast(String url, String dir, DownloadFileListener listener) {
        // Passes isZip false, so this download neither takes the zip slot nor advances the queue
        // when it ends.
        start(url, dir, listener, false);
    }

    /** Starts the zip download, or queues it while another zip downloads. */
    public synchronized void downloadZipFile(String url, String dir, DownloadFileListener listener) {
        // An empty URL, a URL already downloading (as a zip or not) or one already queued is
        // dropped silently, with no listener call.
        if (url == null || url.length() == 0 || mDownloadingMap.containsKey(url) || mWaitZipMap.containsKey(url)) {
            return;
        }
        // For example, with zip A running and B then C requested, both wait in that order; when A
        // ends nextZip starts B, and after B it starts C.
        if (mRunningZipUrl != null) {
            mWaitZipMap.put(url, new Object[]{dir, listener});
            return;
        }
        mRunningZipUrl = url;
        start(url, dir, listener, true);
    }

    public synchronized boolean isDownloading(String url) {
        return url != null && mDownloadingMap.containsKey(url);
    }

    public synchronized boolean isWaitDownload(String url) {
        return url != null && mWaitZipMap.containsKey(url);
    }

    /** Forgets the URL, so that the next request downloads it again. */
    public synchronized void removeDownloadUrl(String url) {
        // Only forgets the URL: a running call keeps going, and when it ends finish finds no
        // entry, which still lets a running zip advance the queue.
        mDownloadingMap.remove(url);
        mWaitZipMap.remove(url);
    }

    public synchronized void clearWaitDownload() {
        // The running zip and mRunningZipUrl are left alone, so only the queued zips are dropped.
        mWaitZipMap.clear();
    }

    /** Cancels every download and empties the queue. */
    public synchronized void stopAll() {
        mWaitZipMap.clear();
        // Cancelled calls still reach their callback, but finish then finds the entry gone and
        // mRunningZipUrl null, so the queue does not move; the listeners hear nothing because the
        // call reports itself cancelled.
        for (Call call : new ArrayList<>(mDownloadingMap.values())) {
            call.cancel();
        }
        mDownloadingMap.clear();
        mRunningZipUrl = null;
    }

    /**
     * Each id has its own set, so adding the same URL twice keeps one entry, and the card counts
     * as done once isDownloadIdUrlMapEmpty is true.
     */
    public synchronized void addDownloadIdUrl(String id, String url) {
        Set<String> urls = mIdUrlMap.get(id);
        if (urls == null) {
            urls = new HashSet<>();
            mIdUrlMap.put(id, urls);
        }
        urls.add(url);
    }

    public synchronized void removeDownloadIdUrl(String id, String url) {
        Set<String> urls = mIdUrlMap.get(id);
        if (urls != null) {
            urls.remove(url);
            // Drops the id once its last URL goes, so an unknown id and a finished one both read
            // as empty.
            if (urls.isEmpty()) {
                mIdUrlMap.remove(id);
            }
        }
    }

    public synchronized boolean isDownloadIdUrlMapEmpty(String id) {
        Set<String> urls = mIdUrlMap.get(id);
        return urls == null || urls.isEmpty();
    }

    private void start(final String url, final String dir, final DownloadFileListener listener, final boolean isZip) {
        // An empty URL fails at once through the listener; for a zip the slot is handed on through
        // nextZip, so the queue does not stall.
        if (url == null || url.length() == 0) {
            if (listener != null) {
                listener.onFailure("下载地址为空");
            }
            if (isZip) {
                nextZip();
            }
            return;
        }
        final Call call;
        // The check and the put happen under one lock, so two threads starting the same URL create
        // only one call.
        synchronized (this) {
            if (mDownloadingMap.containsKey(url)) {
                call = null;
            } else {
                String fullUrl = url.startsWith("http://") || url.startsWith("https://") ? url : "http://" + url;
                call = OkHttpClientHelper.getOkHttpClient().newCall(new Request.Builder().url(fullUrl).build());
                mDownloadingMap.put(url, call);
            }
        }
        // For a URL already downloading, this listener is told nothing, but a zip still passes the
        // slot on.
        if (call == null) {
            if (isZip) {
                nextZip();
            }
            return;
        }
        if (listener != null) {
            // onStart runs on the calling thread before the call is enqueued; progress and the
            // result come later from OkHttp's thread.
            listener.onStart();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // finish comes before the listener, so by the time the listener runs the URL can
                // be requested again and the next queued zip has started.
                finish(url, call, isZip);
                if (listener != null && !c.isCanceled()) {
                    listener.onFailure("下载文件失败!");
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                File file = null;
                String error = null;
                try {
                    // A non-2xx status is a failure that carries its code, for example "(404)",
                    // and nothing is written.
                    if (!response.isSuccessful()) {
                        error = "下载文件失败! (" + response.code() + ")";
                    } else {
                        file = save(response, url, dir, listener);
                    }
                } catch (IOException e) {
                    error = "下载文件失败!";
                } finally {
                    // Closing in finally releases the response whether save returned or threw.
                    response.close();
                }
                finish(url, call, isZip);
                // A call cancelled by stopAll reports nothing, even if the file was already saved.
                if (c.isCanceled() || listener == null) {
                    return;
                }
                if (file != null) {
                    listener.onResponse(file.getAbsolutePath());
                } else {
                    listener.onFailure(error);
                }
            }
        });
    }

    /** Writes the body to dir/<name from the URL>, through a temporary file. */
    private File save(Response response, String url, String dir, DownloadFileListener listener) throws IOException {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; a folder that could not be made shows up as an
            // IOException from FileOutputStream, which becomes a listener failure.
            folder.mkdirs();
        }
        File file = new File(folder, getUrlFileName(url));
        // Writing to name.tmp and renaming at the end means the folder never holds a half-written
        // file under the final name.
        File temp = new File(folder, file.getName() + ".tmp");
        long total = response.body().contentLength();
        long current = 0;
        byte[] buf = new byte[8192];
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(temp);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                current += len;
                if (listener != null) {
                    // contentLength is -1 when the server sends no length; the total passed on is
                    // then the bytes read so far.
                    listener.onProgress(current, total > 0 ? total : current);
                }
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        if (file.exists()) {
            file.delete();
        }
        // A failed rename becomes an IOException, and the .tmp file is left in the folder.
        if (!temp.renameTo(file)) {
            throw new IOException("rename failed " + file);
        }
        return file;
    }

    private void finish(String url, Call call, boolean isZip) {
        boolean advance;
        synchronized (this) {
            Call current = mDownloadingMap.get(url);
            // The entry is removed only if it still holds this call, so a newer call for the same
            // URL, started after removeDownloadUrl, stays tracked.
            if (current == call) {
                mDownloadingMap.remove(url);
            }
            // Advances only for the running zip whose entry was this call or is already gone;
            // after stopAll mRunningZipUrl is null, so a cancelled zip does not restart the queue.
            advance = isZip && url.equals(mRunningZipUrl) && (current == call || current == null);
        }
        if (advance) {
            nextZip();
        }
    }

    private void nextZip() {
        String url;
        Object[] task;
        synchronized (this) {
            // Frees the slot first, so with an empty queue the next downloadZipFile starts
            // immediately.
            mRunningZipUrl = null;
            if (mWaitZipMap.isEmpty()) {
                return;
            }
            // A LinkedHashMap iterates its keys in insertion order, so the oldest queued zip goes
            // first.
            url = mWaitZipMap.keySet().iterator().next();
            task = mWaitZipMap.remove(url);
            mRunningZipUrl = url;
        }
        // start runs outside the lock; if that URL is already downloading, start calls nextZip
        // again and moves past it.
        start(url, (String) task[0], (DownloadFileListener) task[1], true);
    }

    private static String getUrlFileName(String url) {
        String path = url;
        // The query is cut off first so that slashes inside it cannot decide the file name.
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
