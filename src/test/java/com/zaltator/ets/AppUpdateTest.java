/*
 * Each test first posts releases to the stub server's release console. It then signs in from the
 * launcher so the main tabs start their update check, and waits for the update dialog, found among
 * Robolectric's shown dialogs by its class. The optional-update test follows the update button
 * through the started DownloaderService, its notification and the installer intent. It then starts
 * twice more with the stored login to check that an ignored version stays hidden. The @After step
 * withdraws both posted versions so later tests meet only the seed releases.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.ui.update.DownloaderService;
import com.iflytek.elpmobile.framework.ui.update.UpdateInfo;
import com.iflytek.elpmobile.framework.ui.widget.UpdateMessageBox;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.MainTabAct;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * The update check that the main tabs start asks the stand-in, which answers from its releases
 * (the app reports 1.8.1583, so the seed's older forced 1.8.1500 is never offered): an optional update
 * offers update / ignore / later and downloads the APK with a notification; a forced one offers only
 * update or quit and can't be dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private static final String RELEASES = "http://www.learning-platform.example/container/app/release";

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @After
    public void withdraw() throws Exception {
        // Both versions are withdrawn even when a test posted only one, so no release added here
        // is offered to a later test.
        post(RELEASES, "appType=STUDENT01&withdraw=1&versionNo=1.9.0");
        post(RELEASES, "appType=STUDENT01&withdraw=1&versionNo=1.10.0");
    }

    @Test
    public void optionalUpdateDownloadsTheApkAndAnIgnoredVersionIsNotOfferedAgain() throws Exception {
        // updateType=0 makes the release optional. The description is URL-encoded because the body
        // is sent as an application/x-www-form-urlencoded UTF-8 form.
        post(RELEASES, "appType=STUDENT01&versionNo=1.9.0&updateType=0&versionUpdateDesc="
                + URLEncoder.encode("1、新增作文批改2、修复已知问题", "UTF-8"));
        final AppDriver app = signIn();
        Dialog dialog = updateDialog(app);
        assertTrue(dialog.isShowing());
        String text = AppDriver.visibleTexts(dialog.getWindow().getDecorView()).toString();
        assertTrue(text, text.contains("升级提示") && text.contains("1.9.0版本") && text.contains("新增作文批改"));
        assertTrue(text, text.contains("忽略此版本") && text.contains("以后再说"));

        // 现在升级: the download service gets the APK's address and the file name of the version.
        dialog.findViewById(R.id.dialog_center).performClick();
        // The click only asks for the service to start; the shadow application records that
        // intent, which is read back here rather than run.
        Application context = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(DownloaderService.class.getName(), started.getComponent().getClassName());
        assertEquals("http://static.example/app/ets.apk", started.getStringExtra("url"));
        final File apk = new File(started.getStringExtra("filePath"));
        assertTrue(apk.getName(), apk.getName().endsWith("_1.9.0.apk"));

        // The service is built and driven by hand with startCommand, because Robolectric does not
        // run a started service on its own.
        Robolectric.buildService(DownloaderService.class, started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, the one the download shows.
        assertEquals(1, shadowOf(nm).size());
        // Downloaded, its MD5 checked against the stand-in's, then handed to the installer.
        app.until("the installer for the downloaded APK", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This uses peek rather than get, so the intent stays queued for the
                // getNextStartedActivity call after the wait.
                Intent install = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return install != null && Intent.ACTION_VIEW.equals(install.getAction());
            }
        });
        Intent install = shadowOf(context).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        assertEquals(199, apk.length());

        // 忽略此版本 on the next start: the same version is not offered again.
        final AppDriver again = signedInAgain();
        // A second start with the stored login offers 1.9.0 again, since nothing has been ignored
        // yet.
        Dialog second = updateDialog(again);
        second.findViewById(R.id.txt_ignore).performClick();
        assertFalse(second.isShowing());
        // Clearing the recorded dialogs stops shownUpdateDialog from finding dialogs left by the
        // earlier starts during the third start.
        ShadowDialog.reset();
        final AppDriver third = signedInAgain();
        // Three seconds of looper time give the third start's update check room to show a dialog;
        // none must appear.
        third.run(3000);
        assertNull(shownUpdateDialog());
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateOrQuitAndCannotBeDismissed() throws Exception {
        post(RELEASES, "appType=STUDENT01&versionNo=1.9.0&updateType=0&versionUpdateDesc=a");
        // Both 1.9.0 (optional) and 1.10.0 (forced) are newer than 1.8.1583, and the dialog is
        // expected to offer 1.10.0. So versions must compare part by part as numbers, with 10
        // above 9, not as text.
        post(RELEASES, "appType=STUDENT01&versionNo=1.10.0&updateType=1&versionUpdateDesc=b");
        AppDriver app = signIn();
        Dialog dialog = updateDialog(app);
        String text = AppDriver.visibleTexts(dialog.getWindow().getDecorView()).toString();
        assertTrue(text, text.contains("1.10.0版本") && text.contains("退出程序") && text.contains("现在升级"));
        assertFalse(text, text.contains("忽略此版本"));
        // Not cancelable means the back key or a touch outside cannot close the dialog.
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /** The stand-in's decision for the seed releases (1.8.1500 forced, 1.8.1583 optional) read by the app's parser. */
    @Test
    public void updateDecisionForcedOptionalOrNone() throws Exception {
        signIn();
        // 1.8.1499 is below the seed's forced 1.8.1500, so the answer is forced and names the
        // newest version, 1.8.1583.
        UpdateInfo forced = check("1.8.1499");
        assertEquals(UpdateInfo.UPDATE_TYPE_FORCE, forced.getUpdateType());
        assertEquals("1.8.1583", forced.getAppVersion());
        // From 1.8.1500 only the optional 1.8.1583 lies ahead, so the answer is a suggestion
        // carrying that release's message.
        UpdateInfo optional = check("1.8.1500");
        assertEquals(UpdateInfo.UPDATE_TYPE_SUGGESTION, optional.getUpdateType());
        assertEquals("1、新增听说特训2、优化口语评分", optional.getUpdateMsg());
        // There is no update for the newest version itself, nor for 1.10, whose second part, 10,
        // is above 8.
        assertNull(check("1.8.1583"));
        assertNull(check("1.10"));
    }

    private static UpdateInfo check(String version) throws Exception {
        // Holds the callback's answer. A failure is stored as text starting with "failed", so the
        // assert below shows its code and message.
        final String[] answer = new String[1];
        AppManager.getInstance().getNetWorkManager().checkUpdate(RuntimeEnvironment.getApplication(),
                "STUDENT01", version, "", new ResponseHandler.CommanHandler() {
                    @Override
                    public void onSuccess(Object result) {
                        answer[0] = (String) result;
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        answer[0] = "failed " + code + " " + message;
                    }
                });
        // A fresh AppDriver with no screens is used only to run the main looper until the callback
        // has fired.
        new AppDriver().until("the update check", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        assertFalse(answer[0], answer[0].startsWith("failed"));
        // The asserts above expect this to yield null when no update is offered.
        return UpdateInfo.parseUpdateInfoFromJson(answer[0]);
    }

    /** Signs in from the launcher to the main tabs with the learn tab's card loaded. */
    static AppDriver signIn() throws Exception {
        final AppDriver app = new AppDriver();
        app.start();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, AppStartTest.PHONE, AppStartTest.PASSWORD);
        // signIn needs a start with no stored login, because reachLogin waits for the privacy
        // page; signedInAgain relies on the login that an earlier signIn stored.
        return tabsWithCard(app);
    }

    /** A new start with the stored login, to the tabs with the card. */
    private static AppDriver signedInAgain() throws Exception {
        AppDriver app = new AppDriver();
        app.start();
        return tabsWithCard(app);
    }

    private static AppDriver tabsWithCard(final AppDriver app) throws Exception {
        app.until("the main tabs with the learn tab's card", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tabs alone are not enough: the card text shows that the learn tab has loaded
                // its content.
                return app.current() instanceof MainTabAct && AppDriver.visibleTexts(
                        app.current().getWindow().getDecorView()).toString().contains("初中英语听说·七年级");
            }
        });
        return app;
    }

    private static Dialog updateDialog(AppDriver app) throws Exception {
        app.until("the update dialog", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownUpdateDialog() != null;
            }
        });
        // Half a second more lets the dialog finish showing before its views are read.
        app.run(500);
        return shownUpdateDialog();
    }

    /** The update dialog on the screen (other dialogs may show over it). */
    private static Dialog shownUpdateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // isShowing skips any dialog in the list that has since closed.
            if (d instanceof UpdateMessageBox.DefineDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** Posts a form to the stand-in (the release console), as its operator would. */
    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The body is read before the status is asserted. HttpURLConnection's getInputStream
        // throws for an error status, so a failing post stops here with an IOException.
        byte[] body = c.getInputStream().readAllBytes();
        assertEquals(200, c.getResponseCode());
        return new String(body, StandardCharsets.UTF_8);
    }
}
