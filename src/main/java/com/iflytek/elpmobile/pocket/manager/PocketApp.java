package com.iflytek.elpmobile.pocket.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pocket module's background work: tasks run one after another off the UI thread.
 */
public class PocketApp {

    private static final PocketApp INSTANCE = new PocketApp();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static PocketApp getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
