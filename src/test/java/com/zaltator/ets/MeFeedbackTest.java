package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.me.UserFeedbackAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/**
 * Me tab → 意见反馈 loads the vendor's feedback page signed in with the user's token; the
 * test takes the page's part (the host's WebView shows no page here): an empty text is refused,
 * a text is kept and listed on the page (own seed user 13800011105).
 */
@RunWith(RobolectricTestRunner.class)
public class MeFeedbackTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void sendsFeedbackThroughTheFeedbackPage() throws Exception {
        AppDriver app = new AppDriver();
        MeSteps.signIn(app, "13800011105", "ets123456");
        MeSteps.openMeTab(app);
        MeSteps.click(app, R.id.layout_me_feedback);
        assertTrue(app.current() instanceof UserFeedbackAct);
        String url = shadowOf((WebView) app.current().findViewById(R.id.wv_feedback)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.appvendor.example/mobile/feedback.html?token="));
        String token = url.substring(url.indexOf("token=") + 6);

        String[] page = MeSteps.http(url, null);
        assertEquals("200", page[0]);
        assertTrue(page[1].contains("action=\"/mobile/feedback\""));

        String[] empty = MeSteps.http("http://www.appvendor.example/mobile/feedback", "token=" + token + "&content=+");
        assertEquals("400", empty[0]);
        assertTrue(empty[1].contains("请填写反馈内容"));

        String text = "听力音频能否加快播放速度";
        String[] sent = MeSteps.http("http://www.appvendor.example/mobile/feedback",
                "token=" + token + "&content=" + URLEncoder.encode(text, "UTF-8"));
        assertEquals("200", sent[0]);
        assertTrue(sent[1].contains("感谢你的反馈"));
        assertTrue(MeSteps.http(url, null)[1].contains("<li>" + text + "</li>"));
    }
}
