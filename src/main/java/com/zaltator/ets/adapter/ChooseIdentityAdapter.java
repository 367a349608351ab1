/*
 * Shows grade names as tappable labels in a list and keeps a single selection. getView inflates a
 * row or reuses one through the holder stored in its tag, then styles it as selected or normal
 * according to mSelectList. Tapping a row that is not selected replaces the selection with that
 * row and calls notifyDataSetChanged, so every visible row restyles. The registered listener gets
 * the clicked bean on every tap, including a tap on the row that is already selected.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.GradeNameBean;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseIdentityAdapter extends BaseAdapter {

    private Context mContext;
    private List<GradeNameBean> mData;
    /**
     * Holds the selected position as a string, such as "3" for the fourth row, and never more than
     * one entry because a new selection clears it first. Only the position is kept, so after mData
     * changes the selection points at whatever item now sits there.
     */
    private List<String> mSelectList;

    public ChooseIdentityAdapter(Context context, List<GradeNameBean> gradeNameBeen) {
        this.mContext = context;
        this.mData = gradeNameBeen;
        mSelectList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem has no such guard.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder holder = null;
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_identity_gradename, parent);
            holder = new MyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MyHolder) convertView.getTag();
        }

        // Both branches set the background and the text colour because a recycled row may still
        // carry the previous row's style.
        if (mSelectList.contains(position + "")) {
            holder.mTvGradeName.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.shape_rectangle_identity_selected_bg));
            holder.mTvGradeName.setTextColor(Color.WHITE);
        } else {
            holder.mTvGradeName.setBackgroundDrawable(ContextCompat.getDrawable(mContext,R.drawable.shape_rectangle_identity_normal_bg));
            holder.mTvGradeName.setTextColor(0xff3c3c3c);
        }

        holder.mTvGradeName.setText(mData.get(position).getName());
        // The listener is bound again on every bind so that a reused row reports its current
        // position and bean, not the ones captured at an earlier binding.
        setClick(position,mData.get(position),holder);
        return convertView;
    }

    public void setClick(final int position, final GradeNameBean gradeNameBean, final MyHolder holder) {
        holder.mTvGradeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row skips the clear and the refresh but still falls through
                // to the listener call.
                if (!mSelectList.contains(position + "")) {
                    mSelectList.clear();
                    mSelectList.add(position + "");
                    notifyDataSetChanged();
                }

                if (onBtnClickListener != null) {
                    onBtnClickListener.clickBean(gradeNameBean);
                }
            }
        });
    }

    private class MyHolder {
        private View convertView;
        private TextView mTvGradeName;

        public MyHolder(View convertView) {
            this.convertView = convertView;
            mTvGradeName = (TextView) convertView.findViewById(R.id.tv_grade_name);
        }

    }

    /**
     * Optional; while it is null, a click only changes the selection.
     */
    private OnBtnGradeClickListener onBtnClickListener;

    public void setOnBtnClickListener(OnBtnGradeClickListener onBtnClickListener){
        this.onBtnClickListener = onBtnClickListener;
    }

    public interface OnBtnGradeClickListener{
        void clickBean(GradeNameBean gradeNameBean);
    }
}
