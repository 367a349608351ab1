package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TabHost;

import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.CartManager;
import com.iflytek.elpmobile.pocket.ui.independent.module.PocketModuleEngine;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.SpecialCourseActivity;
import com.iflytek.elpmobile.pocket.ui.coursehomepage.CourseHomepageActivity;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPayActivity;
import com.iflytek.elpmobile.pocket.ui.shopping.trolley.SelectCourseOrderActivity;
import com.iflytek.elpmobile.pocket.ui.shopping.trolley.SimpleSelectCourseActivity;
import com.iflytek.elpmobile.pocket.ui.model.CourseGroupInfo;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.widget.banner.BannerView;
import com.iflytek.elpmobile.pocket.ui.PocketWebDetailActivity;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.MainTabAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The pocket courses from the app's start, signed in as the seed user (七年级): the pocket tab
 * signs the module in and shows the home with the stand-in's courses of the user's grade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp") // a tall phone: the home's cards all show
public class PocketTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    /** Signs in from the launcher and opens the pocket tab. */
    static AppDriver openPocketTab() throws Exception {
        return openPocketTab(AppStartTest.PHONE);
    }

    /** Signs in as this user (of the seed password, a card of 七年级) and opens the pocket tab. */
    static AppDriver openPocketTab(String phone) throws Exception {
        AppDriver app = signInToTheTabs(phone);
        showPocketTab(app);
        return app;
    }

    /** Signs in as this user from the launcher, to the main tabs with the current card. */
    static AppDriver signInToTheTabs(String phone) throws Exception {
        // A start is a new process: the pocket module (started once per JVM) tracks this test's
        // app and holds no earlier test's sign-in.
        ManagerRegistry.getInstance().setApplication(RuntimeEnvironment.getApplication());
        PocketModuleEngine.getInstance().setSignMap(null);
        PocketModuleEngine.getInstance().setZXLoginSuccess(false);
        final AppDriver app = new AppDriver();
        app.start();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, phone, AppStartTest.PASSWORD);
        // The learn tab shows the user's current card, which the pocket sign-in is made for.
        app.until("the main tabs with the current card", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct && shows(app, "初中英语听说·七年级");
            }
        });
        return app;
    }

    static void showPocketTab(AppDriver app) {
        // The tab bar's indicators are not attached to the TabWidget under Robolectric, so the
        // tap is what TabWidget does with it: select the tab in the TabHost.
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_POCKET);
        app.run(200);
    }

    /** Taps the row or button that shows this text. */
    static void tap(AppDriver app, String text) {
        View view = withText(app.current().getWindow().getDecorView(), text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap with " + text + " on " + AppDriver.describe(app.current()));
        }
        view.performClick();
    }

    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The count on the pocket header's cart badge (0 while it is hidden). */
    static int cartBadge(AppDriver app) {
        TextView badge = (TextView) app.current().findViewById(com.iflytek.elpmobile.pocket.R.id.txt_trolley_course_num);
        return badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    static void waitFor(final AppDriver app, final Class<? extends Activity> screen) throws Exception {
        app.until(screen.getSimpleName(), 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(app.current());
            }
        });
    }

    /** Signs in, opens the pocket tab and waits for its home. */
    static AppDriver openPocketHome() throws Exception {
        return openPocketHome(AppStartTest.PHONE);
    }

    static AppDriver openPocketHome(String phone) throws Exception {
        final AppDriver app = openPocketTab(phone);
        app.until("the pocket home", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "七年级英语听说同步精讲");
            }
        });
        return app;
    }

    static boolean shows(AppDriver app, String text) {
        Activity top = app.current();
        return top != null && AppDriver.visibleTexts(top.getWindow().getDecorView()).toString().contains(text);
    }

    @Test
    public void pocketTabSignsInAndShowsTheCoursesOfTheUsersGrade() throws Exception {
        final AppDriver app = openPocketTab();
        app.until("the pocket home with the grade's courses", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "七年级英语听说同步精讲");
            }
        });
        System.out.println(AppDriver.describe(app.current()));
        assertTrue(shows(app, "七年级英语语法专题"));
        assertFalse(shows(app, "八年级英语阅读理解提升"));
        // In groups by subject, each under its title (the list as it would scroll by).
        ListView list = (ListView) app.current().findViewById(com.iflytek.elpmobile.pocket.R.id.lv_paging);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof CourseGroupInfo) {
                rows.add(((CourseGroupInfo) row).isSplit ? "--" : "[" + ((CourseGroupInfo) row).getName() + "]");
            } else if (row instanceof SpecialCourseInfo) {
                rows.add(((SpecialCourseInfo) row).getName());
            }
        }
        assertEquals(Arrays.asList("[英语]", "七年级英语听说同步精讲", "七年级英语语法专题", "--",
                "[数学]", "七年级数学有理数专题", "--"), rows);
    }

    @Test
    public void theHomeShowsThePopularCoursesOfTheGradeAndItsBannerOpensACourse() throws Exception {
        final AppDriver app = openPocketHome();
        app.until("the popular block", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "本年级热门课程");
            }
        });
        // The grade's courses, most bought first.
        RecyclerView popular = (RecyclerView) app.current().findViewById(com.iflytek.elpmobile.pocket.R.id.course_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < popular.getChildCount(); i++) {
            names.add(((TextView) popular.getChildAt(i).findViewById(com.iflytek.elpmobile.pocket.R.id.course_name_tv)).getText().toString());
        }
        assertEquals(Arrays.asList("七年级数学有理数专题", "七年级英语听说同步精讲", "七年级英语语法专题"), names);
        app.current().findViewById(com.iflytek.elpmobile.pocket.R.id.pocket_banner_img).performClick();
        waitFor(app, PocketCourseDetailActivity.class);
        assertTrue(H5Page.load(app.current().getWindow().getDecorView()).html.contains("九年级英语中考冲刺"));
    }

    @Test
    public void theHomesBannersTurnAndOneOpensTheCourseItLinks() throws Exception {
        final AppDriver app = openPocketHome();
        final BannerView banners = (BannerView) app.current().findViewById(com.iflytek.elpmobile.pocket.R.id.inner_banner_view);
        app.until("the home's banners", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.isShown() && banners.getAdapter().getCount() == 2;
            }
        });
        // The carousel turns to the second banner by itself, whose tap opens the course it links.
        app.until("the second banner", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.getCurrentItem() == 1;
            }
        });
        ((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
        waitFor(app, PocketCourseDetailActivity.class);
        assertTrue(H5Page.load(app.current().getWindow().getDecorView()).html.contains("九年级英语中考冲刺"));
    }

    @Test
    public void aCategoryOfTheHomeListsItsCoursesByGrade() throws Exception {
        final AppDriver app = openPocketHome();
        openCategory(app, "专题课");
        app.until("the catalog at the user's grade", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "七年级英语语法专题") && shows(app, "七年级数学有理数专题");
            }
        });
        assertTrue(withText(app.current().getWindow().getDecorView(), "七年级").isSelected());
        assertFalse(shows(app, "七年级英语听说同步精讲"));
        tap(app, "八年级");
        app.until("the next grade's courses", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "八年级英语听说专项") && !shows(app, "七年级英语语法专题");
            }
        });
        assertFalse(shows(app, "八年级英语阅读理解提升"));
    }

    /** Taps a category (course type) of the pocket home: its catalog. */
    static void openCategory(final AppDriver app, final String type) throws Exception {
        app.until("the home's categories", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, type);
            }
        });
        tap(app, type);
        waitFor(app, SpecialCourseActivity.class);
    }

    @Test
    public void aSeniorHighUsersCatalogOpensAtHisSeniorHighGrade() throws Exception {
        // 13800014003 is in 高一: the catalog opens at the phase and grade of his pocket profile.
        final AppDriver app = openPocketTab("13800014003");
        openCategory(app, "专题课");
        app.until("the catalog at 高一", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "高一英语书面表达专题");
            }
        });
        assertTrue(withText(app.current().getWindow().getDecorView(), "高中").isSelected());
        assertTrue(withText(app.current().getWindow().getDecorView(), "高一").isSelected());
    }

    @Test
    public void aCourseAddedOnItsDetailPageIsCountedOnTheCartBadgeAndRemovingItDropsTheCount() throws Exception {
        final AppDriver app = openPocketHome();
        // The header keeps the count that it loaded as the cart button's tag; the badge is hidden
        // until then, so it only counts the cart once that is there.
        app.until("the cart count", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current().findViewById(com.iflytek.elpmobile.pocket.R.id.fl_trolley).getTag() != null;
            }
        });
        final int before = cartBadge(app);

        tap(app, "七年级英语语法专题");
        waitFor(app, PocketCourseDetailActivity.class);
        H5Page detail = H5Page.load(app.current().getWindow().getDecorView());
        assertTrue(detail.html.contains("一般现在时"));
        // The course's home (what the detail page's "course home" opens) shows its teacher and lessons.
        detail.tap("课程主页");
        waitFor(app, CourseHomepageActivity.class);
        app.until("the course home", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "七年级英语语法专题") && shows(app, "吴磊") && shows(app, "02.现在进行时");
            }
        });
        app.current().finish();
        waitFor(app, PocketCourseDetailActivity.class);
        // A package holding the course lists its courses to pick from.
        detail.tap("七年级英语套餐");
        waitFor(app, SimpleSelectCourseActivity.class);
        app.until("the package's courses", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "七年级英语听说同步精讲") && shows(app, "七年级英语语法专题") && shows(app, "英语");
            }
        });
        assertFalse(shows(app, "七年级数学有理数专题"));
        app.current().finish();
        waitFor(app, PocketCourseDetailActivity.class);
        detail.tap("加入QQ群");
        app.run(200);
        assertTrue(AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("700200"));
        ShadowDialog.getLatestDialog().dismiss();
        detail.tap("加入购物车");
        app.current().onBackPressed();
        app.until("the badge counting the added course", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct && cartBadge(app) == before + 1;
            }
        });
        app.until("the cart loaded with the course", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CartManager.getInstance().getCourseIds().contains("pc702");
            }
        });

        // The cart page lists it; removing it there drops the count.
        app.current().findViewById(com.iflytek.elpmobile.pocket.R.id.fl_trolley).performClick();
        waitFor(app, PocketWebDetailActivity.class);
        H5Page cart = H5Page.load(app.current().getWindow().getDecorView());
        assertTrue(cart.html.contains("七年级英语语法专题"));
        cart.tap("删除 七年级英语语法专题");
        app.current().onBackPressed();
        app.until("the badge without the removed course", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct && cartBadge(app) == before;
            }
        });
    }

    @Test
    public void theCartOfACourseDetailTotalsTheCoursesPickedAndSettlesThem() throws Exception {
        final AppDriver app = openPocketHome();
        tap(app, "七年级英语听说同步精讲");
        waitFor(app, PocketCourseDetailActivity.class);
        H5Page detail = H5Page.load(app.current().getWindow().getDecorView());
        detail.tap("加入购物车");
        detail.tap("去购物车");
        waitFor(app, SelectCourseOrderActivity.class);
        app.until("the cart's courses, none picked", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "七年级英语听说同步精讲") && shows(app, "合计：￥0.00");
            }
        });
        ListView list = (ListView) app.current().findViewById(com.iflytek.elpmobile.pocket.R.id.lv_paging);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof SpecialCourseInfo && "七年级英语听说同步精讲".equals(((SpecialCourseInfo) row).getName())) {
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            }
        }
        assertTrue(shows(app, "合计：￥99.00"));
        app.current().findViewById(com.iflytek.elpmobile.pocket.R.id.txt_settle).performClick();
        waitFor(app, PocketClassPayActivity.class);
        app.until("the picked course to pay", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "七年级英语听说同步精讲") && shows(app, "￥99.00");
            }
        });
    }
}
