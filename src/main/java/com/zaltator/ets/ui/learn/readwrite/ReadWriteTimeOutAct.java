package com.zaltator.ets.ui.learn.readwrite;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsConstant;

/**
 * Shown when the time limit of a read-write homework ("key_homework_item_bean") is used up:
 * the practice can't go on, so closing it returns RESULT_RW_TIMEOUT_CLOSE and the practice
 * screens close too.
 */
public class ReadWriteTimeOutAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_readwrite_timeout);
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        TextView tvTip = (TextView) findViewById(R.id.tv_rw_timeout_tip);
        if (itemRes != null && itemRes.getLimit_time() > 0) {
            tvTip.setText(String.format("限%s分钟内完成，作答时间已用完", itemRes.getLimit_time() / 60));
        } else {
            tvTip.setText("作答时间已用完");
        }
        findViewById(R.id.tv_rw_timeout_ok).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                back();
            }
        });
    }

    @Override
    public void back() {
        setResult(EtsConstant.RESULT_RW_TIMEOUT_CLOSE);
        super.back();
    }
}
