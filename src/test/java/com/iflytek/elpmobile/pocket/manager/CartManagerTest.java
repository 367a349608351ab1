/*
 * Exercises the CartManager singleton through a recording listener. Only additions and removals
 * are written to the events list, as "add [ids]" or "remove [ids]" with sorted course ids; the
 * other callbacks are left empty. The cart is shared by the whole process, so the @After step
 * empties it and unregisters the listener. That way the next test starts from an empty cart with
 * no observers.
 */
package com.iflytek.elpmobile.pocket.manager;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.google.gson.Gson;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.TrolleyInfo;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The cart's rules: a load tells what came in and what left; paid courses leave the cart. */
public class CartManagerTest {

    private final List<String> events = new ArrayList<>();
    private final CartManager.TrolleyListener listener = new CartManager.TrolleyListener() {
        @Override
        public void onAddToTrolley(Set<SpecialCourseInfo> items) {
            events.add("add " + ids(items));
        }

        @Override
        public void onRemoveFromTrolley(Set<SpecialCourseInfo> items) {
            events.add("remove " + ids(items));
        }

        @Override
        public void onOperationTrolleyStart(String courseId, int code) {
        }

        @Override
        public void onOperationTrolleyFinish(boolean success, String message, int code) {
        }

        @Override
        public void onNeedRefresh(Activity activity, int code) {
        }

        @Override
        public void onBuyFromTrolley(Set<SpecialCourseInfo> items) {
        }
    };

    @After
    public void forget() {
        CartManager.getInstance().replaceItems(new ArrayList<SpecialCourseInfo>());
        CartManager.getInstance().unregisterObserver(listener);
    }

    @Test
    public void loadsTellTheChangesAndPaidCoursesLeaveTheCart() {
        CartManager cart = CartManager.getInstance();
        // This first load happens before the listener registers, so its two additions are not
        // recorded.
        cart.replaceItems(goods("t1", "t2"));
        cart.registerObserver(listener);

        // Going from {t1, t2} to {t2, t3}, t3 arrives and t1 leaves, while the unchanged t2 gives
        // no event; the expected list puts the addition before the removal.
        cart.replaceItems(goods("t2", "t3"));
        assertEquals(Arrays.asList("add [t3]", "remove [t1]"), events);

        events.clear();
        // The ids are separated by a comma and a space; t9 is not in the cart, so only t3 is
        // reported.
        cart.removeCourses("t3, t9");
        assertEquals(Arrays.asList("remove [t3]"), events);
        assertEquals(new TreeSet<>(Arrays.asList("t2")), new TreeSet<>(cart.getCourseIds()));

        events.clear();
        // Removing an id that is absent and reloading the same contents are both expected to
        // produce no event at all.
        cart.removeCourses("t9");
        cart.replaceItems(goods("t2"));
        assertEquals(new ArrayList<String>(), events);
    }

    private static List<SpecialCourseInfo> goods(String... courseIds) {
        List<SpecialCourseInfo> list = new ArrayList<>();
        for (String id : courseIds) {
            // Each good is parsed from JSON, so its id fields are set without a constructor; its
            // item id is "item-" followed by the course id.
            list.add(new Gson().fromJson("{\"courseId\":\"" + id + "\",\"id\":\"item-" + id + "\"}", TrolleyInfo.CourseGood.class));
        }
        return list;
    }

    private static Set<String> ids(Set<SpecialCourseInfo> items) {
        Set<String> ids = new TreeSet<>();
        for (SpecialCourseInfo item : items) {
            // The cast holds because goods builds every item as a CourseGood, and the TreeSet
            // keeps the recorded ids in sorted order.
            ids.add(((TrolleyInfo.CourseGood) item).getCourseId());
        }
        return ids;
    }
}
