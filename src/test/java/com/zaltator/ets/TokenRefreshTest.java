package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.PocketSelectTeacherActivity;
import com.iflytek.elpmobile.pocket.ui.model.LectureInfo;
import com.zaltator.ets.stubserver.StubServerLauncher;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Signed in to the pocket, the app's pocket token expires at the stand-in; the next
 * pocket call gets 3001, the app signs in to the pocket again (m/pocket/login, getUserInfo) and
 * the call goes through with the new token; a call through the API gateway is sent again with it.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void anExpiredPocketTokenIsRefreshedAndTheCallGoesThrough() throws Exception {
        final AppDriver app = PocketTest.openPocketHome();
        String first = UserManager.getInstance().getToken();
        assertFalse(first.isEmpty());
        AppUpdateTest.post("http://www.school.example/apppocket/session/expire", "token=" + first);

        final String[] answer = new String[1];
        ApiRequests.getAnswerStructure(app.current(), new BaseRequest2.ResultListener() {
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
        assertNotEquals(first, second);
    }

    /** The same through the API gateway: the top student's teachers are listed once the call is sent again. */
    @Test
    public void anExpiredTokenOnAGatewayCallIsRefreshedAndTheCallIsSentAgain() throws Exception {
        final AppDriver app = PocketTest.openPocketHome("13800014001");
        String first = UserManager.getInstance().getToken();
        AppUpdateTest.post("http://www.school.example/apppocket/session/expire", "token=" + first);
        PocketSelectTeacherActivity.launch(app.current(), new ArrayList<LectureInfo>());
        PocketTest.waitFor(app, PocketSelectTeacherActivity.class);
        PocketOrderTest.waitFor(app, "陈静");
        assertNotEquals(first, UserManager.getInstance().getToken());
    }
}
