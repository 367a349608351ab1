package com.zaltator.ets.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.HomeworkListItemRes;

/**
 * Sheet shown from the bottom once every part of a homework is done: reminds the student to hand
 * the homework in. Optional extra key_homework_item_bean (HomeworkListItemRes) names it.
 */
public class WorkCommitTipsAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_work_commit_tips);
        HomeworkListItemRes homework = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        if (homework != null && homework.getName() != null) {
            ((TextView) findViewById(R.id.tv_work_commit_name)).setText(homework.getName());
        }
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
