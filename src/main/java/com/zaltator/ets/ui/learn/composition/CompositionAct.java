package com.zaltator.ets.ui.learn.composition;

import android.os.Bundle;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsConstant;

/**
 * A composition task: of a homework ("key_homework_item_bean"), a composition set
 * ("key_set_mock_bean") or a part of a read-write paper ("key_rw_combination_bean"). Shows the
 * task; leaving a read-write part returns RESULT_RW_COMPOSITON_BACK so its paper reloads.
 */
public class CompositionAct extends BaseActivity {

    private WorkCombinationBean mCombinationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_composition);
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        SetMockBean setMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        mCombinationBean = (WorkCombinationBean) getIntent().getSerializableExtra("key_rw_combination_bean");
        String title;
        String instruction;
        if (itemRes != null) {
            title = itemRes.getName();
            instruction = itemRes.getInstruction();
        } else if (setMockBean != null) {
            title = setMockBean.getName();
            instruction = setMockBean.getInstruction();
        } else if (mCombinationBean != null) {
            title = mCombinationBean.getName();
            instruction = "";
        } else {
            finish();
            return;
        }
        setPageTitle("作文");
        initTopBarView("", title, "");
        ((TextView) findViewById(R.id.tv_composition_instruction)).setText(instruction);
    }

    @Override
    public void back() {
        if (mCombinationBean != null) {
            setResult(EtsConstant.RESULT_RW_COMPOSITON_BACK);
        }
        super.back();
    }
}
