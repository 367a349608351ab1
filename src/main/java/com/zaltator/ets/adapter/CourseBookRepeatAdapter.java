/*
 * Fills a grid of unit cards, where each item is a list of SetMockBean practices belonging to one
 * unit. initView sets the card height and a position-based background, takes the lock state and
 * title from the first practice, and then averages completion and score over the unit. An average
 * completion of 100 or more shows the score with a background chosen by band. A lower positive
 * completion shows the percentage, and anything else shows the not-practised text.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.CourseGridHolder;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

public class CourseBookRepeatAdapter extends BaseAdapter {
    /**
     * Read once in the constructor from EtsUtils.getCardHeight and applied to every card.
     */
    private int card_height = 0;
    private Context mContext;
    private List<List<SetMockBean>> mData;

    public CourseBookRepeatAdapter(Context context,List<List<SetMockBean>> list){
        this.mContext = context;
        this.mData = list;

        card_height = EtsUtils.getCardHeight();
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
        CourseBookRepeatHolder holder = null;
        if(convertView == null){
            convertView = UIUtils.getViewByLayoutId(R.layout.item_course_grid);
            holder = new CourseBookRepeatHolder(convertView);
        }else{
            holder = ((CourseBookRepeatHolder)(convertView.getTag()));
        }
        initView(holder,position);
        return convertView;
    }

    public void initView(CourseBookRepeatHolder holder, int position) {
        // Ignores a null list or an out-of-range position, leaving the view as it was.
        if(mData == null || position >= mData.size()) return;

        // Assigns the height straight onto the existing layout params, so the root view must
        // already have params from inflation.
        holder.mLayoutRootView.getLayoutParams().height = card_height;
        holder.mLayoutRootView.setBackgroundResource(EtsUtils.getCourseCardBg(position));

        List<SetMockBean> mList = mData.get(position);
        int size = mList.size();
        // An empty unit gets only its height and background; the title, lock and state views are
        // left untouched.
        if(size == 0){
            return;
        }
        if(mList.get(0).isLock()){
            holder.mIvLock.setVisibility(View.VISIBLE);
        }else{
            holder.mIvLock.setVisibility(View.GONE);
        }

        holder.mTvTitle.setText(mList.get(0).getUnit_name());

        // These are sums over the practices that have a score; the averages stay 0 when no
        // practice has one.
        float mTotalScoreRate = 0;
        int mTotalSubjectRate = 0;
        int mAvgComplete = 0;
        int mAvgScoreRate = 0;
        boolean hasScore = false;

        int practiceSize = mList.size();
        for(SetMockBean setMockBean : mList){
            if(setMockBean.isScore_hasScore()) {
                hasScore = true;
                mTotalScoreRate += setMockBean.getScore_avg_point();
                mTotalSubjectRate += setMockBean.getScore_complete();
            }
        }

        if(hasScore) {
            // Both sums are divided by the number of all practices, including those without a
            // score. The completion sum uses integer division, so 200 over 3 practices gives 66
            // before parseInt5, while the score average uses float division.
            mAvgComplete = StringUtils.parseInt5(mTotalSubjectRate / size);
            mAvgScoreRate = StringUtils.parseInt5(mTotalScoreRate / practiceSize);
        }
        // 已经练习完成
        if(mAvgComplete>=100){
            holder.mLayoutHasScore.setVisibility(View.VISIBLE);
            holder.mTvComplete.setVisibility(View.GONE);
            holder.mTvNoPratice.setVisibility(View.GONE);

            // The bar's maximum is fixed at 100, so the average score is read as a value out of
            // 100.
            holder.mRbvProg.setProg(100,mAvgScoreRate);
            holder.mTvScore.setText(mAvgScoreRate + "分");
            // Below 60 uses the bad card, 60 to 79 the normal card, and 80 or more the better
            // card. For example, an average of 72 picks card_normal_bg, replacing the
            // position-based background set earlier.
            if(mAvgScoreRate < 60){
                holder.mLayoutRootView.setBackgroundResource(R.mipmap.card_bad_bg);
            }else if(mAvgScoreRate < 80){
                holder.mLayoutRootView.setBackgroundResource(R.mipmap.card_normal_bg);
            }else{
                holder.mLayoutRootView.setBackgroundResource(R.mipmap.card_better_bg);
            }
        // 未完成
        }else{
            // 已完成不是0，未完成
            if(mAvgComplete > 0){
                holder.mTvComplete.setVisibility(View.VISIBLE);
                holder.mLayoutHasScore.setVisibility(View.GONE);
                holder.mTvNoPratice.setVisibility(View.GONE);

                holder.mTvComplete.setText("已完成 " + mAvgComplete +"%");
            }else{
                holder.mTvNoPratice.setVisibility(View.VISIBLE);
                holder.mLayoutHasScore.setVisibility(View.GONE);
                holder.mTvComplete.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Adds nothing to CourseGridHolder and only gives it a type specific to this adapter.
     */
    public class CourseBookRepeatHolder extends CourseGridHolder{

        public CourseBookRepeatHolder(View rootView) {
            super(rootView);
        }
    }
}
