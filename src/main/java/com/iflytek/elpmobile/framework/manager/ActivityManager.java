package com.iflytek.elpmobile.framework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities: the base activities push themselves when created and remove
 * themselves when destroyed; quitting the app finishes all of them.
 */
public class ActivityManager implements IManager {

    private final List<Activity> mActivities = new ArrayList<Activity>();

    public ActivityManager() {
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every activity on the stack, the newest first, and empties it. */
    public void clearAllActivity() {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<Activity>(mActivities);
            mActivities.clear();
        }
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public byte managerId() {
        return 0;
    }
}
