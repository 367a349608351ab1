package com.zaltator.ets.ui.ecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.ui.addteacher.BuyECardWebViewAct;
import com.zaltator.ets.utils.EtsConstant;

/**
 * E-card shop: opens BuyECardWebViewAct (the shop's pages) with the extras it was given and hands
 * its result back, a bought or trial card (10 there) as RESULT_ECARD_MALL_BUY_SUCCESS.
 */
public class EcardMallAct extends Activity {

    private static final int REQUEST_MALL = 1;
    /** BuyECardWebViewAct's result for a bought or trial card. */
    private static final int RESULT_BUY_ECARD = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(this, BuyECardWebViewAct.class);
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivityForResult(intent, REQUEST_MALL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MALL) {
            setResult(resultCode == RESULT_BUY_ECARD ? EtsConstant.RESULT_ECARD_MALL_BUY_SUCCESS : resultCode, data);
            finish();
        }
    }
}
