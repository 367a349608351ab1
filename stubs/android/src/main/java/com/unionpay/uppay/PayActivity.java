/*
 * Stand-in for the UnionPay payment plug-in's pay screen (com.unionpay.uppay), which can't be had
 * here. It shows no screen: it says UnionPay is not available and answers pay_result "fail".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "银联支付不可用", Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        data.putExtra("pay_result", "fail");
        setResult(RESULT_OK, data);
        finish();
    }
}
