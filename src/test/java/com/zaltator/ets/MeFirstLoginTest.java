/*
 * Drives a first sign-in, run under Robolectric against the stub server, for an account with no
 * profile yet. The fake camera, the photo provider, the location permission and a simulated GPS
 * fix are all set up before the app starts. The test then steps through the profile screen, the
 * stage and grade choice and the located goal screen, and ends on the main tabs. Final checks read
 * the gift extra on the main activity's intent and the static user login info filled in during the
 * flow.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zaltator.ets.request.resource.EcardGetRes;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.addteacher.ChooseGoalAct;
import com.zaltator.ets.ui.addteacher.ChooseIdentityAct;
import com.zaltator.ets.ui.loginregister.ImageCropAct;
import com.zaltator.ets.ui.loginregister.InitPersonInfoAct;
import com.zaltator.ets.ui.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * An account without a profile (13800011104) signs in, takes its avatar with the camera and
 * gives its name, chooses 初中 七年级, is located in 合肥 (the device's location, set through the
 * host's location service) and reaches the tabs with its gift card.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFirstLoginTest {

    /**
     * Runs once before the test, so the stub backend is up before the app sends any request.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void aNewAccountSetsItsProfileAndGetsTheGiftCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Marks the camera feature present on the shadow package manager before any screen asks
        // for it.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Registers MeProfileTest.PhotoLibrary under MediaStore.AUTHORITY, so MediaStore content
        // URIs resolve to it in this test.
        Robolectric.setupContentProvider(MeProfileTest.PhotoLibrary.class, MediaStore.AUTHORITY);
        // Grants fine location up front, so a permission check for ACCESS_FINE_LOCATION passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location hefei = new Location(LocationManager.GPS_PROVIDER);
        hefei.setLatitude(31.86);
        hefei.setLongitude(117.28);
        // Stamping the fix with the current time makes it a fresh fix; the coordinates are the
        // ones the later check expects to resolve to 合肥市.
        hefei.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled before the location is simulated, so the fix comes from an
        // enabled provider.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(hefei);

        final AppDriver app = new AppDriver();
        app.start();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, "13800011104", "ets123456");
        // The profile screen follows the login round-trip, so the test waits for it for up to
        // 30000 ms rather than asserting at once.
        app.until("the first-login profile", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof InitPersonInfoAct;
            }
        });

        // Neither avatar nor name yet.
        MeSteps.click(app, R.id.btn_submit);
        assertEquals("请设置头像", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // 拍照: the host's camera writes its picture where the intent says.
        MeSteps.showOnTop(app.current());
        // Clicking the avatar opens a popup window, which is fetched as the application shadow's
        // latest popup.
        MeSteps.click(app, R.id.iv_person_icon);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
        Activity init = app.current();
        // The camera intent is taken from the activity's queue of started-for-result intents; no
        // real camera runs.
        Intent camera = shadowOf(init).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        // A blank 240x320 PNG is written to the EXTRA_OUTPUT path, so the file the app reads back
        // exists before the result is delivered.
        ImageIO.write(image, "png", new File(output.getPath()));
        // The result carries RESULT_OK and no data intent, so the app has to find the picture
        // through the output URI it passed.
        shadowOf(init).receiveResult(camera, Activity.RESULT_OK, null);
        // Gives the app 200 ms to act on the result before checking that the crop screen opened.
        app.run(200);
        assertTrue(app.current() instanceof ImageCropAct);
        // Confirming on the crop screen returns to the profile screen with the avatar set.
        MeSteps.click(app, R.id.tv_right);
        assertTrue(app.current() instanceof InitPersonInfoAct);

        ((EditText) app.current().findViewById(R.id.et_person_name)).setText("新同学");
        // The second submit has both an avatar and a name, so it moves on to the stage and grade
        // choice.
        MeSteps.click(app, R.id.btn_submit);
        app.until("the stage and grade", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof ChooseIdentityAct;
            }
        });

        // 初中 is chosen first; 七年级 is the first of its grades.
        GridView grades = (GridView) app.current().findViewById(R.id.gridview);
        // The first stage, 初中, offers three grades.
        assertEquals(3, grades.getAdapter().getCount());
        // Position 0 is built through the adapter and its name view clicked, because the grid cell
        // itself is not clicked.
        grades.getAdapter().getView(0, null, grades).findViewById(R.id.tv_grade_name).performClick();
        MeSteps.click(app, R.id.btn_bottom);
        assertTrue(app.current() instanceof ChooseGoalAct);

        // 开启 the location: the device is in 合肥.
        Dialog ask = ShadowDialog.getLatestDialog();
        // Accepting the latest dialog turns location on; the goal screen then names the exam for
        // the located city.
        ask.findViewById(R.id.btn_utils_dlg_ok).performClick();
        app.until("the located exam", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MeSteps.shows(app.current(), "将迎战合肥市中考");
            }
        });
        MeSteps.click(app, R.id.btn_bottom);
        app.until("the tabs with the gift card", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainActivity && MeSteps.shows(app.current(), "初中英语听说·七年级");
            }
        });
        // The gift arrives as a Serializable extra under "key_ecard_get_bean_key" on the main
        // activity's intent.
        EcardGetRes.Gift gift = (EcardGetRes.Gift) app.current().getIntent().getSerializableExtra("key_ecard_get_bean_key");
        assertEquals("2001", gift.getResource_id());
        assertTrue(gift.isMiddle());
        // The grade and name chosen in the flow end up in the static EtsApplication.userLoginInfo.
        assertEquals("七年级", com.zaltator.ets.ui.main.EtsApplication.userLoginInfo.getUserGradeName());
        assertEquals("新同学", com.zaltator.ets.ui.main.EtsApplication.userLoginInfo.getUserName());
    }
}
