package com.iflytek.elpmobile.framework.analytics;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread that runs posted tasks one at a time, in order.
 */
public class DispatcherThread extends HandlerThread {

    private Handler mHandler;

    public DispatcherThread(String name) {
        super(name);
    }

    /**
     * Queues the task. Call after start(); getLooper() waits until the thread is running.
     */
    public synchronized void post(Runnable task) {
        if (mHandler == null) {
            mHandler = new Handler(getLooper());
        }
        mHandler.post(task);
    }
}
