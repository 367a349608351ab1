/*
 * Feeds a ViewPager with one page per practice question. instantiateItem inflates the page, loads
 * the question's HTML into its web view and stores a PageHolder on the view under the key
 * R.layout.item_phonogram_exam. Through IViewHelper, the screen supplies answers, section items
 * and the live page view for a position. showScoreDetail, hiddenMulitScoreBar, reLoadHtml and
 * stopPlayRecordAnim go from position to view to PageHolder, and do nothing when no holder is
 * found. The score area starts hidden and is filled by fillScore.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.widget.RatingbarView;
import com.zaltator.ets.widget.webview.SyncPraciticeWebView;

import java.io.File;
import java.util.List;

/**
 * 音标练习的题目页：一页一题，页面是该题的 view 网页，下方是多维度得分条（准确度、流利度、
 * 完整度与星级），题目评分后显示。每页的 tag 是它的位置（Integer），供页面按位置找回。
 */
public class BasePhonogramExamAdapter extends PagerAdapter {

    private List<SyncPracticeContentBean> mData;
    private String mPaperBaseDirPath;
    private Context mContext;
    private IViewHelper mViewHelper;
    private String mPaperId;
    /** 从作业成绩进入：已评分的题一打开就显示得分 */
    private boolean wasWorkScoreClick;

    public BasePhonogramExamAdapter(List<SyncPracticeContentBean> data, String paperBaseDirPath, Context context,
                                    IViewHelper viewHelper, String paperId) {
        mData = data;
        mPaperBaseDirPath = paperBaseDirPath;
        mContext = context;
        mViewHelper = viewHelper;
        mPaperId = paperId;
    }

    public void setData(List<SyncPracticeContentBean> data) {
        mData = data;
    }

    public void setWasWorkScoreClick(boolean wasWorkScoreClick) {
        this.wasWorkScoreClick = wasWorkScoreClick;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so after
        // setData each page shows the new list.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_phonogram_exam, null);
        // The plain tag holds the position as an Integer. The holder goes under a keyed tag, where
        // a layout id serves as the key because keyed tags require an app resource id.
        view.setTag(position);
        PageHolder holder = new PageHolder(view);
        view.setTag(R.layout.item_phonogram_exam, holder);
        SyncPracticeContentBean bean = mData.get(position);
        // The paper's base directory is set before the HTML file is loaded.
        holder.mWebView.setmBaseFile(new File(mPaperBaseDirPath));
        loadHtml(holder, bean);
        // Hidden by default; shown at once only when entering from work scores and the question is
        // already scored.
        holder.mLayoutScore.setVisibility(View.GONE);
        if (wasWorkScoreClick && bean.isGetScore) {
            fillScore(holder, bean);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        PageHolder holder = (PageHolder) view.getTag(R.layout.item_phonogram_exam);
        container.removeView(view);
        if (holder != null) {
            // The web view is destroyed along with its page, so its holder must not be used after
            // destroyItem.
            holder.mWebView.destroy();
        }
    }

    private void loadHtml(PageHolder holder, SyncPracticeContentBean bean) {
        // Nothing loads when the question has no view page.
        if (!StringUtils.strEmpty(bean.getView())) {
            holder.mWebView.loadHtmlFile(new File(bean.getViewAbsolutePath()));
        }
    }

    private PageHolder getHolder(int position) {
        if (mViewHelper == null) {
            return null;
        }
        // A null view from the screen yields a null holder, which every caller treats as nothing
        // to do.
        View view = mViewHelper.getViewByPosi(position);
        return view == null ? null : (PageHolder) view.getTag(R.layout.item_phonogram_exam);
    }

    /**
     * Shows the score of the question at position, once it is scored.
     */
    public void showScoreDetail(int position) {
        PageHolder holder = getHolder(position);
        // Positions past the list, or without a built page, are ignored, and showNextSubject is
        // then not called either.
        if (holder == null || mData == null || position >= mData.size()) {
            return;
        }
        fillScore(holder, mData.get(position));
        if (mViewHelper != null) {
            // The screen moves on only after the score has been filled in.
            mViewHelper.showNextSubject();
        }
    }

    private void fillScore(PageHolder holder, SyncPracticeContentBean bean) {
        SyncPraciticeScoreBean scoreBean = bean.mSyncPraciticeScoreBean;
        // The score is chosen in order. First come the sums over the question's answers; then, if
        // the answer maxima sum to 0 or less, the section item's max; finally, if the summed
        // current score is still 0 or less, the score bean's current and max. Example: answers 3/5
        // and 2/5 give 5 of 10; answers summing to 0 with a bean of 8/10 show 8 of 10.
        float currScore = 0;
        float maxScore = 0;
        if (mViewHelper != null) {
            List<AnswerBean> answers = mViewHelper.getAnswerList(bean.getSectionIndex(), bean.getSectionItemIndex());
            if (answers != null) {
                for (AnswerBean answer : answers) {
                    currScore += answer.getmCurrScore();
                    maxScore += answer.getmMaxScore();
                }
            }
            SectionItemBean itemBean = mViewHelper.getSectionItemBean(bean.getSectionIndex(), bean.getSectionItemIndex());
            if (maxScore <= 0 && itemBean != null) {
                maxScore = itemBean.getmMaxScore();
            }
        }
        if (scoreBean != null) {
            // Each dimension is scaled against a maximum of 100 through ScoreUtils.getExamScore.
            holder.mTvAccuracy.setText(String.valueOf(ScoreUtils.getExamScore(100f, scoreBean.mAccuracy)));
            holder.mTvFluency.setText(String.valueOf(ScoreUtils.getExamScore(100f, scoreBean.mFluency)));
            holder.mTvFull.setText(String.valueOf(ScoreUtils.getExamScore(100f, scoreBean.mFull)));
            if (currScore <= 0) {
                currScore = scoreBean.mCurrScore;
                maxScore = scoreBean.mMaxScore;
            }
        }
        holder.mRbvScore.setProg(maxScore, currScore);
        holder.mLayoutScore.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the score of the question at position (it is being done again).
     */
    public void hiddenMulitScoreBar(int position) {
        PageHolder holder = getHolder(position);
        if (holder != null) {
            holder.mLayoutScore.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the page of the question at position again.
     */
    public void reLoadHtml(int position) {
        PageHolder holder = getHolder(position);
        if (holder != null && mData != null && position < mData.size()) {
            loadHtml(holder, mData.get(position));
        }
    }

    /**
     * Stops the playing mark of the user's recording on the page at position.
     */
    public void stopPlayRecordAnim(int position) {
        PageHolder holder = getHolder(position);
        if (holder != null) {
            // Resets the record button's mark by calling the page's reset_mkButtonView with the
            // quoted name my_record.
            holder.mWebView.invokeJs("reset_mkButtonView", "'my_record'");
        }
    }

    /**
     * What the pages need from their screen.
     */
    public interface IViewHelper {
        /**
         * A null result is treated as no page at that position.
         */
        View getViewByPosi(int posi);

        /**
         * Supplies the answers whose current and max scores fillScore sums.
         */
        List<AnswerBean> getAnswerList(int sectionIndex, int sectionItmeIndex);

        void showNextSubject();

        boolean isRecord();

        void stopPlay();

        /**
         * Gives the max score that fillScore falls back to when the answers' maxima sum to 0 or
         * less.
         */
        SectionItemBean getSectionItemBean(int sectionIndex, int sectionItemIndex);
    }

    /**
     * Holds the views of one page, found once and kept in the page's keyed tag.
     */
    private static class PageHolder {
        SyncPraciticeWebView mWebView;
        LinearLayout mLayoutScore;
        TextView mTvAccuracy;
        TextView mTvFluency;
        TextView mTvFull;
        RatingbarView mRbvScore;

        PageHolder(View view) {
            mWebView = (SyncPraciticeWebView) view.findViewById(R.id.wv_phonogram_exam);
            mLayoutScore = (LinearLayout) view.findViewById(R.id.ll_phonogram_exam_score);
            mTvAccuracy = (TextView) view.findViewById(R.id.tv_phonogram_exam_accuracy);
            mTvFluency = (TextView) view.findViewById(R.id.tv_phonogram_exam_fluency);
            mTvFull = (TextView) view.findViewById(R.id.tv_phonogram_exam_full);
            mRbvScore = (RatingbarView) view.findViewById(R.id.rbv_phonogram_exam);
        }
    }
}
