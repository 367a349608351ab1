package com.iflytek.elpmobile.pocket.core;

import android.app.Application;
import android.util.SparseArray;

import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.manager.IManager;
import com.iflytek.elpmobile.pocket.manager.DBManager;
import com.iflytek.elpmobile.pocket.manager.PocketNetworkManager;

import java.io.File;

/**
 * The pocket module's managers, created on first use and kept by id (0 activities, 1 network,
 * 2 database), and its storage folders. PocketPlugActivator hands it the Application.
 */
public final class ManagerRegistry {

    public static final byte ID_ACTIVITY = 0;
    public static final byte ID_NETWORK = 1;
    public static final byte ID_DB = 2;

    private static volatile ManagerRegistry sInstance;

    private final SparseArray<IManager> mManagers = new SparseArray<IManager>();
    private Application mApplication;

    public static ManagerRegistry getInstance() {
        if (sInstance == null) {
            synchronized (ManagerRegistry.class) {
                if (sInstance == null) {
                    sInstance = new ManagerRegistry();
                }
            }
        }
        return sInstance;
    }

    private ManagerRegistry() {
    }

    /** Called by the plug activator at the app's start; starts tracking the pocket activities of that app. */
    public synchronized void setApplication(Application application) {
        if (application != null && application != mApplication) {
            mApplication = application;
            application.registerActivityLifecycleCallbacks(getActivityManager2());
        }
    }

    /** The Application; before setApplication, the one the framework holds. */
    public Application getApplication() {
        return mApplication != null ? mApplication : AppManager.getInstance().getApplication();
    }

    public synchronized IManager getManager(byte managerId) {
        IManager manager = mManagers.get(managerId);
        if (manager == null) {
            switch (managerId) {
                case ID_ACTIVITY:
                    manager = new PocketActivityManager();
                    break;
                case ID_NETWORK:
                    manager = new PocketNetworkManager(getApplication());
                    break;
                case ID_DB:
                    manager = DBManager.getInstance(getApplication());
                    break;
                default:
                    return null;
            }
            mManagers.put(managerId, manager);
        }
        return manager;
    }

    public PocketActivityManager getActivityManager2() {
        return (PocketActivityManager) getManager(ID_ACTIVITY);
    }

    public PocketNetworkManager getNetworkManager() {
        return (PocketNetworkManager) getManager(ID_NETWORK);
    }

    public DBManager getDBManager() {
        return (DBManager) getManager(ID_DB);
    }

    /** Root folder of the module's files, with a trailing separator. */
    public String getPocketPath() {
        Application app = getApplication();
        File root = app.getExternalFilesDir(null);
        if (root == null) {
            root = app.getFilesDir();
        }
        return ensureDir(new File(root, "pocket"));
    }

    /** Folder of temporary files (photos, downloaded libraries), with a trailing separator. */
    public String getCachePath() {
        return ensureDir(new File(getPocketPath(), "cache"));
    }

    static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
