package com.zaltator.ets.learn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltator.ets.AppDriver;
import com.zaltator.ets.AppStartTest;
import com.zaltator.ets.R;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingAnswerAct;
import com.zaltator.ets.service.RecordService;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.ui.main.WorkCommitTipsAct;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.SystemConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;


/** The steps of the learn tests: signing in from the app's start and tapping what a person sees. */
public final class LearnSteps {

    static final String PASSWORD = "ets123456";

    private LearnSteps() {
    }

    /** From the launcher through the privacy page, the guide and the login, to the learn tab. */
    static AppDriver signIn(String phone) throws Exception {
        final AppDriver app = new AppDriver();
        app.start();
        device();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, phone, PASSWORD);
        app.until("the learn tab", 30000, () -> app.current() instanceof MainTabAct && shows(app.current(), "听后选择"));
        return app;
    }

    /**
     * The device: 200 MB free where the app keeps its papers, sounds that play for a second, and a
     * microphone that hears answer.wav (made with espeak-ng on this machine), then silence.
     */
    public static void device() throws IOException {
        ShadowStatFs.registerStats(SystemConstant.APP_BASE_USER_DIR, 100000, 50000, 50000);
        // the system binds the app's recording service
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, RecordService.class),
                Robolectric.setupService(RecordService.class).onBind(null));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        byte[] wav;
        try (InputStream in = LearnSteps.class.getResourceAsStream("/learn/answer.wav")) {
            wav = in.readAllBytes();
        }
        final byte[] pcm = Arrays.copyOfRange(wav, 44, wav.length);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            private int read;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                int n = Math.max(0, Math.min(size, pcm.length - read));
                System.arraycopy(pcm, read, data, offset, n);
                Arrays.fill(data, offset + n, offset + size, (byte) 0);
                read += n;
                return size;
            }
        });
    }

    /**
     * Runs the app for the given simulated time while the pages answer as their scripts would: a
     * choice page asked for its choices (getChoice) hands over the letters given for its questions.
     */
    public static void runAnswering(AppDriver app, long millis, Map<String, String> letters) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            app.run(100);
            // the system's task list: the screen shown is on top
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = app.current().getComponentName();
            shadowOf((ActivityManager) app.current().getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
            // a page goes on answering while its screen closes
            for (WebView web : webViews(app.current().getWindow().getDecorView(), new ArrayList<>())) {
                if (!ANSWERED.containsKey(web)) {
                    ANSWERED.put(web, "");
                }
            }
            for (WebView web : new ArrayList<>(ANSWERED.keySet())) {
                String url = shadowOf(web).getLastLoadedUrl();
                if (url == null || url == ANSWERED.get(web) || !url.startsWith("javascript:getChoice(")) {
                    continue;
                }
                ANSWERED.put(web, url);
                String item = url.substring(url.indexOf('(') + 2, url.lastIndexOf(')') - 1);
                JSONArray choices = new JSONArray();
                for (Map.Entry<String, String> e : letters.entrySet()) {
                    if (e.getKey().startsWith(item + "_")) {
                        choices.put(new JSONObject().put("id", e.getKey()).put("answer", e.getValue()));
                    }
                }
                Object page = shadowOf(web).getJavascriptInterface("webInteraction");
                Method answer = page.getClass().getMethod("getAnswerList", String.class, String.class);
                answer.setAccessible(true);
                answer.invoke(page, choices.toString(), "choose");
            }
        }
    }

    /**
     * Runs the open section of 听后选择 第1套 (s1001) to its answer page (or, a homework's last part,
     * to the hand-in reminder over it), answering B (right) and C (wrong, the key is B).
     */
    public static void answerListenAndChoose(AppDriver app) throws Exception {
        Map<String, String> letters = new HashMap<>();
        letters.put("1001_1_1", "B");
        letters.put("1001_2_2", "C");
        for (int i = 0; i < 90 && !(app.current() instanceof SpecialTrainingAnswerAct
                || app.current() instanceof WorkCommitTipsAct); i++) {
            runAnswering(app, 1000, letters);
        }
        assertTrue(AppDriver.describe(app.current()), app.current() instanceof SpecialTrainingAnswerAct
                || app.current() instanceof WorkCommitTipsAct);
    }

    private static final Map<WebView, String> ANSWERED = new IdentityHashMap<>();

    static List<WebView> webViews(View view, List<WebView> out) {
        if (view instanceof WebView) {
            out.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                webViews(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Taps a paper of the course list: it is downloaded and unzipped unless it is on the device
     * already, then a second tap opens it on the given screen.
     */
    static void openPaper(AppDriver app, String name, String set, Class<?> screen) throws Exception {
        click(app, name);
        File paper = new File(SystemConstant.APP_BASE_USER_DIR, "resource/" + set + ".zip/paper.res");
        app.until(name + " on the device", 20000, () -> screen.isInstance(app.current())
                || paper.isFile() && EtsUtils.getZipFlag(set + ".zip") != 0);
        app.run(1000);
        if (!screen.isInstance(app.current())) {
            click(app, name);
            app.until(name + " open", 15000, () -> screen.isInstance(app.current()));
        }
    }

    /** Signs in, opens the module from the learn tab and its paper on the given screen. */
    static AppDriver openModulePaper(String module, String name, String set, Class<?> screen) throws Exception {
        AppDriver app = signIn("13800000007");
        click(app, module);
        app.until(module + "'s papers", 15000, () -> shows(app.current(), name));
        openPaper(app, name, set, screen);
        return app;
    }

    static boolean shows(Activity activity, String text) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView()).contains(text);
    }

    /** Taps the visible view that shows the text: its clickable parent, or its item of a list. */
    static void click(AppDriver app, String text) throws InterruptedException {
        clickIn(app.current().getWindow().getDecorView(), text, AppDriver.describe(app.current()));
    }

    /** Taps the view that shows the text within root (a dialog's window, say); where names root in a failure. */
    public static void clickIn(View root, String text, String where) throws InterruptedException {
        // a person taps no faster than twice a second (the app ignores quicker taps)
        Thread.sleep(Math.max(0, lastTap + 600 - System.currentTimeMillis()));
        lastTap = System.currentTimeMillis();
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + where);
        }
        while (true) {
            ViewParent parent = v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(parent instanceof View)) {
                throw new AssertionError("\"" + text + "\" can't be tapped on " + where);
            }
            v = (View) parent;
        }
    }

    private static long lastTap;

    /** The visible text view that shows the text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
