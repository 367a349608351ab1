package com.zaltator.ets.ui.learn.readwrite;

import android.os.Bundle;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsConstant;

/**
 * Result of a read-write practice, of a homework ("key_homework_item_bean") or a set
 * ("key_set_mock_bean", "key_rw_sync_combination_id" for one part): the score and how much is
 * done. Opened right after handing in ("key_is_jump_form_exam"), leaving it returns
 * RESULT_RW_FORM_ANSWER so the practice screens close and the lists reload.
 */
public class ReadWriteAnswerAct extends BaseActivity {

    private boolean isJumpFromExam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_learn_score_detail);
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        SetMockBean setMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        isJumpFromExam = getIntent().getBooleanExtra("key_is_jump_form_exam", false);
        String name;
        float point;
        float totalPoint;
        int complete;
        if (itemRes != null) {
            name = itemRes.getName();
            point = itemRes.getPoint();
            totalPoint = itemRes.getTotal_point();
            complete = itemRes.getComplete();
        } else if (setMockBean != null) {
            name = setMockBean.getExamTilte();
            point = setMockBean.getScore_point();
            totalPoint = setMockBean.getScore_total_point();
            complete = setMockBean.getScore_complete();
        } else {
            finish();
            return;
        }
        setPageTitle("读写作答详情");
        initTopBarView("", "作答详情", "");
        ((TextView) findViewById(R.id.tv_score_detail_name)).setText(name);
        ((TextView) findViewById(R.id.tv_score_detail_score)).setText(point + "/" + totalPoint + "分");
        ((TextView) findViewById(R.id.tv_score_detail_info)).setText("完成度" + complete + "%");
    }

    @Override
    public void back() {
        if (isJumpFromExam) {
            setResult(EtsConstant.RESULT_RW_FORM_ANSWER);
        }
        super.back();
    }
}
