package com.iflytek.elpmobile.pocket.app;

import android.content.Context;

import com.iflytek.elpmobile.pocket.core.ManagerRegistry;

import java.io.File;

/**
 * The pocket module's view of its host: the application context and where downloaded
 * handouts go.
 */
public final class PocketAppEnvironment {

    private static final PocketAppEnvironment sInstance = new PocketAppEnvironment();

    public static PocketAppEnvironment getInstance() {
        return sInstance;
    }

    private PocketAppEnvironment() {
    }

    public Context getAppContext() {
        return ManagerRegistry.getInstance().getApplication();
    }

    /** Folder of downloaded handouts, with a trailing separator. */
    public String getHandoutsDir() {
        File dir = new File(ManagerRegistry.getInstance().getPocketPath(), "handouts");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
