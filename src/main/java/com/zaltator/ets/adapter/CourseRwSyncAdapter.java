/*
 * Binds each SetMockBean into a recycled course card with a fixed height and a background chosen
 * by position. Each card shows a score ring with points over total, a completion percentage, or
 * the not-practised text. No tap handling is set here.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.CourseGridHolder;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

/**
 * 读写同步卡片：一格一套练习，显示名称、锁定状态和得分（得分/总分）或完成度。
 */
public class CourseRwSyncAdapter extends BaseAdapter {

    private int mCardHeight;
    private Context mContext;
    private List<SetMockBean> mData;

    public CourseRwSyncAdapter(Context context, List<SetMockBean> list) {
        mContext = context;
        mData = list;
        // Read once, then applied to every card as it is bound.
        mCardHeight = EtsUtils.getCardHeight();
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
        CourseGridHolder holder;
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_course_grid);
            holder = new CourseGridHolder(convertView);
        } else {
            // A recycled view gives back the holder stored as its default tag.
            holder = (CourseGridHolder) convertView.getTag();
        }
        initView(holder, position);
        return convertView;
    }

    private void initView(CourseGridHolder holder, int position) {
        // An out-of-range position leaves the view unbound.
        if (mData == null || position >= mData.size()) {
            return;
        }
        // The height is set on each bind so every card, recycled or new, has the same size.
        holder.mLayoutRootView.getLayoutParams().height = mCardHeight;
        holder.mLayoutRootView.setBackgroundResource(EtsUtils.getCourseCardBg(position));

        SetMockBean bean = mData.get(position);
        holder.mIvLock.setVisibility(bean.isLock() ? View.VISIBLE : View.GONE);
        holder.mTvTitle.setText(bean.getName());

        int complete = bean.isScore_hasScore() ? bean.getScore_complete() : 0;
        if (complete >= EtsConstant.MAX_COMPLETE_PROG) {
            // Points and total go through StringUtils.parseInt5, and the ring uses the total as
            // its maximum. If they come out as 45 and 60, the card shows a ring at 45 of 60 and
            // "45/60分".
            int point = StringUtils.parseInt5(bean.getScore_point());
            int total = StringUtils.parseInt5(bean.getScore_total_point());
            holder.mLayoutHasScore.setVisibility(View.VISIBLE);
            holder.mTvComplete.setVisibility(View.GONE);
            holder.mTvNoPratice.setVisibility(View.GONE);
            holder.mRbvProg.setProg(total, point);
            holder.mTvScore.setText(point + "/" + total + "分");
        } else if (complete > 0) {
            holder.mTvComplete.setVisibility(View.VISIBLE);
            holder.mLayoutHasScore.setVisibility(View.GONE);
            holder.mTvNoPratice.setVisibility(View.GONE);
            holder.mTvComplete.setText("已完成 " + complete + "%");
        } else {
            holder.mTvNoPratice.setVisibility(View.VISIBLE);
            holder.mLayoutHasScore.setVisibility(View.GONE);
            holder.mTvComplete.setVisibility(View.GONE);
        }
    }
}
