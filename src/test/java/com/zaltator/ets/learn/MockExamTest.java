/*
 * Drives a mock exam from sign-in to its scores, then starts the app again to check that the
 * scores are kept. LearnSteps opens the paper, and runAnswering then feeds the choice section its
 * answer until the wait screen appears. Another task is then put on top, and the test waits for
 * the score screen. It reads the per-section and total points from the visible texts and checks
 * that they agree. A second AppDriver with the stored login then reopens the module, checks the
 * paper's percentage and checks one section's kept score.
 */
package com.zaltator.ets.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.zaltator.ets.AppDriver;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamAnswerAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamHistoryScoreAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamSubjectListAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamWaitScoreAct;
import com.zaltator.ets.ui.main.MainTabAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The mock exam from the app's start: every section done, scored, shown, and kept. */
@RunWith(RobolectricTestRunner.class)
public class MockExamTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once, before any test in the class.
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void aMockExamIsDoneScoredShownAndKeptAfterARestart() throws Exception {
        // Signs in as 13800000007, taps 模拟考试, downloads or unzips s1005 if it is not yet on the
        // device, and opens it on the section list.
        AppDriver app = LearnSteps.openModulePaper("模拟考试", "七年级上 模拟考试一", "s1005",
                PracticeExamSubjectListAct.class);
        app.until("the sections", 15000, () -> LearnSteps.shows(app.current(), "朗读短文"));

        // every section in turn: the choice answered A (right, 2 points), the two readings recorded
        LearnSteps.click(app, "听后选择");
        // At most 2000 steps of 100 ms of simulated time each, 200 s in all, ending as soon as the
        // wait screen shows.
        for (int i = 0; i < 2000 && !(app.current() instanceof PracticeExamWaitScoreAct); i++) {
            // Only choice pages asking for an item whose id is a prefix of 1005_1_1 (followed by
            // "_") get the letter A.
            LearnSteps.runAnswering(app, 100, Collections.singletonMap("1005_1_1", "A"));
        }
        // another app covers the wait screen while the scores come: the paper's finished broadcast
        // still opens them
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        // After the loop no runAnswering call resets the task list, so the app's own screen is no
        // longer reported on top.
        other.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf((ActivityManager) app.current().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(other));
        app.until("the scores", 30000, () -> app.current() instanceof PracticeExamHistoryScoreAct);
        // The score screen can show before its rows are filled, so the test also waits for the
        // last section's name.
        app.until("the scores", 15000, () -> LearnSteps.shows(app.current(), "朗读短文"));
        List<String> texts = AppDriver.visibleTexts(app.current().getWindow().getDecorView());
        float total = 0;
        for (String text : texts) {
            if (text.startsWith("获得") && text.endsWith("分")) {
                // Strips the two-character prefix and the trailing 分, so "获得7.5分" gives 7.5; if
                // several texts match, the last one wins.
                total = Float.parseFloat(text.substring(2, text.length() - 1));
            }
        }
        // after() gives the text that follows the section's name, here its score out of its
        // maximum.
        assertEquals("2/2分", after(texts, "听后选择"));
        float sentence = points(after(texts, "句子跟读"), "/2分");
        float chapter = points(after(texts, "朗读短文"), "/5分");
        assertTrue("the readings are scored from what was heard", sentence > 0 && chapter > 0);
        // The total must be the choice's 2 points plus both readings, within 0.011.
        assertEquals(2 + sentence + chapter, total, 0.011);

        LearnSteps.click(app, "句子跟读");
        app.until("the section's answers", 15000, () -> app.current() instanceof PracticeExamAnswerAct
                && LearnSteps.shows(app.current(), "句子跟读"));

        // a new start with the stored login: the paper's score (of 2 + 2 + 5 points) and its sections'
        AppDriver again = new AppDriver();
        again.start();
        again.until("the learn tab", 30000, () -> again.current() instanceof MainTabAct
                && LearnSteps.shows(again.current(), "听后选择"));
        LearnSteps.click(again, "模拟考试");
        // 9 is the paper's full score (2 + 2 + 5); a total of 7 gives 700 / 9 = 77.8, rounded to
        // "78分".
        String percent = Math.round(total * 100 / 9) + "分";
        again.until("the paper's score", 15000, () -> LearnSteps.shows(again.current(), percent));
        LearnSteps.click(again, "七年级上 模拟考试一");
        again.until("the sections' scores", 15000, () -> again.current() instanceof PracticeExamSubjectListAct
                && after(AppDriver.visibleTexts(again.current().getWindow().getDecorView()), "听后选择").equals("2分"));
    }

    private static String after(List<String> texts, String text) {
        int i = texts.indexOf(text);
        // Returns "" when the label is missing or comes last, so the assertion that uses it fails
        // on a value rather than throwing.
        return i < 0 || i + 1 >= texts.size() ? "" : texts.get(i + 1);
    }

    private static float points(String text, String outOf) {
        // Checks the suffix first, so a wrong text fails with that text as the message instead of
        // a parse error; "1.5/2分" with "/2分" gives 1.5.
        assertTrue(text, text.endsWith(outOf));
        return Float.parseFloat(text.substring(0, text.length() - outOf.length()));
    }
}
