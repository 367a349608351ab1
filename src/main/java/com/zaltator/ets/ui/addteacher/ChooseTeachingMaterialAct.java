/*
 * Shows the textbook-choice screen: onCreate sets the layout and the status bar colour, then calls
 * initView, which gives the top bar a title in dark text on white, and then initData.
 */
package com.zaltator.ets.ui.addteacher;

import android.os.Bundle;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

/**
 * 选择教材
 */
public class ChooseTeachingMaterialAct extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_teaching_material);
        setStatusBarColor(getResources().getColor(R.color.top_bar_background_1));
        initView();
        initData();
    }

    public void initView() {
        initTitle("", "请选择你的教材", "");
        mTvTitle.setTextColor(0xff3c3c3c);
        mRlTopBar.setBackgroundColor(0xffffffff);
    }

    public void initData() {

    }
}
