package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.third.zxing.activity.CaptureActivity;
import com.zaltator.ets.ui.addsrc.ConfirmReAddECardAct;
import com.zaltator.ets.ui.ecard.EcardListAct;
import com.zaltator.ets.ui.ecard.EcardRecommendAct;
import com.zaltator.ets.ui.loginregister.LoginActivity;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.ui.me.ConfirmAddECardAct;
import com.zaltator.ets.ui.me.ECardInfoAddAct;
import com.zaltator.ets.utils.EncryptionUtils;
import com.zaltator.ets.utils.EtsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * My e-cards, adding a card by its number or its QR code, renewing one, from the app's start.
 * Each test that changes cards signs in as a seed user of its own (stubs/data/users.json).
 */
@RunWith(RobolectricTestRunner.class)
public class EcardTest {

    /**
     * Runs once before the class's tests, so every sign-in has a server to answer it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    /** A user with no card: the learn tab opens what the code shows for that, the add-a-card page. */
    @Test
    public void aUserWithNoCardIsOfferedToAddOne() throws Exception {
        final AppDriver app = signIn("13800000002");
        app.until("the add-a-card page", 30000, isOn(app, EcardRecommendAct.class));
        app.current().findViewById(R.id.btn_add_res).performClick();
        // Button id 0 only waits for the add-a-card dialog, so its buttons can be read while it
        // stays open.
        pickInDialog(app, 0, null);
        List<String> texts = AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The purchase label is picked by the same policy flag the app reads, so the check holds
        // whichever way the flag is set.
        assertTrue(texts.toString(), texts.contains("输入卡号添加") && texts.contains("扫描二维码添加")
                && texts.contains(EtsUtils.isOpenPolicyControl() ? "获取易卡" : "购买易卡"));
    }

    /**
     * Adds a card by number (a wrong password refused), then renews it with a second card of the
     * same resource: its expiry moves on by the second card's 30 days.
     */
    @Test
    public void addsACardByNumberAndRenewsIt() throws Exception {
        final AppDriver app = signIn("13800000012");
        app.until("the add-a-card page", 30000, isOn(app, EcardRecommendAct.class));
        app.current().findViewById(R.id.btn_add_res).performClick();
        pickInDialog(app, R.id.btn_ecard_add_number, ECardInfoAddAct.class);

        // A right card number with a wrong password must leave the add screen open and show the
        // refusal as a toast.
        enterCard(app, "88000101", "111111");
        app.until("the refusal", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "E卡卡号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(app.current() instanceof ECardInfoAddAct);

        enterCard(app, "88000101", "360111");
        app.until("the card to confirm", 15000, isOn(app, ConfirmAddECardAct.class));
        assertTrue(AppDriver.describe(app.current()).contains("88000101"));
        app.current().findViewById(R.id.btn_confirm_bind).performClick();
        app.until("the learn tab of the card", 30000, showing(app, MainTabAct.class, "初中英语听说·七年级"));
        // Binding made the new card the current one. Its expiry, in the yyyy-MM-dd HH:mm:ss form
        // that dayAfter parses, is the base of the renewal.
        assertEquals("e101", EtsUtils.getResEcardId());
        String firstExpiry = EtsUtils.getEcardExpireDate();

        app.current().findViewById(R.id.tv_tab_learn_ecard_title).performClick();
        app.until("my e-cards", 15000, showing(app, EcardListAct.class, "初中英语听说·七年级"));
        ((EcardListAct) app.current()).findViewById(R.id.tv_right).performClick();
        pickInDialog(app, R.id.btn_ecard_add_number, ECardInfoAddAct.class);
        enterCard(app, "88000103", "360333");
        app.until("the renewal to confirm", 15000, isOn(app, ConfirmReAddECardAct.class));
        // This is computed before confirming, because the confirm screen must already show the day
        // thirty days on from the old expiry, or from now if that has passed.
        String renewed = dayAfter(firstExpiry, 30);
        assertTrue(AppDriver.describe(app.current()), AppDriver.describe(app.current()).contains(renewed));
        app.current().findViewById(R.id.btn_confirm_rebind).performClick();
        app.until("my e-cards again", 30000, isOn(app, EcardListAct.class));
        // Lets the reloaded list finish its work before the card info is tapped.
        app.run(1000);
        app.current().findViewById(R.id.tv_e_card_info).performClick();
        // The list shows the day with year, month and day characters and no leading zeros, so the
        // regex rewrites the yyyy-MM-dd day into that form: a month of 03 becomes 3.
        app.until("the renewed card in the list", 30000, showing(app, EcardListAct.class,
                "过期时间 : " + renewed.replaceFirst("^(\\d+)-0?(\\d+)-0?(\\d+)$", "$1年$2月$3日")));
    }

    /** Adds a card through its QR code, read from the camera's frame, then switches back to the first card. */
    @Test
    public void addsACardByQrCodeAndSwitchesCards() throws Exception {
        final AppDriver app = signIn("13800000013");
        app.until("the learn tab of the first card", 30000, showing(app, MainTabAct.class, "体验卡·初中英语听说"));
        app.current().findViewById(R.id.tv_tab_learn_ecard_title).performClick();
        app.until("my e-cards", 15000, showing(app, EcardListAct.class, "体验卡·初中英语听说"));
        app.current().findViewById(R.id.tv_right).performClick();
        pickInDialog(app, R.id.btn_ecard_add_qr, null);
        app.until("the ways to add", 15000, showing(app, Activity.class, "扫描二维码添加"));
        app.current().findViewById(R.id.btn_qr_add).performClick();
        app.until("the scanner", 15000, isOn(app, CaptureActivity.class));

        // The key in the QR code is the sixteen characters at offsets 8 to 24 of the lowercase MD5
        // hex of the password followed by the card number.
        String key = EncryptionUtils.md5("360222" + "88000102").toLowerCase().substring(8, 24);
        // The scanner keeps its camera in a private field. Reflection reaches it so the test can
        // feed preview frames the way the camera would.
        Field cameraField = CaptureActivity.class.getDeclaredField("mCamera");
        cameraField.setAccessible(true);
        Camera camera = (Camera) cameraField.get(app.current());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame of the preview size with every byte zero, a uniformly dark image, must
        // leave the scanner open.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertTrue("a blank frame holds no code", app.current() instanceof CaptureActivity);
        // A frame of the same size carries the card number under U and the key under K as JSON.
        shadowOf(camera).invokePreviewCallback(qrFrame("{\"U\":\"88000102\",\"K\":\"" + key + "\"}",
                size.width, size.height));

        app.until("the card to confirm", 15000, isOn(app, ConfirmAddECardAct.class));
        assertTrue(AppDriver.describe(app.current()).contains("88000102"));
        app.current().findViewById(R.id.btn_confirm_bind).performClick();
        app.until("the list with both cards", 30000, showing(app, EcardListAct.class, "初中英语听说·七年级"));
        // Binding by QR code also makes the new card the current one.
        assertEquals("e102", EtsUtils.getResEcardId());

        // switch back to the first card
        View use = null;
        // textViews returns matches in tree order. The loop keeps the last visible button with
        // this text, and the assertion below shows that tapping it makes the first card current.
        for (View v : textViews(app.current().findViewById(R.id.lv_content), "使用")) {
            use = v;
        }
        assertNotNull(use);
        use.performClick();
        assertEquals("e13", EtsUtils.getResEcardId());
        ((EcardListAct) app.current()).back();
        app.until("the learn tab of the first card again", 30000,
                showing(app, MainTabAct.class, "体验卡·初中英语听说"));
    }

    // ---- helpers ----

    static AppDriver signIn(String phone) throws Exception {
        // Each call gets a fresh driver: the app is started, led to the login screen and signed in
        // with the shared password.
        final AppDriver app = new AppDriver();
        app.start();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, phone, AppStartTest.PASSWORD);
        app.until("signed in", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any screen other than login counts as signed in. Callers then wait for the
                // screen they expect, which depends on the user's cards.
                return !(app.current() instanceof LoginActivity);
            }
        });
        return app;
    }

    /**
     * Builds a condition for app.until that holds while the current activity is of the given class
     * or a subclass.
     */
    static Callable<Boolean> isOn(final AppDriver app, final Class<? extends Activity> screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(app.current());
            }
        };
    }

    static Callable<Boolean> showing(final AppDriver app, final Class<? extends Activity> screen, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Besides the class, the text must appear in the driver's description of the
                // screen, so the screen showing without that text does not meet the wait.
                return screen.isInstance(app.current()) && AppDriver.describe(app.current()).contains(text);
            }
        };
    }

    /**
     * Waits for the add-a-card dialog, presses a button of it (when given) and waits for the
     * screen it opens (when given).
     */
    static void pickInDialog(AppDriver app, int buttonId, Class<? extends Activity> next) throws Exception {
        app.until("the dialog", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Whatever button is wanted, the add-by-number button's presence is what tells the
                // add-a-card dialog apart from any other latest dialog.
                return d != null && d.isShowing() && d.findViewById(R.id.btn_ecard_add_number) != null;
            }
        });
        if (buttonId == 0) {
            return;
        }
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        // With no screen given, the caller does its own waiting, as the QR path does for a screen
        // it only knows as an Activity.
        if (next != null) {
            app.until(next.getSimpleName(), 15000, isOn(app, next));
        }
    }

    private static void enterCard(AppDriver app, String account, String password) {
        // Both fields are filled on whatever screen is current, so the caller must already be on
        // the add-by-number form.
        Activity add = app.current();
        ((EditText) add.findViewById(R.id.et_user_account)).setText(account);
        ((EditText) add.findViewById(R.id.et_user_password)).setText(password);
        add.findViewById(R.id.btn_add_E_card).performClick();
    }

    /**
     * Searches depth-first from root and collects text views whose whole text equals the given one
     * and that are visible themselves. A parent's visibility is not checked, and a list row is
     * only found once the list has created it.
     */
    static List<View> textViews(View root, String text) {
        List<View> out = new java.util.ArrayList<>();
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())
                && root.getVisibility() == View.VISIBLE) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) root).getChildAt(i), text));
            }
        }
        return out;
    }

    /** The day (yyyy-MM-dd) the given days after a time, or after now when that has passed. */
    private static String dayAfter(String time, int days) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        Calendar c = Calendar.getInstance();
        // The base is the later of the expiry and the current time, so an expired card is renewed
        // from now.
        c.setTimeInMillis(Math.max(f.parse(time).getTime(), System.currentTimeMillis()));
        // Calendar rolls over month and year ends, so thirty days added near a month's end land in
        // the next month.
        c.add(Calendar.DAY_OF_MONTH, days);
        // Only the day is kept; the time of day is dropped before the comparison with the screen.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    /** A camera frame (NV21) of the given size holding the text as a QR code. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is encoded at the frame's full size, so each matrix cell maps to one luma
        // pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 stores a full-size luma plane followed by interleaved chroma at a quarter of the
        // resolution, which is half as many bytes again. A 640 by 480 frame has 307200 plus 153600
        // bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become luma 0 and light ones 255.
                frame[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        for (int i = width * height; i < frame.length; i++) {
            // A chroma value of 128 carries no colour, which leaves the image grey-scale.
            frame[i] = (byte) 128;
        }
        return frame;
    }
}
