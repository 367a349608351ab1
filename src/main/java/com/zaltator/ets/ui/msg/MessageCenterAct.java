/*
 * Loads the notifications in two requests, unread and read, and merges them into mMsgList, which
 * backs the list adapter. loadData increments mLoadGeneration, and each request remembers the
 * value it started with, so answers from an earlier load are dropped. mPendingLoads counts the
 * answers still awaited. The list is sorted and shown only when both lists have arrived, and a
 * failure of either one clears the list and shows the fail view instead. A tap goes through
 * clickMsg and then followMsg. finish is overridden so that every call to it posts
 * CenterMsgChangedEvent.
 */
package com.zaltator.ets.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.event.CenterMsgChangedEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.msg.NotifyListRequest;
import com.zaltator.ets.request.msg.NotifyListRes;
import com.zaltator.ets.request.msg.NotifyReadRequest;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Message centre: the user's notifications, newest first, the unread ones marked; a tapped one
 * is marked read (NotifyReadRequest). A notification
 * about homework or the card list returns RESULT_MSG_CENTER_BACK with its action and card
 * (key_notify_action, key_notify_ecard_id), which the main screen follows like a push.
 */
public class MessageCenterAct extends BaseActivity {

    /**
     * Each status is fetched as its first page only (page index 0), so at most 50 unread and 50
     * read messages are shown.
     */
    private static final int PAGE_SIZE = 50;
    /**
     * These values are used both as the request filter and to compare with NotifyBean.getStatus().
     */
    private static final int STATUS_NEW = 0;
    private static final int STATUS_READ = 1;

    /**
     * Shared by the adapter and the load callbacks, and changed only on the UI thread.
     */
    private final List<NotifyListRes.NotifyBean> mMsgList = new ArrayList<>();
    private MsgAdapter mAdapter;
    /** Answers still awaited of the two lists (unread, read). */
    private int mPendingLoads;
    /** Counts loads, so that answers of an earlier load are ignored. */
    private int mLoadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_message_center);
        setPageTitle("消息中心");
        initTopBarView("", getString(R.string.str_msg_center_title), "");
        initDuckLoadView();
        initDuckFailView();
        ListView listView = (ListView) findViewById(R.id.lv_msg_center);
        listView.setEmptyView(findViewById(R.id.tv_msg_center_empty));
        mAdapter = new MsgAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mMsgList directly, the same list that MsgAdapter reads.
                clickMsg(mMsgList.get(position));
            }
        });
        mLayoutDuckLoadFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UIUtils.showNetErrorToast()) {
                    // The retry runs only when showNetErrorToast returns false.
                    loadData();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        hideDuckLoadFialView();
        showDuckLoadView();
        // The list is cleared, the count is set to 2 and the generation is raised before either
        // request is sent. Both requests then carry the new generation. For example, a retry
        // raises it from 1 to 2, and a late answer from generation 1 fails the check in loadList.
        mMsgList.clear();
        mPendingLoads = 2;
        mLoadGeneration++;
        loadList(STATUS_NEW);
        loadList(STATUS_READ);
    }

    private void loadList(int status) {
        // Captured per request, so the callbacks can tell whether a newer load has started since.
        final int generation = mLoadGeneration;
        NotifyListRequest request = new NotifyListRequest(this);
        request.setPageIndex(0);
        request.setPageSize(PAGE_SIZE);
        request.setStatus(status);
        request.setUiDataListener(new UIDataListener<NotifyListRes>() {
            @Override
            public void onSuccess(final NotifyListRes res) {
                // The list and adapter are touched only after switching to the UI thread.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == mLoadGeneration) {
                            onListLoaded(res.getData());
                        }
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // The error message is shown even for an outdated load, because only the list
                // update is checked against the generation.
                UIUtils.showErrorMsg(errorCode);
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == mLoadGeneration) {
                            onListLoaded(null);
                        }
                    }
                });
            }
        });
        request.sendPostRequest();
    }

    /**
     * One list has come (null: it failed); the page shows once both have, or fails with either.
     */
    private void onListLoaded(List<NotifyListRes.NotifyBean> data) {
        // After one list has failed, the count is 0, so the other list's later answer is ignored
        // here.
        if (mPendingLoads <= 0) {
            return;
        }
        if (data == null) {
            // Setting the count to 0 ends this load. Data from one list is never shown without the
            // other.
            mPendingLoads = 0;
            mMsgList.clear();
            mAdapter.notifyDataSetChanged();
            hideDuckLoadView(0, null);
            showDuckLoadFailView();
            return;
        }
        // Lists are appended in the order they arrive; the sort below sets the final order.
        mMsgList.addAll(data);
        // The first answer lowers the count from 2 to 1 and returns, and the second lowers it to 0
        // and goes on to sort and show.
        if (--mPendingLoads > 0) {
            return;
        }
        // "yyyy-MM-dd HH:mm:ss" sorts as text.
        Collections.sort(mMsgList, new Comparator<NotifyListRes.NotifyBean>() {
            @Override
            public int compare(NotifyListRes.NotifyBean a, NotifyListRes.NotifyBean b) {
                // Comparing b with a gives descending order, so a later time comes first.
                // String.valueOf turns a null time into the text "null", which sorts after any
                // digit and so comes first in this order.
                return String.valueOf(b.getCreate_time()).compareTo(String.valueOf(a.getCreate_time()));
            }
        });
        mAdapter.notifyDataSetChanged();
        hideDuckLoadView(0, null);
    }

    /**
     * A new message is marked read on the server first (NotifyReadRequest), then followed; the
     * main screen's count of new messages drops when it asks again.
     */
    private void clickMsg(final NotifyListRes.NotifyBean msg) {
        // A message already read skips the server request and is followed at once.
        if (msg.getStatus() != STATUS_NEW) {
            followMsg(msg);
            return;
        }
        NotifyReadRequest request = new NotifyReadRequest(this);
        request.setId(msg.getId());
        request.setUiDataListener(new UIDataListener<BaseRespone>() {
            @Override
            public void onSuccess(BaseRespone data) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The message is marked read only locally and only after the server
                        // accepted it. The adapter redraw then hides its new-message mark.
                        msg.setStatus(STATUS_READ);
                        mAdapter.notifyDataSetChanged();
                        followMsg(msg);
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                UIUtils.showErrorMsg(errorCode);
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the message is still followed but stays new in the list.
                        followMsg(msg);
                    }
                });
            }
        });
        request.sendPostRequest();
    }

    private void followMsg(NotifyListRes.NotifyBean msg) {
        String type = msg.getType();
        // Only these five types lead anywhere. Any other type leaves the screen open after the
        // tap.
        boolean hasAction = EtsConstant.TYPE_ACCOUNT_LIST.equals(type)
                || EtsConstant.TYPE_HOMEWORK_UNFINISHED.equals(type)
                || EtsConstant.TYPE_HOMEWORK_EXPIRED.equals(type)
                || EtsConstant.TYPE_COMPOSITION_RESULT.equals(type)
                || EtsConstant.TYPE_READING_RESULT.equals(type);
        if (hasAction) {
            Intent data = new Intent();
            data.putExtra(EtsConstant.KEY_NOTIFY_ACTION, type);
            data.putExtra(EtsConstant.KEY_NOTIFY_ECARD_ID, msg.getEcard_id());
            setResult(EtsConstant.RESULT_MSG_CENTER_BACK, data);
            // This finish goes through the override below, so the event is posted before the
            // screen closes.
            finish();
        }
    }

    @Override
    public void finish() {
        // The main screen asks again for the count of new messages.
        EventBus.getDefault().post(new CenterMsgChangedEvent(true));
        // Every call to finish posts the event first, including the one in followMsg.
        super.finish();
    }

    private class MsgAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMsgList.size();
        }

        @Override
        public NotifyListRes.NotifyBean getItem(int position) {
            return mMsgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position stands in for it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, and every field is set again below so that it keeps
            // nothing from its previous message.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_center, parent, false);
            }
            NotifyListRes.NotifyBean msg = getItem(position);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_msg_title);
            TextView tvContent = (TextView) convertView.findViewById(R.id.tv_msg_content);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_msg_time);
            View vNew = convertView.findViewById(R.id.v_msg_new);
            tvTitle.setText(msg.getTitle());
            tvContent.setText(msg.getContent());
            // The raw create_time text is shown as it is, the same text the sort compares.
            tvTime.setText(msg.getCreate_time());
            boolean isNew = msg.getStatus() == STATUS_NEW;
            // INVISIBLE, unlike GONE, keeps the mark's space, so read and unread rows line up.
            vNew.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
            tvTitle.setTextColor(ContextCompat.getColor(parent.getContext(),
                    isNew ? R.color.text_selected_color : R.color.text_9));
            return convertView;
        }
    }
}
