/*
 * Checks that reading a message lowers the unread badge, for a seeded user. It signs in and waits
 * for the learn tab badge to read 2, then opens the message centre and waits for three items. It
 * checks that the newest item is unread, clicks it and waits until its new-mark hides. After going
 * back to the tab it waits for the badge to read 1. The badge waits share the untilCount helper.
 */
package com.zaltator.ets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.zaltator.ets.request.msg.NotifyListRes;
import com.zaltator.ets.stubserver.StubServerLauncher;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.ui.msg.MessageCenterAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The learn tab counts two new messages; reading one in the message centre marks it read on
 * the server, and back on the tab the count is one (own seed user 13800011103).
 */
@RunWith(RobolectricTestRunner.class)
public class MeMessageTest {

    /**
     * Runs once per class, so the stub backend is up before sign-in.
     */
    @BeforeClass
    public static void backend() throws Exception {
        StubServerLauncher.ensureRunning();
    }

    @Test
    public void readingAMessageLowersTheUnreadCount() throws Exception {
        final AppDriver app = new AppDriver();
        MeSteps.signIn(app, "13800011103", "ets123456");
        // The badge is compared as text, so "2" must match the view's string exactly.
        untilCount(app, "2");

        MeSteps.click(app, R.id.layout_tab_learn_top_msg);
        assertTrue(app.current() instanceof MessageCenterAct);
        final ListView list = (ListView) app.current().findViewById(R.id.lv_msg_center);
        app.until("the three messages", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list fills after a server reply, so the count is polled until it reaches 3.
                return list.getAdapter().getCount() == 3;
            }
        });
        NotifyListRes.NotifyBean newest = (NotifyListRes.NotifyBean) list.getAdapter().getItem(0);
        assertEquals("听说训练周报", newest.getTitle());
        // Status 0 is the unread state this item must have before the click.
        assertEquals(0, newest.getStatus());
        // Clicks position 0 with id 0, passing a freshly built row view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.until("the message marked read", 15000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is rebuilt from the adapter on each poll, so it shows the item's current
                // state rather than a stale view.
                View row = list.getAdapter().getView(0, null, list);
                return row.findViewById(R.id.v_msg_new).getVisibility() != View.VISIBLE;
            }
        });

        app.current().onBackPressed();
        app.run(200);
        assertTrue(app.current() instanceof MainTabAct);
        // The badge has to drop to 1, because the server now counts the read message.
        untilCount(app, "1");
    }

    /**
     * The null check covers a current activity whose layout has no badge view, so the wait goes on
     * rather than failing.
     */
    private static void untilCount(final AppDriver app, final String count) throws Exception {
        app.until("the learn tab's count of new messages " + count, 30000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View num = app.current().findViewById(R.id.iv_tab_learn_msg_num);
                return num != null && num.getVisibility() == View.VISIBLE
                        && count.equals(MeSteps.text(app.current(), R.id.iv_tab_learn_msg_num));
            }
        });
    }
}
