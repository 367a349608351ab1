package com.zaltator.ets.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程执行
 */
public class ThreadUtils {

    /** short jobs (reading caches, parsing), run in parallel */
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    /** long jobs (unzipping, writing files), run one after another */
    private static final ExecutorService sTaskQueue = Executors.newSingleThreadExecutor();

    public static void execute(Runnable r) {
        sPool.execute(r);
    }

    public static void executeTask(Runnable r) {
        sTaskQueue.execute(r);
    }
}
