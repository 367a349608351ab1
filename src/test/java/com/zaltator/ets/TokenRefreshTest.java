package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.MainTabAct;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * J25 (token): the seed user 13800000015's pocket tokens expire after three seconds at the
 * stand-in; a pocket call with the expired token gets 3001, the app signs in to the pocket again
 * (m/pocket/login, getUserInfo) and the call goes through with the new token.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void anExpiredPocketTokenIsRefreshedAndTheCallGoesThrough() throws Exception {
        final AppDriver app = new AppDriver();
        app.start();
        AppStartTest.reachLogin(app);
        AppStartTest.login(app, "13800000015", AppStartTest.PASSWORD);
        app.until("the main tabs with the card", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof MainTabAct && PocketTest.shows(app, "初中英语听说·七年级");
            }
        });
        ((TabHost) app.current().findViewById(android.R.id.tabhost)).setCurrentTabByTag(MainTabAct.TAB_POCKET);
        app.until("the pocket home", 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PocketTest.shows(app, "七年级英语听说同步精讲");
            }
        });
        String first = UserManager.getInstance().getToken();
        assertFalse(first.isEmpty());

        Thread.sleep(3500);
        final String[] answer = new String[1];
        Activity tabs = app.current();
        ApiRequests.getAnswerStructure(tabs, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                answer[0] = data;
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
                answer[0] = "failed " + status + " " + msg;
            }
        });
        app.until("the call's answer", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        assertEquals("as-7-1", new JSONObject(answer[0]).getString("sheetId"));
        String second = UserManager.getInstance().getToken();
        assertFalse(second.isEmpty());
        assertTrue("a new pocket token", !second.equals(first));
    }
}
