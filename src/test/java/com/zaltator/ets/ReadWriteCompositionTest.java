/*
 * Drives the app under Robolectric from a fresh sign-in through the read-write practice and the
 * composition screens, asserting the texts and marks each screen shows. Each test gets a new
 * AppDriver from signIn, reaches its screen through openReadWriteExams or openComposition, then
 * moves on with the driving helpers, which find views by their visible text and wait through
 * app.until on the Callable checks that shows and listed build. Taps sleep 600 ms first so that
 * the app's guard against quick taps lets them through. Paper answers go straight into the page's
 * JavaScript bridge, and the photo tests put a picture in place before the screens read it.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.album.AlbumActivity;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.learn.composition.CompositionAct;
import com.zaltator.ets.ui.learn.composition.CompositionScoreDetailAct;
import com.zaltator.ets.ui.learn.composition.TheFirstCommitTipsAct;
import com.zaltator.ets.ui.learn.page.CourseActivity;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteAnswerAct;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteCommitAct;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteExamAct;
import com.zaltator.ets.ui.learn.readwrite.RwSimulationDetailAct;
import com.zaltator.ets.ui.learn.readwrite.RwSyncDetailAct;
import com.zaltator.ets.ui.loginregister.ImageCropAct;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.StringConstant;
import com.zaltator.ets.widget.webview.ReadWriteWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The read-write practice (exam tab → 读写模考 → a paper → a part → answers → hand-in → marks per
 * question; its writing part, marked on its own) and the composition (learn tab → 智能作文 → a topic → draft kept on the server →
 * empty text refused → hand-in → marks; or a photo of the handwritten text, read by the server),
 * from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadWriteCompositionTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void answersAReadWritePartHandsItInAndSeesTheMarksPerQuestion() throws Exception {
        // The four varargs are two order/answer pairs, so handInPart waits for the summary to read
        // 已完成(2), since 4 / 2 = 2, before the final hand-in.
        final AppDriver app = openReadWriteExams();
        handInPart(app, "读写模考 第1套", RwSimulationDetailAct.class, "一、单项选择", "1", "B", "2", "C");
        // Gives the hand-in 600 ms of run time before the marks screen is polled.
        app.run(600);

        // Blank 1 (B) is right, blank 2 (C, the key is A) wrong: 2 of the part's 4 points.
        app.until("the marks", 30000, shows(app, ReadWriteAnswerAct.class, "2/4分"));
        // Beside the 2/4分 the wait looked for, the marks screen must also show completeness and
        // the score in its second form.
        assertTrue(texts(app.current()).contains("完成度100%"));
        assertTrue(texts(app.current()).contains("2分/4分"));
        // A question of the answer card opens with its answers and marks.
        tap(app.current().findViewById(R.id.tv_num_status));
        // The answer pager turning visible is the sign that the tapped question opened.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.vp_rw_answer).getVisibility());
    }

    @Test
    public void writesTheCompositionPartOfAReadWritePaperAndSeesItsMark() throws Exception {
        final AppDriver app = openReadWriteExams();
        // Follows handInPart's first steps but stops at the part list, because the writing part
        // opens CompositionAct rather than ReadWriteExamAct.
        app.until("the papers", 30000, listed(app, CourseActivity.class, "读写模考 第1套"));
        tapItem(app, "读写模考 第1套");
        app.until("the parts of the paper", 30000, shows(app, RwSimulationDetailAct.class, "三、书面表达"));
        // rowOf climbs from the part's title to its list row, so the button found is this part's
        // own and not the first row's, which a plain findViewById on the screen would return.
        tap(rowOf(app, "三、书面表达").findViewById(R.id.btn_rw_sync_exam));
        app.until("the composition paper", 15000, shows(app, CompositionAct.class, "以 My Best Friend 为题写一篇不少于60词的短文。"));
        ((EditText) app.current().findViewById(R.id.et_composition_content)).setText(
                "My best friend is Tom. He is tall and kind. We play football after school. "
                + "He helps me with maths. We are happy together.");
        // 24 words (length 24/60 of half the points), 5 sentences, 21 different words: 10.5 of 15.
        List<String> shown = handInComposition(app);
        // The shown texts are the assertion message, so a failure lists what the marks screen did
        // show; the same holds for the later composition checks.
        assertTrue(shown.toString(), shown.toString().contains("10.5/15分"));
    }

    @Test
    public void answersAReadWriteSyncPartFromTheLearnTabAndSeesItsMarks() throws Exception {
        // The sync practice is reached from the learn tab, which the sign-in already shows, so no
        // tab change comes first, unlike the mock papers.
        final AppDriver app = signIn();
        tapText(app, "读写同步");
        // Sync parts name their blanks in the 1_1 form, and the bridge takes the orders as these
        // strings.
        handInPart(app, "Unit 1 读写同步", RwSyncDetailAct.class, "一、阅读判断", "1_1", "T", "1_2", "T");
        // 1_1 (T) is right, 1_2 (T, the key is F) wrong: 1 of the part's 2 points.
        app.until("the marks", 30000, shows(app, ReadWriteAnswerAct.class, "1/2分"));
    }

    @Test
    public void writesACompositionKeepsTheDraftRefusesAnEmptyOneAndSeesTheMarks() throws Exception {
        final AppDriver app = openComposition();

        String draft = "On Saturday I visit my grandparents.";
        ((EditText) app.current().findViewById(R.id.et_composition_content)).setText(draft);
        // Leaving with the back key is what keeps the draft; reopening the topic below proves it
        // came back.
        app.current().onBackPressed();
        app.until("the topics again, the draft saved", 15000, listed(app, CourseActivity.class, "My Weekend"));
        tapItem(app, "My Weekend");
        app.until("the composition with its draft", 15000, shows(app, CompositionAct.class, draft));

        // The box returned is the same one the text is then typed into.
        EditText box = handInAnEmptyText(app);
        String text = "On Saturday I visit my grandparents. We cook lunch together. "
                + "In the afternoon I play football with friends. On Sunday I read books and do homework. "
                + "I like my weekend very much!";
        box.setText(text);
        // The comments count the text's words and sentences.
        List<String> shown = handInComposition(app);
        // The expected word count comes from the app's own CompositionAct.getWordCount, so it
        // follows that counting rule; the five sentences are the text's four full stops and one
        // exclamation mark.
        assertTrue(shown.toString(), shown.toString().contains("字数：" + CompositionAct.getWordCount(text) + "词"));
        assertTrue(shown.toString(), shown.toString().contains("句子：5句"));
    }

    @Test
    public void photographsAHandwrittenCompositionAndHandsInTheTextRecognized() throws Exception {
        final AppDriver app = openComposition();
        final Activity composition = app.current();
        final EditText box = (EditText) composition.findViewById(R.id.et_composition_content);
        // Emptying the box means the equality check further down can only pass once the recognized
        // text is all it holds.
        box.setText("");

        // A photo of the written page, in the device's pictures; 拍照识别 → 相册 → the picture.
        String[] lines = {"On Sunday we go to the park.", "My sister flies a kite there.",
                "We have lunch under a tree.", "It is a happy day for us."};
        // A 480 by 480 white page with four black 24-point lines at x 40 and baselines 160, 200,
        // 240 and 280, each 40 below the last.
        BufferedImage page = new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D pen = page.createGraphics();
        pen.setColor(Color.WHITE);
        pen.fillRect(0, 0, 480, 480);
        pen.setColor(Color.BLACK);
        pen.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 24));
        for (int i = 0; i < lines.length; i++) {
            pen.drawString(lines[i], 40, 160 + i * 40);
        }
        File photo = new File(composition.getExternalFilesDir("DCIM"), "page.png");
        ImageIO.write(page, "png", photo);
        // Clearing the rows leaves this photo as the album's only entry, which is why position 0
        // is picked below.
        PhotoPickTest.DeviceMedia.ROWS.clear();
        // The size is read after the write, so the row's length matches the file on disk.
        PhotoPickTest.DeviceMedia.ROWS.add(new Object[]{21L, photo.length(), photo.getPath(), 7L, "Camera", "page.png", 0});
        // Registered under MediaStore.AUTHORITY, so the album's media queries are answered by
        // DeviceMedia.
        Robolectric.setupContentProvider(PhotoPickTest.DeviceMedia.class, MediaStore.AUTHORITY);
        tap(composition.findViewById(R.id.btn_composition_photo));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ablum).performClick();
        // The grid's adapter is only set once the album has loaded its pictures, so the wait needs
        // it as well as the screen.
        app.until("the album with the photo", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof AlbumActivity
                        && ((GridView) app.current().findViewById(R.id.photo_gridview)).getAdapter() != null;
            }
        });
        GridView grid = (GridView) app.current().findViewById(R.id.photo_gridview);
        // getView with a null convertView builds the item afresh, so the click does not depend on
        // the grid having laid out its children.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_item_selected).performClick();
        app.current().findViewById(R.id.album_done).performClick();
        // An empty text is contained in every string, so this waits only for the screen class; the
        // same holds for the first hand-in tip.
        app.until("the crop", 10000, shows(app, ImageCropAct.class, ""));
        tap(app.current().findViewById(R.id.tv_right));

        // The server reads the text in the photo; it comes into the box, to be checked.
        final String text = String.join(" ", lines);
        app.until("the text recognized", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The text must land in the same composition instance that started the pick, not
                // in a new one.
                return app.current() == composition && text.equals(box.getText().toString());
            }
        });
        assertEquals(StringConstant.STR_DIALOG_COMPOSITION_CHECK_TITLT, ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_utils_dlg_msg)).getText().toString());
        // The check dialog is dismissed with its ok button before the hand-in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_utils_dlg_ok).performClick();
        List<String> shown = handInComposition(app);
        assertTrue(shown.toString(), shown.toString().contains("字数：" + CompositionAct.getWordCount(text) + "词"));
        // Four sentences, one for each drawn line.
        assertTrue(shown.toString(), shown.toString().contains("句子：4句"));
    }

    @Test
    public void takesAPhotoWhileTheSystemDropsTheCompositionAndGoesOnToTheCrop() throws Exception {
        final AppDriver app = openComposition();
        final Activity composition = app.current();
        // MeProfileTest's provider answers the media queries of this photo flow.
        Robolectric.setupContentProvider(MeProfileTest.PhotoLibrary.class, MediaStore.AUTHORITY);
        // 拍照识别 → 拍照: the camera writes its photo where the intent says.
        tap(composition.findViewById(R.id.btn_composition_photo));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_takepic).performClick();
        // Robolectric starts no camera and only records the intent, so the test writes the picture
        // itself at the output path the screen chose.
        Intent camera = shadowOf(composition).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A blank 240 by 320 picture is enough, as only the hand-off to the crop is checked.
        ImageIO.write(new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB), "png", new File(output.getPath()));

        // The system dropped the screen while the camera ran; a new one gets the camera's answer.
        Activity again = Robolectric.buildActivity(CompositionAct.class, composition.getIntent()).setup(new Bundle()).get();
        // The crop path asserted below only matches if this new instance knows the output path
        // that the dropped one chose.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(again).getNextStartedActivity();
        assertEquals(ImageCropAct.class.getName(), crop.getComponent().getClassName());
        assertEquals(output.getPath(), crop.getStringExtra(EtsConstant.CROP_SRC_PICT_PATH));
    }

    // ---- driving ----

    /**
     * Opens the paper of the course (its parts on the given screen), answers the part (blank order,
     * answer, ...) and hands it in.
     */
    static void handInPart(AppDriver app, String paper, Class<? extends Activity> parts, String part,
                           String... ordersAndAnswers) throws Exception {
        // Order matters: paper list, paper, its parts, the part's exam button, answers, commit,
        // then the summary, whose done count is the pair count, before the last commit.
        app.until("the papers", 30000, listed(app, CourseActivity.class, paper));
        tapItem(app, paper);
        app.until("the parts of the paper", 30000, shows(app, parts, part));
        tap(rowOf(app, part).findViewById(R.id.btn_rw_sync_exam));
        app.until("the part's questions", 15000, shows(app, ReadWriteExamAct.class, part));
        answerOnPage(app, ordersAndAnswers);
        tap(app.current().findViewById(R.id.tv_readwrite_exam_commit));
        app.until("the hand-in summary", 15000,
                shows(app, ReadWriteCommitAct.class, "已完成(" + ordersAndAnswers.length / 2 + ")"));
        tap(app.current().findViewById(R.id.tv_commit));
    }

    /** Signed in: exam tab → 读写模考. */
    static AppDriver openReadWriteExams() throws Exception {
        AppDriver app = signIn();
        // A tap on the exam tab (what the tab bar does with it).
        Thread.sleep(600);
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_EXAM);
        // Lets the exam tab lay out before its text is searched.
        app.run(300);
        tapText(app, "读写模考");
        return app;
    }

    /** Signed in: learn tab → 智能作文 → My Weekend. */
    static AppDriver openComposition() throws Exception {
        AppDriver app = signIn();
        tapText(app, "智能作文");
        app.until("the composition topics", 30000, listed(app, CourseActivity.class, "My Weekend"));
        tapItem(app, "My Weekend");
        app.until("the composition", 15000, shows(app, CompositionAct.class, "用不少于60词介绍你的周末。"));
        return app;
    }

    /** Hands in a blank text, which is refused and stays: the composition's box. */
    static EditText handInAnEmptyText(AppDriver app) throws Exception {
        EditText box = (EditText) app.current().findViewById(R.id.et_composition_content);
        // Two spaces: a text of only blanks is refused like an empty one.
        box.setText("  ");
        tap(app.current().findViewById(R.id.btn_composition_commit));
        app.run(300);
        // Both the toast and staying on CompositionAct show the hand-in was refused.
        assertEquals("作文内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof CompositionAct);
        return box;
    }

    /** Hands the composition in (after the first hand-in's tip): the texts of its marks. */
    static List<String> handInComposition(AppDriver app) throws Exception {
        tap(app.current().findViewById(R.id.btn_composition_commit));
        app.until("the first hand-in tip", 15000, shows(app, TheFirstCommitTipsAct.class, ""));
        tap(app.current().findViewById(R.id.btn_i_know));
        // /15分 matches any score out of 15.
        app.until("the marks", 30000, shows(app, CompositionScoreDetailAct.class, "/15分"));
        return texts(app.current());
    }

    /** The page hands in what the user types, as its script does: blank order, answer, ... */
    static void answerOnPage(AppDriver app, String... ordersAndAnswers) {
        final ReadWriteWebView page = (ReadWriteWebView) app.current().findViewById(R.id.vp_readwrite_exam)
                .findViewById(R.id.web_question);
        // The shadow returns the object the view registered as rwInteraction, so calling setAnswer
        // does what the page's script would.
        ReadWriteWebView.RwInteraction bridge = (ReadWriteWebView.RwInteraction) shadowOf(page)
                .getJavascriptInterface("rwInteraction");
        // Steps over pairs; a trailing unpaired value is ignored. With four values i takes 0 and
        // 2.
        for (int i = 0; i + 1 < ordersAndAnswers.length; i += 2) {
            bridge.setAnswer(ordersAndAnswers[i], ordersAndAnswers[i + 1]);
        }
        // Lets the posted answers be handled before the commit.
        app.run(300);
    }

    static AppDriver signIn() throws Exception {
        final AppDriver app = new AppDriver();
        app.start();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, AppStartTest.PHONE, AppStartTest.PASSWORD);
        app.until("the main tabs", 30000, shows(app, MainTabAct.class, "初中英语听说·七年级"));
        return app;
    }

    static Callable<Boolean> shows(final AppDriver app, final Class<? extends Activity> screen, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contains runs on the list's string form, so the text may be any part of a
                // visible label, such as 2/4分 inside a longer one.
                return screen.isInstance(app.current()) && texts(app.current()).toString().contains(text);
            }
        };
    }

    static Callable<Boolean> listed(final AppDriver app, final Class<? extends Activity> screen, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // itemOf builds each adapter view, so an item counts even when it is scrolled out
                // of sight.
                return screen.isInstance(app.current()) && itemOf(app.current().getWindow().getDecorView(), text) != null;
            }
        };
    }

    static List<String> texts(Activity activity) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView());
    }

    /** A tap as a person gives it (the app drops taps closer than 500 ms). */
    static void tap(View view) throws InterruptedException {
        // 600 ms clears the 500 ms the app needs between taps.
        Thread.sleep(600);
        view.performClick();
    }

    static void tapText(AppDriver app, String text) throws Exception {
        View view = PocketTest.withText(app.current().getWindow().getDecorView(), text);
        // Climbs to the nearest ancestor with a click listener, since the matching text is often a
        // child of the clickable row.
        while (view != null && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text);
        }
        tap(view);
    }

    /** Taps the list or grid item that shows the text. */
    static void tapItem(AppDriver app, String text) throws InterruptedException {
        // Callers wait with listed first, so the item is there; the result pairs the list with the
        // item's position.
        Object[] item = itemOf(app.current().getWindow().getDecorView(), text);
        Thread.sleep(600);
        AbsListView list = (AbsListView) item[0];
        int position = (Integer) item[1];
        // Clicks with a freshly built item view and the position as id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static View rowOf(AppDriver app, String text) {
        View view = PocketTest.withText(app.current().getWindow().getDecorView(), text);
        // Stops at the view whose parent is the list, which is the row holding the text.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Object[] itemOf(View root, String text) {
        // Hidden lists are skipped; a visible one is searched through its adapter before its
        // children.
        if (root instanceof AbsListView && root.getVisibility() == View.VISIBLE) {
            AbsListView list = (AbsListView) root;
            ListAdapter adapter = list.getAdapter();
            // A list with no adapter yet yields nothing and the search goes on into its children.
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (AppDriver.visibleTexts(adapter.getView(i, null, list)).contains(text)) {
                    return new Object[]{list, i};
                }
            }
        }
        // Lists inside lists and lists deeper in the tree are reached by this recursion; the first
        // match wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Object[] found = itemOf(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
