package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.apigateway.ApiHelper;
import com.iflytek.fsp.shield.android.sdk.http.ApiRequest;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.loginregister.GuidePageActivity;
import com.zaltator.ets.ui.loginregister.LoginActivity;
import com.zaltator.ets.ui.loginregister.UserPrivacyTipAct;
import com.zaltator.ets.ui.main.MainTabAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The start: from the manifest's launcher through the privacy page and the guide to the login,
 * then the main tabs with the learn tab's content from the stand-in backend. Also the app's start
 * command (README): it prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "ets123456";

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void signsInAndReachesTheTabsWithTheLearnTabFromTheBackend() throws Exception {
        final AppDriver app = new AppDriver();
        app.start();
        reachLogin(app);

        // A wrong password stays on the login screen with the server's error.
        login(app, PHONE, "wrong-password");
        app.until("the login error", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(app.current(), R.id.tv_login_error).length() > 0;
            }
        });
        assertTrue(app.current() instanceof LoginActivity);
        assertEquals("密码错误", text(app.current(), R.id.tv_login_error));

        login(app, PHONE, PASSWORD);
        app.until("the main tabs with the learn tab's e-card", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct
                        && AppDriver.visibleTexts(app.current().getWindow().getDecorView())
                                .toString().contains("初中英语听说·七年级");
            }
        });
        System.out.println(AppDriver.describe(app.current()));
        // This app is the listen-and-speak host: the API gateway's requests say so.
        assertEquals("e_speak_listen", ApiHelper.getInstance().setHeader(new ApiRequest("HTTP", "POST", "/", 0)).getHeaders().get("appTag"));

        // A second start with the stored login goes past the privacy page and the login.
        final AppDriver again = new AppDriver();
        again.start();
        again.until("the main tabs without signing in again", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.current() instanceof MainTabAct;
            }
        });
    }

    /** Splash, then the privacy page (accepted) and the guide, to the login screen. */
    public static void reachLogin(final AppDriver app) throws Exception {
        app.until("the privacy page", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof UserPrivacyTipAct;
            }
        });
        app.current().findViewById(R.id.btn_privacy_agree).performClick();
        app.until("the guide", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof GuidePageActivity;
            }
        });
        app.current().findViewById(R.id.btn_guide_start).performClick();
        app.until("the login screen", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof LoginActivity;
            }
        });
    }

    public static void login(AppDriver app, String phone, String password) {
        Activity login = app.current();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        ((TextView) login.findViewById(R.id.tv_login_error)).setText("");
        login.findViewById(R.id.btn_login).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
