/*
 * Exercises the pocket module's order and account screens under Robolectric: shipping steps,
 * delivery addresses, coins, paying with Alipay and WeChat, vouchers and top-student posts. Tests
 * begin from PocketTest's sign-in helpers, then chain the static helpers here (openPayScreen,
 * pickArea, clickRow, pagedRow, tapDialog, payOnWeChatsPage); other test classes use waitFor and
 * clickRow too. Each helper acts on app.current(), so it assumes its expected screen is in front,
 * and many end by waiting through app.until for the next activity or text. The Alipay and WeChat
 * tests differ by the shadows their @Config adds.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.album.AlbumActivity;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.CouponActivity;
import com.iflytek.elpmobile.pocket.ui.MyCourseListActivity;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.PocketMyCoinActivity;
import com.iflytek.elpmobile.pocket.ui.PocketMyCoinRecordActivity;
import com.iflytek.elpmobile.pocket.ui.PocketFeelingActivity;
import com.iflytek.elpmobile.pocket.ui.PocketMainActivity;
import com.iflytek.elpmobile.pocket.ui.PocketMySuperScholarActivity;
import com.iflytek.elpmobile.pocket.ui.PocketSelectTeacherActivity;
import com.iflytek.elpmobile.pocket.ui.PocketSunPhotoActivity;
import com.iflytek.elpmobile.pocket.ui.PocketSuperScholarActivity;
import com.iflytek.elpmobile.pocket.ui.SelectAddressActivity;
import com.iflytek.elpmobile.pocket.ui.SelectPayCourseActivity;
import com.iflytek.elpmobile.pocket.ui.edit.address.MyAddressEditActivity;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.edit.address.MyDeliveryAddressActivity;
import com.iflytek.elpmobile.pocket.ui.edit.address.SelectDeliveryAddressActivity;
import com.iflytek.elpmobile.pocket.ui.order.PocketOrderLogisticsActivity;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPayActivity;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPayFailedActivity;
import com.iflytek.elpmobile.pocket.ui.pay.PocketDirectPayActivity;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPaySuccessActivity;
import com.zaltator.ets.stubserver.StubServerLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The pocket screens after the cart, from the app's start, signed in as the seed user through the
 * pocket tab: an order's shipping, the addresses, coins, top students.
 */
@RunWith(RobolectricTestRunner.class)
public class PocketOrderTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Called once per class, so the backend is up before the first test signs in.
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void anOrdersShippingShowsItsStepsLatestFirst() throws Exception {
        final AppDriver app = PocketTest.openPocketHome();
        // The logistics screen is started directly with a carrier code and waybill number instead
        // of being reached from an order list.
        PocketOrderLogisticsActivity.start(app.current(), "SF", "SF1001");
        PocketTest.waitFor(app, PocketOrderLogisticsActivity.class);
        app.until("the parcel's steps", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PocketTest.shows(app, "北京海淀营业点已揽收");
            }
        });
        // The visible texts are joined with toString and compared by character index, which checks
        // the order the steps are drawn in, latest first as the test name states.
        String texts = AppDriver.visibleTexts(app.current().getWindow().getDecorView()).toString();
        assertTrue(texts.indexOf("已签收") < texts.indexOf("合肥蜀山营业点派件中"));
        assertTrue(texts.contains("2027-01-03 10:12:00"));
    }

    /** Opens a course's detail from the pocket home and taps 立即报名: the pay screen. */
    static AppDriver openPayScreen(String course) throws Exception {
        // Uses AppStartTest's seed phone.
        return openPayScreen(course, AppStartTest.PHONE);
    }

    static AppDriver openPayScreen(String course, String phone) throws Exception {
        final AppDriver app = PocketTest.openPocketHome(phone);
        openPayScreen(app, course);
        return app;
    }

    /** From the pocket home shown, opens the course's detail and taps 立即报名: the pay screen. */
    static void openPayScreen(final AppDriver app, String course) throws Exception {
        // Scrolls the home's list to the course, as a person would.
        ListView home = (ListView) app.current().findViewById(R.id.lv_paging);
        // Only SpecialCourseInfo items are compared, so other adapter rows are skipped; the loop
        // does not stop at a match, so with duplicate names the last match is selected.
        for (int i = 0; i < home.getAdapter().getCount(); i++) {
            Object row = home.getAdapter().getItem(i);
            if (row instanceof SpecialCourseInfo && course.equals(((SpecialCourseInfo) row).getName())) {
                // setSelection scrolls the list so the course's row is laid out before it is
                // tapped.
                home.setSelection(i);
            }
        }
        // The run lets the list lay out after setSelection before the tap looks for the text.
        app.run(300);
        PocketTest.tap(app, course);
        PocketTest.waitFor(app, PocketCourseDetailActivity.class);
        // The detail is loaded as H5Page from the decor view, and its tap finds 立即报名 by text.
        H5Page detail = H5Page.load(app.current().getWindow().getDecorView());
        assertFalse("no share button", app.current().findViewById(R.id.img_head_right_img).isShown());
        detail.tap("立即报名");
        PocketTest.waitFor(app, PocketClassPayActivity.class);
        // The pay screen counts as ready only once its go-to-pay button shows, which later taps on
        // btn_gotopay rely on.
        app.until("the order", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current().findViewById(R.id.btn_gotopay).isShown();
            }
        });
    }

    static void waitFor(final AppDriver app, final String text) throws Exception {
        // The text doubles as the wait's description, and PocketTest.shows is polled with the same
        // 20000 limit the other waits use.
        app.until(text, 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PocketTest.shows(app, text);
            }
        });
    }

    /** Picks the row with this text in the area list (one pick a second, as the screen allows). */
    static void pickArea(AppDriver app, String name) throws Exception {
        waitFor(app, name);
        // Sleeping 1100 ms keeps each pick over a second after the previous one, since the
        // province, city and district picks go to the same list in a row.
        Thread.sleep(1100);
        clickRow(app, R.id.lv_list, name);
    }

    /** Clicks the row of the list that shows this text, as a tap on it does. */
    static void clickRow(AppDriver app, int listId, String name) {
        ListView list = (ListView) app.current().findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains(name)) {
                // Children cover only the laid-out window, so the adapter position is the first
                // visible position plus the child index: first visible 5 and child 2 give position
                // 7, whose item id is passed as a real tap would.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                app.run(200);
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /**
     * Sets the three text fields only; the region comes from SelectAddressActivity and saving is a
     * separate click.
     */
    static void fillAddress(AppDriver app, String receiver, String detail, String phone) {
        ((EditText) app.current().findViewById(R.id.edit_receiver)).setText(receiver);
        ((EditText) app.current().findViewById(R.id.edit_address_detail)).setText(detail);
        ((EditText) app.current().findViewById(R.id.edit_phone)).setText(phone);
    }

    /** The row of the paged list (addresses, courses) that shows this text. */
    static android.view.View pagedRow(AppDriver app, String text) {
        // Like clickRow, only laid-out children are searched, and a missing text throws with the
        // activity's description.
        ListView list = (ListView) app.current().findViewById(R.id.lv_paging);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no address row with " + text + " on " + AppDriver.describe(app.current()));
    }

    @Test
    public void anAddressIsAddedOnThePayScreenThenEditedMadeDefaultAndDeleted() throws Exception {
        final AppDriver app = openPayScreen("七年级英语听说同步精讲");
        // The course ships books: the pay screen asks for an address, and with none a tap adds one.
        app.current().findViewById(R.id.ll_delivery_address_container).performClick();
        PocketTest.waitFor(app, MyAddressEditActivity.class);
        app.current().findViewById(R.id.txt_region).performClick();
        PocketTest.waitFor(app, SelectAddressActivity.class);
        pickArea(app, "安徽省");
        pickArea(app, "合肥市");
        pickArea(app, "蜀山区");
        PocketTest.waitFor(app, MyAddressEditActivity.class);
        // Whitespace runs are collapsed and the ends trimmed, so the check holds however the
        // region text spaces the three names.
        assertEquals("安徽省 合肥市 蜀山区", ((TextView) app.current().findViewById(R.id.txt_region)).getText().toString().replaceAll("\\s+", " ").trim());

        // The form's checks: a receiver, then an 11-digit mobile number.
        fillAddress(app, " ", "黄山路 100 号", "13800000001");
        app.current().findViewById(R.id.txt_save_address).performClick();
        app.run(300);
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        // Ten digits, then eleven digits starting with 12, each must give the same toast; the
        // toast is reset first so the previous save's toast cannot satisfy the check.
        for (String phone : new String[] {"1380000001", "12800000001"}) {
            ShadowToast.reset();
            fillAddress(app, "李明", "黄山路 100 号", phone);
            app.current().findViewById(R.id.txt_save_address).performClick();
            app.run(300);
            assertEquals(phone, "请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        // Still on the edit screen after three refusals, so none of the invalid forms was saved.
        assertTrue(app.current() instanceof MyAddressEditActivity);

        fillAddress(app, "李明", "黄山路 100 号", "13800000001");
        app.current().findViewById(R.id.txt_save_address).performClick();
        PocketTest.waitFor(app, PocketClassPayActivity.class);
        waitFor(app, "李明");

        // A second address from the list, then the manager: edit, default, delete.
        app.current().findViewById(R.id.ll_delivery_address_container).performClick();
        PocketTest.waitFor(app, SelectDeliveryAddressActivity.class);
        waitFor(app, "李明");
        app.current().findViewById(R.id.txt_add_address).performClick();
        PocketTest.waitFor(app, MyAddressEditActivity.class);
        app.current().findViewById(R.id.txt_region).performClick();
        PocketTest.waitFor(app, SelectAddressActivity.class);
        pickArea(app, "北京市");
        // The same name is picked twice because the second level shows the same name as the first;
        // each pick waits for the name in the refreshed list.
        pickArea(app, "北京市");
        pickArea(app, "海淀区");
        PocketTest.waitFor(app, MyAddressEditActivity.class);
        fillAddress(app, "王芳", "中关村大街 1 号", "13900000002");
        app.current().findViewById(R.id.txt_save_address).performClick();
        // Adding from the selection list returns to that list after saving, not to the pay screen.
        PocketTest.waitFor(app, SelectDeliveryAddressActivity.class);
        waitFor(app, "王芳");

        // The header's right title leads to the address manager, where each row has edit, default
        // and delete buttons.
        app.current().findViewById(R.id.txt_head_right_title).performClick();
        PocketTest.waitFor(app, MyDeliveryAddressActivity.class);
        waitFor(app, "王芳");
        pagedRow(app, "王芳").findViewById(R.id.txt_address_edit).performClick();
        PocketTest.waitFor(app, MyAddressEditActivity.class);
        ((EditText) app.current().findViewById(R.id.edit_receiver)).setText("王芳芳");
        app.current().findViewById(R.id.txt_save_address).performClick();
        PocketTest.waitFor(app, MyDeliveryAddressActivity.class);
        waitFor(app, "王芳芳");

        pagedRow(app, "王芳芳").findViewById(R.id.txt_address_set_default).performClick();
        // Rows are looked up again on each poll, so a reload that rebinds rows is followed; the
        // condition needs the new default's tag shown and the old one's hidden.
        app.until("王芳芳 the default", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pagedRow(app, "王芳芳").findViewById(R.id.txt_address_default_tag).isShown()
                        && !pagedRow(app, "李明").findViewById(R.id.txt_address_default_tag).isShown();
            }
        });
        pagedRow(app, "李明").findViewById(R.id.txt_address_delete).performClick();
        app.until("李明 deleted", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PocketTest.shows(app, "李明") && PocketTest.shows(app, "王芳芳");
            }
        });
    }

    @Test
    public void theCoinsShowTheBalanceOfTheRecordsAndTheTasksDone() throws Exception {
        final AppDriver app = PocketTest.openPocketHome();
        PocketMyCoinActivity.launch(app.current());
        PocketTest.waitFor(app, PocketMyCoinActivity.class);
        waitFor(app, "分享课程");
        ListView tasks = (ListView) app.current().findViewById(R.id.lv_paging);
        // Only laid-out rows are checked, and a row with neither task text is ignored, so status
        // and reward are asserted just for the two named tasks.
        for (int i = 0; i < tasks.getChildCount(); i++) {
            java.util.List<String> row = AppDriver.visibleTexts(tasks.getChildAt(i));
            if (row.contains("完成课后作业")) {
                assertTrue(row.toString(), row.contains("已完成") && row.contains("+8"));
            } else if (row.contains("分享课程")) {
                assertTrue(row.toString(), row.contains("去完成") && row.contains("+10"));
            }
        }
        // The balance text must be a plain integer, or parseInt throws.
        int balance = Integer.parseInt(((TextView) app.current().findViewById(R.id.txt_num)).getText().toString());

        app.current().findViewById(R.id.ll_head_coin_record).performClick();
        PocketTest.waitFor(app, PocketMyCoinRecordActivity.class);
        waitFor(app, "新用户礼包");
        ListView records = (ListView) app.current().findViewById(R.id.lv_paging);
        int sum = 0;
        for (int i = 0; i < records.getChildCount(); i++) {
            TextView score = (TextView) records.getChildAt(i).findViewById(R.id.txt_coin_record_score);
            // Rows without a score view give null and are skipped; each score has its + removed
            // before parsing, so +30 adds 30.
            if (score != null) {
                sum += Integer.parseInt(score.getText().toString().replace("+", ""));
            }
        }
        assertTrue(PocketTest.shows(app, "+30") && PocketTest.shows(app, "2026-12-01 09:00"));
        // The balance must equal the sum over laid-out record rows, which needs every record row
        // on screen at once.
        assertEquals(balance, sum);
    }

    @Test
    public void buyingACourseReachesThePayServiceWhichRefusesItAsUnpaid() throws Exception {
        final AppDriver app = openPayScreen("七年级英语语法专题");
        waitFor(app, "￥79.00");
        // The pay types are compared as a list in screen order, so the order of the two is checked
        // too.
        assertEquals(java.util.Arrays.asList("支付宝", "微信"), AppDriver.visibleTexts(app.current().findViewById(R.id.layout_paytypelist)));
        app.current().findViewById(R.id.btn_gotopay).performClick();
        // No payment shadow is configured here, so the tap ends on the failed screen.
        PocketTest.waitFor(app, PocketClassPayFailedActivity.class);
        // Cancelling the order goes back to the order, which may be paid again.
        app.current().findViewById(R.id.bt_cancel).performClick();
        PocketTest.waitFor(app, PocketClassPayActivity.class);
        assertTrue(PocketTest.shows(app, "七年级英语语法专题"));
    }

    @Test
    @Config(shadows = PaidAlipay.class)
    public void aCoursePaidThroughAlipaySetToPaidReachesTheSuccessScreenWithTheVoucherWonAndMyCourses() throws Exception {
        // The paying user's own (13800014002 holds no course).
        final AppDriver app = openPayScreen("七年级英语语法专题", "13800014002");
        // With the PaidAlipay shadow configured, the same tap reaches the success screen instead
        // of the failed one.
        app.current().findViewById(R.id.btn_gotopay).performClick();
        PocketTest.waitFor(app, PocketClassPaySuccessActivity.class);
        waitFor(app, "添加吴磊老师微信：wulei_teach");
        // The purchase won a voucher for the package's other course; a tap on it opens the pocket
        // home, from where that course's pay screen offers it.
        waitFor(app, "听说同步精讲立减券");
        assertTrue(PocketTest.shows(app, "￥15") && PocketTest.shows(app, "有效期至 2030-06-30"));
        ((RecyclerView) app.current().findViewById(R.id.rv_course_vouchers)).getChildAt(0).performClick();
        PocketTest.waitFor(app, PocketMainActivity.class);
        waitFor(app, "七年级英语听说同步精讲");
        openPayScreen(app, "七年级英语听说同步精讲");
        waitFor(app, "-￥15.00");
        // The total is read from pay_ammount after the -￥15.00 line shows, so it is the price with
        // the won voucher taken off.
        assertEquals("￥84.00", ((TextView) app.current().findViewById(R.id.pay_ammount)).getText().toString());
        // Activities are finished one by one, with a 200 ms run after each, until MainTabAct is in
        // front, so the me tab is reached without restarting the app.
        while (!(app.current() instanceof com.zaltator.ets.ui.main.MainTabAct)) {
            app.current().finish();
            app.run(200);
        }
        // The me tab's "my course" now lists the paid course.
        PocketSignInTest.meTabRow(app, com.zaltator.ets.R.id.layout_me_mycourse).performClick();
        PocketTest.waitFor(app, MyCourseListActivity.class);
        waitFor(app, "七年级英语语法专题");
    }

    @Test
    public void aTopStudentPostsAPhotoWithAnAwardATeacherAndWordsCutTo140() throws Exception {
        // The album provider is set up before the screen opens, so the picker later queries these
        // rows.
        albumWithOnePhoto();
        // 13800014001 (seventh grade) holds courses, so the post is open to him.
        final AppDriver app = PocketTest.openPocketHome("13800014001");
        PocketSuperScholarActivity.start(app.current());
        PocketTest.waitFor(app, PocketSuperScholarActivity.class);
        waitFor(app, "语法专题把时态讲透了，单元测试拿了满分。");
        assertFalse(PocketTest.shows(app, "口语竞赛拿了二等奖，谢谢老师一次次纠音。"));

        postPhotoFromAlbum(app);
        // Finish is enabled once a photo is attached.
        assertTrue(app.current().findViewById(R.id.txt_finish).isEnabled());

        app.current().findViewById(R.id.ll_exam).performClick();
        // The award types show in a dialog taken from ShadowDialog; performItemClick with a null
        // view, position 2 and id 2 picks the third type.
        ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_achievement_type);
        types.performItemClick(null, 2, 2);
        app.run(200);
        assertTrue(PocketTest.shows(app, "竞赛获奖"));

        app.current().findViewById(R.id.ll_select_teacher).performClick();
        PocketTest.waitFor(app, PocketSelectTeacherActivity.class);
        waitFor(app, "陈静");
        // The teacher is chosen by row click and confirmed through the header's right title.
        clickRow(app, R.id.lv_teachers, "陈静");
        app.current().findViewById(R.id.txt_head_right_title).performClick();
        PocketTest.waitFor(app, PocketSunPhotoActivity.class);
        assertTrue(app.current().findViewById(R.id.rec_add_teacher).isShown());

        app.current().findViewById(R.id.ll_feeling).performClick();
        PocketTest.waitFor(app, PocketFeelingActivity.class);
        EditText words = (EditText) app.current().findViewById(R.id.edt_feeling);
        // new char[150] holds 150 NUL characters, each replaced with the same character, giving
        // 150; the field keeps 140 and shows the toast the next asserts check.
        words.setText(new String(new char[150]).replace('\0', '学'));
        app.run(200);
        assertEquals(140, words.getText().length());
        assertEquals("最多输入140个字", ShadowToast.getTextOfLatestToast());
        words.setText("谢谢陈静老师，听说进步很大！");
        app.current().findViewById(R.id.txt_head_right_title).performClick();
        PocketTest.waitFor(app, PocketSunPhotoActivity.class);

        app.current().findViewById(R.id.txt_finish).performClick();
        PocketTest.waitFor(app, PocketMySuperScholarActivity.class);
        waitFor(app, "谢谢陈静老师，听说进步很大！");
        assertTrue(PocketTest.shows(app, "竞赛获奖") && PocketTest.shows(app, "感谢老师：陈静"));
    }

    @Test
    public void aTopStudentWhoClosesTheAwardTypesWithoutOneIsAskedForItOnPosting() throws Exception {
        albumWithOnePhoto();
        final AppDriver app = PocketTest.openPocketHome("13800014001");
        PocketSuperScholarActivity.start(app.current());
        PocketTest.waitFor(app, PocketSuperScholarActivity.class);
        postPhotoFromAlbum(app);

        // The award types closed with none picked: the row shows its prompt, which is no award.
        app.current().findViewById(R.id.ll_exam).performClick();
        // cancel closes the dialog without an item click, so the award row keeps its prompt.
        ShadowDialog.getLatestDialog().cancel();
        app.run(200);
        assertTrue(PocketTest.shows(app, "请选择"));
        app.current().findViewById(R.id.txt_finish).performClick();
        app.run(500);
        assertEquals("请选择获奖类型", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof PocketSunPhotoActivity);
    }

    /** The device's album holds one picture, award.png. */
    private static void albumWithOnePhoto() throws Exception {
        // The picture is written into an app-owned folder under external storage, with 240 and 180
        // passed to PhotoPickTest.picture.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM");
        File photo = PhotoPickTest.picture(new File(dir, "award.png"), 240, 180);
        // ROWS is static and shared, so it is cleared first; leftover rows would make the album
        // count differ from the one picture postPhotoFromAlbum waits for.
        PhotoPickTest.DeviceMedia.ROWS.clear();
        // The row carries the written file's length and path, so the album reads the picture just
        // made.
        PhotoPickTest.DeviceMedia.ROWS.add(new Object[]{21L, photo.length(), photo.getPath(), 7L, "Camera", "award.png", 0});
        // DeviceMedia is registered under MediaStore.AUTHORITY, so the album's MediaStore queries
        // reach ROWS.
        Robolectric.setupContentProvider(PhotoPickTest.DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** The super scholar's post: the photo sheet opens with the screen, and the album's one picture is taken. */
    private static void postPhotoFromAlbum(final AppDriver app) throws Exception {
        app.current().findViewById(R.id.show_super_scholar).performClick();
        PocketTest.waitFor(app, PocketSunPhotoActivity.class);
        // The photo sheet is a dialog that opens with PocketSunPhotoActivity; its album button
        // leads to AlbumActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ablum).performClick();
        PocketTest.waitFor(app, AlbumActivity.class);
        app.until("the album's picture", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                GridView grid = (GridView) app.current().findViewById(R.id.photo_gridview);
                // The grid's adapter is checked for null first, and a count of exactly one matches
                // the single row albumWithOnePhoto adds.
                return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
            }
        });
        GridView grid = (GridView) app.current().findViewById(R.id.photo_gridview);
        // The selection toggle is clicked on a view built by the adapter's getView, not on a
        // laid-out grid child.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_item_selected).performClick();
        app.current().findViewById(R.id.album_done).performClick();
        PocketTest.waitFor(app, PocketSunPhotoActivity.class);
    }

    /** Taps the button with this text of the current screen's latest dialog that shows one. */
    static void tapDialog(AppDriver app, String text) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs are searched newest first, so the latest dialog showing the text wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            // A dialog's context can wrap the activity, so base contexts are unwrapped until an
            // Activity or a plain context is reached; only showing dialogs owned by the current
            // activity are searched.
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof android.app.Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            android.view.View button = shown.get(i).isShowing() && owner == app.current()
                    ? PocketTest.withText(shown.get(i).getWindow().getDecorView(), text) : null;
            if (button != null) {
                button.performClick();
                app.run(200);
                return;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Pays with WeChat: its web page opens, and when it is left, the order's id. */
    static String payOnWeChatsPage(AppDriver app) throws Exception {
        app.current().findViewById(R.id.btn_gotopay).performClick();
        PocketTest.waitFor(app, PocketDirectPayActivity.class);
        H5Page page = H5Page.load(app.current().getWindow().getDecorView());
        // The page's HTML must report the order unpaid before it is left.
        assertTrue(page.html, page.html.contains("订单未支付"));
        app.run(500);
        // After 500 ms the page is finished by hand, which returns to the pay screen and raises
        // the question dialog the callers answer.
        app.current().finish();
        PocketTest.waitFor(app, PocketClassPayActivity.class);
        // The order id comes from the orderId query parameter of the page's URL.
        return android.net.Uri.parse(page.url).getQueryParameter("orderId");
    }

    @Test
    @Config(shadows = WeChatInstalled.class)
    public void aWeChatOrderPaidOnItsWebPageIsCheckedByItsStatusUnpaidThenPaid() throws Exception {
        final AppDriver app = openPayScreen("七年级英语语法专题", "13800014001");
        PocketTest.tap(app, "微信");
        payOnWeChatsPage(app);
        // Back from the page: asked whether it was paid; the order's status says not.
        tapDialog(app, "已完成支付");
        app.until("the unpaid status", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "未查询到支付结果，请确认是否已完成支付".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(app.current() instanceof PocketClassPayActivity);

        // A new order (one tap each 3.5 seconds, as the screen allows), which the pay service
        // (here the test) tells the course server is paid.
        Thread.sleep(3600);
        // The new order is marked paid through PaidAlipay.notifyPaid before the dialog is
        // answered, so the status check that follows finds it paid.
        PaidAlipay.notifyPaid(payOnWeChatsPage(app));
        tapDialog(app, "支付遇到问题");
        PocketTest.waitFor(app, PocketClassPaySuccessActivity.class);
    }

    @Test
    public void aPackagedCoursesUnionCourseIsPickedAndReachesThePayScreen() throws Exception {
        final AppDriver app = PocketTest.openPocketHome();
        PocketTest.tap(app, "七年级英语听说同步精讲");
        PocketTest.waitFor(app, PocketCourseDetailActivity.class);
        // 套课详情 is tapped in the detail's web page and opens SelectPayCourseActivity, which lists
        // the chosen course and its package's other course.
        H5Page.load(app.current().getWindow().getDecorView()).tap("套课详情");
        PocketTest.waitFor(app, SelectPayCourseActivity.class);
        // The course, chosen, and the other course of its package.
        waitFor(app, "七年级英语语法专题");
        assertTrue(PocketTest.shows(app, "七年级英语听说同步精讲") && PocketTest.shows(app, "￥79.00"));
        // Clicking the 联报课程 row switches the choice; the pay screen then shows only that course at
        // ￥79.00.
        pagedRow(app, "联报课程").performClick();
        app.current().findViewById(R.id.txt_pay).performClick();
        PocketTest.waitFor(app, PocketClassPayActivity.class);
        waitFor(app, "￥79.00");
        assertTrue(PocketTest.shows(app, "七年级英语语法专题") && !PocketTest.shows(app, "七年级英语听说同步精讲"));
    }

    @Test
    @Config(shadows = WeChatInstalled.class)
    public void aVoucherTakesItsReductionOffTheOrderUnlessItIsPutAside() throws Exception {
        // The seed user holds a voucher of 20.00 for this course; the pay screen uses it.
        final AppDriver app = openPayScreen("七年级英语语法专题");
        waitFor(app, "-￥20.00");
        TextView toPay = (TextView) app.current().findViewById(R.id.pay_ammount);
        // 79.00 minus the 20.00 voucher gives the 59.00 due.
        assertEquals("￥59.00", toPay.getText().toString());

        // Put aside in the voucher list, the full price is due.
        app.current().findViewById(R.id.ll_course_coupon).performClick();
        PocketTest.waitFor(app, CouponActivity.class);
        waitFor(app, "语法专题立减券");
        ListView coupons = (ListView) app.current().findViewById(R.id.lv_coupons);
        // Clicking the voucher in use puts it aside; finish returns to the pay screen, which then
        // shows it as available and the full 79.00 due.
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        app.current().finish();
        PocketTest.waitFor(app, PocketClassPayActivity.class);
        waitFor(app, "1张可用");
        // toPay was found before leaving, so this reads the same view, which needs the pay
        // activity kept rather than recreated.
        assertEquals("￥79.00", toPay.getText().toString());

        // Chosen again, the order (on WeChat's pay page) is for the reduced price.
        app.current().findViewById(R.id.ll_course_coupon).performClick();
        PocketTest.waitFor(app, CouponActivity.class);
        coupons = (ListView) app.current().findViewById(R.id.lv_coupons);
        // This time the voucher click alone returns to the pay screen, without a finish.
        coupons.performItemClick(coupons.getChildAt(0), 0, 0);
        PocketTest.waitFor(app, PocketClassPayActivity.class);
        waitFor(app, "-￥20.00");
        PocketTest.tap(app, "微信");
        app.current().findViewById(R.id.btn_gotopay).performClick();
        PocketTest.waitFor(app, PocketDirectPayActivity.class);
        H5Page page = H5Page.load(app.current().getWindow().getDecorView());
        // The WeChat page's HTML carries the ordered amount, so the reduced 59.0 shows the voucher
        // reached the order.
        assertTrue(page.html, page.html.contains("￥59.0："));
    }
}
