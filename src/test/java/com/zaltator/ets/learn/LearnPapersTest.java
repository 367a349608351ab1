/*
 * Robolectric tests of the learn tab's modules and papers, each signing in through LearnSteps and
 * driving the app with AppDriver's run and until. One test walks every module's paper list, checks
 * that a locked mock exam raises the expired-resource dialog, and opens an unlocked one to its
 * sections. The others open a special-training paper to reach its answer page and the section's
 * score back on the list, even when the wait screen is left early. One opens the full-screen
 * picture through the exam page's JS object. listsPapers and examPage serve these tests.
 */
package com.zaltator.ets.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.zaltator.ets.AppDriver;
import com.zaltator.ets.R;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.common.BigImgAct;
import com.zaltator.ets.ui.learn.page.CourseActivity;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamSubjectListAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainWaitScoreAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingAnswerAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingSelectUnitAct;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.widget.webview.ExamWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The learn tab's modules and their papers, and a special-training section, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class LearnPapersTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test so the app's requests have a backend.
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void eachModuleListsItsPapersOneDownloadsAndOpensALockedOneAsksToBuy() throws Exception {
        AppDriver app = LearnSteps.signIn("13800000007");
        // Each call opens a module, waits for its named papers, and returns to the learn tab
        // before the next.
        listsPapers(app, "听后选择", "听后选择 第1套", "听后选择 第2套");
        listsPapers(app, "朗读短文", "朗读短文 第1套");
        listsPapers(app, "短对话理解", "短对话理解 第1套");
        listsPapers(app, "听力同步", "Unit 1");
        listsPapers(app, "跟读训练", "Unit 1");

        LearnSteps.click(app, "模拟考试");
        app.until("the mock exams", 15000, () -> LearnSteps.shows(app.current(), "七年级上 模拟考试二"));
        LearnSteps.click(app, "七年级上 模拟考试二");
        // Half a second for the tap's response to raise the dialog. getLatestDialog can return an
        // older dialog, so it must also be showing.
        app.run(500);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy != null && buy.isShowing());
        assertTrue(AppDriver.visibleTexts(buy.getWindow().getDecorView()).toString().contains("学习资源已过期"));
        // Dismissed so it doesn't cover the next tap on the list.
        buy.dismiss();

        LearnSteps.openPaper(app, "七年级上 模拟考试一", "s1005", PracticeExamSubjectListAct.class);
        app.until("the paper's sections", 15000, () -> LearnSteps.shows(app.current(), "朗读短文"));
        // the sections of the unzipped paper.res, in order
        List<String> texts = AppDriver.visibleTexts(app.current().getWindow().getDecorView());
        // indexOf gives -1 for a missing text. Requiring "听后选择" above 0 and each later section
        // above the one before means all three are present and in order.
        assertTrue(texts.toString(), texts.indexOf("听后选择") < texts.indexOf("句子跟读")
                && texts.indexOf("句子跟读") < texts.indexOf("朗读短文") && texts.indexOf("听后选择") > 0);
    }

    @Test
    public void aSpecialTrainingSectionRunsToItsAnswerPageWithItsScore() throws Exception {
        AppDriver app = LearnSteps.openModulePaper("听后选择", "听后选择 第1套", "s1001", SpecialTrainingSelectUnitAct.class);
        LearnSteps.click(app, "听后选择");

        LearnSteps.answerListenAndChoose(app);
        WebView page = app.current().findViewById(R.id.awv_content);
        // The paper's files sit under resource/s1001.zip, and the first answer page is loaded from
        // there.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/resource/s1001.zip/Answer/Answer/answer1.html"));

        // Finishing the answer page returns to the section list, which must then show the
        // section's score of 1.5.
        app.current().finish();
        app.until("the section's score", 15000, () -> app.current() instanceof SpecialTrainingSelectUnitAct
                && LearnSteps.shows(app.current(), "1.5分"));
    }

    @Test
    public void aSectionLeftWhileItsScoresComeStillOpensItsAnswerPage() throws Exception {
        AppDriver app = LearnSteps.openModulePaper("朗读短文", "朗读短文 第1套", "s1003", SpecialTrainingSelectUnitAct.class);
        LearnSteps.click(app, "朗读短文");
        // At most 900 rounds of 100 ms, about 90 seconds, answering nothing until the
        // wait-for-scores screen comes.
        for (int i = 0; i < 900 && !(app.current() instanceof SpecialTrainWaitScoreAct); i++) {
            LearnSteps.runAnswering(app, 100, Collections.emptyMap());
        }
        // the wait screen is left at once: the scores that come after open the answer page
        app.current().onBackPressed();
        app.until("the answer page", 30000, () -> app.current() instanceof SpecialTrainingAnswerAct);
        WebView page = app.current().findViewById(R.id.awv_content);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/resource/s1003.zip/Answer/Answer/answer1.html"));
        app.current().finish();
        app.until("the section's score", 15000, () -> app.current() instanceof SpecialTrainingSelectUnitAct
                && AppDriver.visibleTexts(app.current().getWindow().getDecorView()).toString().matches(".*朗读短文, [0-9.]+分.*"));
    }

    /** A picture that the exam page names by its path in the paper (material/...) opens on the whole screen. */
    @Test
    public void aPictureTappedOnTheExamPageOpensOnTheWholeScreen() throws Exception {
        AppDriver app = LearnSteps.openModulePaper("听后选择", "听后选择 第1套", "s1001", SpecialTrainingSelectUnitAct.class);
        LearnSteps.click(app, "听后选择");
        app.until("the exam page", 15000, () -> app.current() instanceof SpecialTrainingAct && examPage(app) != null);
        // The interface object is called by reflection with setAccessible because its class is not
        // imported here and may not be public.
        Object page = shadowOf(examPage(app)).getJavascriptInterface("webInteraction");
        Method showBigImg = page.getClass().getMethod("showBigImg", String.class);
        showBigImg.setAccessible(true);
        showBigImg.invoke(page, "material/1001_1.png");
        app.until("the picture", 5000, () -> app.current() instanceof BigImgAct);
        // The relative path from the page resolves under the paper's folder in APP_BASE_USER_DIR,
        // and the full path is passed in the intent extra "big_img_path".
        assertEquals(new File(SystemConstant.APP_BASE_USER_DIR, "resource/s1001.zip/material/1001_1.png").getAbsolutePath(),
                app.current().getIntent().getStringExtra("big_img_path"));
    }

    private static WebView examPage(AppDriver app) {
        // Gives the first ExamWebView under the screen, or null until the page exists, so the wait
        // above can poll it.
        return LearnSteps.webViews(app.current().getWindow().getDecorView(), new ArrayList<>()).stream()
                .filter(web -> web instanceof ExamWebView).findFirst().orElse(null);
    }

    /** Opens the module from the learn tab, checks its papers are listed, and goes back. */
    private static void listsPapers(AppDriver app, String module, String... papers) throws Exception {
        LearnSteps.click(app, module);
        // True only on a CourseActivity that shows every listed paper name.
        app.until(module + "'s papers", 15000, () -> {
            if (!(app.current() instanceof CourseActivity)) {
                return false;
            }
            for (String paper : papers) {
                if (!LearnSteps.shows(app.current(), paper)) {
                    return false;
                }
            }
            return true;
        });
        app.current().finish();
        // Waits for the main tabs with the loading text gone, so the next module click doesn't
        // land on a screen still loading.
        app.until("the learn tab", 15000, () -> app.current() instanceof MainTabAct
                && !LearnSteps.shows(app.current(), "玩命加载中"));
    }
}
