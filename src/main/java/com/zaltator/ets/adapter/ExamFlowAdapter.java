/*
 * Feeds a list view with exam-flow steps, one row per bean. Each row gets a progress widget and a
 * caption button. The button border is green only for the row whose position equals the stored
 * current index, and gray for every other row. That index is moved by setmCurrFlowIndex or
 * resetStep. Both of them also mark the chosen bean selected and force a full redraw. The list
 * reference from the constructor is kept as is, so these flag changes show in the caller's list
 * too.
 */
package com.zaltator.ets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.ExamFlowHolder;
import com.zaltator.ets.model.bean.ExamFlowBean;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * 模考考试流程的适配器
 */

public class ExamFlowAdapter extends BaseAdapter {
    private List<ExamFlowBean> mExamFlowBeanList;
    private int mCurrFlowIndex;
    /**
     * Holder of the row bound most recently. It is reassigned on every getView call, so it only
     * has meaning inside that call.
     */
    private ExamFlowHolder mHolder;

    public ExamFlowAdapter(List<ExamFlowBean> examFlowBeanList,int currentFlowIndex){
        this.mExamFlowBeanList = examFlowBeanList;
        this.mCurrFlowIndex = currentFlowIndex;
    }

    @Override
    public int getCount() {
        return mExamFlowBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mExamFlowBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         // A new row gets a holder built for it, and the holder's constructor stores itself as the
         // view's tag. A recycled row reads that holder back from its tag.
         if(convertView == null){
             convertView = UIUtils.getViewByLayoutId(R.layout.item_exam_flow);
             mHolder = new ExamFlowHolder(convertView);
         }else{
             mHolder = (ExamFlowHolder) convertView.getTag();
         }
        ExamFlowBean examFlowBean = mExamFlowBeanList.get(position);
        //进度控件是否选中
        mHolder.mLineProgressVertical.setIsSelected(examFlowBean.isSelect());
        //设置按钮的状态颜色
        if(position == mCurrFlowIndex){
            mHolder.mBtnSelectItem.setBackgroundResource(R.drawable.shape_btn_green_border_square);
        }else{
            mHolder.mBtnSelectItem.setBackgroundResource(R.drawable.shape_btn_gray_border_square);
        }
        mHolder.mLineProgressVertical.setmProgText(examFlowBean.getmFlowCode());
        mHolder.mBtnSelectItem.setText(examFlowBean.getmFlowName());
        mHolder.mLineProgressVertical.setmMaxProg(examFlowBean.getmMaxProgress());
        mHolder.mLineProgressVertical.setmCurrProg(examFlowBean.getmCurrProgress());
        return convertView;
    }

    public int getmCurrFlowIndex() {
        return mCurrFlowIndex;
    }

    public void setmCurrFlowIndex(int currFlowIndex) {
        // Clamps to the last index. With 5 steps, a request for 5 becomes 4. Earlier beans keep
        // their select flag because nothing here clears it. Expects a non-empty list.
        if(currFlowIndex > mExamFlowBeanList.size()-1){
            this.mCurrFlowIndex = mExamFlowBeanList.size()-1;
            mExamFlowBeanList.get(mCurrFlowIndex).setIsSelect(true);
            notifyDataSetInvalidated();
        }else{
            this.mCurrFlowIndex = currFlowIndex;
            mExamFlowBeanList.get(mCurrFlowIndex).setIsSelect(true);
            notifyDataSetInvalidated();
        }

    }
    /**
     * 重置每一个步骤状态
     */
    public void resetStep(){
        mCurrFlowIndex = 0;
        // Clears every flag except the first, then sets the first one. Afterwards exactly one step
        // is selected. Needs at least one bean, because get(0) throws on an empty list.
        for (int i = 1; i < mExamFlowBeanList.size(); i++) {
            mExamFlowBeanList.get(i).setIsSelect(false);
        }
        mExamFlowBeanList.get(0).setIsSelect(true);
        notifyDataSetInvalidated();
    }
}
