/*
 * Shows the teacher-info confirmation screen: onCreate inflates its layout, then initView hides
 * the title bar's right icon, shows its top line and sets a fixed title.
 */
package com.zaltator.ets.ui.addteacher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.ui.main.BaseActivity;

public class ConfirmTeacherInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, whose findViewById lookups only find views once this layout
        // is inflated.
        setContentView(R.layout.layout_confirm_teacher_info_activity);
        initView();
    }

    private void initView(){
        findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.v_top_line).setVisibility(View.VISIBLE);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认老师信息");

    }
}
