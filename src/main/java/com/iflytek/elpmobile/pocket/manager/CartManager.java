package com.iflytek.elpmobile.pocket.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.TrolleyInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The shopping cart as the pocket screens know it, and the screens that follow its changes.
 */
public class CartManager {

    /** Told when the cart changes or must be loaded again. */
    public interface TrolleyListener {
        void onAddToTrolley(Set<SpecialCourseInfo> items);

        void onRemoveFromTrolley(Set<SpecialCourseInfo> items);

        void onOperationTrolleyStart(String courseId, int code);

        void onOperationTrolleyFinish(boolean success, String message, int code);

        void onNeedRefresh(Activity activity, int code);

        void onBuyFromTrolley(Set<SpecialCourseInfo> items);
    }

    private static volatile CartManager sInstance;

    private final List<TrolleyListener> mObservers = new ArrayList<TrolleyListener>();
    private final Set<SpecialCourseInfo> mItems = new HashSet<SpecialCourseInfo>();

    public static CartManager getInstance() {
        if (sInstance == null) {
            synchronized (CartManager.class) {
                if (sInstance == null) {
                    sInstance = new CartManager();
                }
            }
        }
        return sInstance;
    }

    private CartManager() {
    }

    public synchronized void registerObserver(TrolleyListener listener) {
        if (listener != null && !mObservers.contains(listener)) {
            mObservers.add(listener);
        }
    }

    public synchronized void unregisterObserver(TrolleyListener listener) {
        mObservers.remove(listener);
    }

    /** Asks every observer to load the cart again (code tells who asked). */
    public void refreshTrolley(Activity activity, int code) {
        for (TrolleyListener listener : observers()) {
            listener.onNeedRefresh(activity, code);
        }
    }

    /**
     * Drops paid courses (comma-separated course ids) from the cart and tells the observers.
     */
    public void removeCourses(String courseIds) {
        if (TextUtils.isEmpty(courseIds)) {
            return;
        }
        Set<String> ids = new HashSet<String>();
        for (String id : courseIds.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(id.trim());
            }
        }
        Set<SpecialCourseInfo> removed = new HashSet<SpecialCourseInfo>();
        synchronized (this) {
            Iterator<SpecialCourseInfo> it = mItems.iterator();
            while (it.hasNext()) {
                SpecialCourseInfo item = it.next();
                if (ids.contains(courseIdOf(item))) {
                    removed.add(item);
                    it.remove();
                }
            }
        }
        if (!removed.isEmpty()) {
            for (TrolleyListener listener : observers()) {
                listener.onRemoveFromTrolley(removed);
            }
        }
    }

    private static String courseIdOf(SpecialCourseInfo item) {
        return item instanceof TrolleyInfo.CourseGood ? ((TrolleyInfo.CourseGood) item).getCourseId() : item.getId();
    }

    private synchronized List<TrolleyListener> observers() {
        return new ArrayList<TrolleyListener>(mObservers);
    }
}
