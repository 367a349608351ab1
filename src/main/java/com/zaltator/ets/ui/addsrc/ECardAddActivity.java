/*
 * Shows the E-card add screen: onCreate inflates its layout, then initView hides the title bar's
 * right icon, shows its top line and sets the title.
 */
package com.zaltator.ets.ui.addsrc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

public class ECardAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ecard_add_activity);
        initView();
    }

    private void initView() {
        // INVISIBLE rather than GONE, so the icon keeps its space in the bar.
        findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.v_top_line).setVisibility(View.VISIBLE);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("E卡添加");

    }
}
