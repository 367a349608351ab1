/*
 * Caches the progress widget and the step button of one exam-flow row. It stores itself as the
 * row's tag, so ExamFlowAdapter can fetch the holder again when the row is recycled.
 */
package com.zaltator.ets.holder;

import android.view.View;
import android.widget.Button;

import com.zaltator.ets.R;
import com.zaltator.ets.widget.LineProgressVertical;

public class ExamFlowHolder {
    public  LineProgressVertical mLineProgressVertical;
    public Button mBtnSelectItem;
    public ExamFlowHolder(View rootView){
        //模拟进度条
        mLineProgressVertical = rootView.findViewById(R.id.lpv_progress);
        //步骤选择按钮
        mBtnSelectItem = rootView.findViewById(R.id.btn_select_item);
        rootView.setTag(this);
    }
}
