package com.zaltator.ets.learn;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltator.ets.AppDriver;
import com.zaltator.ets.R;
import com.zaltator.ets.ui.loginregister.GuidePageActivity;
import com.zaltator.ets.ui.loginregister.LoginActivity;
import com.zaltator.ets.ui.loginregister.UserPrivacyTipAct;
import com.zaltator.ets.ui.main.MainTabAct;

import java.util.Collections;
import java.util.concurrent.Callable;

/** The steps of the learn tests: signing in from the app's start and tapping what a person sees. */
final class SyncSteps {

    private SyncSteps() {
    }

    /** From the launcher through the privacy page, the guide and the login, to the learn tab. */
    static AppDriver signIn(String phone) throws Exception {
        final AppDriver app = new AppDriver();
        app.start();
        app.until("the privacy page", 15000, () -> app.current() instanceof UserPrivacyTipAct);
        app.current().findViewById(R.id.btn_privacy_agree).performClick();
        app.until("the guide", 15000, () -> app.current() instanceof GuidePageActivity);
        app.current().findViewById(R.id.btn_guide_start).performClick();
        app.until("the login screen", 15000, () -> app.current() instanceof LoginActivity);
        Activity login = app.current();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("ets123456");
        login.findViewById(R.id.btn_login).performClick();
        app.until("the learn tab", 30000, () -> app.current() instanceof MainTabAct && shows(app.current(), "同步练习"));
        return app;
    }

    /**
     * Runs the app until the condition holds, or fails after the given real time; the system's
     * task list names the screen shown as the one on top (ActivityManager.getRunningTasks).
     */
    static void until(AppDriver app, String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + AppDriver.describe(app.current()));
            }
            run(app, 100);
        }
    }

    static void run(AppDriver app, long millis) throws Exception {
        LearnSteps.runAnswering(app, millis, Collections.<String, String>emptyMap());
    }

    static boolean shows(Activity activity, String text) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** Taps a view as a person does, not within half a second of the last tap (the app ignores such taps). */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(600);
        view.performClick();
    }

    /** Taps the visible view that shows the text: its clickable parent, or its item of a list. */
    static void click(AppDriver app, String text) throws InterruptedException {
        Thread.sleep(600);
        LearnSteps.clickIn(app.current().getWindow().getDecorView(), text, AppDriver.describe(app.current()));
    }
}
