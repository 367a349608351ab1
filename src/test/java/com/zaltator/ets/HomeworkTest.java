package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaltator.ets.learn.BookRepeatTest;
import com.zaltator.ets.learn.Device;
import com.zaltator.ets.learn.LearnSteps;
import com.zaltator.ets.learn.PhonogramTest;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatExamAct;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatScoreDetailAct;
import com.zaltator.ets.ui.learn.booksync.BookSyncAct;
import com.zaltator.ets.ui.learn.composition.CompositionAct;
import com.zaltator.ets.ui.learn.phonogram.PhonogramExamAct;
import com.zaltator.ets.ui.learn.phonogram.TrophyAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamHistoryScoreAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamWaitScoreAct;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteAnswerAct;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteCommitAct;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteExamAct;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingAnswerAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingSelectUnitAct;
import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeAct;
import com.zaltator.ets.ui.learn.work.WorkDetailAct;
import com.zaltator.ets.ui.learn.work.WorkRankingAct;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.ui.main.WorkCommitTipsAct;
import com.zaltator.ets.utils.EncryptionUtils;
import com.zaltator.ets.utils.SystemConstant;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


/**
 * The task tab from the app's start: the class's homework in its pages with the to-do count on the
 * tab, an expired one, and read-write, special-training, sync-practice, book-sync, phonogram,
 * book-repeat, composition and mock-exam homework done from their details as the homework, each then finished with its score and
 * place in the class ranking; the class ranking, and what it shows when the point service refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void taskTabListsTheClassHomeworkAndAReadWriteHomeworkIsDoneAndRanked() throws Exception {
        final AppDriver app = signIn("13800000010");
        // nine homework of the class, one of them expired: eight to do
        app.until("eight to do on the task tab", 15000, () -> "8".equals(taskBadge(app)));
        showTask(app);
        app.until("the homework list", 15000, () -> shows(app, "听后选择 课后练习"));
        assertTrue(shows(app, "Unit 1 读写同步"));
        assertTrue(shows(app, "没有已完成的作业"));

        // the expired homework is on the expired page and can't be started
        click(app, "Unit 1 听力同步");
        app.until("the expired homework's detail", 15000,
                () -> app.current() instanceof WorkDetailAct && shows(app, "作业已截止"));
        app.current().finish();
        app.until("the task tab", 15000, () -> app.current() instanceof MainTabAct);

        // the read-write homework: its part answered as the page's script hands answers in
        click(app, "Unit 1 读写同步");
        app.until("the read-write homework's parts", 30000,
                () -> app.current() instanceof WorkDetailAct && shows(app, "一、阅读判断"));
        click(app, "开始做作业");
        app.until("the part's questions", 15000, () -> app.current() instanceof ReadWriteExamAct);
        // 1_1 is true, 1_2 false: one of the two points
        ReadWriteCompositionTest.answerOnPage(app, "1_1", "T", "1_2", "T");
        ReadWriteCompositionTest.tap(app.current().findViewById(R.id.tv_readwrite_exam_commit));
        app.until("the hand-in summary", 15000, () -> app.current() instanceof ReadWriteCommitAct);
        app.run(600);
        ReadWriteCompositionTest.tap(app.current().findViewById(R.id.tv_commit));
        app.until("the marks", 30000, () -> app.current() instanceof ReadWriteAnswerAct && shows(app, "1/2分"));
        app.current().onBackPressed();
        // back through the hand-in and the part to the detail, which closes: the tab reloads
        app.until("the read-write homework among the finished", 30000,
                () -> app.current() instanceof MainTabAct && shows(app, "1/2分"));
        click(app, "Unit 1 读写同步");
        // the classmates have 2 and 1: second place
        app.until("the place in the ranking", 30000,
                () -> app.current() instanceof WorkDetailAct && shows(app, "我的排名：第2名"));
        assertEquals("7", badgeBackOnTheLearnTab(app));
    }

    @Test
    public void specialTrainingHomeworkIsDoneAsTheHomeworkAndRanked() throws Exception {
        final AppDriver app = taskTab("13800000011");
        LearnSteps.device();
        app.tasksFollowScreens = true;
        click(app, "听后选择 课后练习");
        app.until("the homework's detail", 30000, () -> app.current() instanceof WorkDetailAct && shows(app, "开始做作业"));
        click(app, "开始做作业");
        app.until("the special training sections", 15000,
                () -> app.current() instanceof SpecialTrainingSelectUnitAct && shows(app, "听后选择"));
        click(app, "听后选择");
        LearnSteps.answerListenAndChoose(app);
        // all its parts done: over the answer page, the sheet that reminds the student to hand the homework in
        assertTrue(AppDriver.describe(app.current()), app.current() instanceof WorkCommitTipsAct && shows(app, "听后选择 课后练习"));
        click(app, "我知道了");
        app.until("the answer page", 15000, () -> app.current() instanceof SpecialTrainingAnswerAct);
        // back through the section list to the detail, which closes: the tab reloads
        app.current().finish();
        app.until("the section's score", 15000,
                () -> app.current() instanceof SpecialTrainingSelectUnitAct && shows(app, "1.5分"));
        app.current().finish();
        app.until("the homework among the finished, 1.5 of 3", 30000,
                () -> app.current() instanceof MainTabAct && shows(app, "1/3分"));
        click(app, "听后选择 课后练习");
        // the classmates have 8 and 3: third place
        app.until("the place in the ranking", 30000,
                () -> app.current() instanceof WorkDetailAct && shows(app, "我的排名：第3名"));
        assertTrue(shows(app, "重新做作业"));
        assertEquals("7", badgeBackOnTheLearnTab(app));
    }

    @Test
    public void syncPracticeAndBookSyncHomeworkAreDoneAsTheHomeworkAndRanked() throws Exception {
        Device.install();
        final AppDriver app = taskTab("13800000019");
        // in each, the classmates' means are 100 and 1: second place
        int sum = recordBothItems(app, start(app, "Unit 1 同步练习", SyncPracticeAct.class));
        finishedAndRanked(app, "Unit 1 同步练习", sum + "/200分", "我的排名：第2名");
        app.current().finish();
        app.until("the task tab", 15000, () -> app.current() instanceof MainTabAct);
        sum = recordBothItems(app, start(app, "Unit 1 课本同步", BookSyncAct.class));
        finishedAndRanked(app, "Unit 1 课本同步", sum + "/200分", "我的排名：第2名");
        assertEquals("6", badgeBackOnTheLearnTab(app));
    }

    /**
     * Records the two items of the practice, each scored; the last one's "完成" closes the practice
     * and the detail, and the tab reloads. The sum of their scores.
     */
    private static int recordBothItems(AppDriver app, Activity practice) throws Exception {
        int sum = 0;
        for (int i = 0; i < 2; i++) {
            Device.speak();
            ReadWriteCompositionTest.tap(practice.findViewById(R.id.tv_sync_practice_record));
            // the recorder's service binds, as on a device, while the student reads
            app.run(100);
            Device.waitSpoken();
            ReadWriteCompositionTest.tap(practice.findViewById(R.id.tv_sync_practice_record));
            final TextView itemScore = (TextView) practice.findViewById(R.id.tv_sync_practice_item_score);
            app.until("the item's score", 30000, () -> itemScore.getText().toString().startsWith("得分"));
            sum += Integer.parseInt(itemScore.getText().toString().substring(3));
            ReadWriteCompositionTest.tap(practice.findViewById(R.id.tv_sync_practice_next));
        }
        return sum;
    }

    @Test
    public void phonogramHomeworkIsDoneAsTheHomeworkAndRanked() throws Exception {
        Device.install();
        final AppDriver app = taskTab("13800000021");
        app.tasksFollowScreens = true;
        final Activity exam = start(app, "音标 /i:/ 和 /ɪ/", PhonogramExamAct.class);
        PhonogramTest.readTheTwoItems(app, exam);
        // all its parts done: the sheet that reminds the student to hand the homework in
        app.until("the hand-in reminder", 30000, () -> app.current() instanceof WorkCommitTipsAct);
        click(app, "我知道了");
        app.until("the trophy", 30000, () -> app.current() instanceof TrophyAct);
        // the two items' score; the classmates' means are 100 and 1: second place
        finishedAndRanked(app, "音标 /i:/ 和 /ɪ/", "[1-9][0-9]*/200分", "我的排名：第2名");
        assertEquals("7", badgeBackOnTheLearnTab(app));
    }

    @Test
    public void bookRepeatHomeworkIsDoneAsTheHomeworkAndRanked() throws Exception {
        Device.install();
        final AppDriver app = taskTab("13800000023");
        app.tasksFollowScreens = true;
        BookRepeatTest.readEachSentence(app, start(app, "Unit 1 跟读", BookRepeatExamAct.class));
        // done in full: over the challenge's score detail, the hand-in reminder
        app.until("the hand-in reminder", 30000, () -> app.current() instanceof WorkCommitTipsAct);
        click(app, "我知道了");
        app.until("the score detail", 15000, () -> app.current() instanceof BookRepeatScoreDetailAct);
        final String score = ((TextView) app.current().findViewById(R.id.tv_score_detail_score)).getText().toString();
        // back on it: the challenge and the detail close, the tab reloads
        app.current().onBackPressed();
        app.until("the task tab", 30000, () -> app.current() instanceof MainTabAct);
        // the sum of its sentences' scores out of 5 each; by its mean in percent, the one classmate
        // who handed it in (70) comes before or after
        int mean = Integer.parseInt(score.replace("分", ""));
        finishedAndRanked(app, "Unit 1 跟读", "[1-9][0-9]*/15分", "我的排名：第" + (mean > 70 ? 1 : 2) + "名");
        // done, with its mean
        assertTrue(AppDriver.describe(app.current()), shows(app, mean + "/100分") && shows(app, "重新做作业"));
    }

    @Test
    public void aBegunMockExamHomeworkIsResetForANewStartThenDoneAndRanked() throws Exception {
        final AppDriver app = taskTab("13800000018");
        LearnSteps.device();
        openMockExamHomework(app, "开始做作业");
        click(app, "开始做作业");
        app.until("the exam", 15000, () -> app.current() instanceof PracticeExamAct);
        // its first section, the choice, answered; the exam left at the next one
        for (int i = 0; i < 90 && !(app.current() instanceof PracticeExamAct && shows(app, "句子跟读")); i++) {
            LearnSteps.runAnswering(app, 1000, Collections.singletonMap("1005_1_1", "A"));
        }
        app.current().finish();
        openMockExamHomework(app, "重新做作业");
        click(app, "重新做作业");
        app.run(500);
        LearnSteps.clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定", "the dialog");
        app.until("the exam from its start", 15000, () -> app.current() instanceof PracticeExamAct && shows(app, "听后选择"));
        app.run(2000);
        app.current().finish();
        // the server keeps no answer of the homework: it starts anew
        openMockExamHomework(app, "开始做作业");
        assertTrue(!shows(app, "重新做作业"));

        // done in full this time, as the homework: the choice right (2 of the 9 points)
        click(app, "开始做作业");
        for (int i = 0; i < 2000 && !(app.current() instanceof PracticeExamWaitScoreAct); i++) {
            LearnSteps.runAnswering(app, 100, Collections.singletonMap("1005_1_1", "A"));
        }
        app.until("the scores", 30000, () -> app.current() instanceof PracticeExamHistoryScoreAct);
        // the one classmate who handed it in has 52: second place
        finishedAndRanked(app, "期中模拟考试", "[2-9]/9分", "我的排名：第2名");
    }

    @Test
    public void compositionHomeworkIsWrittenKeptMarkedAndRanked() throws Exception {
        final AppDriver app = taskTab("13800000022");
        // the task of the homework's composition w01
        start(app, "作文 My Weekend", CompositionAct.class);
        assertTrue(shows(app, "用不少于60词介绍你的周末。"));
        String draft = "On Saturday I visit my grandparents.";
        ((EditText) app.current().findViewById(R.id.et_composition_content)).setText(draft);
        ReadWriteCompositionTest.tap(app.current().findViewById(R.id.btn_composition_save_draft));
        app.until("the draft kept", 15000, () -> "草稿已保存".equals(ShadowToast.getTextOfLatestToast()));
        app.current().onBackPressed();
        app.until("the task tab", 15000, () -> app.current() instanceof MainTabAct);
        // a draft is no hand-in: the homework is still to start, and the draft comes back
        start(app, "作文 My Weekend", CompositionAct.class);
        app.until("the draft back", 15000, () -> shows(app, draft));

        // an empty text refused; then 35 words (35/60 of half the points), 5 sentences and 29
        // different words: 12 of 15
        ReadWriteCompositionTest.handInAnEmptyText(app).setText("On Saturday morning I clean my room and help my mother. "
                + "In the afternoon we visit my grandparents. Grandma cooks fish for us. "
                + "On Sunday I play basketball with Tom. Then I finish my homework.");
        List<String> shown = ReadWriteCompositionTest.handInComposition(app);
        assertTrue(shown.toString(), shown.contains("12/15分"));
        // the classmates have 13 and 9: second place
        finishedAndRanked(app, "作文 My Weekend", "12/15分", "我的排名：第2名");
        assertEquals("7", badgeBackOnTheLearnTab(app));
    }

    /** Opens the homework of that name from the task tab and starts it: the screen it opens. */
    private static Activity start(AppDriver app, String name, Class<? extends Activity> screen) throws Exception {
        scrollTo(app, name);
        click(app, name);
        app.until("the homework's detail", 30000, () -> app.current() instanceof WorkDetailAct && shows(app, "开始做作业"));
        click(app, "开始做作业");
        app.until(screen.getSimpleName(), 30000, () -> screen.isInstance(app.current()));
        return app.current();
    }

    /**
     * Closes the screens back to the task tab, which reloads: the homework among the finished with
     * a score that matches; then its detail with the place in the ranking.
     */
    private static void finishedAndRanked(AppDriver app, String name, String score, String place) throws Exception {
        for (int i = 0; i < 8 && !(app.current() instanceof MainTabAct); i++) {
            app.current().finish();
            app.run(1000);
        }
        app.until(name + " among the finished with " + score, 30000, () -> app.current() instanceof MainTabAct
                && scrollTo(app, name) && AppDriver.visibleTexts(app.current().getWindow().getDecorView())
                .toString().matches(".*, " + score + ", " + name + ", .*"));
        click(app, name);
        app.until("the place in the ranking", 30000, () -> app.current() instanceof WorkDetailAct && shows(app, place));
    }

    @Test
    public void theClassRankingShowsThePlaceAndNoneWhenThePointServiceRefuses() throws Exception {
        // handed in on another device, with no points
        AppUpdateTest.post("http://api.example/m/homework/submit",
                "homework_id=1006&resource_id=2001&token=" + signInElsewhere("13800000020"));
        final AppDriver app = signIn("13800000020");
        showTask(app);
        app.until("the homework list", 15000, () -> shows(app, "Unit 1 读写同步"));
        click(app, "Unit 1 读写同步");
        app.until("the place in the ranking", 30000, () -> app.current() instanceof WorkDetailAct
                && app.current().findViewById(R.id.layout_rank_content).isEnabled());
        final String place = ((TextView) app.current().findViewById(R.id.tv_ranking)).getText().toString();
        ReadWriteCompositionTest.tap(app.current().findViewById(R.id.layout_rank_content));
        // with no points the last of all who handed it in: as many places as the user's place
        app.until("the class's ranking", 15000, () -> app.current() instanceof WorkRankingAct && shows(app, place)
                && place.equals("我的排名：第" + ((ListView) app.current().findViewById(R.id.lv_work_rank)).getCount() + "名"));
        app.current().finish();
        app.until("the detail", 15000, () -> app.current() instanceof WorkDetailAct);

        // a sign-in on another device ends the app's: the point service answers an error
        signInElsewhere("13800000020");
        ReadWriteCompositionTest.tap(app.current().findViewById(R.id.layout_rank_content));
        app.until("the ranking with no places", 15000,
                () -> app.current() instanceof WorkRankingAct && shows(app, "暂无排名"));
        assertTrue(shows(app, "我的排名：-"));
    }

    /** Signs the user in as on another device (the stand-in keeps one live sign-in a user): its token. */
    private static String signInElsewhere(String phone) throws Exception {
        String answer = AppUpdateTest.post("http://api.example/user/login",
                "phone=" + phone + "&password=" + EncryptionUtils.md5(AppStartTest.PASSWORD).toLowerCase());
        return new JSONObject(answer).getJSONObject("data").getString("token");
    }

    /** The mock exam homework's detail, shown or opened from the task tab, with its parts (the paper unzipped) and the given start. */
    private static void openMockExamHomework(AppDriver app, String start) throws Exception {
        app.until("the detail or the task tab", 15000, () -> (app.current() instanceof WorkDetailAct
                || app.current() instanceof MainTabAct) && !app.current().isFinishing());
        if (app.current() instanceof MainTabAct) {
            scrollTo(app, "期中模拟考试");
            click(app, "期中模拟考试");
        }
        app.until("the homework's detail with " + start, 30000,
                () -> app.current() instanceof WorkDetailAct && shows(app, "共9分") && shows(app, start));
    }

    /** Signs in and shows the task tab with the class's homework, eight to do. */
    static AppDriver taskTab(String phone) throws Exception {
        final AppDriver app = signIn(phone);
        app.until("eight to do on the task tab", 15000, () -> "8".equals(taskBadge(app)));
        showTask(app);
        app.until("the homework list", 15000, () -> shows(app, "听后选择 课后练习"));
        return app;
    }

    static AppDriver signIn(String phone) throws Exception {
        ShadowStatFs.registerStats(SystemConstant.APP_BASE_USER_DIR, 100000, 50000, 50000);
        final AppDriver app = new AppDriver();
        app.start();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, phone, AppStartTest.PASSWORD);
        app.until("the tabs with the task count", 30000,
                () -> app.current() instanceof MainTabAct && !taskBadge(app).isEmpty());
        return app;
    }

    /** Closes the detail and shows the learn tab: the to-do count on the task tab. */
    static String badgeBackOnTheLearnTab(AppDriver app) throws Exception {
        app.current().finish();
        app.until("the task tab", 15000, () -> app.current() instanceof MainTabAct);
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_LEARN);
        app.run(500);
        String badge = taskBadge(app);
        // the detail's last answers arrive before the test ends
        app.run(2000);
        return badge;
    }

    /** The to-do count on the task tab, "" when it shows none. */
    static String taskBadge(AppDriver app) {
        View title = LearnSteps.find(app.current().getWindow().getDecorView(), "作业");
        while (title != null && title.getParent() instanceof View) {
            title = (View) title.getParent();
            TextView num = (TextView) title.findViewById(R.id.tv_tab_num);
            if (num != null) {
                return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
            }
        }
        return "";
    }

    static void showTask(AppDriver app) {
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_TASK);
        app.run(500);
    }

    /** Scrolls the lists shown to the homework of that name, as a person does; whether one holds it. */
    static boolean scrollTo(AppDriver app, String name) {
        boolean found = false;
        for (ListView list : lists(app.current().getWindow().getDecorView(), new ArrayList<ListView>())) {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof HomeworkListItemRes && name.equals(((HomeworkListItemRes) item).getName())) {
                    list.setSelection(i);
                    found = true;
                }
            }
        }
        app.run(300);
        return found;
    }

    private static List<ListView> lists(View view, List<ListView> out) {
        if (view instanceof ListView && view.isShown()) {
            out.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static boolean shows(AppDriver app, String text) {
        return LearnSteps.find(app.current().getWindow().getDecorView(), text) != null;
    }

    /** Taps the visible view that shows the text: its clickable parent, or its item of a list. */
    static void click(AppDriver app, String text) throws InterruptedException {
        LearnSteps.clickIn(app.current().getWindow().getDecorView(), text, AppDriver.describe(app.current()));
    }
}
