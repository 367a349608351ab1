package com.zaltator.ets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltator.ets.request.baserequest.BaseRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the app in its host as a person would: starts the manifest's launcher, lets the main
 * looper and the network run, follows each screen that an activity starts (delivering results
 * back to the screen that asked for one) and prints each screen it reaches with its visible text.
 */
public final class AppDriver {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    /**
     * When set, the system's task list (ActivityManager.getRunningTasks) names each screen as the
     * one on top from the moment it opens, or is returned to, as on a device.
     */
    public boolean tasksFollowScreens;

    /** The activity that the manifest names for ACTION_MAIN / CATEGORY_LAUNCHER. */
    public static Class<? extends Activity> launcher() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(main, 0);
        if (info == null) {
            throw new IllegalStateException("the manifest names no launcher");
        }
        return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    }

    public Activity start() throws ReflectiveOperationException {
        // a new start is a new process: no request queue left from an earlier test's app
        Field queue = BaseRequest.class.getDeclaredField("sRequestQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        // nor animations: the host drops an earlier app's pending frames, and the animation
        // library schedules no frame while it still lists that app's animations as running
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        forgetFileProviderRoots();
        open(new Intent(RuntimeEnvironment.getApplication(), launcher()), -1);
        return current();
    }

    /**
     * A new process holds no shared-file roots that the FileProvider cached for an earlier
     * test's app (each test's app has its own folders).
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper for the given simulated time while the network answers. */
    public void run(long millis) {
        long step = 100;
        for (long t = 0; t < millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            pause();
            follow();
        }
    }

    /** Runs until the condition holds, or fails after the given real time. */
    public void until(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + describe(current()));
            }
            run(100);
        }
    }

    /** Opens the screen that the current one started, or returns to the one below when it finished. */
    public void follow() {
        boolean moved = true;
        while (moved && !stack.isEmpty()) {
            moved = false;
            Activity top = current();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null) {
                open(next.intent, next.requestCode);
                moved = true;
            } else if (top.isFinishing()) {
                close();
                moved = true;
            }
        }
    }

    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (!below.get().isFinishing()) {
                below.pause().stop();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        onTop(cls);
        controller.setup();
        pause();
        System.out.println(describe(controller.get()));
    }

    private void onTop(Class<? extends Activity> screen) {
        if (tasksFollowScreens) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
        }
    }

    private void close() {
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        ShadowActivity shadow = shadowOf(done.get());
        int resultCode = shadow.getResultCode();
        Intent data = shadow.getResultIntent();
        done.pause().stop().destroy();
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            if (below.get().isFinishing()) {
                return;
            }
            if (requestCode >= 0) {
                shadowOf(below.get()).receiveResult(
                        new Intent(below.get(), done.get().getClass()), resultCode, data);
            }
            // as on a device, a screen that finished on the result is not started or resumed again
            if (below.get().isFinishing()) {
                return;
            }
            onTop(below.get().getClass());
            below.restart().resume();
            System.out.println(describe(below.get()));
        }
    }

    /** "[ScreenName] text | text | ..." with the texts a person sees on the screen. */
    public static String describe(Activity activity) {
        if (activity == null) {
            return "[no screen]";
        }
        StringBuilder sb = new StringBuilder("[" + activity.getClass().getSimpleName() + "]");
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            sb.append(' ').append(text).append(" |");
        }
        return sb.toString();
    }

    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if ((text == null || text.length() == 0) && view instanceof EditText) {
                text = ((EditText) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
