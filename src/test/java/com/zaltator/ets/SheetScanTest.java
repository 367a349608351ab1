package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.camera.CameraManager;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.view.SheetScanActivity;
import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.view.SheetScanHelpActivity;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.iflytek.elpmobile.pocket.ui.MarkingRecordActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.zaltator.ets.stubserver.StubServerLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Signed in to the pocket, photo marking (the correct plug) opens the scan screen with the
 * answer sheet's structure from the stand-in; tilting the phone shows the alert; a camera frame (made here, a printed sheet) is taken,
 * its topic area is cut out and uploaded, the stand-in keeps it, and the marking record lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetScanTest {

    private static final int W = 320;
    private static final int H = 240;

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void scansAFrameAndTheStandInKeepsTheTopicsPicture() throws Exception {
        final AppDriver app = openScanScreen();
        final Activity scan = app.current();
        app.until("the first-time help", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof SheetScanHelpActivity;
            }
        });
        app.current().findViewById(R.id.scan_help_close).performClick();
        app.until("back on the scan screen", 5000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() == scan;
            }
        });

        // The host's orientation sensor: tilted, then flat.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        View alert = scan.findViewById(R.id.orientation_alert_txt);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{0f, 30f, 2f}).build());
        assertEquals(View.VISIBLE, alert.getVisibility());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{0f, 3f, -2f}).build());
        assertEquals(View.GONE, alert.getVisibility());

        // The host's camera: the surface comes, the camera opens with its preview.
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ((CameraManager) ReflectionHelpers.getField(scan, "cameraManager")).getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);

        // 拍照 in manual mode; the camera hands over the frame it sees.
        scan.findViewById(R.id.scan_action_btn).performClick();
        app.run(200);
        shadowOf(camera).invokePreviewCallback(sheetFrame());
        app.until("the marking record", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MarkingRecordActivity && PocketTest.shows(app, "待批改");
            }
        });

        // The stand-in kept the topic's area (left .1, top .2, width .8, height .5 of the frame).
        String body = new String(new URL("http://www.learning.example/apppocket/course/user/getUserPhotoMarkings?token="
                + UserManager.getInstance().getToken()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonArray kept = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("result");
        JsonObject newest = kept.get(0).getAsJsonObject();
        assertEquals(256, newest.get("width").getAsInt());
        assertEquals(120, newest.get("height").getAsInt());
        assertTrue(newest.get("bytes").getAsInt() > 0);
    }

    @Test
    public void aSheetTakenAsTheUserLeavesTheScanScreenIsNotUploaded() throws Exception {
        final AppDriver app = openScanScreen();
        final Activity scan = app.current();
        // The first-time help comes once a run (its flag outlives each test's application), so it is
        // set again for the next test.
        app.run(2500);
        if (app.current() instanceof SheetScanHelpActivity) {
            app.current().findViewById(R.id.scan_help_close).performClick();
            app.until("back on the scan screen", 5000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return app.current() == scan;
                }
            });
        }
        PreferencesUtil.commit("key_show_sheet_scan_guide", true);
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Camera camera = ((CameraManager) ReflectionHelpers.getField(scan, "cameraManager")).getCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        int kept = markings().size();
        Thread worker = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "scanController"), "mWorker");

        // 拍照, and while the frame is read the user goes back: the screen closes, its surface goes.
        scan.findViewById(R.id.scan_action_btn).performClick();
        app.run(200);
        shadowOf(camera).invokePreviewCallback(sheetFrame());
        scan.findViewById(R.id.btn_back).performClick();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceDestroyed(holder);
        }
        worker.join(10000);
        app.run(3000);

        assertEquals(kept, markings().size());
    }

    /** The scan screen of the photo marking that the course screens ask the correct plug for, on a
     * host with an orientation sensor and a back camera. */
    private static AppDriver openScanScreen() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        final AppDriver app = PocketTest.openPocketTab();
        app.until("the pocket sign-in", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PocketTest.shows(app, "七年级英语听说同步精讲");
            }
        });
        PocketUiUtils.launchPhotoMarking2(app.current());
        app.until("the scan screen", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof SheetScanActivity;
            }
        });
        return app;
    }

    private static JsonArray markings() throws Exception {
        String body = new String(new URL("http://www.learning.example/apppocket/course/user/getUserPhotoMarkings?token="
                + UserManager.getInstance().getToken()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("result");
    }

    /** An NV21 frame of a white sheet with dark printed rows. */
    private static byte[] sheetFrame() {
        byte[] frame = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                frame[y * W + x] = (byte) ((y / 6) % 3 == 0 && x > 40 && x < 280 ? 40 : 235);
            }
        }
        for (int i = W * H; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }
}
