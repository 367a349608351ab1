package com.zaltator.ets.request.system;

import android.app.Activity;

import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * System announcement (http://static.example/system/announcement.txt), a JSON text:
 * {"id":"...","title":"...","content":"...","urgent":0|1}; an empty file = no announcement.
 * A normal announcement is shown once per id. An urgent one is shown each time, in a dialog that
 * the back key does not close, and DialogUtils.isShowUrgentDialog stays set so that the main
 * screen shows it again when it comes back.
 */
public class SystemMsgManager {

    private static final String KEY_SHOWN_MSG_ID = "key_system_msg_shown_id";

    private static class SystemMsg {
        private String id;
        private String title;
        private String content;
        private int urgent;
    }

    /** Shows the announcement if there is one the user has not seen, or an urgent one. */
    public static void showSystemMsgDialog(Activity activity) {
        load(activity, false);
    }

    /** Shows the announcement again if it is (still) urgent. */
    public static void showSystemMsgNotClose(Activity activity) {
        load(activity, true);
    }

    private static void load(final Activity activity, final boolean urgentOnly) {
        new SystemMsgNotCloseRes().sendPost(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.isSuccessful() ? response.body().string() : "";
                response.close();
                final SystemMsg msg = StringUtils.strEmpty(body) ? null : parse(body);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(activity, msg, urgentOnly);
                    }
                });
            }
        });
    }

    private static SystemMsg parse(String body) {
        try {
            return JsonUtils.fromJson(body.trim(), SystemMsg.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static void show(Activity activity, SystemMsg msg, boolean urgentOnly) {
        boolean hasMsg = msg != null && !StringUtils.strEmpty(msg.content);
        boolean urgent = hasMsg && msg.urgent == 1;
        DialogUtils.isShowUrgentDialog = urgent;
        if (!hasMsg || activity.isFinishing() || !DialogUtils.isShowMessageDialog()) {
            return;
        }
        if (urgent) {
            DialogUtils.showOkNotCancleDlg(activity, msg.title, msg.content, "我知道了", null);
        } else if (!urgentOnly && !StringUtils.equals2Str(msg.id, SysSharePrefUtils.getStrVal(KEY_SHOWN_MSG_ID))) {
            SysSharePrefUtils.putStrVal(KEY_SHOWN_MSG_ID, msg.id);
            DialogUtils.showOkDlg(activity, msg.content, "我知道了", null);
        }
    }
}
