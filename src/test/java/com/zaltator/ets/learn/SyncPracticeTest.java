/*
 * Practises one sync-practice unit of two items, recording each one, and checks the per-item
 * scores, the unit's mean and the score shown in the unit list. Each item is spoken through Device
 * between two taps on the record button, and its score is read from the item score text. The sum
 * of the scores gives the expected mean, and that mean must then show in the practice screen and
 * in the unit list. A fresh AppDriver with the stored login must then show the same listed score.
 */
package com.zaltator.ets.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zaltator.ets.AppDriver;
import com.zaltator.ets.R;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeAct;
import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeSelectUnitAct;
import com.zaltator.ets.ui.main.MainTabAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A sync-practice unit from the learn tab, each item recorded, scored by the stand-in and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SyncPracticeTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once, before any test in the class.
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void recordsEachItemAndTheUnitListShowsTheScoreAfterARestart() throws Exception {
        Device.install();
        final AppDriver app = SyncSteps.signIn("13800000008");
        SyncSteps.click(app, "同步练习");
        SyncSteps.until(app, "the units", 20000, () -> SyncSteps.shows(app.current(), "Unit 1"));
        SyncSteps.click(app, "Unit 1");
        SyncSteps.until(app, "the unit's sets", 10000, () -> app.current() instanceof SyncPracticeSelectUnitAct);
        // Before any practice the set is shown as not yet practised.
        assertTrue(SyncSteps.shows(app.current(), "未练习"));
        SyncSteps.click(app, "Unit 1 同步练习 第1节");
        SyncSteps.until(app, "the practice", 30000, () -> app.current() instanceof SyncPracticeAct);
        final Activity practice = app.current();
        assertEquals("还没有练习成绩", SyncSteps.text(practice, R.id.tv_sync_practice_score));

        int sum = 0;
        for (int i = 0; i < 2; i++) {
            // The progress text ends with "1/2", then "2/2", so the loop checks that the screen
            // moves on after each next tap.
            assertTrue(SyncSteps.text(practice, R.id.tv_sync_practice_progress).endsWith((i + 1) + "/2"));
            Device.speak();
            SyncSteps.tap(practice.findViewById(R.id.tv_sync_practice_record));
            // the recorder's service binds, as on a device, while the student reads
            SyncSteps.run(app, 100);
            Device.waitSpoken();
            SyncSteps.tap(practice.findViewById(R.id.tv_sync_practice_record));
            SyncSteps.until(app, "the item's score", 30000,
                    () -> SyncSteps.text(practice, R.id.tv_sync_practice_item_score).startsWith("得分"));
            // Skips the first three characters, 得分 and the character after it, and parses the rest
            // as a whole number.
            int score = Integer.parseInt(SyncSteps.text(practice, R.id.tv_sync_practice_item_score).substring(3));
            assertTrue("a spoken answer scores above 0", score > 0);
            sum += score;
            SyncSteps.tap(practice.findViewById(R.id.tv_sync_practice_next));
        }
        // The unit's score is the mean of the items' scores, out of 100 each, all items done.
        final String unitScore = "平均分" + Math.round(sum / 2f) + "分，完成度100%";
        SyncSteps.until(app, "the unit's score", 20000, () -> unitScore.equals(SyncSteps.text(practice, R.id.tv_sync_practice_score)));
        // The app returns to the unit list by itself after the last item; the test taps nothing to
        // get there.
        SyncSteps.until(app, "the unit list", 10000, () -> app.current() instanceof SyncPracticeSelectUnitAct);
        String listed = Math.round(sum / 2f) + "分";
        SyncSteps.until(app, "the score in the list", 10000, () -> SyncSteps.shows(app.current(), listed));

        final AppDriver again = new AppDriver();
        again.start();
        // No sign-in here: the stored login must lead straight to the tabs.
        SyncSteps.until(again, "the tabs", 30000, () -> again.current() instanceof MainTabAct && SyncSteps.shows(again.current(), "同步练习"));
        SyncSteps.click(again, "同步练习");
        SyncSteps.until(again, "the units", 20000, () -> SyncSteps.shows(again.current(), "Unit 1"));
        SyncSteps.click(again, "Unit 1");
        SyncSteps.until(again, "the score in the list after a restart", 10000,
                () -> again.current() instanceof SyncPracticeSelectUnitAct && SyncSteps.shows(again.current(), listed));
    }
}
