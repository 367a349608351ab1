/*
 * Shows the score history of a finished mock exam or homework paper. Intent extras supply the
 * paper and either a mock-exam bean or a homework item, and onCreate refuses to continue without
 * them. PointUtils then syncs stored answers from the server, and its callback drives
 * initPaperData, which totals maximum and earned scores per section and overall. flushView puts
 * those rows and totals on screen on the UI thread, recenters the top block and may open the
 * commit tips screen. A per-paper flag keeps a second copy from opening when reached with
 * JUMP_ON_EXAM.
 */
package com.zaltator.ets.ui.learn.practiceexam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.HistoryExamAnswerAdapter;
import com.zaltator.ets.listener.OnSyncAnswerListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.listener.OnViolentItemClickListener;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.HistoryScoreBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.work.WorkRankingAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.WorkCommitTipsAct;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.PaperUtils;
import com.zaltator.ets.utils.PointUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.RatingbarView;

import java.util.ArrayList;
import java.util.List;

public class PracticeExamHistoryScoreAct extends BaseActivity {

    private ListView mLvHistoryScore;
    private TextView mTvScore; //考试成绩
    private RatingbarView mRatingbarView;
    private LinearLayout mLayoutContent;
    private FrameLayout mLayoutTopScore;

    /**
     * Taken from whichever bean initIntent finds, and used as the key for the per-paper "already
     * open" flag checked and set in onCreate.
     */
    public String mPaperId; //试卷ID
    private PaperBean mPaperBean;
    private SetMockBean mSetMockBean; // 专项考试时mock相关对象
    private HomeworkListItemRes mHomeworkListItemRes; // 作业中心相关对象
    /**
     * Defaults to 0 when the intent has no jump type, and is returned unchanged to the caller in
     * back().
     */
    private int mJumpType; //跳转过来的类型
    /**
     * Only set from a homework item; when it stays empty, initData takes the mock-exam sync path
     * and jumpWorkComitTipsAct never fires.
     */
    private String mWorkId;         //作业ID
    private String mWorkResId;      //作业或专项考试资源ID
    /**
     * Passed straight to PointUtils along with the course type and resource id.
     */
    private String mEngineArea;
    private String mExamTitle; //试卷标题
    private String mCourseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_specia_tran_history_score);
        initIntent();
        FileLogUtils.i(LOG_TAG, "onCreate jumpType = " + mJumpType);
        // The checks run in order: no mock or homework bean finishes, then a missing paper
        // finishes, then a JUMP_ON_EXAM launch for a paper already flagged as open finishes; only
        // the last branch builds the screen.
        if (mSetMockBean == null && mHomeworkListItemRes == null) {
            FileLogUtils.i(LOG_TAG, "bean == null");
            finish();
        } else if (mPaperBean == null) {
            FileLogUtils.i(LOG_TAG, "paper == null");
            finish();
        } else if (mJumpType == EtsConstant.JUMP_ON_EXAM && EtsUtils.getIsOpenExamHistoryScoreAct(mPaperId)) {
            FileLogUtils.i(LOG_TAG, " PracticeExamHistoryScoreAct is opened ");
            finish();
        } else {
            // The flag is set before views are built, so a later JUMP_ON_EXAM launch for the same
            // paper id is refused by the check above.
            EtsUtils.setIsOpenExamHistoryScoreAct(mPaperId, true);
            initView();
            initData();
        }
    }

    /**
     * With no intent every field stays null, which makes onCreate finish. When both beans are
     * present the mock bean wins and the homework item's ids are ignored.
     */
    public void initIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        mPaperBean = (PaperBean) intent.getSerializableExtra("key_paper_bean");
        mSetMockBean = (SetMockBean) intent.getSerializableExtra("key_set_mock_bean");
        mHomeworkListItemRes = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
        mJumpType = intent.getIntExtra("jump_type_key", 0);
        if (mSetMockBean != null) {
            // Appending "" turns the mock resource id into the string form PointUtils expects.
            mWorkResId = mSetMockBean.getResId() + "";
            mEngineArea = mSetMockBean.getEngineArea();
            mCourseType = mSetMockBean.getmCourseType();
            mExamTitle = mSetMockBean.getExamTilte();
            mPaperId = mSetMockBean.getId();
        } else if (mHomeworkListItemRes != null) {
            mWorkId = mHomeworkListItemRes.getId();
            mCourseType = mHomeworkListItemRes.getmCourseType();
            mWorkResId = mHomeworkListItemRes.getResource_id();
            mEngineArea = mHomeworkListItemRes.getEngine_area();
            mExamTitle = mHomeworkListItemRes.getName();
            mPaperId = mHomeworkListItemRes.getmPaperId();
        }
    }

    private void initView() {
        initTopBarView("", mExamTitle, "");
        setTopBarTransparentBg();
        mLvHistoryScore = (ListView) findViewById(R.id.lv_history_score_list);
        mTvScore = (TextView) findViewById(R.id.tv_exam_score);
        mRatingbarView = (RatingbarView) findViewById(R.id.rb_exam_percent);
        mLayoutTopScore = (FrameLayout) findViewById(R.id.layout_top_score);
        mLayoutContent = (LinearLayout) findViewById(R.id.layout_content);
        // A row click only forwards its position; the row order matches the section order built in
        // initPaperData.
        mLvHistoryScore.setOnItemClickListener(new OnViolentItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onHistoryItemClick(position);
            }
        });

        // The rank icon appears only for homework whose item asks for it; mock exams never show
        // it.
        if (mHomeworkListItemRes != null && mHomeworkListItemRes.isShowRank()) {
            mIvTopBarRight.setImageResource(R.mipmap.ic_topbar_rank);
            mIvTopBarRight.setVisibility(View.VISIBLE);
            mIvTopBarRight.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View v, String tag) {
                    jumpRankingAct();
                }
            });
        }
    }

    private void initData() {
        PaperUtils.getInstance().resetPaperInfo(mPaperBean);
        PointUtils pointUtils = new PointUtils(mPaperBean, this, mWorkId, mCourseType, mWorkResId, mEngineArea);
        // Both sync paths report back through syncAnswerListener, so the rest of the screen is
        // filled the same way for mock and homework history.
        if (StringUtils.strEmpty(mWorkId)) {//模考历史
            pointUtils.syncServcerAnswer(syncAnswerListener, this, mCourseType);
        } else { //作业历史
            pointUtils.syncServerWorkAnswer(this, mWorkId, syncAnswerListener, true, mCourseType);
        }
    }

    //跳转策略
    private void onHistoryItemClick(int position) {
        Intent intent = new Intent(this, PracticeExamAnswerAct.class);
        // The row index equals the section's index in the paper, since initPaperData adds exactly
        // one row per section in order.
        intent.putExtra("select_answer_index", position);
        intent.putExtra("key_set_mock_bean", mSetMockBean);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        // JUMP_ON_HISTOTY tells the answer screen it was opened from this history list; the clicked
        // row index selects the answer to show.
        intent.putExtra("jump_type_key", EtsConstant.JUMP_ON_HISTOTY);
        intent.putExtra("key_paper_bean", mPaperBean);
        startActivity(intent);
    }

    /**
     * 初始化历史试卷数据,并刷新到UI
     */
    private OnSyncAnswerListener syncAnswerListener = new OnSyncAnswerListener() {
        @Override
        public void onResult(boolean isOk) {
            // isOk is ignored: on a failed sync the scores are still built from whatever answers
            // the paper already holds, so the list never stays blank.
            initPaperData(mPaperBean);
        }
    };

    /**
     * 1：获取每部分最大分值，获取当前分值
     * 2：总览大题
     */
    private void initPaperData(PaperBean bean) {
        List<HistoryScoreBean> historyData = new ArrayList<HistoryScoreBean>();
        // A null paper leaves the list empty and both totals at zero.
        if (bean != null) {
            List<SectionBean> sectionBeanList = bean.getmSectionBeanList();
            for (SectionBean sectionBean : sectionBeanList) {
                HistoryScoreBean historyScoreBean = new HistoryScoreBean();
                //大题最大分值
                float sectionMaxScore = 0.0f;
                //大题当前分值
                float sectionCurScore = 0.0f;
                final List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
                for (SectionItemBean sectionItemBean : sectionItemBeanList) {
                    // Every item adds its full maximum, answered or not, while only items with
                    // history answers add to the current score.
                    sectionMaxScore += sectionItemBean.getmMaxScore();
                    List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                    if (answerBeanList != null) {
                        for (AnswerBean answerBean : answerBeanList) {
                            // The parsed value is written back onto the answer bean, so later
                            // readers of the same bean get the converted score. Example: items
                            // worth 10 and 5 with answers 7.5 and 3 give a row of 15 maximum and
                            // 10.5 earned.
                            float currScore = StringUtils.parseFloat(answerBean.getmCurrScore(), 2);
                            answerBean.setmCurrScore(currScore);
                            sectionCurScore += currScore;
                        }
                    }
                }
                historyScoreBean.setSectionName(sectionBean.getmCaption());
                historyScoreBean.setSectionMaxScore(sectionMaxScore);
                historyScoreBean.setSectionCurScore(sectionCurScore);
                historyData.add(historyScoreBean);
            }
        }
        // Overall totals are the sums of the rows; rows of 15/10.5 and 20/12 give 35 maximum and
        // 22.5 earned.
        float maxScore = 0.0f;
        float curScore = 0.0f;
        for (HistoryScoreBean bean1 : historyData) {
            maxScore += bean1.getSectionMaxScore();
            curScore += bean1.getSectionCurScore();
        }

        flushView(historyData, maxScore, curScore);
    }

    private void flushView(final List<HistoryScoreBean> historyData, final float maxScore, final float curScore) {
        // View updates are wrapped so they run on the UI thread whichever thread the sync callback
        // used.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                HistoryExamAnswerAdapter historyExamAnswerAdapter = new HistoryExamAnswerAdapter(historyData);
                mLvHistoryScore.setAdapter(historyExamAnswerAdapter);
                String curScoreText = "获得" + StringUtils.removeLastZero(curScore, 2) + "分";
                mTvScore.setText(curScoreText);
                // The rating bar gets both the maximum and the earned score, not a precomputed
                // ratio.
                mRatingbarView.setProg(maxScore, curScore);
                // setTopMargin must come after setAdapter, because getTotalHeight reads the
                // adapter's row count and would return 0 without it.
                historyExamAnswerAdapter.notifyDataSetChanged();
                //动态设置顶部内容居中
                setTopMargin();
                //提交后如果页面可见，弹出
                jumpWorkComitTipsAct();
            }
        });
    }


    //提交后如果页面可见，弹出
    private void jumpWorkComitTipsAct() {
        // The commit tips pop up only for a homework (non-empty work id) reached with JUMP_ON_EXAM,
        // and only while this screen is in front.
        if (mJumpType == EtsConstant.JUMP_ON_EXAM && !StringUtils.strEmpty(mWorkId) && UIUtils.isActForeground(this)) {
            // The homework item is passed on so the tips screen can describe the submitted work.
            Intent intent = new Intent(this, WorkCommitTipsAct.class);
            intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
            startActivity(intent);
            overridePendingTransition(R.anim.dlg_bottom_in, R.anim.push_bottom_out);
        }
    }

    private void jumpRankingAct() {
        Intent intent = new Intent(this, WorkRankingAct.class);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        startActivity(intent);
    }

    @Override
    public void back() {
        // RESULT_OK carries the original jump type back so the caller can tell how this screen was
        // reached.
        Intent intent = new Intent();
        intent.putExtra("jump_type_key", mJumpType);
        setResult(Activity.RESULT_OK, intent);
        super.back();
    }

    /**
     * 动态设置顶部内容居中
     */
    public void setTopMargin() {
        // The list height is estimated rather than measured, and the top block is measured with
        // unspecified specs, because this runs right after setAdapter, before layout.
        int listViewTotalHeight = getTotalHeight(mLvHistoryScore);
        mLayoutTopScore.measure(0, 0);
        int topLayoutHeight = mLayoutTopScore.getMeasuredHeight();
        int displayHeight = DisplayUtils.getDisplayHeight();
        int topMargin = 0;
        int statusBarHeight = DisplayUtils.getSystemStatusBarHeight(PracticeExamHistoryScoreAct.this);
        int defaultTotalMargin = DisplayUtils.dp2Px(81.0f);
        // If either height is zero no centering is attempted, and only the base 15dp margin is
        // applied.
        if (listViewTotalHeight > 0 && topLayoutHeight > 0) {
            // Example at density 3 with no dividers: 1920 display minus 60 status bar, 500 top
            // block, 3 rows of 132, 243 default margin and 60 gives 661, so topMargin is 330 and
            // the final margin is 45 + 330 = 375.
            int leftDis = displayHeight - statusBarHeight - topLayoutHeight - listViewTotalHeight - defaultTotalMargin - DisplayUtils.dp2Px(20.0f);
            if (leftDis > 0) {
                topMargin = leftDis / 2;
            }
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutContent.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.dp2Px(15.0f) + topMargin;
        mLayoutContent.setLayoutParams(layoutParams);
    }


    /**
     * Every row counts as a fixed 44dp, plus one divider between each pair of rows. For 4 rows
     * that is 4 × 44dp plus 3 divider heights. Any exception, including a cast failure when the
     * adapter is another type, yields 0.
     */
    private int getTotalHeight(ListView listView) {
        int totalHeight = 0;
        try {
            if (listView != null) {
                HistoryExamAnswerAdapter listAdapter = (HistoryExamAnswerAdapter) listView.getAdapter();
                if (listAdapter != null) {
                    int count = listAdapter.getCount();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            totalHeight += DisplayUtils.dp2Px(44.0f);
                        }
                        totalHeight += (listView.getDividerHeight() * (count-1));
                    }
                }
            }
        } catch (Exception e) {
            totalHeight = 0;
        }
        return totalHeight;
    }
}
