package com.zaltator.ets.ui.learn.bookrepeat;

import android.os.Bundle;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;

/**
 * Score of a repeat-after lesson ("key_set_mock_bean") or homework ("key_homework_item_bean"):
 * the average score in percent and how much of it is done.
 */
public class BookRepeatScoreDetailAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_learn_score_detail);
        SetMockBean setMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        String name;
        float avgPoint;
        int complete;
        if (setMockBean != null) {
            name = setMockBean.getName();
            avgPoint = setMockBean.getScore_avg_point();
            complete = setMockBean.getScore_complete();
        } else if (itemRes != null) {
            name = itemRes.getName();
            avgPoint = itemRes.getAvg_point();
            complete = itemRes.getComplete();
        } else {
            finish();
            return;
        }
        setPageTitle("跟读成绩");
        initTopBarView("", "成绩详情", "");
        ((TextView) findViewById(R.id.tv_score_detail_name)).setText(name);
        ((TextView) findViewById(R.id.tv_score_detail_score)).setText(Math.round(avgPoint) + "分");
        ((TextView) findViewById(R.id.tv_score_detail_info)).setText("完成度" + complete + "%");
    }
}
