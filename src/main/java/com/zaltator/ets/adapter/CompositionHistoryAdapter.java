/*
 * Lists a user's past composition results, one history item per row. getView reuses rows through
 * the holder kept in the view tag and then calls initShowView. That method fills in the formatted
 * creation time and a score bar, and shows the score and total in a colour chosen by ScoreUtils
 * from both values.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.ComPositionHistoryHolder;
import com.zaltator.ets.request.composition.CompositionHistoryDetailItem;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

public class CompositionHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<CompositionHistoryDetailItem> mData;

    public CompositionHistoryAdapter(Context mContext,List<CompositionHistoryDetailItem> mData){
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem and initShowView index mData without that guard.
        return mData == null? 0 : mData.size();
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
        ComPositionHistoryHolder holder = null;
        if(convertView == null){
            convertView =  UIUtils.getViewByLayoutId(R.layout.item_composition_history);
            holder = new ComPositionHistoryHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ComPositionHistoryHolder) convertView.getTag();
        }
        initShowView(position,holder);

        return convertView;
    }

    public void initShowView(int position, ComPositionHistoryHolder holder) {
        CompositionHistoryDetailItem historyBean = mData.get(position);

        holder.mTvCompeleteTime.setText(DateUtils.dealCreateTime(historyBean.getCreate()));

        // Both point fields go through StringUtils.parseInt5 before they are used as whole
        // numbers.
        int currentScore = StringUtils.parseInt5(historyBean.getPoint());
        int totalScore = StringUtils.parseInt5(historyBean.getTotal_point());

        // A zero total would give the bar a zero maximum, so that case draws it with a total of 1
        // and a value of 0 instead.
        if(totalScore != 0) {
            holder.mRbvScoreProg.setProg(totalScore, currentScore);
        }else{
            holder.mRbvScoreProg.setProg(1f,0f);
        }

        // The colour is taken from both numbers even when the total is 0, and the same colour is
        // used for both text views.
        int color = ScoreUtils.getCompositionScoreColor(currentScore,totalScore);

        holder.mTvScore.setTextColor(color);
        holder.mTvTotal.setTextColor(color);
        holder.mTvScore.setText(currentScore+"");
        // For a score of 18 out of 25, the two views read "18" and "/25(分)".
        holder.mTvTotal.setText("/" + totalScore + "(分)");
    }


}
