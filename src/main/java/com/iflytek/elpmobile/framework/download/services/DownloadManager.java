/*
 * Turns add, pause, resume and cancel calls into intents for a download service in the same
 * package, and routes the service's reports back to caller callbacks. add records each download's
 * settings by URL and registers the caller's callback under its hash code with a use count. The
 * service receives a DownloadCallbackInnerImpl that holds only that hash code. When reports
 * arrive, the inner object resolves the real callback through the singleton and updates the stored
 * percent. On finish or most errors it drops the entry and lowers the count. resume depends on the
 * entry surviving from an earlier add.
 */
package com.iflytek.elpmobile.framework.download.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager implements IDownloadManager {
    /**
     * Settings kept per URL so that resume can re-issue the same add; percent holds the last
     * reported progress and is set to 100 on finish.
     */
    static class DownloadConfigurationItem {
        public String url;
        public String path;
        public String fileName;
        public boolean isShowNotification;
        public IDownloadCallback callback;
        public int percent;
    }

    /**
     * Passed to the service in place of the caller's callback. It resolves its hash code through
     * sInstance on every report, so reports are dropped when no manager exists or the callback was
     * already released.
     */
    static class DownloadCallbackInnerImpl implements IDownloadCallbackInner {
        private static final long serialVersionUID = -7649364986853498204L;
        private int mHashCode;

        public DownloadCallbackInnerImpl(int hashCode) {
            mHashCode = hashCode;
        }

        @Override
        public void onDownloadStart(String url) {
            if (sInstance != null) {
                if (sInstance.callbackMaps.containsKey(mHashCode)) {
                    IDownloadCallback item = sInstance.callbackMaps.get(mHashCode);
                    if (item != null) {
                        item.onDownloadStart(url);
                    }
                }
            }
        }

        @Override
        public void onDownloadProcess(String url, int progress) {
            if (sInstance != null) {
                // Progress is stored and forwarded only while the URL still has a settings entry,
                // so reports that arrive after a finish or a removing error are ignored.
                if (sInstance.downloadConfigurationMaps.containsKey(url)) {
                    DownloadConfigurationItem configurationItem = sInstance.downloadConfigurationMaps.get(url);
                    if (configurationItem != null) {
                        configurationItem.percent = progress;

                        if (sInstance.callbackMaps.containsKey(mHashCode)) {
                            IDownloadCallback item = sInstance.callbackMaps.get(mHashCode);
                            if (item != null) {
                                item.onDownloadProcess(url, progress);
                            }
                        }
                    }

                }
            }
        }

        @Override
        public void onDownloadError(String url, int errorCode) {
            if (sInstance != null) {
                // Example: errorCode 5002 keeps the URL's entry so resume(url) can find it, while
                // 3001 or 5001 remove it, and a later resume then only logs and returns.
                boolean removeCallBack = true;
                if (errorCode == DownloadConstants.ErrorCode.PAUSE_BY_USER
                        || errorCode == DownloadConstants.ErrorCode.NETWORK_ERROR
                        || errorCode == DownloadConstants.ErrorCode.IO_ERROR
                        || errorCode == DownloadConstants.ErrorCode.HAS_ONE_TASK_NOT_COMPLETED
                        || errorCode == DownloadConstants.ErrorCode.OVER_MAX_LOAD_SIZE) {
                    removeCallBack = false;
                }
                if (removeCallBack) {
                    if (sInstance.downloadConfigurationMaps.containsKey(url)) {
                        sInstance.downloadConfigurationMaps.remove(url);
                    }
                }


                if (sInstance.callbackMaps.containsKey(mHashCode)) {
                    IDownloadCallback item = sInstance.callbackMaps.get(mHashCode);
                    if (item != null) {
                        item.onDownloadError(url, errorCode);
                        // A 5003 error is reported without releasing a use, so the callback stays
                        // registered; every other error releases one use.
                        if (errorCode != DownloadConstants.ErrorCode.OVER_MAX_LOAD_SIZE) {
                            handleCallBacks();
                        }
                    }
                }
            }
        }

        @Override
        public void onDownloadFinish(String url) {
            if (sInstance != null) {
                // If the entry is already gone, a finish report neither notifies the caller nor
                // releases a use.
                if (sInstance.downloadConfigurationMaps.containsKey(url)) {
                    DownloadConfigurationItem configurationItem = sInstance.downloadConfigurationMaps.get(url);
                    if (configurationItem != null) {
                        configurationItem.percent = 100;

                        // The callback is fetched before the entry is removed, and the entry is
                        // removed even when no callback is registered.
                        IDownloadCallback item = sInstance.callbackMaps.get(mHashCode);
                        sInstance.downloadConfigurationMaps.remove(url);
                        if (item != null) {
                            item.onDownloadFinish(url);
                            handleCallBacks();
                        }
                    }
                }
            }
        }

        /**
         * Reference count for callbacks shared by several downloads. With a count of 2, one
         * release leaves 1; at 1, the callback and its count are both removed. Callers reach here
         * only after finding the callback in callbackMaps, which add always fills together with a
         * count.
         */
        private void handleCallBacks() {
            int count = sInstance.callbackCountMaps.get(mHashCode);
            if (count <= 1) {
                sInstance.callbackMaps.remove(mHashCode);
                sInstance.callbackCountMaps.remove(mHashCode);
            } else {
                sInstance.callbackCountMaps.remove(mHashCode);
                sInstance.callbackCountMaps.put(mHashCode, count - 1);
            }
        }
    }

    /**
     * Set once by getInstance; the inner callbacks read it directly instead of holding their own
     * manager reference.
     */
    private static DownloadManager sInstance;

    /**
     * The application context, so the singleton never keeps the context first passed to
     * getInstance.
     */
    private Context mContext;

    /**
     * Keyed by callback hash code; a second callback with an equal hash code only raises the count
     * and keeps the first callback stored.
     */
    Map<Integer, IDownloadCallback> callbackMaps;

    /**
     * Number of pending downloads per hash code, raised by add and lowered by handleCallBacks.
     */
    Map<Integer, Integer> callbackCountMaps;

    /**
     * Keyed by URL, so adding the same URL again replaces its earlier settings.
     */
    Map<String, DownloadConfigurationItem> downloadConfigurationMaps;

    private static final String TAG = "DownloadManager1";
    private static final boolean DEBUG = true;

    private DownloadManager(Context context) {
        callbackMaps = new ConcurrentHashMap<Integer, IDownloadCallback>();
        callbackCountMaps = new ConcurrentHashMap<Integer, Integer>();
        downloadConfigurationMaps = new ConcurrentHashMap<String, DownloadConfigurationItem>();

        mContext = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void add(String url, String path, String fileName, boolean isShowNotification, IDownloadCallback callBack) {
        // A null or empty url or fileName skips the service and reports 3001 straight to the
        // caller; path is not checked.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(fileName)) {
            Intent intent = new Intent(DownloadConstants.DService.ACTION_SERVICE);
            intent.setPackage(mContext.getPackageName());
            intent.putExtra(DownloadConstants.DService.EXTRA_URL, url);
            intent.putExtra(DownloadConstants.DService.EXTRA_FILE_PATH, path);
            intent.putExtra(DownloadConstants.DService.EXTRA_FILE_NAME, fileName);
            intent.putExtra(DownloadConstants.DService.EXTRA_ACTION_TYPE, DownloadConstants.DService.EXTRA_TYPE_ADD);
            intent.putExtra(DownloadConstants.DService.EXTRA_SHOW_NOTIFICATION, isShowNotification);

            //加入到downloadConfigurationMaps中
            DownloadConfigurationItem item = new DownloadConfigurationItem();
            item.url = url;
            item.path = path;
            item.fileName = fileName;
            item.isShowNotification = isShowNotification;
            item.callback = callBack;
            item.percent = 0;
            // Stored before the service starts, so that the first progress report for this URL
            // finds its entry.
            downloadConfigurationMaps.put(url, item);

            if (callBack != null) {
                // Example: passing one callback for two URLs gives a count of 1, then 2. The first
                // finish lowers it to 1, and the second finish removes the callback.
                int hashcode = callBack.hashCode();
                IDownloadCallbackInner downloadCallBack = new DownloadCallbackInnerImpl(hashcode);
                if (callbackMaps.containsKey(hashcode)) {
                    int count = callbackCountMaps.get(hashcode);
                    callbackCountMaps.put(hashcode, count + 1);
                } else {
                    callbackMaps.put(hashcode, callBack);
                    callbackCountMaps.put(hashcode, 1);
                }
                intent.putExtra(DownloadConstants.DService.EXTRA_CALL_BACK, downloadCallBack);

            }
            mContext.startService(intent);

        } else {
            if (DEBUG) {
                Log.w(TAG, "download url or download file name is null");
            }

            if (callBack != null) {
                callBack.onDownloadError(url, DownloadConstants.ErrorCode.DOWNLOAD_PARAM_ERROR);
            }
        }
    }

    @Override
    public void listAllNoCompleteTask() {


    }

    @Override
    public void pause(String url) {
        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                Log.w(TAG, "pause | url is null or empty");
            }
            return;
        }
        // The settings entry is not touched here; whether it survives depends on the error code
        // later reported for this URL.
        Intent it = new Intent(DownloadConstants.DService.ACTION_SERVICE);
        it.setPackage(mContext.getPackageName());
        it.putExtra(DownloadConstants.DService.EXTRA_ACTION_TYPE, DownloadConstants.DService.EXTRA_TYPE_PAUSE);
        it.putExtra(DownloadConstants.DService.EXTRA_URL, url);
        mContext.startService(it);
    }

    @Override
    public void resume(String url) {

        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                Log.w(TAG, "resume | url is null or empty");
            }
            return;
        }

        // Works only for URLs still in downloadConfigurationMaps, that is, added earlier and not
        // yet removed by a finish or a removing error.
        DownloadConfigurationItem configurationItem = downloadConfigurationMaps.get(url);
        if (configurationItem == null) {
            if (DEBUG) {
                Log.w(TAG, "resume | DownloadConfigurationItem is null");
            }
            return;
        }
        // Re-adding with the saved callback raises that callback's use count again.
        add(url,
                configurationItem.path,
                configurationItem.fileName,
                configurationItem.isShowNotification,
                configurationItem.callback);
    }

    @Override
    public void cancel(String url) {
        if (TextUtils.isEmpty(url)) {
            if (DEBUG) {
                Log.w(TAG, "cancel | url is null or empty");
            }
            return;
        }
        // Nothing is removed here; the settings entry and the callback count change only through
        // later reports to the inner callback.
        Intent it = new Intent(DownloadConstants.DService.ACTION_SERVICE);
        it.setPackage(mContext.getPackageName());
        it.putExtra(DownloadConstants.DService.EXTRA_ACTION_TYPE, DownloadConstants.DService.EXTRA_TYPE_CANCEL);
        it.putExtra(DownloadConstants.DService.EXTRA_URL, url);
        mContext.startService(it);
    }
}
