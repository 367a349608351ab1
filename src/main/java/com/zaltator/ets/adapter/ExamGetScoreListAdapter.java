/*
 * Lists one name per row from a string array. The row's TextView is kept as its tag, so a recycled
 * row skips the view lookup. A null array shows no rows.
 */
package com.zaltator.ets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.UIUtils;

/**
 * 等待评分页的大题列表：每行一个大题名称。
 */
public class ExamGetScoreListAdapter extends BaseAdapter {

    private String[] mItems;

    public ExamGetScoreListAdapter(String[] items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tvName;
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_exam_get_score);
            tvName = (TextView) convertView.findViewById(R.id.tv_exam_get_score_name);
            // The TextView itself is the tag, not a holder object.
            convertView.setTag(tvName);
        } else {
            tvName = (TextView) convertView.getTag();
        }
        tvName.setText(mItems[position]);
        return convertView;
    }
}
