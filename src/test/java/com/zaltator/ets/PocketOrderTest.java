package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.elpmobile.pocket.ui.order.PocketOrderLogisticsActivity;
import com.zaltator.ets.stubserver.StubServerLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The pocket screens after the cart, from the app's start, signed in as the seed user through the
 * pocket tab: an order's shipping, the addresses, coins, top students.
 */
@RunWith(RobolectricTestRunner.class)
public class PocketOrderTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void anOrdersShippingShowsItsStepsLatestFirst() throws Exception {
        final AppDriver app = PocketTest.openPocketHome();
        PocketOrderLogisticsActivity.start(app.current(), "SF", "SF1001");
        PocketTest.waitFor(app, PocketOrderLogisticsActivity.class);
        app.until("the parcel's steps", 20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PocketTest.shows(app, "北京海淀营业点已揽收");
            }
        });
        String texts = AppDriver.visibleTexts(app.current().getWindow().getDecorView()).toString();
        assertTrue(texts.indexOf("已签收") < texts.indexOf("合肥蜀山营业点派件中"));
        assertTrue(texts.contains("2027-01-03 10:12:00"));
    }
}
