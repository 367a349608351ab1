package com.zaltator.ets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.ui.me.DownloadCenterAct;
import com.zaltator.ets.ui.me.SetupAct;
import com.zaltator.ets.utils.SystemConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Settings → 一键下载试题 lists the user's cards with what is left to download; a card's
 * missing paper zips download and unzip. The card's locked mock exam s1008 is not served, so once
 * the downloads end the card still has a paper left to download. Whether that shows through the
 * failed download's row or through the list that the last unzip reloads depends on which of them
 * ends last, so the case waits for the row and not for a reload.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadCenterTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void downloadsThePapersOfACardAndShowsThatOneIsLeft() throws Exception {
        final AppDriver app = EcardTest.signIn(AppStartTest.PHONE);
        app.until("the learn tab", 30000, EcardTest.showing(app, MainTabAct.class, "初中英语听说·七年级"));
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_ME);
        app.run(300);
        app.current().findViewById(R.id.layout_me_setting).performClick();
        app.until("the settings", 15000, EcardTest.isOn(app, SetupAct.class));
        app.current().findViewById(R.id.ll_download_center).performClick();
        app.until("the cards with papers left", 15000, EcardTest.showing(app, DownloadCenterAct.class, "下载剩余"));

        final ListView cards = (ListView) app.current().findViewById(R.id.lv_download_set);
        View row = EcardTest.textViews(cards, "初中英语听说·七年级").get(0);
        ((View) row.getParent()).performClick();
        app.until("the download question", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .contains("下载");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_utils_dlg_ok).performClick();
        app.until("every served paper of the card unzipped", 60000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 1; i <= 7; i++) {
                    if (!new File(SystemConstant.APP_BASE_USER_DIR + "/resource/s100" + i + ".zip/paper.res").exists()) {
                        return false;
                    }
                }
                return true;
            }
        });
        app.until("the card's paper left once the downloads ended", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.describe(app.current()).contains("初中英语听说·七年级 | 下载剩余")
                        && !AppDriver.describe(app.current()).contains("下载中");
            }
        });
        assertFalse(new File(SystemConstant.APP_BASE_USER_DIR + "/resource/s1008.zip").exists());
        assertTrue(AppDriver.describe(app.current()), AppDriver.describe(app.current()).contains("体验卡·初中英语听说 | 已下载"));
    }
}
