/*
 * Shows the practice screen for easily confused sounds, setting only its layout and title; it adds
 * no other behaviour.
 */
package com.zaltator.ets.ui.learn.phonogram;

import android.os.Bundle;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

public class PhonogramEasyConfusedListAct extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phonogram_easyconfused_list);
        initView();
    }

    public void initView() {
        initTitle("", "易混音练习", "");
    }
}
