/*
 * Lists the homework items of one unit, taken from a serialized SetMockBean list in the launching
 * intent; the activity finishes when that list is absent or empty. The first item's unit name
 * becomes the title. Adapter taps go through the base class's checkResStatusByType. jumpAct
 * overrides the base hook and opens either the study screen or the score detail. The base-class
 * flags isClick, isToJumping and isShowDownload guard against repeated taps and are reset in
 * onResume, and score-sync events update the same list and redraw the adapter.
 */
package com.zaltator.ets.ui.learn.bookrepeat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.BookRepeatSelectUnitAdapter;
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
 * @desc : 父复述课中某一个单元的作业列表
 */
public class BookRepeatSelectUnitAct extends BaseDownloadAct {
    private BookRepeatSelectUnitAdapter mAdapter;

    /**
     * 父复述课中某一个单元作业数据
     */
    private List<SetMockBean> mMockData;

    /**
     * An empty title marks missing data; onCreate checks it to decide whether to finish.
     */
    private String mTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bookrepeat_selectunit);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        initIntent();
        // initIntent must run first because it sets mTitle; an intent with an empty list leaves
        // mTitle empty, and the activity finishes before any view is built.
        if (TextUtils.isEmpty(mTitle)) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    public void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mMockData = (List<SetMockBean>) intent.getSerializableExtra("key_set_mock_bean_list");
        } else {
            mMockData = null;
        }

        if (mMockData != null && mMockData.size() > 0) {
            // The first item's unit name titles the whole list, and if that name is empty the
            // activity also finishes.
            mTitle = mMockData.get(0).getUnit_name();
        } else {
            mTitle = "";
        }
    }

    public void initView() {
        initTopBarView("", mTitle, "");
        ListView mListView = (ListView) this.findViewById(R.id.lv_content);
        // Rows get 14 dp top and bottom padding, 14 dp side margins and 8 dp gaps; the cast
        // requires the ListView's parent to be a LinearLayout.
        int orientPadding = DisplayUtils.dp2Px(14);
        int sidePadding = DisplayUtils.dp2Px(14);
        int divideHeight = DisplayUtils.dp2Px(8);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mListView.getLayoutParams();
        layoutParams.leftMargin = sidePadding;
        layoutParams.rightMargin = sidePadding;

        mListView.setPadding(0, orientPadding, 0, orientPadding);
        mListView.setDividerHeight(divideHeight);
        mAdapter = new BookRepeatSelectUnitAdapter(this, mMockData);
        mAdapter.setOnBtnClickListener(onBtnClickListener);
        mListView.setAdapter(mAdapter);
    }

    private OnBtnClickListener onBtnClickListener = new OnBtnClickListener() {

        @Override
        public void onItemViewClick(int pos, int type) {
            // A tap is handled only when no other tap is running, no jump has started and no
            // download is showing; isClick stays false while the status check runs.
            if (isClick && !isToJumping && !isShowDownload) {
                isClick = false;
                checkResStatusByType(pos, type, mMockData);
                isClick = true;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from an opened screen clears all three guards so that taps work again.
        isClick = true;
        isToJumping = false;
        isShowDownload = false;
    }

    public void initData() {
    }

    /**
     * 跳转到复述课界面或者查看分数详情界面
     *
     * @param data
     * @param type
     */
    @Override
    public void jumpAct(SetMockBean data, int type) {
        if (data == null) {
            return;
        }
        if (UIUtils.isActForeground(BookRepeatSelectUnitAct.this)) {
            // isToJumping blocks further taps until onResume clears it.
            isToJumping = true;
            int follow_type = data.getFollow_type();
            // Only follow types 1 and 2 open a screen; a type of 0 opens the study screen for a
            // result, and any other type opens the score details.
            if (follow_type == 1 ||
                    follow_type == 2) {
                if (type == 0) {
                    Intent intent = new Intent(BookRepeatSelectUnitAct.this, BookRepeatStudyAct.class);
                    intent.putExtra("key_set_mock_bean", data);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(BookRepeatSelectUnitAct.this, BookRepeatScoreDetailAct.class);
                    intent.putExtra("key_set_mock_bean", data);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

            }
        }

    }

    /**
     * 分数同步完成，更新父复述课对应单元下的数据。
     *
     * @param syncData 分数同步返回的信息。
     */
    public void onEventMainThread(SyncScoreFinishedEvent syncData) {
        // The event is ignored when it is null, has no sync result, or carries a homework id that
        // strEmpty does not report as empty.
        if (syncData == null || syncData.getAudioSyncMobileRes() == null || !StringUtils.strEmpty(syncData.getHomeworkId())) {
            return;
        }
        // The list is redrawn only when updatePointScore reports that it changed an entry in
        // mMockData.
        if (mAdapter != null && EtsUtils.updatePointScore(mMockData, syncData.getPaperId(), syncData.getAudioSyncMobileRes())) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
