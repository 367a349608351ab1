package com.zaltator.ets.ui.learn.readwrite;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

/**
 * Read-write practice of a homework ("key_homework_item_bean") or a set ("key_set_mock_bean"),
 * with its question struct ("key_readwrite_struct_bean"); "key_rw_sync_combination_id" limits it
 * to one part. Shows the parts to do with their points.
 */
public class ReadWriteExamAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_readwrite_exam);
        HomeworkStructRes structRes = (HomeworkStructRes) getIntent().getSerializableExtra("key_readwrite_struct_bean");
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        SetMockBean setMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        String combinationId = getIntent().getStringExtra("key_rw_sync_combination_id");
        if (structRes == null || structRes.isCombinationEmpty() || (itemRes == null && setMockBean == null)) {
            UIUtils.showShortToast("试题加载失败，请重试");
            finish();
            return;
        }
        String title = setMockBean != null ? setMockBean.getExamTilte() : itemRes.getName();
        setPageTitle("读写练习");
        initTopBarView("", title, "");

        LinearLayout layoutParts = (LinearLayout) findViewById(R.id.layout_readwrite_exam_parts);
        int partNum = 0;
        for (WorkCombinationBean bean : structRes.getCombination()) {
            if (!StringUtils.strEmpty(combinationId) && !StringUtils.equals2Str(combinationId, bean.getId())) {
                continue;
            }
            View view = UIUtils.getViewByLayoutId(R.layout.layout_readwrite_part_detail);
            ((TextView) view.findViewById(R.id.tv_exam_partname)).setText(bean.getName());
            ((TextView) view.findViewById(R.id.tv_exam_partscore)).setText(bean.getTotal_point() + "分");
            layoutParts.addView(view);
            partNum++;
        }
        ((TextView) findViewById(R.id.tv_readwrite_exam_total)).setText(String.format("共%s个部分", partNum));
    }
}
