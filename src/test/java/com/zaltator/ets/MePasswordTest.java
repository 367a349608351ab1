/*
 * Drives the settings screen's password change and phone change against the stub server, judging
 * each step by the latest toast, a label's text or which activity is on top. The password test
 * signs in and walks from the me tab to the reset screen. There it checks the form's local rules
 * through submit, has a code sent and reads that code from the stub server's SMS inbox over HTTP.
 * It then shows that a wrong code is refused, sets the new password, signs out, and checks that
 * the old password fails and the new one reaches the main tabs. The phone test only compares the
 * phone shown on the settings screen before and after the change screen.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonParser;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.loginregister.ChangePhoneAct;
import com.zaltator.ets.ui.loginregister.LoginActivity;
import com.zaltator.ets.ui.loginregister.ResetPasswordAct;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.ui.me.SetupAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Settings → 修改密码: the new password's rules, the code sent to the phone, the new password
 * set on the server, then signing out and in again with it (own seed user 13800011102); and
 * 更换手机号, whose phone comes back only when submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class MePasswordTest {

    /**
     * One account for the sign-in, the SMS inbox query and both logins after signing out, so every
     * step acts on the same user.
     */
    private static final String PHONE = "13800011102";

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test in the class; sign-in, code sending and the password change
        // all go to this server.
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void changesThePasswordWithTheSentCodeAndSignsInWithIt() throws Exception {
        final AppDriver app = new AppDriver();
        MeSteps.signIn(app, PHONE, "ets123456");
        MeSteps.openMeTab(app);
        MeSteps.click(app, R.id.layout_me_setting);
        // The password row only exists on SetupAct, so the settings tap must land there first.
        assertTrue(app.current() instanceof SetupAct);
        MeSteps.click(app, R.id.ll_update_password);
        assertTrue(app.current() instanceof ResetPasswordAct);

        // The rules: a 4-digit code, at least 6 characters, the same twice.
        assertEquals("验证码为4位数字", submit(app, "12", "abcdef88", "abcdef88"));
        // The code "1234" passes the 4-digit rule here, so an empty password is what gets refused.
        assertEquals("密码长度小于6", submit(app, "1234", "", ""));
        // Six characters when spaces are counted, yet refused for length, so spaces do not count
        // toward the six.
        assertEquals("密码长度小于6", submit(app, "1234", "ab  c ", "ab  c "));
        // Code and lengths are valid, and the two passwords differ only in their last character,
        // so only the mismatch rule can fire.
        assertEquals("两次输入的密码不一致", submit(app, "1234", "abcdef88", "abcdef89"));

        // Asks the server for a code; the wait below polls for up to 15 s until the sent toast
        // appears.
        MeSteps.click(app, R.id.btn_reset_password_get_code);
        app.until("the code sent", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A wrong code is refused by the server.
        String code = new JsonParser().parse(MeSteps.http("http://api.example/stub/sms-inbox?phone=" + PHONE, null)[1])
                .getAsJsonObject().getAsJsonObject("data").get("code").getAsString();
        // Any value other than the real code will do: a real "4821" gives "0000", and a real
        // "0000" gives "1111".
        String wrong = code.equals("0000") ? "1111" : "0000";
        // The toast this returns is ignored because the server answers later; the wait below polls
        // for the refusal instead.
        submit(app, wrong, "newpass88", "newpass88");
        app.until("the refused code", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "操作失败（20004）".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With the real code the change succeeds and the app returns to SetupAct.
        submit(app, code, "newpass88", "newpass88");
        app.until("back on the settings", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof SetupAct;
            }
        });
        // Read only after SetupAct is on top, so the success toast must still be the latest one at
        // that point.
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // Signs out from the settings screen, which leads to LoginActivity.
        MeSteps.click(app, R.id.tv_exist_login);
        app.until("the login screen", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof LoginActivity;
            }
        });
        // The old password's refusal shows in the login screen's error label, not in a toast, so
        // the wait reads that label.
        AppStartTest.login(app, PHONE, "ets123456");
        app.until("the old password refused", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "密码错误".equals(MeSteps.text(app.current(), R.id.tv_login_error));
            }
        });
        AppStartTest.login(app, PHONE, "newpass88");
        // The new password must reach the main tabs; this wait allows 30 s instead of 15.
        app.until("the tabs with the new password", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct;
            }
        });
    }

    /** Settings → 更换手机号: a phone typed and left with back changes nothing; a checked one is shown. */
    @Test
    public void theChangePhoneScreenGivesThePhoneBackOnlyWhenSubmitted() throws Exception {
        // A signed-in driver from AppUpdateTest, not the PHONE account used above.
        final AppDriver app = AppUpdateTest.signIn();
        MeSteps.openMeTab(app);
        MeSteps.click(app, R.id.layout_me_setting);
        // Remembered so the label can be compared after leaving the change screen with back.
        String shown = MeSteps.text(app.current(), R.id.tv_pre_phone);
        MeSteps.click(app, R.id.ll_update_phone);
        assertTrue(app.current() instanceof ChangePhoneAct);
        ((EditText) app.current().findViewById(R.id.et_user_phone)).setText("13900001111");
        // Back without submitting; run(300) lets the transition finish before the top activity is
        // checked.
        app.current().onBackPressed();
        app.run(300);
        assertTrue(app.current() instanceof SetupAct);
        assertEquals(shown, MeSteps.text(app.current(), R.id.tv_pre_phone));

        // Second visit: this time a phone and a code are filled in and submitted.
        MeSteps.click(app, R.id.ll_update_phone);
        ((EditText) app.current().findViewById(R.id.et_user_phone)).setText("13900001111");
        ((EditText) app.current().findViewById(R.id.et_auth_code)).setText("1234");
        MeSteps.click(app, R.id.btn_submit);
        // Checked right after the click with no wait, so the return to SetupAct happens within the
        // click's own 200 ms run.
        assertTrue(app.current() instanceof SetupAct);
        assertEquals("13900001111", MeSteps.text(app.current(), R.id.tv_pre_phone));
    }

    /** Fills the form and submits it; answers the toast it shows. */
    private static String submit(AppDriver app, String code, String password, String again) throws InterruptedException {
        // Clears earlier toasts, so a form that shows no toast yields null instead of a leftover
        // message.
        ShadowToast.reset();
        ((EditText) app.current().findViewById(R.id.et_reset_password_code)).setText(code);
        ((EditText) app.current().findViewById(R.id.et_reset_password_new)).setText(password);
        ((EditText) app.current().findViewById(R.id.et_reset_password_again)).setText(again);
        // For the local rule failures the toast is shown during this click, so it can be read at
        // once.
        MeSteps.click(app, R.id.btn_reset_password_submit);
        // Callers that wait on a server answer ignore this value and poll the toast themselves.
        return ShadowToast.getTextOfLatestToast();
    }
}
