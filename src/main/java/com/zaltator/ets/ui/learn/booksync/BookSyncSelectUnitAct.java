/*
 * Lists the units of a set of practice items passed in through the intent, titled by the first
 * item's unit name. Taps go to checkResStatusByType in the base class, which calls back jumpAct to
 * open BookSyncAct with the chosen item. The flags isClick, isToJumping and isShowDownload are
 * shared with the base class; they block taps while one is being handled or a jump or download is
 * under way, and onResume resets them. Score-sync events write new scores into the same list and
 * refresh the adapter.
 */
package com.zaltator.ets.ui.learn.booksync;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.BookSyncSelectUnitAdapter;
import com.zaltator.ets.listener.OnBtnClickListener;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseDownloadAct;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * @name 同步练选择单元
 */
public class BookSyncSelectUnitAct extends BaseDownloadAct {

    /**
     * listview适配器
     */
    private BookSyncSelectUnitAdapter mAdapter;
    /**
     * 数据
     */
    private List<SetMockBean> mMockData;
    /**
     * title
     */
    private String mTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bookrepeat_selectunit);

        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        //初始化intent
        initIntent();
        // The title is empty when the extra is missing, the list is empty, or the first unit name
        // is null or empty; the screen closes at once in each case.
        if (TextUtils.isEmpty(mTitle)) {
            finish();
            return;
        }
        //初始化view
        initView();

        //初始化数据
        initData();
    }

    /**
     * 初始化intent
     */
    public void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // The cast is unchecked; a missing extra yields null.
            mMockData = (List<SetMockBean>) intent.getSerializableExtra("key_set_mock_bean_list");
        } else {
            mMockData = null;
        }

        if (mMockData != null && mMockData.size() > 0) {
            mTitle = mMockData.get(0).getUnit_name();
        } else {
            mTitle = "";
        }
    }

    /**
     * 初始化view
     */
    public void initView() {
        initTopBarView("", mTitle, "");
        ListView mListView = (ListView) findViewById(R.id.lv_content);

        int margin = DisplayUtils.dp2Px(16.0F);
        int divider = DisplayUtils.dp2Px(12.0F);
        int topBottom = DisplayUtils.dp2Px(18.0F);

        // The cast requires the list's parent to be a LinearLayout.
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        ll.leftMargin = margin;
        ll.rightMargin = margin;
        mListView.setPadding(0, topBottom, 0, topBottom);

        mListView.setDividerHeight(divider);

        mAdapter = new BookSyncSelectUnitAdapter(BookSyncSelectUnitAct.this, mMockData);
        mAdapter.setOnBtnClickListener(onBtnClickListener);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 初始化数据
     */
    public void initData() {


    }


    /**
     * 按钮点击
     */
    private OnBtnClickListener onBtnClickListener = new OnBtnClickListener() {
        @Override
        public void onItemViewClick(int position, int type) {
            // Drops the tap while another is being handled, a jump has started, or a download is
            // showing.
            if (!isClick || isToJumping || isShowDownload) {
                return;
            }

            // Cleared for the duration of checkResStatusByType so repeated taps during that call
            // are ignored.
            isClick = false;

            //判断资源类型
            checkResStatusByType(position, 0, mMockData);

            isClick = true;
        }
    };


    /**
     * 跳转
     */
    @Override
    public void jumpAct(SetMockBean setMockBean, int type) {
        if (setMockBean == null) {
            return;
        }

        // No navigation while the activity is in the background.
        if (!UIUtils.isActForeground(BookSyncSelectUnitAct.this)) {
            return;
        }

        // Stays set until onResume, so taps on this screen are ignored until the user comes back.
        isToJumping = true;

        Intent intent = new Intent(BookSyncSelectUnitAct.this, BookSyncAct.class);
        intent.putExtra("key_set_mock_bean", setMockBean);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isClick = true;
        isToJumping = false;
        isShowDownload = false;
    }

    /**
     * 接收成绩同步完成的消息
     */
    public void onEventMainThread(SyncScoreFinishedEvent event) {

        if (event == null || event.getAudioSyncMobileRes() == null) {
            return;
        }

        // Only events with an empty homework id apply to this screen.
        if (!StringUtils.strEmpty(event.getHomeworkId())) {
            return;
        }

        if (mAdapter == null) {
            return;
        }

        // Scores are written into mMockData for the matching paper id; the adapter refreshes only
        // when something changed.
        boolean isUpdate = EtsUtils.updatePointScore(
                mMockData, event.getPaperId(), event.getAudioSyncMobileRes());
        if (isUpdate) {
            mAdapter.notifyDataSetChanged();
        }
    }


}
