package com.zaltator.ets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaltator.ets.ui.main.MainTabAct;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.Callable;

/** Steps of the me area's tests: sign in from the app's start, open the me tab, ask the stand-in. */
final class MeSteps {

    private MeSteps() {
    }

    /** From the launcher through the privacy page and the guide, signed in, to the main tabs. */
    static void signIn(final AppDriver app, String phone, String password) throws Exception {
        app.start();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, phone, password);
        app.until("the main tabs", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct;
            }
        });
    }

    /** Shows the me tab, as a tap on its indicator does (the tab host's current tab). */
    static void openMeTab(AppDriver app) {
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_ME);
        app.run(300);
    }

    static boolean shows(Activity activity, String text) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view, half a second after the last tap (the app drops taps closer than that). */
    static void click(AppDriver app, int id) throws InterruptedException {
        Thread.sleep(550);
        View v = app.current().findViewById(id);
        v.performClick();
        app.run(200);
    }

    /** A GET (body null) or form POST to the stand-in, through the tests' hosts file: {status, body}. */
    static String[] http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int status = c.getResponseCode();
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        return new String[]{String.valueOf(status), body.toString("UTF-8")};
    }

    /** The system's task list names the screen on top (what a popup's foreground check reads). */
    static void showOnTop(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = activity.getComponentName();
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }
}
