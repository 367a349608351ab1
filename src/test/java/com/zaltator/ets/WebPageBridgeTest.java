/*
 * Robolectric tests of web pages opened inside the app after sign-in through AppUpdateTest.signIn.
 * A banner tap leads to WebDetailActivity, whose WebViewEx holds a WebView with a JS object named
 * "AppInterface" that can set the screen's title. The same page's WebViewClient keeps links of its
 * own host inside and sends other hosts out as ACTION_VIEW intents. A link built by
 * StringUtils.formatContent opens WebLinkActivity, whose share button carries the text and
 * address. openPageFromBanner is the shared path for the first two tests and returns the page's
 * WebViewEx.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.text.SpannableStringBuilder;

import com.iflytek.elpmobile.framework.bridge.AppInterface;
import com.iflytek.elpmobile.framework.entities.CustomSiteUrl;
import com.iflytek.elpmobile.framework.ui.widget.WebLinkActivity;
import com.iflytek.elpmobile.framework.utils.StringUtils;
import com.iflytek.elpmobile.framework.utils.share.ShareParams;
import com.iflytek.elpmobile.framework.ui.widget.banner.AdBannerView;
import com.iflytek.elpmobile.framework.ui.widget.banner.AdInfo;
import com.iflytek.elpmobile.framework.ui.widget.banner.WebDetailActivity;
import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.zaltator.ets.stubserver.StubServerLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Signed in, a tap on an ad of the banner opens its page in the web screen, and the page's JS
 * call (AppInterface.setSelfTitle) reaches the app, which shows the title; links of other hosts
 * open outside it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    /**
     * The second banner ad's link. The banner tests only check that the loaded URL starts with it,
     * so anything the app appends still passes; the text-link test expects it exactly.
     */
    static final String PAGE = "http://static.example/web/reading-week.html";

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once per class, before any test, so the backend the app calls during sign-in is up.
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void bannerOpensTheWebPageAndItsJsCallReachesTheApp() throws Exception {
        final AppDriver app = AppUpdateTest.signIn();
        WebViewEx web = openPageFromBanner(app);
        // The WebViewEx's first child is taken as the Android WebView; the cast fails if the
        // widget is laid out differently.
        android.webkit.WebView browser = (android.webkit.WebView) web.getChildAt(0);
        assertTrue(shadowOf(browser).getLastLoadedUrl(), shadowOf(browser).getLastLoadedUrl().startsWith(PAGE));

        // The shadow returns the object registered under that name with addJavascriptInterface, or
        // null if none was added, which the next line catches.
        AppInterface bridge = (AppInterface) shadowOf(browser).getJavascriptInterface("AppInterface");
        assertNotNull(bridge);
        // The method is called directly, as the page's script would call it. The title read
        // earlier in openPageFromBanner is "阅读周", so seeing the new text proves the call reached
        // the screen; run(300) lets posted UI work finish first.
        bridge.setSelfTitle("英语阅读周");
        app.run(300);
        assertEquals("英语阅读周", ((TextView) app.current().findViewById(R.id.head_title)).getText().toString());
    }

    /** On the ad's page a link of its host loads there; one of another host opens outside, away from the bridge. */
    @Test
    public void aLinkToAnotherHostOpensOutsideTheBridgedPage() throws Exception {
        final AppDriver app = AppUpdateTest.signIn();
        WebViewEx web = openPageFromBanner(app);
        android.webkit.WebView browser = (android.webkit.WebView) web.getChildAt(0);
        String elsewhere = "http://www.elsewhere.example/prize.html";
        // The client is asked as the WebView would ask on navigation. The last loaded URL staying
        // on PAGE shows the other host was not loaded here; the next started activity is the
        // outside view intent, and getNextStartedActivity gives null if none started, failing the
        // test.
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, elsewhere);
        assertTrue(shadowOf(browser).getLastLoadedUrl().startsWith(PAGE));
        Intent outside = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(elsewhere, outside.getDataString());

        // Same host as PAGE, so this one is expected to load inside the page.
        String samePlace = "http://static.example/web/none.html";
        shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, samePlace);
        assertTrue(shadowOf(browser).getLastLoadedUrl().startsWith(samePlace));
    }

    /** A link in text (StringUtils.formatContent) opens its page, which shares the text with the link's address. */
    @Test
    public void aLinkInTextOpensItsPageThatSharesTheCallersText() throws Exception {
        final AppDriver app = AppUpdateTest.signIn();
        // The anchor becomes exactly one CustomSiteUrl span whose click opens its href.
        SpannableStringBuilder text = StringUtils.formatContent(app.current(),
                "本周活动见<a href=\"" + PAGE + "\">阅读周</a>，欢迎参加");
        CustomSiteUrl[] links = text.getSpans(0, text.length(), CustomSiteUrl.class);
        assertEquals(1, links.length);
        // The decor view stands in as the clicked view; the span needs some view from the current
        // screen.
        links[0].onClick(app.current().getWindow().getDecorView());
        app.until("the link's page", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof WebLinkActivity;
            }
        });
        android.webkit.WebView page = (android.webkit.WebView) app.current().findViewById(R.id.wv_web_link);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        app.current().findViewById(R.id.tv_web_link_share).performClick();
        // Reads the private field mShareParams of the latest dialog by reflection, so this depends
        // on that dialog being the share dialog opened by the click above.
        ShareParams shared = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mShareParams");
        // The shared text replaces the link's words with its address: "阅读周" between the tags
        // becomes PAGE, giving "本周活动见" + PAGE + "，欢迎参加".
        assertEquals("本周活动见" + PAGE + "，欢迎参加", shared.getContent());
        assertEquals(PAGE, shared.getTargetUrl());
    }

    /** Shows a banner of two ads on the current screen and taps the second: its page opens. */
    static WebViewEx openPageFromBanner(final AppDriver app) throws Exception {
        Activity screen = app.current();
        // Two ads: the first links to another page of the same host, the second to PAGE with title
        // "阅读周", which the title check at the end expects.
        List<AdInfo> ads = AdInfo.parserListFormJson("[{\"id\":\"a1\",\"title\":\"口语打卡\",\"image\":"
                + "\"http://static.example/banner/b1.png\",\"externalLink\":\"http://static.example/web/none.html\"},"
                + "{\"id\":\"a2\",\"title\":\"阅读周\",\"image\":\"http://static.example/banner/b2.png\","
                + "\"externalLink\":\"" + PAGE + "\"}]");
        assertEquals(2, ads.size());
        // Added to the screen's content frame with a 300 px height so its pages get a real layout
        // and left edges to compare.
        AdBannerView banner = new AdBannerView(screen);
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(banner,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
        banner.init(ads);
        app.run(200);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.viewPager);
        // Moves one page on from wherever init left the pager, without animation, so the scroll
        // position settles at once.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        app.run(200);
        // The pager's children are not kept in item order, so the page on screen is found as the
        // child whose left edge equals the pager's scroll offset. If none matches, nothing is
        // clicked and the wait below times out.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        app.until("the ad's web page", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof WebDetailActivity;
            }
        });
        // The web screen's header shows the tapped ad's title, confirming the second ad was the
        // one clicked.
        assertEquals("阅读周", ((TextView) app.current().findViewById(R.id.head_title)).getText().toString());
        // The caller's further checks work on this returned view.
        return (WebViewEx) app.current().findViewById(R.id.banner_wbeview);
    }
}
