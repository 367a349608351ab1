/*
 * Lists one row per HistoryScoreBean, with the section name on the left and the current score over
 * the maximum score on the right. Views are recycled through a Holder stored as the row's tag. A
 * null list shows no rows.
 */
package com.zaltator.ets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.HistoryScoreBean;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * 模考成绩页的大题得分：每行一个大题，右边是 得分/满分。
 */
public class HistoryExamAnswerAdapter extends BaseAdapter {

    private List<HistoryScoreBean> mData;

    public HistoryExamAnswerAdapter(List<HistoryScoreBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_history_exam_answer);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        HistoryScoreBean bean = mData.get(position);
        holder.mTvName.setText(bean.getSectionName());
        // Both numbers go through StringUtils.removeLastZero with 2 and are joined as
        // "current/max分".
        holder.mTvScore.setText(StringUtils.removeLastZero(bean.getSectionCurScore(), 2) + "/"
                + StringUtils.removeLastZero(bean.getSectionMaxScore(), 2) + "分");
        return convertView;
    }

    /**
     * Keeps the name and score views found once per row.
     */
    private static class Holder {
        TextView mTvName;
        TextView mTvScore;

        Holder(View view) {
            mTvName = (TextView) view.findViewById(R.id.tv_history_exam_section);
            mTvScore = (TextView) view.findViewById(R.id.tv_history_exam_score);
        }
    }
}
