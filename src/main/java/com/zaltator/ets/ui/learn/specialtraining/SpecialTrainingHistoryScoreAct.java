/*
 * Shows the history-score layout under a title bar with empty texts and the right-hand title text
 * hidden.
 */
package com.zaltator.ets.ui.learn.specialtraining;

import android.os.Bundle;
import android.view.View;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

public class SpecialTrainingHistoryScoreAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_specia_tran_history_score);
        initView();
    }

    private void initView() {
        super.initTitle("", "", "");
        mTvRight.setVisibility(View.INVISIBLE);
    }
}
