/*
 * Lists the sets of one sync-practice unit passed in the intent and opens a set on tap. A tap
 * hands the position and the list to checkResStatusByType from BaseDownloadAct. jumpAct, an
 * override of that base, starts SyncPracticeAct. The flags isClick, isToJumping and isShowDownload
 * gate taps and are all reset in onResume. A SyncScoreFinishedEvent for a set updates the shown
 * scores in place.
 */
package com.zaltator.ets.ui.learn.syncpractice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseDownloadAct;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * The sets of one unit of sync practice ("key_set_mock_bean_list", titled by the unit): a tap
 * downloads the set when needed and opens SyncPracticeAct.
 */
public class SyncPracticeSelectUnitAct extends BaseDownloadAct {

    private List<SetMockBean> mMockData;
    private UnitAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bookrepeat_selectunit);
        // The title comes from the first set's unit name. A missing list, an empty list or an
        // unnamed first set closes the screen before any view is set up, so mMockData is non-empty
        // from here on.
        mMockData = (List<SetMockBean>) getIntent().getSerializableExtra("key_set_mock_bean_list");
        String title = mMockData != null && mMockData.size() > 0 ? mMockData.get(0).getUnit_name() : "";
        if (TextUtils.isEmpty(title)) {
            finish();
            return;
        }
        initTopBarView("", title, "");
        ListView listView = (ListView) findViewById(R.id.lv_content);
        mAdapter = new UnitAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap counts only while no jump has started and no download is shown. isClick is
                // false only for the duration of the call.
                if (isClick && !isToJumping && !isShowDownload) {
                    isClick = false;
                    checkResStatusByType(position, 0, mMockData);
                    isClick = true;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen clears all three flags, so the list takes taps again.
        isClick = true;
        isToJumping = false;
        isShowDownload = false;
    }

    @Override
    public void jumpAct(SetMockBean data, int type) {
        // A callback that arrives while the screen is in the background opens nothing, and
        // isToJumping then stays false.
        if (data == null || !UIUtils.isActForeground(this)) {
            return;
        }
        // Set before starting, so further taps are ignored until onResume clears it.
        isToJumping = true;
        Intent intent = new Intent(this, SyncPracticeAct.class);
        intent.putExtra("key_set_mock_bean", data);
        startActivity(intent);
    }

    /**
     * A score sync of a set (not of a homework) updates the list.
     */
    public void onEventMainThread(SyncScoreFinishedEvent event) {
        // Only a finished sync that carries a result and has no homework id updates this list.
        if (event == null || event.getAudioSyncMobileRes() == null || !StringUtils.strEmpty(event.getHomeworkId())) {
            return;
        }
        // The list is redrawn only when updatePointScore returns true for the paper id in
        // mMockData.
        if (mAdapter != null && EtsUtils.updatePointScore(mMockData, event.getPaperId(), event.getAudioSyncMobileRes())) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMockData.size();
        }

        @Override
        public Object getItem(int position) {
            return mMockData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_sync_practice_unit, parent, false);
            }
            SetMockBean bean = mMockData.get(position);
            ((TextView) convertView.findViewById(R.id.tv_sync_unit_name)).setText(bean.getName());
            TextView tvScore = (TextView) convertView.findViewById(R.id.tv_sync_unit_score);
            // A locked set shows the lock label even if it has a score. Otherwise the row shows
            // the average point with a points suffix, e.g. an average of 85 shows "85分", or the
            // not-practiced label.
            if (bean.isLock()) {
                tvScore.setText("未解锁");
            } else if (bean.isScore_hasScore()) {
                tvScore.setText(bean.getScore_avg_point() + "分");
            } else {
                tvScore.setText("未练习");
            }
            return convertView;
        }
    }
}
