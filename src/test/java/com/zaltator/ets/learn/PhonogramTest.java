/*
 * Drives a phonogram lesson from the word map through its study page, its two-item test and the
 * trophy page, then goes back to the map. It uses SyncSteps for sign-in, waiting and spaced taps,
 * and Device for playback records and spoken input. The study step checks which files were played:
 * the item's sound first, then the student's recording. readTheTwoItems records each test item
 * between Device.speak and Device.waitSpoken, and moves to the next item only after the first
 * item's score is visible. After the last item the app opens the trophy page by itself.
 */
package com.zaltator.ets.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zaltator.ets.AppDriver;
import com.zaltator.ets.R;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.learn.phonogram.BasePhonogramExamAct;
import com.zaltator.ets.ui.learn.phonogram.PhonogramMapAct;
import com.zaltator.ets.ui.learn.phonogram.PhonogramStudyAct;
import com.zaltator.ets.ui.learn.phonogram.TrophyAct;
import com.zaltator.ets.widget.NavBaseWebView;
import com.zaltator.ets.widget.RatingbarView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A phonogram lesson from the word map: studied, its test recorded and scored, then the trophy. */
@RunWith(RobolectricTestRunner.class)
public class PhonogramTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once, before any test in the class.
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void aLessonIsStudiedItsTestScoredAndTheTrophyShowsTheSums() throws Exception {
        Device.install();
        // Waits for 同步练习, not 听后选择, to show that the learn tab is reached.
        final AppDriver app = SyncSteps.signIn("13800000008");
        SyncSteps.click(app, "音标学习");
        SyncSteps.until(app, "the word map", 20000, () -> app.current() instanceof PhonogramMapAct);
        // Gives the map's page three simulated seconds to load before its bridge is called.
        SyncSteps.run(app, 3000);
        // The page's stop of the lesson calls the map's bridge, as a tap on it does.
        NavBaseWebView map = app.current().findViewById(R.id.nbwv_content);
        // Keeps this call more than half a second after the last tap, since the app ignores
        // quicker taps.
        Thread.sleep(600);
        ((NavBaseWebView.WebInteractionBean) shadowOf(map).getJavascriptInterface("webInteraction"))
                .goWordMap("s8002", "1", "0");
        SyncSteps.until(app, "the study page", 30000, () -> app.current() instanceof PhonogramStudyAct);
        Activity study = app.current();
        // "1/2" means the first of the lesson's two study items.
        assertEquals("1/2", SyncSteps.text(study, R.id.tv_phonogram_study_progress));
        View page = ((ViewPager) study.findViewById(R.id.vp_phonogram_study)).getChildAt(0);
        // Cleared so that index 0 is the sound this tap plays and index 1 the recording played
        // later.
        Device.played.clear();
        SyncSteps.tap(page.findViewById(R.id.cpcs_play_statu));
        assertTrue(Device.played.get(0), Device.played.get(0).endsWith("/material/8002_1.mp3"));
        // Speech is started before the record tap, and the second tap after waitSpoken stops the
        // recording once the whole answer is heard.
        Device.speak();
        SyncSteps.tap(page.findViewById(R.id.cpcs_record_statu));
        // the recorder's service binds, as on a device, while the student reads
        SyncSteps.run(app, 100);
        Device.waitSpoken();
        SyncSteps.tap(page.findViewById(R.id.cpcs_record_statu));
        // A second of app time lets the recording finish before its local playback is tapped.
        SyncSteps.run(app, 1000);
        SyncSteps.tap(page.findViewById(R.id.cpcs_record_local_statu));
        // The playback is the stored recording of item 1 of s8002, not the material sound.
        assertTrue(Device.played.get(1), Device.played.get(1).endsWith("/record/s8002_8002_1"));

        SyncSteps.tap(study.findViewById(R.id.tv_phonogram_study_exam));
        SyncSteps.until(app, "the test", 20000, () -> app.current() instanceof BasePhonogramExamAct);
        final Activity exam = app.current();
        readTheTwoItems(app, exam);
        // With the last item scored the lesson is done, and the test opens the trophy page.
        SyncSteps.until(app, "the trophy", 30000, () -> app.current() instanceof TrophyAct);
        final Activity trophy = app.current();
        // The sums are filled in after the page opens, so the test waits for the finished tips
        // rather than checking at once.
        SyncSteps.until(app, "the sums", 10000, () -> trophy.findViewById(R.id.fl_finshed_tips).getVisibility() == View.VISIBLE);
        assertTrue(((RatingbarView) trophy.findViewById(R.id.rbv_score_prog)).getStarNum() > 0);

        // Back to the word map, the lesson's screens closed.
        for (int i = 0; i < 4 && !(app.current() instanceof PhonogramMapAct); i++) {
            app.current().onBackPressed();
            SyncSteps.run(app, 1000);
        }
        assertTrue(AppDriver.describe(app.current()), app.current() instanceof PhonogramMapAct);
    }

    /** Records the test's two items, each read after its play; the first one's score shows before the next. */
    public static void readTheTwoItems(AppDriver app, Activity exam) throws Exception {
        final ViewPager pager = exam.findViewById(R.id.vp_wb_content);
        for (int i = 0; i < 2; i++) {
            final int index = i;
            SyncSteps.until(app, "item " + (i + 1), 10000, () -> pager.getCurrentItem() == index);
            // The pause lets the item's prompt play before recording starts.
            SyncSteps.run(app, 1500);
            Device.speak();
            SyncSteps.tap(exam.findViewById(R.id.cpcs_simple_read_record_statu));
            Device.waitSpoken();
            SyncSteps.tap(exam.findViewById(R.id.cpcs_simple_read_record_statu));
            // Only the first item has a next button to tap; after the second item the caller waits
            // for the app to move to the trophy page.
            if (i == 0) {
                SyncSteps.until(app, "item 1 scored", 30000, () -> pager.getChildAt(0)
                        .findViewById(R.id.ll_phonogram_exam_score).getVisibility() == View.VISIBLE);
                SyncSteps.tap(exam.findViewById(R.id.btn_simple_read_next_subject));
            }
        }
    }
}
