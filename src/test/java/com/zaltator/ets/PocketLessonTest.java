/*
 * Drives the pocket module's lesson screens end to end under Robolectric, with StubServerLauncher
 * started once per class and a mounted, roomy storage card set before each test. The lesson test
 * goes from the me tab's course list into a finished course's chapter page. There it starts the
 * handout download and runs the queued DownloadService by hand through runDownloadService, then
 * checks the viewer intent and the file behind its content URI before submitting a teacher rating.
 * The other two tests open ReportedCourseActivity through the plug rules and read each ViewPager
 * tab through reportedPage.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.iflytek.elpmobile.framework.download.services.DownloadConstants;
import com.iflytek.elpmobile.framework.download.services.DownloadService;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.app.PocketAppEnvironment;
import com.iflytek.elpmobile.pocket.ui.EvaluationTeacherActivity;
import com.iflytek.elpmobile.pocket.ui.MyCourseListActivity;
import com.iflytek.elpmobile.pocket.ui.PocketMainActivity;
import com.iflytek.elpmobile.pocket.ui.ReportedCourseActivity;
import com.iflytek.elpmobile.pocket.ui.coursechapter.NewCourseChapterActivity;
import com.iflytek.elpmobile.pocket.ui.coursehomepage.CourseHomepageActivity;
import com.zaltator.ets.stubserver.StubServerLauncher;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * My courses from the app's start, signed in as the lesson tests' own user (13800014001, who holds
 * a running and a finished course): a finished lesson's handout downloads and opens, and its
 * teacher is rated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp")
public class PocketLessonTest {

    /**
     * Runs once before any test of the class, so every test finds the backend from
     * StubServerLauncher already up.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Before
    public void storageCardWithRoom() {
        // The phone's storage card is mounted, with room for downloads.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes the path, then block count, free blocks and available blocks: 1 <<
        // 20 = 1048576 blocks with 1 << 19 = 524288 free and available, so a free-space check on
        // the card finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** The row of the lesson page whose title is this text. */
    private static View lessonRow(AppDriver app, String title) {
        ListView list = (ListView) app.current().findViewById(R.id.lv_list);
        // Only rows laid out as list children are searched, so a title scrolled off screen is not
        // found, and the method throws with the activity's description instead of returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " on " + AppDriver.describe(app.current()));
    }

    /** The download the service was asked for, run as the system runs a started service. */
    private static Intent runDownloadService() {
        Intent started;
        // getNextStartedService pops recorded starts in order, so starts with other actions ahead
        // of the download are consumed and dropped; an empty queue ends in the AssertionError.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (DownloadConstants.DService.ACTION_SERVICE.equals(started.getAction())) {
                // Robolectric only records started services, so the service is built from the
                // recorded intent and given create, then onStartCommand with flags 0 and start id
                // 1, as a first start would arrive.
                Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
                return started;
            }
        }
        throw new AssertionError("no download started");
    }

    @Test
    public void aFinishedLessonsHandoutDownloadsAndOpensAndItsTeacherIsRated() throws Exception {
        final AppDriver app = PocketTest.openPocketTab("13800014001");
        PocketSignInTest.meTabRow(app, com.zaltator.ets.R.id.layout_me_mycourse).performClick();
        PocketTest.waitFor(app, MyCourseListActivity.class);
        // Waiting for the finished course's title, which sits under the second group, means the
        // list has loaded before the order of texts is read.
        PocketOrderTest.waitFor(app, "九年级英语完形填空精练");
        List<String> texts = AppDriver.visibleTexts(app.current().getWindow().getDecorView());
        // The running course, then the finished one, each under its group.
        assertTrue(texts.toString(), texts.indexOf("进行中") < texts.indexOf("七年级英语听说同步精讲")
                && texts.indexOf("七年级英语听说同步精讲") < texts.indexOf("已结课")
                && texts.indexOf("已结课") < texts.indexOf("九年级英语完形填空精练"));

        PocketTest.tap(app, "九年级英语完形填空精练");
        PocketTest.waitFor(app, CourseHomepageActivity.class);
        PocketOrderTest.waitFor(app, "01.语境与词义");
        PocketOrderTest.clickRow(app, R.id.lv_lessons, "01.语境与词义");
        PocketTest.waitFor(app, NewCourseChapterActivity.class);
        PocketOrderTest.waitFor(app, "课程讲义");
        assertTrue(PocketTest.shows(app, "陈静"));
        assertFalse("no homework row: this app has no homework plug", PocketTest.shows(app, "课后作业"));
        assertTrue("this host's homework row is the preview one", PocketTest.shows(app, "课前预习"));

        // The handout: downloaded from the stand-in into the handouts folder, then opened.
        lessonRow(app, "课程讲义").findViewById(R.id.txt_item_button).performClick();
        // The run comes before the service queue is read, because runDownloadService fails at once
        // when no start is queued yet.
        app.run(300);
        runDownloadService();
        // The second click on the same row button opens the file only once the row shows 已下载;
        // before that it would request another download.
        PocketOrderTest.waitFor(app, "已下载");
        lessonRow(app, "课程讲义").findViewById(R.id.txt_item_button).performClick();
        app.run(300);
        // Opening the file goes out as a started activity, so it is read from the activity queue
        // rather than the service queue.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The viewer gets the file the stand-in served, through the app's provider.
        try (Cursor file = RuntimeEnvironment.getApplication().getContentResolver().query(open.getData(), null, null, null, null)) {
            assertTrue(file.moveToFirst());
            String name = file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            // The provider's display name is resolved inside the handouts directory, and comparing
            // SIZE with the bytes read ties the provider's file to the downloaded one.
            byte[] pdf = Files.readAllBytes(new File(PocketAppEnvironment.getInstance().getHandoutsDir(), name).toPath());
            assertEquals(pdf.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
            // US-ASCII decoding is enough for the header and the plain-text line searched; other
            // bytes become replacement characters without affecting contains.
            String text = new String(pdf, StandardCharsets.US_ASCII);
            assertTrue(name, name.endsWith("pc905-1.pdf") && text.startsWith("%PDF") && text.contains("Cloze 1: context and word meaning"));
        }

        // Rating the teacher: stars and a title, then the page shows the rating.
        lessonRow(app, "评价老师").findViewById(R.id.txt_item_button).performClick();
        PocketTest.waitFor(app, EvaluationTeacherActivity.class);
        ((RatingBar) app.current().findViewById(R.id.rb_appraise_stars)).setRating(4);
        ((EditText) app.current().findViewById(R.id.edit_appraise)).setText("讲得清楚");
        app.current().findViewById(R.id.txt_submit_appraise).performClick();
        // Returning to NewCourseChapterActivity shows the rating screen closed after submit; the
        // row text then joins the stars and the typed title.
        PocketTest.waitFor(app, NewCourseChapterActivity.class);
        PocketOrderTest.waitFor(app, "已评价：4星 讲得清楚");
    }

    /** The texts of the reported courses' page at this position. */
    private static String reportedPage(AppDriver app, int position) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so pages 0
        // and 1 are found without the adapter; a page not yet created, or without a view, yields
        // an empty string, so polling callers keep waiting instead of failing.
        android.support.v4.app.Fragment page = ((ReportedCourseActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_sub_content + ":" + position);
        return page == null || page.getView() == null ? "" : AppDriver.visibleTexts(page.getView()).toString();
    }

    @Test
    public void theReportedCoursesOpenedFromTheAppListTheRunningAndTheFinishedCoursesByTab() throws Exception {
        final AppDriver app = PocketTest.openPocketTab("13800014001");
        // The app's plug of the pocket opens the screen by name, as coming from another module.
        PlugManager.getInstance().getIPocketPlugRules().launchReportedCourseActivity(app.current());
        PocketTest.waitFor(app, ReportedCourseActivity.class);
        // Both tabs are polled in one condition, since reportedPage stays empty until a page's
        // view exists; the wait therefore also covers the second page being created.
        app.until("both tabs' courses", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reportedPage(app, 0).contains("七年级英语听说同步精讲")
                        && reportedPage(app, 1).contains("九年级英语完形填空精练");
            }
        });
        assertTrue(PocketTest.shows(app, "在读课程") && PocketTest.shows(app, "已结课程"));
        // After both loads, each tab is checked not to hold the other's course, so the split by
        // status is tested, not just presence.
        assertFalse(reportedPage(app, 0).contains("九年级英语完形填空精练"));
        assertFalse(reportedPage(app, 1).contains("七年级英语听说同步精讲"));
        assertTrue(reportedPage(app, 1).contains("已结课 "));
    }

    @Test
    public void reportedCoursesOfAUserWithoutCoursesOfferTheCourseShop() throws Exception {
        // The seed user holds no course (no test pays with him).
        final AppDriver app = PocketTest.openPocketTab(AppStartTest.PHONE);
        PlugManager.getInstance().getIPocketPlugRules().launchReportedCourseActivity(app.current());
        PocketTest.waitFor(app, ReportedCourseActivity.class);
        // Only the prompt is polled; once it shows, the empty-state text on the same page is
        // asserted directly.
        app.until("the first tab's prompt", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reportedPage(app, 0).contains("去选课");
            }
        });
        assertTrue(reportedPage(app, 0).contains("暂无数据"));
        PocketTest.tap(app, "去选课");
        // The prompt leads back to PocketMainActivity, the pocket home.
        PocketTest.waitFor(app, PocketMainActivity.class);
    }
}
