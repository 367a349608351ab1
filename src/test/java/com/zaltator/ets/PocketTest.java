package com.zaltator.ets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;

import com.iflytek.elpmobile.pocket.ui.fragment.PocketMainFragment;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.MainTabAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The pocket courses from the app's start, signed in as the seed user (七年级): the pocket tab
 * signs the module in and shows the home with the stand-in's courses of the user's grade.
 */
@RunWith(RobolectricTestRunner.class)
public class PocketTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    /** Signs in from the launcher and opens the pocket tab. */
    static AppDriver openPocketTab() throws Exception {
        final AppDriver app = new AppDriver();
        app.start();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, AppStartTest.PHONE, AppStartTest.PASSWORD);
        // The learn tab shows the user's current card, which the pocket sign-in is made for.
        app.until("the main tabs with the current card", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct && shows(app, "初中英语听说·七年级");
            }
        });
        // The tab bar's indicators are not attached to the TabWidget under Robolectric, so the
        // tap is what TabWidget does with it: select the tab in the TabHost.
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_POCKET);
        app.run(200);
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
    }
}
