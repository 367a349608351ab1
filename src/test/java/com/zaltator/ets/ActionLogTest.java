/*
 * Drives the bridge object directly: it signs in, opens a web page from the banner, takes the
 * interface object registered on the inner WebView, and empties the log database before saving.
 * Each run tags its logs with a nanoTime mark. batchOf scans the stub server's list of received
 * batches for that mark, so batches left by earlier runs on the same server are not taken for this
 * one.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.elpmobile.framework.analytics.DBHelper;
import com.iflytek.elpmobile.framework.bridge.AppCommonInterface;
import com.iflytek.elpmobile.framework.ui.widget.webview.WebViewEx;
import com.zaltator.ets.stubserver.StubServerLauncher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Action logs that a web page saves through the JS bridge are kept in the app's log database
 * and go to the stand-in as one batch when twenty are waiting; a sent batch leaves the database.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionLogTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void twentySavedLogsReachTheStandInAsOneBatch() throws Exception {
        final AppDriver app = AppUpdateTest.signIn();
        WebViewEx web = WebPageBridgeTest.openPageFromBanner(app);
        // The shadow of the WebViewEx's first child hands back the object that was registered
        // under the name AppCommonInterface.
        AppCommonInterface bridge = (AppCommonInterface) shadowOf((android.webkit.WebView) web.getChildAt(0))
                .getJavascriptInterface("AppCommonInterface");
        // Clearing first makes the row counts below count only this test's logs.
        DBHelper.getDBHelper().clearData();
        final String run = String.valueOf(System.nanoTime());

        for (int day = 1; day <= 19; day++) {
            bridge.saveActionLog("reading_week", "2002", "{\"day\":\"" + day + "\",\"run\":\"" + run + "\"}");
        }
        // until checks the row count between 100 ms looper steps and fails after ten seconds of
        // real time.
        app.until("the nineteen logs kept", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DBHelper.getDBHelper().getRowCount() == 19;
            }
        });
        // One more second of looper time gives a send the chance to happen, so the null check
        // below shows the nineteen logs really stay unsent.
        app.run(1000);
        assertNull("below twenty nothing is sent", batchOf(run));

        bridge.saveActionLog("reading_week", "2002", "{\"day\":\"20\",\"run\":\"" + run + "\"}");
        app.until("the batch on the stand-in", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return batchOf(run) != null;
            }
        });
        JsonObject batch = batchOf(run);
        JsonArray logs = batch.getAsJsonArray("logs");
        assertEquals(20, logs.size());
        for (int i = 0; i < 20; i++) {
            JsonObject log = logs.get(i).getAsJsonObject();
            assertEquals("reading_week", log.get("module").getAsString());
            assertEquals("2002", log.get("opCode").getAsString());
            // Logs come back in the order they were saved: log i carries day i + 1, so the batch
            // runs from day 1 to day 20.
            assertEquals(String.valueOf(i + 1), log.getAsJsonObject("otherInfos").get("day").getAsString());
        }
        assertEquals("Android_1.8.1583", batch.get("appVersion").getAsString());
        assertEquals("e_speak_listen", batch.get("appName").getAsString());
        // After the upload the sent rows are expected to be deleted; the wait fails if any remain
        // after ten seconds.
        app.until("the sent logs leaving the database", 10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DBHelper.getDBHelper().getRowCount() == 0;
            }
        });
    }

    /** The batch on the stand-in whose logs carry this run's mark, or null. */
    private static JsonObject batchOf(String run) throws Exception {
        // Fetches the whole list on each call; its result array holds batches, and each batch has
        // a logs array.
        String body = new String(new URL("http://www.learning-platform.example/log/userActionLog/list")
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        for (JsonElement b : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("result")) {
            for (JsonElement log : b.getAsJsonObject().getAsJsonArray("logs")) {
                JsonObject info = log.getAsJsonObject().getAsJsonObject("otherInfos");
                // Logs with no otherInfos or no run mark are skipped; the first batch holding a
                // log with this run's mark is returned whole.
                if (info != null && info.has("run") && run.equals(info.get("run").getAsString())) {
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
