/*
 * Lists composition units one per row, showing title, instruction text, cover image and lock
 * state. When a matching score record exists, a row also shows the score as stars and as a points
 * label. getView inflates or recycles a row and hands its holder to initShowView. initShowView
 * looks up the unit's score by id in the score list given separately to the constructor.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.request.resource.ResourceDetailResCompositionDataBean;
import com.zaltator.ets.request.resource.ResourceDetailResCompositionScoreBean;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;
import com.zaltator.ets.widget.RatingbarView;

import java.util.List;

public class CompositionSelectUnitAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResourceDetailResCompositionDataBean> mData;
    private List<ResourceDetailResCompositionScoreBean> mScoreData;

    private boolean isTestEcard;
    private boolean isExpiredEcard;

    public CompositionSelectUnitAdapter(Context context, List<ResourceDetailResCompositionDataBean> data,
                                        List<ResourceDetailResCompositionScoreBean> scoreData) {
        mContext = context;
        mData = data;
        mScoreData = scoreData;
    }

    public void setTestEcard(boolean testEcard) {
        isTestEcard = testEcard;
    }

    public void setExpiredEcard(boolean expiredEcard) {
        isExpiredEcard = expiredEcard;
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
        ComPositionSlectUnitHolder holder = null;
        // Standard holder reuse: a new row builds its holder and stores it as the row's tag, and a
        // recycled row reads it back, so view lookups happen once per inflated row.
        if (null == convertView) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_composition_selecunit);
            holder = new ComPositionSlectUnitHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ComPositionSlectUnitHolder) convertView.getTag();
        }

        initShowView(position, holder);

        return convertView;
    }

    public void initShowView(int position, ComPositionSlectUnitHolder holder) {
        ResourceDetailResCompositionDataBean compositionBean = mData.get(position);
        int currentScore = 0;
        int totalScore = 0;
        boolean hasScore = false;
        // The lock icon is set on every bind, so a recycled row does not keep the lock state of
        // the unit it showed before.
        if (compositionBean.isLock()) {
            holder.mIvLock.setVisibility(View.VISIBLE);
        } else {
            holder.mIvLock.setVisibility(View.GONE);
        }
        // Linear search of the score list by composition id. The first matching record wins, and a
        // null score list means no score.
        if (null != mScoreData) {
            for (ResourceDetailResCompositionScoreBean scoreBean : mScoreData) {
                if (TextUtils.equals(compositionBean.getId(), scoreBean.getComposition_id())) {
                    hasScore = true;
                    currentScore = StringUtils.parseInt5(scoreBean.getPoint());
                    totalScore = StringUtils.parseInt5(scoreBean.getTotal_point());
                    break;
                }
            }
        }
        String mTitleStr = compositionBean.getName();
        // Carriage returns and newlines are stripped so the title stays on one line. A title that
        // StringUtils.strEmpty reports as empty is passed to the view unchanged.
        if (!StringUtils.strEmpty(mTitleStr)) {
            mTitleStr = mTitleStr.replaceAll("\r", "").replaceAll("\n", "");
        }
        holder.mTvTitle.setText(mTitleStr);
        holder.mTvContent.setText(compositionBean.getInstruction());
        // The score shows only when a record matched and its total is non-zero. A record of 18 out
        // of 25 becomes star progress of 18 out of 25 and the label "18/25分", coloured by
        // ScoreUtils. Otherwise the no-exercise text is shown instead.
        if (hasScore && totalScore != 0) {
            holder.mLayoutHasScore.setVisibility(View.VISIBLE);
            holder.mTvNoExcises.setVisibility(View.GONE);
            holder.mRbvScoreProg.setProg(totalScore, currentScore);
            holder.mTvScore.setTextColor(ScoreUtils.getCompositionScoreColor(currentScore, totalScore));
            holder.mTvScore.setText(currentScore + "/" + totalScore + "分");
        } else {
            holder.mTvNoExcises.setVisibility(View.VISIBLE);
            holder.mLayoutHasScore.setVisibility(View.GONE);
        }
        // The cover is loaded with ic_composition_load_default as the fallback image.
        holder.mIvComposition.setAvatarUrl(compositionBean.getCover(), R.mipmap.ic_composition_load_default);
    }

    /**
     * Caches one row's view references, looked up once when the row is inflated.
     */
    public class ComPositionSlectUnitHolder {
        public TextView mTvTitle;
        public TextView mTvContent;
        public TextView mTvNoExcises;
        public RelativeLayout mLayoutHasScore;
        public TextView mTvScore;
        public RatingbarView mRbvScoreProg;
        public CircleImageView mIvComposition;
        public ImageView mIvLock;

        public ComPositionSlectUnitHolder(View rootView) {
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_composition_title);
            mTvContent = (TextView) rootView.findViewById(R.id.tv_composition_content);
            mTvNoExcises = (TextView) rootView.findViewById(R.id.tv_composition_no_exciese);
            mLayoutHasScore = (RelativeLayout) rootView.findViewById(R.id.layout_composition_has_score);
            mTvScore = (TextView) rootView.findViewById(R.id.tv_composition_score);
            mRbvScoreProg = (RatingbarView) rootView.findViewById(R.id.rbv_score_prog);
            mIvComposition = (CircleImageView) rootView.findViewById(R.id.iv_composition);
            mIvLock = (ImageView) rootView.findViewById(R.id.iv_lock);
        }
    }
}
