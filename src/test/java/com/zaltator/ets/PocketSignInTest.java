package com.zaltator.ets;

import static com.zaltator.ets.PocketTest.shows;
import static com.zaltator.ets.PocketTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.PocketMainActivity;
import com.iflytek.elpmobile.pocket.ui.SuperValueCourseActivity;
import com.iflytek.elpmobile.pocket.ui.independent.module.PocketModuleEngine;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.utils.EtsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The pocket module's sign-in routing: each entry, reached while the module is not signed in,
 * signs it in with the app's account and then goes where its action says (200 the pocket home,
 * 201 my courses, 202 the pocket tab, 203 a banner's target).
 */
@RunWith(RobolectricTestRunner.class)
public class PocketSignInTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    /**
     * Closes the app (the end of the main tabs signs the pocket module out, as leaving the app
     * does) and starts it again with the stored login, to the tabs with the current card.
     */
    static AppDriver restart(AppDriver old) throws Exception {
        while (old.current() != null) {
            old.current().finish();
            old.run(100);
        }
        assertTrue(PocketModuleEngine.getInstance().needSign());
        // The pocket entries refuse a tap within a second of the last (PocketCourseHelper's
        // guard); reopening the app takes a person longer than that.
        Thread.sleep(1000);
        final AppDriver app = new AppDriver();
        app.start();
        app.until("the main tabs with the current card", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct && shows(app, "初中英语听说·七年级");
            }
        });
        return app;
    }

    @Test
    public void eachEntrySignsInAndGoesWhereItsActionSays() throws Exception {
        // 202: the pocket tab.
        AppDriver app = PocketTest.openPocketHome();

        // 203: the learn tab's pocket banner (the third) opens the course it names.
        app = restart(app);
        final ViewPager banners = findPager(app.current().findViewById(R.id.lbv_banner));
        app.until("the learn tab's banners", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banners.getAdapter().getCount() == 3;
            }
        });
        ((View) banners.getAdapter().instantiateItem(banners, 2)).performClick();
        waitFor(app, PocketCourseDetailActivity.class);
        assertTrue(H5Page.load(app.current().getWindow().getDecorView()).html.contains("七年级英语听说同步精讲"));

        // 200: the me tab's "buy course" opens the pocket home.
        app = restart(app);
        meTabRow(app, R.id.layout_me_buycourse).performClick();
        waitFor(app, PocketMainActivity.class);
        final AppDriver home = app;
        app.until("the pocket home's courses", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(home, "七年级英语听说同步精讲");
            }
        });

        // 201: the me tab's "my course" of a user who bought none opens the free trials.
        app = restart(app);
        meTabRow(app, R.id.layout_me_mycourse).performClick();
        waitFor(app, SuperValueCourseActivity.class);
        final AppDriver mine = app;
        app.until("the free trial lessons", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(mine, "有理数的概念");
            }
        });
        assertTrue(PocketModuleEngine.getInstance().isZXLoginSuccess());
    }

    @Test
    public void aFailedSignInShowsTheRetryWhichSignsInAgain() throws Exception {
        final AppDriver app = PocketTest.signInToTheTabs(AppStartTest.PHONE);
        // The phone loses its network while the pocket tab signs in: each connection fails.
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            PocketTest.showPocketTab(app);
            app.until("the sign-in failure with its retry", 30000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shows(app, "网络异常，请检查网络后重试") && shows(app, "重新加载");
                }
            });
        } finally {
            ProxySelector.setDefault(online);
        }
        assertFalse(PocketModuleEngine.getInstance().isZXLoginSuccess());
        assertFalse(shows(app, "七年级英语听说同步精讲"));

        // Back online, the retry signs in and shows the home.
        PocketTest.tap(app, "重新加载");
        app.until("the pocket home after the retry", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(app, "七年级英语听说同步精讲");
            }
        });
        assertTrue(PocketModuleEngine.getInstance().isZXLoginSuccess());
    }

    /** A row of the me tab, once the tab shows it. */
    static View meTabRow(final AppDriver app, final int id) throws Exception {
        // The tab shows its course rows as the user's extended info (a pocket user) says.
        app.until("the user's extended info", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EtsUtils.isOpenMyCourse();
            }
        });
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_ME);
        app.until("the me tab's row", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View row = app.current().findViewById(id);
                return row != null && row.getVisibility() == View.VISIBLE;
            }
        });
        return app.current().findViewById(id);
    }

    private static ViewPager findPager(View root) {
        if (root instanceof ViewPager) {
            return (ViewPager) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                ViewPager found = findPager(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
