package com.iflytek.elpmobile.pocket.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import com.iflytek.elpmobile.framework.manager.IManager;
import com.iflytek.elpmobile.framework.message.IMessageHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The open screens of the pocket module (activities of the pocket package, tracked through the
 * application's lifecycle callbacks): hands messages to them and closes them all.
 */
public class PocketActivityManager implements IManager, Application.ActivityLifecycleCallbacks {

    private static final String POCKET_PACKAGE = "com.iflytek.elpmobile.pocket.";

    private final List<Activity> mActivities = new ArrayList<Activity>();

    /** Sends the message to every open pocket activity of exactly this class, newest first. */
    public void sendMessageByClass(Class<?> clazz, Message msg) {
        for (Activity activity : snapshot()) {
            if (activity.getClass() == clazz && activity instanceof IMessageHandler) {
                ((IMessageHandler) activity).onMessage(msg);
            }
        }
    }

    /** Sends the message to every open pocket activity, newest first. */
    public void sendMessageToAll(Message msg) {
        for (Activity activity : snapshot()) {
            if (activity instanceof IMessageHandler) {
                ((IMessageHandler) activity).onMessage(msg);
            }
        }
    }

    /** Finishes every open pocket activity. */
    public void clearAllActivity() {
        for (Activity activity : snapshot()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        synchronized (this) {
            mActivities.clear();
        }
    }

    private synchronized List<Activity> snapshot() {
        List<Activity> list = new ArrayList<Activity>(mActivities);
        Collections.reverse(list);
        return list;
    }

    @Override
    public byte managerId() {
        return 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity.getClass().getName().startsWith(POCKET_PACKAGE)) {
            synchronized (this) {
                mActivities.add(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (this) {
            mActivities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
