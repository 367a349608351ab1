/*
 * Runs the app's own sign-in and e-card list requests after StubServerLauncher.ensureRunning() has
 * run once for the class. Each request reports through a UIDataListener, which Answer records, and
 * send pumps the main looper until one of its callbacks has run. The sign-in token reaches the
 * list request only through the static EtsApplication.userLoginInfo, so the test sets it before
 * building each list request.
 */
package com.zaltator.ets.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.loginregister.UserLoginRequest;
import com.zaltator.ets.request.loginregister.UserLoginRes;
import com.zaltator.ets.request.resource.ResourceListRequest;
import com.zaltator.ets.request.resource.ResourceListRes;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.EtsApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The app's requests against the stand-in backend: sign-in and the e-card list. */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    /** What a request answered: the response, or the error code and message. */
    static final class Answer<T extends BaseRespone> implements UIDataListener<T> {
        /**
         * data is set only by onSuccess, and code and msg only by onError; either one sets done,
         * which ends send's wait.
         */
        T data;
        String code;
        String msg;
        boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String code, String msg) {
            this.code = code;
            this.msg = msg;
            done = true;
        }
    }

    /**
     * Sends the request, then alternately runs what is queued on the paused Robolectric main
     * looper for 50 ms and sleeps 20 ms so work off the main thread can progress, for at most 15
     * s. The assertion fails if neither callback ran by then.
     */
    static <T extends BaseRespone> Answer<T> send(BaseRequest<?> request, Answer<T> answer) throws InterruptedException {
        request.sendPostRequest();
        long end = System.currentTimeMillis() + 15000;
        while (!answer.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("no answer from the stand-in", answer.done);
        return answer;
    }

    /**
     * Builds a sign-in request for the given phone and password, listens with a fresh Answer and
     * waits for it.
     */
    static Answer<UserLoginRes> login(String phone, String password) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        UserLoginRequest request = new UserLoginRequest(context);
        request.setPhone(phone);
        request.setPassword(password);
        Answer<UserLoginRes> answer = new Answer<>();
        request.setUiDataListener(answer);
        return send(request, answer);
    }

    @Test
    public void signInGivesATokenThatTheCardListAccepts() throws Exception {
        Answer<UserLoginRes> signedIn = login("13800000001", "ets123456");
        // If sign-in gave no data, the server's error message becomes the failure text.
        assertNotNull(signedIn.msg, signedIn.data);
        String token = signedIn.data.getData().getToken();
        assertFalse(token.isEmpty());

        // The token is handed on through the app's shared login info, not through the request
        // object.
        EtsApplication.userLoginInfo.setToken(token);
        ResourceListRequest list = new ResourceListRequest(RuntimeEnvironment.getApplication());
        Answer<ResourceListRes> cards = new Answer<>();
        list.setUiDataListener(cards);
        send(list, cards);
        assertNotNull(cards.msg, cards.data);
        assertEquals("初中英语听说·七年级", cards.data.getData().get(0).getmResTitle());

        // A made-up token must be turned down with code 170004 instead of being answered with a
        // list.
        EtsApplication.userLoginInfo.setToken("not-a-token");
        Answer<ResourceListRes> refused = new Answer<>();
        ResourceListRequest again = new ResourceListRequest(RuntimeEnvironment.getApplication());
        again.setUiDataListener(refused);
        send(again, refused);
        assertEquals("170004", refused.code);
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() throws Exception {
        // A known phone with the wrong password and an unknown phone get different codes, 170002
        // and 170001.
        assertEquals("170002", login("13800000001", "wrong").code);
        assertEquals("170001", login("13900000000", "ets123456").code);
    }
}
