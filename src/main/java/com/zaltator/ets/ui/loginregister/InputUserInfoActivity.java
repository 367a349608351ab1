/*
 * Shows the user-info input layout; beyond inflating it, no views are bound and no logic runs.
 */
package com.zaltator.ets.ui.loginregister;

import android.os.Bundle;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

public class InputUserInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_input_user_info_activity);
    }
}
