package com.zaltator.ets.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zaltator.ets.utils.EtsConstant;

/**
 * Settings: opens SetupAct and hands its result back, the logout (9 there) as RESULT_LOGOUT, on
 * which the main screen signs out.
 */
public class PreSetupAct extends Activity {

    private static final int REQUEST_SETUP = 1;
    /** SetupAct's result after a logout. */
    private static final int RESULT_SETUP_LOGOUT = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, SetupAct.class), REQUEST_SETUP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETUP) {
            setResult(resultCode == RESULT_SETUP_LOGOUT ? EtsConstant.RESULT_LOGOUT : resultCode, data);
            finish();
        }
    }
}
