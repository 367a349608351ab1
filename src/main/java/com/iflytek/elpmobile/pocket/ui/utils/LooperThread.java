package com.iflytek.elpmobile.pocket.ui.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread with its own looper that runs posted tasks one after another.
 */
public class LooperThread extends HandlerThread {

    private Handler mHandler;

    public LooperThread(String name) {
        super(name);
    }

    /**
     * Queues a task; call start() first. Returns false once the thread has quit.
     */
    public synchronized boolean post(Runnable task) {
        if (mHandler == null) {
            // getLooper() waits until the started thread has prepared its looper; null once quit.
            android.os.Looper looper = getLooper();
            if (looper == null) {
                return false;
            }
            mHandler = new Handler(looper);
        }
        return mHandler.post(task);
    }
}
