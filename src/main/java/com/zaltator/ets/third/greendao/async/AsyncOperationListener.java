package com.zaltator.ets.third.greendao.async;

/**
 * Interface to be notified when an {@link AsyncOperation} completed.
 */
public interface AsyncOperationListener {
    /**
     * Receives the finished operation itself, so one listener can serve several operations.
     */
    void onAsyncOperationCompleted(AsyncOperation operation);
}
