/*
 * Keeps one process-wide copy of the server's shopping cart, keyed by course id, and passes its
 * changes to registered listeners. refreshTrolley first tells every listener that an operation
 * started. loadPage then fetches pages one after another into a single list until the server's
 * totalCount is reached or a page comes back empty. Only then does replaceItems swap the map and
 * report additions and removals, followed by the finish callback and onNeedRefresh. removeCourses
 * edits the map locally without asking the server. The map and the listener list are guarded by
 * the instance lock, while callbacks run on copies outside it.
 */
package com.iflytek.elpmobile.pocket.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.pocket.helper.CartItemsRequest;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.TrolleyInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The shopping cart as the pocket screens know it (the server's cart, loaded page by page), and
 * the screens that follow its changes: a refresh tells them which courses came into the cart and
 * which left it since the last load, then asks them to refresh.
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

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile CartManager sInstance;

    /**
     * Guarded by this; notifications iterate over the copy from observers(), so a listener may
     * register or unregister while it is being told.
     */
    private final List<TrolleyListener> mObservers = new ArrayList<TrolleyListener>();
    /** Course id -> the cart's course, in the server's order. */
    private final Map<String, SpecialCourseInfo> mItems = new LinkedHashMap<String, SpecialCourseInfo>();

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

    /**
     * Null and already registered listeners are ignored, so each listener gets an event once.
     */
    public synchronized void registerObserver(TrolleyListener listener) {
        if (listener != null && !mObservers.contains(listener)) {
            mObservers.add(listener);
        }
    }

    public synchronized void unregisterObserver(TrolleyListener listener) {
        mObservers.remove(listener);
    }

    /** The ids of the courses in the cart as last loaded. */
    public synchronized Set<String> getCourseIds() {
        // A copy, so callers can keep or change it without holding the lock or touching the map.
        return new HashSet<String>(mItems.keySet());
    }

    /**
     * Loads the cart from the server (code tells who asked), tells the observers what came in and
     * what left since the last load, then asks them to refresh.
     */
    public void refreshTrolley(final Activity activity, final int code) {
        for (TrolleyListener listener : observers()) {
            listener.onOperationTrolleyStart(null, code);
        }
        // Pages are numbered from 1, and this list collects every page of one refresh.
        loadPage(activity, code, 1, new ArrayList<SpecialCourseInfo>());
    }

    private void loadPage(final Activity activity, final int code, final int page, final List<SpecialCourseInfo> loaded) {
        CartItemsRequest request = new CartItemsRequest(activity);
        request.setShowToastOnFailure(false);
        request.setListener(new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                int total;
                try {
                    JSONObject json = new JSONObject(data);
                    // optInt gives 0 when totalCount is missing, so a first page with items and no
                    // count ends the load after that page.
                    total = json.optInt("totalCount");
                    List<TrolleyInfo.CourseGood> goods = new Gson().fromJson(json.optString("list"),
                            new TypeToken<List<TrolleyInfo.CourseGood>>() {}.getType());
                    if (goods != null) {
                        loaded.addAll(goods);
                    }
                    // An empty or absent page stops the loop by setting the total to what has
                    // arrived. For example, totalCount 25 with 20 loaded and an empty third page
                    // ends with 20.
                    if (goods == null || goods.isEmpty()) {
                        total = loaded.size();
                    }
                } catch (Exception e) {
                    // Unparsable data fails the whole refresh; the map keeps the previous load and
                    // nothing is reported as added or removed.
                    finish(false, e.getMessage(), code);
                    return;
                }
                // If each page brings 10 items and totalCount is 25, page 2 is asked after 10
                // items, page 3 after 20, and the loop ends at 25.
                if (loaded.size() < total) {
                    loadPage(activity, code, page + 1, loaded);
                } else {
                    replaceItems(loaded);
                    finish(true, null, code);
                    for (TrolleyListener listener : observers()) {
                        listener.onNeedRefresh(activity, code);
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
                // A failed page drops the pages collected so far, and the map stays as it was.
                finish(false, msg, code);
            }
        });
        request.loadPage(page);
    }

    private void finish(boolean success, String message, int code) {
        for (TrolleyListener listener : observers()) {
            listener.onOperationTrolleyFinish(success, message, code);
        }
    }

    /** Keeps the loaded cart and tells the observers the courses added and removed. */
    void replaceItems(List<SpecialCourseInfo> loaded) {
        // added holds loaded courses whose id was absent before. removed is whatever is left in
        // the before-copy once each loaded id has been taken out of it.
        Set<SpecialCourseInfo> added = new HashSet<SpecialCourseInfo>();
        Set<SpecialCourseInfo> removed;
        synchronized (this) {
            Map<String, SpecialCourseInfo> before = new LinkedHashMap<String, SpecialCourseInfo>(mItems);
            mItems.clear();
            for (SpecialCourseInfo item : loaded) {
                String id = courseIdOf(item);
                // Items without an id are neither kept nor reported.
                if (TextUtils.isEmpty(id)) {
                    continue;
                }
                mItems.put(id, item);
                // Removing from the copy both tests whether the id was there and leaves, at the
                // end, only the ids that disappeared.
                if (before.remove(id) == null) {
                    added.add(item);
                }
            }
            removed = new HashSet<SpecialCourseInfo>(before.values());
        }
        // Events are sent after the lock is released, so listeners may call back into the manager.
        if (!added.isEmpty()) {
            for (TrolleyListener listener : observers()) {
                listener.onAddToTrolley(added);
            }
        }
        if (!removed.isEmpty()) {
            for (TrolleyListener listener : observers()) {
                listener.onRemoveFromTrolley(removed);
            }
        }
    }

    /**
     * Drops paid courses (comma-separated course ids) from the cart and tells the observers.
     */
    public void removeCourses(String courseIds) {
        // Null or empty input changes nothing. Ids are trimmed and blanks dropped, so "12, 34,,"
        // gives 12 and 34.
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
            Iterator<Map.Entry<String, SpecialCourseInfo>> it = mItems.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, SpecialCourseInfo> item = it.next();
                if (ids.contains(item.getKey())) {
                    removed.add(item.getValue());
                    it.remove();
                }
            }
        }
        // Unlike a refresh, only onRemoveFromTrolley is sent here, and only when some id matched.
        if (!removed.isEmpty()) {
            for (TrolleyListener listener : observers()) {
                listener.onRemoveFromTrolley(removed);
            }
        }
    }

    private static String courseIdOf(SpecialCourseInfo item) {
        // Server cart entries are CourseGood and are keyed by their course id; any other course
        // info uses its own id.
        return item instanceof TrolleyInfo.CourseGood ? ((TrolleyInfo.CourseGood) item).getCourseId() : item.getId();
    }

    private synchronized List<TrolleyListener> observers() {
        // A snapshot taken under the lock, so the loops that notify listeners are not disturbed by
        // register or unregister calls.
        return new ArrayList<TrolleyListener>(mObservers);
    }
}
