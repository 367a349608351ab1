/*
 * Asks the user to accept an updated privacy policy and reports the answer to the caller. Agree
 * gives RESULT_OK, while disagree and the back key give RESULT_CANCELED, all through close.
 */
package com.zaltator.ets.ui.loginregister;

import android.os.Bundle;
import android.view.View;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseSimpleAct;

/**
 * <b>隐私政策更新提示</b>
 * Agreeing returns RESULT_OK (the caller stores the new privacy version); disagreeing or going
 * back returns RESULT_CANCELED.
 */
public class UserPrivacyTipAct extends BaseSimpleAct {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_privacy_tip);
        findViewById(R.id.btn_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(RESULT_OK);
            }
        });
        findViewById(R.id.btn_privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close(RESULT_CANCELED);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Not calling super keeps the back key on close, so it sets the result and uses the same
        // exit animation.
        close(RESULT_CANCELED);
    }

    private void close(int resultCode) {
        // Set before finish so the caller receives it; the exit then uses push_bottom_out with no
        // enter animation.
        setResult(resultCode);
        finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}
