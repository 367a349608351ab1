/*
 * Checks the framework's photo sheet and album against a fake device picture store registered
 * under MediaStore's authority. The test writes two pictures, puts their rows into
 * DeviceMedia.ROWS and registers the provider. It then opens the album from the sheet, selects
 * both pictures, takes the URI list returned as the album's result, and opens the second picture
 * in the full-screen viewer. ROWS is static and shared, so the test clears it before filling it.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.album.AlbumActivity;
import com.iflytek.elpmobile.framework.ui.widget.PhotoChooseDialog;
import com.iflytek.elpmobile.framework.ui.widget.PhotoViewActivity;
import com.iflytek.elpmobile.framework.ui.widget.photoview.PhotoView;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.MainTabAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Signed in, the photo sheet's album lists the device's pictures (the host's MediaStore, filled
 * here with pictures made by this run), two are picked and come back as the result, and one is
 * viewed full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    /** The device's picture store: the rows of the pictures this run made. */
    public static class DeviceMedia extends ContentProvider {
        /**
         * Each row keeps the column order of query's all array; static, so the test fills it
         * before the album queries.
         */
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes exactly the columns the caller asks for, in the caller's order.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Each entry of ROWS holds its values in this order: id, size, path, bucket id, bucket
            // name, display name, orientation.
            String[] all = {MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION};
            for (Object[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // indexOf finds each requested column's place in the row; a column missing
                    // from all gives -1 and the lookup throws.
                    values[i] = row[java.util.Arrays.asList(all).indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts, deletes and updates do nothing: nothing is stored and zero rows are
            // reported.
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

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void picksTwoPicturesFromTheAlbumAndViewsOne() throws Exception {
        // The app's own external files folder, so the run's pictures stay inside its sandbox.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        // Different sizes, 320x240 and 200x400, so the viewer's check below can tell which picture
        // it shows.
        File first = picture(new File(dir, "class.png"), 320, 240);
        File second = picture(new File(dir, "board.png"), 200, 400);
        // Cleared first, since the static list may still hold rows from an earlier test in the
        // same run.
        DeviceMedia.ROWS.clear();
        // Both rows share bucket id 7 and the bucket name "Camera", so they fall into one album.
        DeviceMedia.ROWS.add(new Object[]{11L, first.length(), first.getPath(), 7L, "Camera", "class.png", 0});
        DeviceMedia.ROWS.add(new Object[]{12L, second.length(), second.getPath(), 7L, "Camera", "board.png", 0});
        // Registered after ROWS is filled, so the album's first query sees both pictures.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);

        final AppDriver app = AppUpdateTest.signIn();
        Activity tabs = app.current();
        // The sheet gets a path for a camera shot and the number 2, the limit the done label later
        // shows as 完成(2/2).
        PhotoChooseDialog sheet = new PhotoChooseDialog(tabs, new File(dir, "shot.jpg").getPath(), 2);
        sheet.show();
        sheet.findViewById(R.id.btn_ablum).performClick();
        // Waits for both the album activity and its grid adapter, since the pictures load after
        // the activity opens.
        app.until("the album with the device's pictures", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof AlbumActivity
                        && ((GridView) app.current().findViewById(R.id.photo_gridview)).getAdapter() != null;
            }
        });
        final Activity album = app.current();
        assertEquals("图库", ((TextView) album.findViewById(R.id.album_title)).getText().toString());
        GridView grid = (GridView) album.findViewById(R.id.photo_gridview);
        // Exactly the two rows put in ROWS.
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            // getView builds a fresh cell per position; clicking its mark selects that picture.
            View cell = grid.getAdapter().getView(i, null, grid);
            ImageView mark = (ImageView) cell.findViewById(R.id.photo_item_selected);
            mark.performClick();
        }
        TextView done = (TextView) album.findViewById(R.id.album_done);
        // Two of the two allowed are now selected.
        assertEquals("完成(2/2)", done.getText().toString());
        // Done closes the album with its result, which returns the app to the main tabs.
        done.performClick();
        app.until("back on the tabs", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct;
            }
        });
        // The shadow keeps the result the album set before it finished.
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // The picked pictures come back under the "uriList" extra.
        List<Uri> picked = shadowOf(album).getResultIntent().getParcelableArrayListExtra("uriList");
        assertEquals(2, picked.size());
        // The URIs keep the order of the rows: first, then second.
        assertEquals(first.getPath(), picked.get(0).getPath());
        assertEquals(second.getPath(), picked.get(1).getPath());

        // Opens the viewer on the second, 200x400 picture.
        PhotoViewActivity.launch(app.current(), picked.get(1).getPath(), false);
        app.until("the picture viewer", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof PhotoViewActivity;
            }
        });
        PhotoView view = (PhotoView) app.current().findViewById(R.id.iv_photo);
        // The drawable keeps the file's 200x400 size, which shows the right picture was loaded.
        assertEquals(200, view.getDrawable().getIntrinsicWidth());
        assertEquals(400, view.getDrawable().getIntrinsicHeight());
        // Zooming works on the loaded picture: a scale of 2 reads back within 0.01.
        view.setScale(2f);
        assertEquals(2f, view.getScale(), 0.01f);
    }

    static File picture(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // The left half of the columns gets one colour and the right half another; e.g.
                // for a width of 320, columns 0 to 159 take the first colour.
                image.setRGB(x, y, x < width / 2 ? 0x3366cc : 0xffcc00);
            }
        }
        ImageIO.write(image, "png", file);
        return file;
    }
}
