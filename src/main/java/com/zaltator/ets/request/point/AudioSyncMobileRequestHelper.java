package com.zaltator.ets.request.point;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Queue of score uploads. Items are uploaded one at a time, head first: the caller's listener
 * removes the head on success (removeOnSuccess) and asks for the next (sendNextToServer). An empty
 * queue answers onError("done", "finish"). The queue is stored, so uploads left when the app
 * stopped are still there after initData.
 */
public class AudioSyncMobileRequestHelper {

    private static final String KEY_QUEUE = "key_audio_sync_mobile_request_queue";

    private static AudioSyncMobileRequestHelper sInstance;

    private final List<AudioSyncMobileRequestBean> mQueue = new ArrayList<>();

    /** The item last sent by sendNextToServer, still awaiting its answer. */
    private AudioSyncMobileRequestBean mInFlight;

    public static synchronized AudioSyncMobileRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AudioSyncMobileRequestHelper();
        }
        return sInstance;
    }

    private AudioSyncMobileRequestHelper() {
    }

    /** Loads the stored queue. */
    public synchronized void initData() {
        mQueue.clear();
        List<AudioSyncMobileRequestBean> stored = JsonUtils.fromListJson(
                SysSharePrefUtils.getStrVal(KEY_QUEUE),
                new TypeToken<List<AudioSyncMobileRequestBean>>() {
                }.getType());
        if (stored != null) {
            mQueue.addAll(stored);
        }
    }

    public synchronized void addAudioSyncMobileRequestBean(AudioSyncMobileRequestBean bean) {
        mQueue.add(bean);
        save();
    }

    public synchronized boolean hasAudioSyncMobileRequestBean() {
        return !mQueue.isEmpty();
    }

    /** Drops the uploads of a homework the server says was never practised. */
    public synchronized void removeWorkNotPratice(String workId) {
        Iterator<AudioSyncMobileRequestBean> it = mQueue.iterator();
        while (it.hasNext()) {
            if (sameWork(it.next().getHomework_id(), workId)) {
                it.remove();
            }
        }
        save();
    }

    /** Drops the uploads of a set. */
    public synchronized void removeRequestBeanForPaperId(String paperId) {
        Iterator<AudioSyncMobileRequestBean> it = mQueue.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().getSet_id(), paperId)) {
                it.remove();
            }
        }
        save();
    }

    /** Keeps only the uploads of this homework (or of practice, for an empty id). */
    public synchronized void removeNoneThisWork(String workId) {
        Iterator<AudioSyncMobileRequestBean> it = mQueue.iterator();
        while (it.hasNext()) {
            if (!sameWork(it.next().getHomework_id(), workId)) {
                it.remove();
            }
        }
        save();
    }

    /** Removes the item that has just been uploaded. */
    public synchronized void removeOnSuccess() {
        if (mInFlight != null) {
            // The bean has no equals of its own, so this removes that very item.
            if (mQueue.remove(mInFlight)) {
                save();
            }
            mInFlight = null;
        } else if (!mQueue.isEmpty()) {
            mQueue.remove(0);
            save();
        }
    }

    public void sendToServer(UIDataListener listener) {
        sendNextToServer(listener);
    }

    public void sendNextToServer(UIDataListener listener) {
        sendNextToServer(listener, false);
    }

    /**
     * Uploads the head of the queue; its answer goes to the listener.
     * @param isRetry the head is sent again after a failure
     */
    @SuppressWarnings("unchecked")
    public void sendNextToServer(UIDataListener listener, boolean isRetry) {
        AudioSyncMobileRequestBean head;
        synchronized (this) {
            head = mQueue.isEmpty() ? null : mQueue.get(0);
            mInFlight = head;
        }
        if (head == null) {
            if (listener != null) {
                listener.onError("done", "finish");
            }
            return;
        }
        AudioSyncMobileRequest request = new AudioSyncMobileRequest(EtsApplication.getContext());
        request.setAudioSyncMobileRequestBean(head);
        request.setUiDataListener(listener != null ? listener : head.getmUIDataListener());
        request.sendPostRequest();
    }

    private static boolean sameWork(String a, String b) {
        return TextUtils.equals(a == null ? "" : a, b == null ? "" : b);
    }

    private void save() {
        SysSharePrefUtils.putStrVal(KEY_QUEUE, JsonUtils.toJson(mQueue));
    }
}
