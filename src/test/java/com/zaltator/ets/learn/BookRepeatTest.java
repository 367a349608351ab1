package com.zaltator.ets.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltator.ets.AppDriver;
import com.zaltator.ets.R;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatDialogueExamAct;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatScoreDetailAct;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatSelectUnitAct;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatStudyAct;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.widget.CircleProgressCenterStatuImg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A repeat-after lesson from the learn tab: each sentence recorded and scored, the score detail, back to the lesson list with its score, the list after a restart. */
@RunWith(RobolectricTestRunner.class)
public class BookRepeatTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void aLessonIsRecordedScoredAndListedAfterARestart() throws Exception {
        Device.install();
        final AppDriver app = SyncSteps.signIn("13800000008");
        SyncSteps.click(app, "跟读训练");
        SyncSteps.until(app, "the units", 20000, () -> SyncSteps.shows(app.current(), "Unit 1"));
        SyncSteps.click(app, "Unit 1");
        SyncSteps.until(app, "the unit's lessons", 10000, () -> app.current() instanceof BookRepeatSelectUnitAct);
        SyncSteps.click(app, "复述");
        SyncSteps.until(app, "the study page", 30000, () -> app.current() instanceof BookRepeatStudyAct);
        SyncSteps.tap(app.current().findViewById(R.id.tv_book_repeat_start));
        SyncSteps.until(app, "the challenge", 10000, () -> app.current() instanceof BookRepeatDialogueExamAct);
        int recordings = readEachSentence(app, app.current());
        assertTrue(AppDriver.describe(app.current()), app.current() instanceof BookRepeatScoreDetailAct);
        // Below 80 a sentence is read once more, and only once: the silent first sentence twice,
        // then each of the others once or twice.
        assertTrue("recordings " + recordings, recordings >= 4 && recordings <= 6);
        final Activity detail = app.current();
        assertTrue(SyncSteps.text(detail, R.id.tv_score_detail_score).matches("\\d+分"));
        // Each sentence's score (its engine score x 20) with its dimensions.
        Matcher sentence = Pattern.compile("(\\d+)分  流利度\\d+ 准确度\\d+ 完整度\\d+").matcher(AppDriver.describe(detail));
        float sum = 0;
        int sentences = 0;
        while (sentence.find()) {
            sum += Integer.parseInt(sentence.group(1));
            assertTrue(AppDriver.describe(detail), sentences == 0 || Integer.parseInt(sentence.group(1)) > 0);
            sentences++;
        }
        assertEquals(AppDriver.describe(detail), 3, sentences);
        assertTrue(AppDriver.describe(detail), SyncSteps.shows(detail, "0分  流利度0 准确度0 完整度0"));
        final float mean = sum / 3;
        // back on the detail: the challenge and the study page close, the lesson list shows its score
        final String score = SyncSteps.text(detail, R.id.tv_score_detail_score);
        detail.onBackPressed();
        SyncSteps.until(app, "the lesson list with " + score, 10000, () -> app.current() instanceof BookRepeatSelectUnitAct
                && SyncSteps.text(app.current(), R.id.tv_book_repeat_unit_score).equals(score));

        final AppDriver again = new AppDriver();
        again.start();
        SyncSteps.until(again, "the tabs", 30000, () -> again.current() instanceof MainTabAct && SyncSteps.shows(again.current(), "跟读训练"));
        SyncSteps.click(again, "跟读训练");
        SyncSteps.until(again, "the units", 20000, () -> SyncSteps.shows(again.current(), "Unit 1"));
        SyncSteps.click(again, "Unit 1");
        SyncSteps.until(again, "the lesson list after a restart", 10000, () -> again.current() instanceof BookRepeatSelectUnitAct);
        String listed = SyncSteps.text(again.current(), R.id.tv_book_repeat_unit_score);
        // The stand-in's average of the engine scores (out of 5 each) in percent: the sentences' mean.
        assertTrue(listed + " for a mean of " + mean, listed.matches("\\d+分")
                && Math.abs(Integer.parseInt(listed.replace("分", "")) - mean) <= 1);
    }

    /**
     * Reads each sentence of the challenge as it is recorded (the first sentence twice says
     * nothing), tapping to end the reading, until the challenge ends: how many recordings.
     */
    public static int readEachSentence(AppDriver app, Activity exam) throws Exception {
        final CircleProgressCenterStatuImg control = exam.findViewById(R.id.cpcsi_timer_progress1);
        int recordings = 0;
        long end = System.currentTimeMillis() + 180000;
        while (app.current() == exam && System.currentTimeMillis() < end) {
            SyncSteps.run(app, 200);
            if (app.current() == exam && control.getmCenterResId() == R.mipmap.icon_recording1) {
                if (recordings >= 2) {
                    Device.speak();
                }
                Device.waitSpoken();
                SyncSteps.tap(control);
                recordings++;
                SyncSteps.until(app, "the reading to end", 10000, () -> control.getmCenterResId() != R.mipmap.icon_recording1);
            }
        }
        return recordings;
    }
}
