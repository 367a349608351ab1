package com.zaltator.ets.ui.learn.composition;

import android.os.Bundle;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.ui.main.BaseActivity;

/**
 * Score of a composition: of a homework ("key_homework_item_bean", its point of the total) or of a
 * read-write part ("key_rw_combination_bean", its name and full points).
 */
public class CompositionScoreDetailAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_learn_score_detail);
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        WorkCombinationBean combinationBean = (WorkCombinationBean) getIntent().getSerializableExtra("key_rw_combination_bean");
        String name;
        String score;
        String info;
        if (itemRes != null) {
            name = itemRes.getName();
            score = itemRes.getPoint() + "/" + itemRes.getTotal_point() + "分";
            info = "完成度" + itemRes.getComplete() + "%";
        } else if (combinationBean != null) {
            name = combinationBean.getName();
            score = "满分" + combinationBean.getTotal_point() + "分";
            info = "";
        } else {
            finish();
            return;
        }
        setPageTitle("作文成绩");
        initTopBarView("", "作文详情", "");
        ((TextView) findViewById(R.id.tv_score_detail_name)).setText(name);
        ((TextView) findViewById(R.id.tv_score_detail_score)).setText(score);
        ((TextView) findViewById(R.id.tv_score_detail_info)).setText(info);
    }
}
