/*
 * Shows the big-topic tip screen by inflating its layout in onCreate.
 */
package com.zaltator.ets.ui.learn.practiceexam;

import android.os.Bundle;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

public class BigTopicTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_big_topic_tip_activity);
        initView();
    }

    private void initView(){

    }
}
