/*
 * Plays a book-sync unit end to end. The device is set up, a seed user signs in, the
 * listening-sync module is opened, and its first unit and set are chosen. Play-all is then tapped.
 * Device.played records each file handed to the media player, so the test checks that exactly the
 * two items played, in order, and that the progress label and the page's WebView end on the second
 * item.
 */
package com.zaltator.ets.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zaltator.ets.AppDriver;
import com.zaltator.ets.R;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.learn.booksync.BookSyncAct;
import com.zaltator.ets.ui.learn.booksync.BookSyncSelectUnitAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A book-sync unit from the learn tab plays its items in order, each with its page. */
@RunWith(RobolectricTestRunner.class)
public class BookSyncTest {

    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void aUnitPlaysItsItemsInOrder() throws Exception {
        // Called before sign-in because it resets the recorder, event bus and player the new app
        // shares.
        Device.install();
        final AppDriver app = SyncSteps.signIn("13800000008");
        SyncSteps.click(app, "听力同步");
        SyncSteps.until(app, "the units", 20000, () -> SyncSteps.shows(app.current(), "Unit 1"));
        SyncSteps.click(app, "Unit 1");
        SyncSteps.until(app, "the unit's sets", 10000, () -> app.current() instanceof BookSyncSelectUnitAct);
        SyncSteps.click(app, "Unit 1 My name's Gina");
        SyncSteps.until(app, "the book sync page", 30000, () -> app.current() instanceof BookSyncAct);
        final Activity page = app.current();
        // Emptied here so only files played after the play-all tap are counted.
        Device.played.clear();
        SyncSteps.tap(page.findViewById(R.id.tv_sync_practice_play_all));
        // The button's label going back to "连续播放" is taken as the end of the play-through.
        SyncSteps.until(app, "both items played", 20000, () -> "连续播放".equals(SyncSteps.text(page, R.id.tv_sync_practice_play_all)));
        assertEquals(2, Device.played.size());
        assertTrue(Device.played.get(0), Device.played.get(0).endsWith("/material/1006_1.mp3"));
        assertTrue(Device.played.get(1), Device.played.get(1).endsWith("/material/1006_2.mp3"));
        // The page of the last item played is shown.
        assertTrue(SyncSteps.text(page, R.id.tv_sync_practice_progress).endsWith("2/2"));
        // The frame's first child is the WebView showing the current item's page; its last URL
        // names the second item.
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) ((android.view.ViewGroup)
                page.findViewById(R.id.fl_sync_practice_page)).getChildAt(0)).getLastLoadedUrl().endsWith("/1006_2/view/1006_2.html"));
    }
}
