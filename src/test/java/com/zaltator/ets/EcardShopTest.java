package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.addteacher.BuyECardWebViewAct;
import com.zaltator.ets.ui.addteacher.PlayCashAct;
import com.zaltator.ets.ui.ecard.EcardListAct;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.utils.EtsUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A trial card that may not join a class leads to the shop's page of its resource's product;
 * paying goes to the pay service's stand-in, which refuses; the order's pay page is left without
 * paying; the order stays unpaid and no card is added.
 */
@RunWith(RobolectricTestRunner.class)
public class EcardShopTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void theShopOpensTheProductOfTheCardAndPayingIsRefusedAsUnpaid() throws Exception {
        final AppDriver app = EcardTest.signIn(AppStartTest.PHONE);
        app.until("the learn tab", 30000, EcardTest.showing(app, MainTabAct.class, "初中英语听说·七年级"));
        app.current().findViewById(R.id.tv_tab_learn_ecard_title).performClick();
        app.until("my e-cards", 15000, EcardTest.showing(app, EcardListAct.class, "初中英语听说·七年级"));
        ListView cards = (ListView) app.current().findViewById(R.id.lv_content);
        assertEquals(2, cards.getAdapter().getCount());
        // scrolled below the first card's details to the trial card (resource 2002), the one without a teacher
        cards.setSelection(1);
        app.until("the trial card", 15000, EcardTest.showing(app, EcardListAct.class, "体验卡·初中英语听说"));
        EcardTest.textViews(cards, "添加老师").get(0).performClick();
        app.until("the buy dialog", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && AppDriver.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                        .toString().contains("体验卡不能加入班级");
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_utils_dlg_ok).performClick();

        final String detail = "http://www.shop.example/product/detail?id=p2002&resource_id=2002";
        app.until("the product of the card's resource", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.current() instanceof BuyECardWebViewAct && detail.equals(
                        shadowOf(webView(app)).getLastLoadedUrl());
            }
        });
        // The page as the shop serves it to the app (the token in its headers).
        String page = get(detail);
        assertTrue(page, page.contains("初中英语听说 正式卡") && page.contains("¥68.00"));
        Matcher pay = Pattern.compile("goHuaweiPay\\('([^']*)'\\)").matcher(page);
        assertTrue(page, pay.find());
        Matcher order = Pattern.compile("\"requestId\":\"([^\"]+)\"").matcher(pay.group(1));
        assertTrue(order.find());

        // The page's pay button calls the app's bridge; the pay service's stand-in refuses.
        Object bridge = shadowOf(webView(app)).getJavascriptInterface("webInteract");
        bridge.getClass().getMethod("goHuaweiPay", String.class).invoke(bridge, pay.group(1));
        app.run(500);
        assertTrue(ShadowToast.showedToast("参数错误请重试2"));
        assertTrue(app.current() instanceof BuyECardWebViewAct);
        assertTrue(get("http://www.shop.example/order/status?id=" + order.group(1)).contains("\"status\":\"unpaid\""));

        // The other way to pay: the page's order link opens the pay page, whose WeChat and Alipay
        // links go to those apps; "我已支付" closes it and the shop, and the card list reloads:
        // the order is still unpaid and no card is added.
        Matcher link = Pattern.compile("href=\"(http://www.shop.example/order\\?[^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        String orderUrl = link.group(1).replace("&amp;", "&");
        shadowOf(webView(app)).getWebViewClient().shouldOverrideUrlLoading(webView(app), orderUrl);
        app.until("the pay page", 15000, EcardTest.isOn(app, PlayCashAct.class));
        assertEquals(orderUrl, shadowOf(webView(app)).getLastLoadedUrl());
        assertTrue(get(orderUrl).contains("待支付"));
        Object payBridge = shadowOf(webView(app)).getJavascriptInterface("webInteract");
        EtsUtils.setWorkTabFlushFlag(false);
        payBridge.getClass().getMethod("goOrder").invoke(payBridge);
        app.until("my e-cards reloaded", 15000, EcardTest.isOn(app, EcardListAct.class));
        app.run(1000);
        assertTrue("the list took the shop's result as a card bought and reloaded", EtsUtils.getWorkTabFlushFlag());
        assertEquals(2, ((ListView) app.current().findViewById(R.id.lv_content)).getAdapter().getCount());
        assertTrue(get("http://www.shop.example/order/status?id=" + order.group(1)).contains("\"status\":\"unpaid\""));
    }

    private static WebView webView(AppDriver app) {
        return (WebView) app.current().findViewById(R.id.becwv_content);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("token", EtsApplication.userLoginInfo.getToken());
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
