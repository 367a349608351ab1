/*
 * Lists composition practices, one SetMockBean per row. getView reuses rows through a holder
 * stored in the view tag, and initShowView binds the row. It shows the lock icon, the title with
 * line breaks removed, the instruction text and the cover image with a default picture. It then
 * shows either a score block with a bar and a coloured "current/total分" text, or the no-exercise
 * label, depending on isScore_hasScore.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;
import com.zaltator.ets.widget.RatingbarView;

import java.util.List;

public class CourseCompositionAdapter extends BaseAdapter {

    private Context mContext;
    private List<SetMockBean> mData;

    public CourseCompositionAdapter(Context context,List<SetMockBean> list){
        this.mContext = context;
        this.mData = list;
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
        CourseCompositionHolder holder = null;
        if(convertView == null){
            convertView = UIUtils.getViewByLayoutId(R.layout.layout_course_composition);
            holder = new CourseCompositionHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CourseCompositionHolder) convertView.getTag();
        }

        initShowView(position,holder);
        return convertView;
    }

    /**
     * 展示数据
     */
    public void initShowView(int position, CourseCompositionHolder holder) {
        // Returns without binding when the list is null or the position is past its end.
        if(mData == null || position>=mData.size())return;

        SetMockBean setMockBean = mData.get(position);

        if(setMockBean.isLock()){
            holder.mIvLock.setVisibility(View.VISIBLE);
        }else{
            holder.mIvLock.setVisibility(View.GONE);
        }

        String mTitleStr = setMockBean.getName();
        // Removes carriage returns and line feeds so the title stays on one line; only a title
        // that StringUtils.strEmpty does not treat as empty is changed.
        if(!StringUtils.strEmpty(mTitleStr)){
            mTitleStr = mTitleStr.replaceAll("\r", "").replaceAll("\n", "");
        }
        holder.mTvTitle.setText(mTitleStr);

        holder.mTvContent.setText(setMockBean.getInstruction());

        // The cover loads from its URL, with ic_composition_load_default as the fallback picture.
        holder.mIvComposition.setAvatarUrl(setMockBean.getCover(), R.mipmap.ic_composition_load_default);

        // Each branch sets both the score block and the no-exercise label, so a recycled row never
        // shows both or neither.
        if(setMockBean.isScore_hasScore()){
            // Both score fields go through StringUtils.parseInt5 so they can be passed to the bar
            // and to ScoreUtils as ints.
            int currentScore = StringUtils.parseInt5(setMockBean.getScore_point());
            int totalScore = StringUtils.parseInt5(setMockBean.getScore_total_point());

            holder.mLayoutHasScore.setVisibility(View.VISIBLE);
            holder.mTvNoExcises.setVisibility(View.GONE);
            // The total goes first and the current score second, so 18 of 25 fills the bar to 18
            // out of 25.
            holder.mRbvScoreProg.setProg(totalScore,currentScore);
            holder.mTvScore.setTextColor(ScoreUtils.getCompositionScoreColor(currentScore,totalScore));
            // For example, a score of 18 out of 25 reads "18/25分", coloured by the score and
            // total.
            holder.mTvScore.setText(currentScore + "/" + totalScore + "分");
        }else{
            holder.mTvNoExcises.setVisibility(View.VISIBLE);
            holder.mLayoutHasScore.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every child view once when a row is inflated, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    public class CourseCompositionHolder{

        public TextView mTvTitle;
        public TextView mTvContent;
        public TextView mTvNoExcises;
        public RelativeLayout mLayoutHasScore;
        public TextView mTvScore;
        public RatingbarView mRbvScoreProg;
        public CircleImageView mIvComposition;
        public ImageView mIvLock;
        public CourseCompositionHolder(View rootView){
            mTvTitle = (TextView)rootView.findViewById(R.id.tv_composition_title);
            mTvContent = (TextView)rootView.findViewById(R.id.tv_composition_content);
            mTvNoExcises = (TextView)rootView.findViewById(R.id.tv_composition_no_exciese);
            mLayoutHasScore = (RelativeLayout) rootView.findViewById(R.id.layout_composition_has_score);
            mTvScore = (TextView)rootView.findViewById(R.id.tv_composition_score);
            mRbvScoreProg = (RatingbarView)rootView.findViewById(R.id.rbv_score_prog);
            mIvComposition = (CircleImageView)rootView.findViewById(R.id.iv_composition);
            mIvLock = (ImageView)rootView.findViewById(R.id.iv_lock);
        }
    }
}
