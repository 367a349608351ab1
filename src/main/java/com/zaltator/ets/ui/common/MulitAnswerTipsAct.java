package com.zaltator.ets.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.EtsUtils;

/**
 * One-time tips over an answer page the first time it shows multi-dimension scores (the help icon
 * at the top right explains them). Once opened it is not shown again.
 */
public class MulitAnswerTipsAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mulit_answer_tips);
        EtsUtils.setIsShowMulitAnswer(true);
        findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}
