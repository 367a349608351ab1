/*
 * Drives profile editing against the stub server, with a fake photo library registered under
 * MediaStore's authority. putPicture writes one picture and registers PhotoLibrary, so the app's
 * image queries return just that file. The first test uses it to pick and crop an avatar, changes
 * the grade and name, and saves. It then checks the changes on a second AppDriver started with the
 * stored login, and again after signing out and in. The second test turns on the camera feature,
 * catches the capture intent instead of launching a camera, writes a picture where the intent's
 * output URI leads, and returns RESULT_OK so that cropping starts.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.loginregister.ImageCropAct;
import com.zaltator.ets.ui.loginregister.LocalPhotoSelectAct;
import com.zaltator.ets.ui.loginregister.LoginActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.ui.me.UpdateUserInfoAct;
import com.zaltator.ets.widget.CircleImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Me tab → profile: an empty name is refused; a new name, grade and avatar (a picture of the
 * host's photo library, cropped) are saved on the server and shown after a restart (own seed user
 * 13800011101); a photo of the camera app is cropped as well.
 */
@RunWith(RobolectricTestRunner.class)
public class MeProfileTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the class; sign-in, the profile save and the avatar upload go to it.
        StubServerLauncher.ensureRunning();
    }

    /**
     * The host's photo library: MediaStore lists the pictures that the test puts in it, and a file
     * handed to the camera stays a file (MediaStore.scanFile).
     */
    public static class PhotoLibrary extends ContentProvider {
        /**
         * Static, so putPicture can set it before the provider exists and query can read it later.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the DATA column is offered, whatever projection is asked for, with one row
            // holding the picture's path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Passes back the EXTRA_STREAM URI from extras when one is given; otherwise it builds
            // a file URI from arg, so a file handed over stays a file URI.
            Uri file = extras != null && extras.getParcelable(Intent.EXTRA_STREAM) != null
                    ? (Uri) extras.getParcelable(Intent.EXTRA_STREAM) : Uri.fromFile(new File(String.valueOf(arg)));
            out.putParcelable(Intent.EXTRA_STREAM, file);
            return out;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        /**
         * Inserts, deletes and updates do nothing: nothing is stored and zero rows are reported.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A 400x300 picture made here, in the library's camera folder. */
    static File putPicture() throws Exception {
        // The external storage camera folder, where a device keeps camera pictures.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The result is ignored, since the folder may already exist from an earlier test in the
        // run.
        dir.mkdirs();
        File file = new File(dir, "IMG_0001.png");
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                // The left 200 columns get one colour and the right 200 another, so the picture is
                // not a single flat colour.
                image.setRGB(x, y, x < 200 ? 0x2E7D32 : 0xFFB300);
            }
        }
        ImageIO.write(image, "png", file);
        // Set before the provider is registered, so that the first query already sees the path.
        PhotoLibrary.path = file.getAbsolutePath();
        // Registered under MediaStore.AUTHORITY, so the app's MediaStore image queries reach
        // PhotoLibrary.
        Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);
        return file;
    }

    @Test
    public void changesNameGradeAndAvatarAndSeesThemAfterARestart() throws Exception {
        // Runs before the app starts, so the library already holds the picture when the picker
        // opens.
        putPicture();
        final AppDriver app = new AppDriver();
        MeSteps.signIn(app, "13800011101", "ets123456");
        MeSteps.openMeTab(app);
        MeSteps.click(app, R.id.iv_me_edit);
        assertTrue(app.current() instanceof UpdateUserInfoAct);
        // The seed user starts out in 七年级.
        assertEquals("七年级", MeSteps.text(app.current(), R.id.tv_update_user_grade));

        // An empty name is refused and the screen stays.
        ((EditText) app.current().findViewById(R.id.et_update_user_name)).setText("  ");
        // A name of spaces only is refused as empty, and the screen stays open.
        MeSteps.click(app, R.id.btn_update_user_save);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof UpdateUserInfoAct);

        // The avatar: 从相册选择, the picture, 确定, then the crop's 确定.
        MeSteps.showOnTop(app.current());
        MeSteps.click(app, R.id.civ_update_user_avatar);
        // The popup is taken from the shadow application, which records the most recent popup
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        app.run(200);
        assertTrue(app.current() instanceof LocalPhotoSelectAct);
        final GridView grid = (GridView) app.current().findViewById(R.id.gv_select_pict);
        // The grid fills asynchronously; the wait lasts until it holds exactly the one library
        // picture.
        app.until("the library's pictures", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        assertEquals("1张", MeSteps.text(app.current(), R.id.tv_all_pict_count));
        // getView builds a fresh cell for position 0, and clicking it selects the picture.
        grid.getAdapter().getView(0, null, grid).performClick();
        // The picker's confirm opens ImageCropAct, and the same tv_right id then confirms the
        // crop.
        MeSteps.click(app, R.id.tv_right);
        assertTrue(app.current() instanceof ImageCropAct);
        MeSteps.click(app, R.id.tv_right);
        assertTrue(app.current() instanceof UpdateUserInfoAct);

        // The grade: 初中 八年级 (the 8th of the list: six pupil grades, then 七年级, 八年级).
        MeSteps.click(app, R.id.ll_update_user_grade);
        AlertDialog grades = ShadowAlertDialog.getLatestAlertDialog();
        // Position 7: six primary grades fill positions 0 to 5, 七年级 sits at 6 and 八年级 at 7.
        assertEquals("初中 八年级", grades.getListView().getAdapter().getItem(7));
        shadowOf(grades).clickOnItem(7);
        // The label shows only the grade's name, without its stage.
        assertEquals("八年级", MeSteps.text(app.current(), R.id.tv_update_user_grade));

        ((EditText) app.current().findViewById(R.id.et_update_user_name)).setText("许小鸣");
        // Saving sends the profile to the server; the wait ends once the main tabs show the new
        // name.
        MeSteps.click(app, R.id.btn_update_user_save);
        app.until("the me tab with the new name", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct && MeSteps.shows(app.current(), "许小鸣");
            }
        });

        // A restart with the stored login shows them again; the profile shows the grade.
        final AppDriver again = new AppDriver();
        // A fresh driver starts with the login stored by the first, so it reaches the tabs without
        // a login screen.
        again.start();
        again.until("the main tabs", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.current() instanceof MainTabAct;
            }
        });
        MeSteps.openMeTab(again);
        assertEquals("许小鸣", MeSteps.text(again.current(), R.id.tv_me_username));
        Bitmap avatar = ((BitmapDrawable) ((CircleImageView) again.current().findViewById(R.id.civ_me_userhead))
                .getDrawable()).getBitmap();
        assertEquals("the cropped square", avatar.getWidth(), avatar.getHeight());
        // The crop's square takes the source's shorter side: 300 of the 400x300 picture.
        assertEquals(300, avatar.getWidth());
        MeSteps.click(again, R.id.iv_me_edit);
        // The grade is checked on the edit screen, where the grade label lives.
        assertEquals("八年级", MeSteps.text(again.current(), R.id.tv_update_user_grade));

        // Signed out and in again, the server's profile has them: the name, the grade and the
        // uploaded avatar, which the login fetches from its URL.
        again.current().onBackPressed();
        // Lets the back press finish so that the me tab is on top before its settings row is
        // tapped.
        again.run(200);
        MeSteps.click(again, R.id.layout_me_setting);
        MeSteps.click(again, R.id.tv_exist_login);
        again.until("the login screen", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.current() instanceof LoginActivity;
            }
        });
        // A full login fetches the profile from the server instead of using the stored one.
        AppStartTest.login(again, "13800011101", "ets123456");
        again.until("the tabs", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.current() instanceof MainTabAct;
            }
        });
        // Read from the application's static login info, which the login fills.
        assertEquals("许小鸣", EtsApplication.userLoginInfo.getUserName());
        assertEquals("八年级", EtsApplication.userLoginInfo.getUserGradeName());
        // The avatar is fetched from its URL after the login finishes, so its width is polled
        // until the 300-pixel crop arrives.
        again.until("the uploaded avatar", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EtsApplication.userLoginInfo.getUserAvatar().getWidth() == 300;
            }
        });
    }

    /** 拍照: the camera app gets a content URI it may write, and the photo it writes there is cropped next. */
    @Test
    public void aPhotoTakenWithTheCameraAppIsCroppedForTheAvatar() throws Exception {
        // Gives the package manager the camera feature before the app starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        final AppDriver app = AppUpdateTest.signIn();
        MeSteps.openMeTab(app);
        MeSteps.click(app, R.id.iv_me_edit);
        MeSteps.showOnTop(app.current());
        MeSteps.click(app, R.id.civ_update_user_avatar);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_take_photo).performClick();
        // Robolectric records the capture intent instead of starting a camera, so the test acts as
        // the camera app.
        Intent camera = shadowOf(app.current()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A content URI with a write grant, since the camera app needs permission to write the
        // photo there.
        assertEquals("content", output.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // The camera app writes the photo where the provider's avatar path leads.
        assertEquals("avatar", output.getPathSegments().get(0));
        // The URI's first path segment is "avatar", which maps to the app's files/avatar folder;
        // the photo goes there under the URI's last segment.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png",
                new File(app.current().getFilesDir(), "avatar/" + output.getLastPathSegment()));
        // The result carries no data intent, so the app must read the photo from the output URI it
        // handed out.
        shadowOf(app.current()).receiveResult(camera, Activity.RESULT_OK, null);
        app.run(300);
        // run(300) lets the result be handled, and cropping must follow.
        assertTrue(app.current() instanceof ImageCropAct);
    }
}
