/*
 * Shows a waiting screen with a spinning progress view while scores for one section of a paper
 * come in. It then either opens SpecialTrainingAnswerAct or swaps in failure tips. The paper,
 * section index and titles come from the intent or from saved state. The decision to forward is
 * made both in onResume and in the PointFinshedCloseGetScoreActEvent handler. Forwarding requires
 * point status 0 for the paper, no pending audio-sync request, and no failed-scoring id matching
 * an item of the current section. The preference "score_<paperId>" is true while this screen
 * exists and is reset, with the paper's failed records, in onDestroy.
 */
package com.zaltator.ets.ui.learn.specialtraining;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.model.event.PointFinshedCloseGetScoreActEvent;
import com.zaltator.ets.request.point.AudioSyncMobileRequestHelper;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.request.point.PointWorkIsNotPraticeEvent;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

public class SpecialTrainGetScoreAct extends BaseActivity {

    public static final String TRAIN_TYPE_NAME = "train_type_name";
    public static final String TRAIN_SUBJECT_NAME = "train_subject_name";
    private String trainTypeName;
    private String trainSubjectName;
    private TextView mTvTrainSubjectName;
    private PaperBean mPaperBean;
    private String mMainTitle;
    private TextView mTvTrainTypeName;
    private TextView mTvGradeTips;
    private TextView mTvGetScoreTips;
    private TextView mTvGetScoreTips2;
    private TextView mTvGetScoreTips3;
    public static final String EXAM_PAPER_TITLE = "exam_paper_title";
    public static final String EXAM_PAPER_START_INDEX = "exam_paper_start_index";
    public static final String EXAM_PAPER_SUBJECT_TITLE = "exam_paper_subject_title";
    public static final String EXAM_LAST_WAS_CHOOSE = "exam_last_was_choose";

    private View view_status_bar;
    private int mSectionIndex;
    private LinearLayout mLlTranScore;
    private String mSubjectTitle;
    /**
     * When true, forwarding also waits for the per-paper "<paperId>_get_score_finshed" preference
     * to be true.
     */
    private boolean mLastWasChooses = false;
    /**
     * The progress view that spins while waiting and is hidden on failure.
     */
    private View view = null;
    private RotateAnimation mRotateAnimation;
    /**
     * This and the next three fields come only from the intent and are passed unchanged to the
     * answer screen; they are not written to the instance state.
     */
    private boolean wasPreFinshed;
    private int mJumpFromType;
    private String mWorkId;
    private float mCompalte;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_special_train_score);
        // Restored values are read first, but initData overwrites them whenever the intent still
        // carries "exam_paper_bean", so intent values win.
        if (savedInstanceState != null) {
            trainTypeName = savedInstanceState.getString("exam_train_type_name");
            trainSubjectName = savedInstanceState.getString("exam_train_subject_name");
            mPaperBean = (PaperBean) savedInstanceState.getSerializable("exam_paper_bean");
            mMainTitle = savedInstanceState.getString(EXAM_PAPER_TITLE);
            mSectionIndex = savedInstanceState.getInt(EXAM_PAPER_START_INDEX, 0);
            mSubjectTitle = savedInstanceState.getString(EXAM_PAPER_SUBJECT_TITLE);
            mLastWasChooses = savedInstanceState.getBoolean(EXAM_LAST_WAS_CHOOSE, false);
        }
        // initData must run before initView, which reads the titles and mPaperBean. A null paper
        // from both sources makes initData throw.
        initData();
        initView();
        // 开始获取分数
        if (!NetworkUtils.isNetworkConnected(EtsApplication.getContext())) {
            UIUtils.showShortToast("网络异常，请检查！");
        } else {
            // Rotates about the view's own centre (0.5 of width and height), one full turn per 600
            // ms, repeating forever at constant speed.
            mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setDuration(600);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setFillAfter(false);
            mRotateAnimation.setInterpolator(new LinearInterpolator()); //设置为均速插值器
            view.startAnimation(mRotateAnimation);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPaperBean != null) {
            boolean wasFinshed = SysSharePrefUtils.getBoolean(mPaperBean.getmId() + "_get_score_finshed", false);
            // Unlike the event handler, onResume also requires isNot_record_not_point before
            // forwarding.
            if (PointRequestHelper.getInstance().getPoint_status(mPaperBean.getmId()) == 0
                    && !AudioSyncMobileRequestHelper.getInstance().hasAudioSyncMobileRequestBean()
                    && PointRequestHelper.getInstance().isNot_record_not_point()) {
                // Proceeds when the previous section was not a choice section, or when the
                // finished flag was already set.
                if (!mLastWasChooses || wasFinshed) {
                    // 判断状态进行跳转
                    if (!wasFailScore()) {
                        startSpecialTrainAct(mMainTitle, mSubjectTitle, mSectionIndex);
                        // The flag is removed after forwarding, so a later pass through a choice
                        // section needs it set again.
                        SysSharePrefUtils.remove(mPaperBean.getmId() + "_get_score_finshed");
                    }
                }
            }
        }
    }

    private void initData() {
        initIntentData();
        // Marks this paper as being on the score screen; onDestroy sets it back to false.
        SysSharePrefUtils.putBoolean("score_" + mPaperBean.getmId(), true);
    }

    @Override
    protected void onDestroy() {
        SysSharePrefUtils.putBoolean("score_" + mPaperBean.getmId(), false);
        // Drops this paper's failed point requests so a later visit does not start in the failure
        // state.
        PointRequestHelper.getInstance().clearPointFailedRequestByPaperId(mPaperBean.getmId());
        super.onDestroy();
    }

    /**
     * 得到分数成功
     */
    public void onEventMainThread(PointFinishedEvent event) {
        // 判断得分信息中是否包含章节id
        if (wasFailScore()) {
            // This handler only switches to the failure view; forwarding on success is left to
            // onResume and the close event.
            showFailScore();
        }
    }

    /**
     * 停止作业
     */
    public void onEventMainThread(PointWorkIsNotPraticeEvent event) {
        if (event != null) {
            // Reacts only to the event whose work id matches this screen's work id.
            if (StringUtils.equals2Str(event.getmKeyWorkId(), mWorkId)) {
                DialogUtils.showWorkIsNotPracticeDialog(this);
            }

        }
    }

    public void onEventMainThread(PointFinshedCloseGetScoreActEvent event) {
        // Prefers the paper bean cached under
        // "SpecialTrainingAct_examPointFinshed_paperbean_<paperId>"; if parsing yields null, the
        // current bean is kept.
        String jsonBeanStr = ETSCache.getDataCache().getAsString("SpecialTrainingAct_examPointFinshed_paperbean_" + mPaperBean.getmId());
        PaperBean paperBean = JsonUtils.fromJson(jsonBeanStr, PaperBean.class);
        if (paperBean != null) {
            mPaperBean = paperBean;
        }
        boolean wasFinshed = SysSharePrefUtils.getBoolean(mPaperBean.getmId() + "_get_score_finshed", false);
        if (PointRequestHelper.getInstance().getPoint_status(mPaperBean.getmId()) == 0
                && !AudioSyncMobileRequestHelper.getInstance().hasAudioSyncMobileRequestBean()) {
            if (!mLastWasChooses || wasFinshed) {
                if (!wasFailScore()) {
                    // Here the section caption is passed as both titles, whereas onResume passes
                    // mMainTitle and mSubjectTitle.
                    SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(this.mSectionIndex);
                    startSpecialTrainAct(sectionBean.getmCaption(), sectionBean.getmCaption(), this.mSectionIndex);
                } else {
                    showFailScore();
                }
            }
        }
    }

    /**
     * 判断得分信息中是否包含章节id
     */
    private boolean wasFailScore() {
        PointRequestHelper pointRequestHelper = PointRequestHelper.getInstance();
        // A single string holds the failed ids for the whole paper; each item's operation id is
        // tested by containment. For example, with "a1,b2" recorded, an item whose id is "b2"
        // makes this return true.
        String failPaperId = pointRequestHelper.getPointFailedSectionItmeIdByPaperId(mPaperBean.getmId());
        // mSectionIndex must be a valid index into the section list, or get throws.
        SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(this.mSectionIndex);
        List<SectionItemBean> sectionItemList = sectionBean.getmSectionItemBean();
        if (!StringUtils.strEmpty(failPaperId)) {
            for (SectionItemBean sectionItemBean : sectionItemList) {
                if (failPaperId.contains(sectionItemBean.getmOperId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops and clears the spinner, hides it, and replaces the grading tips with the two failure
     * tips.
     */
    private void showFailScore() {
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
        view.clearAnimation();
        view.setVisibility(View.GONE);
        mTvGradeTips.setVisibility(View.GONE);
        mTvGetScoreTips.setVisibility(View.GONE);
        mTvGetScoreTips2.setVisibility(View.VISIBLE);
        mTvGetScoreTips3.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the paper and job context to the answer screen with jump_type 3, then finishes so Back
     * does not return here.
     */
    private void startSpecialTrainAct(String mainTitle, String subjectTitle, int sectionIndex) {
        Intent intent = new Intent(this, SpecialTrainingAnswerAct.class);
        intent.putExtra("exam_paper_bean", mPaperBean);
        intent.putExtra("exam_train_type_name", trainTypeName);
        intent.putExtra("exam_train_subject_name", trainSubjectName);
        intent.putExtra("exam_section_index", sectionIndex);
        intent.putExtra("jump_type", 3);
        intent.putExtra("was_pre_finshed", wasPreFinshed);
        intent.putExtra("jump_type_key", mJumpFromType);
        intent.putExtra("work_id_key", mWorkId);
        intent.putExtra("work_complate_key", mCompalte);
        startActivity(intent);
        finish();
    }

    private void initIntentData() {
        Intent intent = this.getIntent();
        // Fields are read only when a paper bean is present; otherwise restored values stay. The
        // defaults are pre-finished true, jump type 2 and completion 0.
        if (intent.getSerializableExtra("exam_paper_bean") != null) {
            trainTypeName = intent.getStringExtra("exam_train_type_name");
            trainSubjectName = intent.getStringExtra("exam_train_subject_name");
            mPaperBean = (PaperBean) intent.getSerializableExtra("exam_paper_bean");
            mMainTitle = intent.getStringExtra(EXAM_PAPER_TITLE);
            this.mSectionIndex = intent.getIntExtra(EXAM_PAPER_START_INDEX, 0);
            this.mSubjectTitle = intent.getStringExtra(EXAM_PAPER_SUBJECT_TITLE);
            this.mLastWasChooses = intent.getBooleanExtra(EXAM_LAST_WAS_CHOOSE, false);
            this.wasPreFinshed = intent.getBooleanExtra("was_pre_finshed", true);
            this.mJumpFromType = intent.getIntExtra("jump_type_key", 2);
            this.mWorkId = intent.getStringExtra("work_id_key");
            this.mCompalte = intent.getFloatExtra("work_complate_key", 0f);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the paper, titles, section index and choice flag are saved; onCreate restores
        // exactly these keys.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putString("exam_train_type_name", trainTypeName);
        outState.putString("exam_train_subject_name", trainSubjectName);
        outState.putSerializable("exam_paper_bean", mPaperBean);
        outState.putString(EXAM_PAPER_TITLE, mMainTitle);
        outState.putInt(EXAM_PAPER_START_INDEX, mSectionIndex);
        outState.putString(EXAM_PAPER_SUBJECT_TITLE, mSubjectTitle);
        outState.putBoolean(EXAM_LAST_WAS_CHOOSE, mLastWasChooses);
        super.onSaveInstanceState(outState);

    }


    @Override
    public void back() {
        // Back returns to unit selection with the card bean looked up by this paper's id, and
        // closes this screen.
        Intent intent = new Intent(this, SpecialTrainingSelectUnitAct.class);
        MockExamItemCardBean mMockExamItemBean = ResourceDataCache.getInstance().getMockExamItemCardBeanByPaperId(mPaperBean.getmId());
        intent.putExtra("mock_exam_card_bean", mMockExamItemBean);
        startActivity(intent);
        finish();
    }

    private void initView() {
        initTitle();
        view_status_bar = findViewById(R.id.view_status_bar);
        // Sizes the status bar spacer to the system status bar height on KitKat (API 19) and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getSystemStatusBarHeight());
            view_status_bar.setLayoutParams(params);
        }
        mTvTrainTypeName = (TextView) findViewById(R.id.tv_train_type_name);
        // Replaces "\r\n" first, so a Windows line break becomes one space rather than two, and
        // shows the type name on one line.
        mTvTrainTypeName.setText("" + trainTypeName.replace("\r\n", " ").replace("\r", " ").replace("\n", " "));
        mTvTrainSubjectName = (TextView) findViewById(R.id.tv_train_subject_name);
        // Overwrites the field itself, so the trimmed subject name is also what gets saved and
        // passed to the answer screen.
        trainSubjectName = trainSubjectName.replace("跟读与模仿", "");
        trainSubjectName = trainSubjectName.replace("专项", "");
        mTvTrainSubjectName.setText(trainSubjectName);
        mTvGradeTips = (TextView) findViewById(R.id.tv_grade_tips);
        mTvGradeTips.setVisibility(View.VISIBLE);
        mTvGetScoreTips = (TextView) findViewById(R.id.tv_get_score_tips);
        mLlTranScore = (LinearLayout) findViewById(R.id.ll_special_train_score);
        mTvGetScoreTips2 = (TextView) findViewById(R.id.tv_get_score_tips2);
        mTvGetScoreTips3 = (TextView) findViewById(R.id.tv_get_score_tips3);
        view = findViewById(R.id.v_get_score_prog);
        // Picks the background by exact type name; any other name gets the long-conversation
        // image.
        if ("跟读与模仿".equals(trainTypeName)) {
            mLlTranScore.setBackgroundResource(R.mipmap.listen_and_repeat);
        } else if ("短对话理解".equals(trainTypeName)) {
            mLlTranScore.setBackgroundResource(R.mipmap.understanding_short_conversations);
        } else if ("朗读".equals(trainTypeName)) {
            mLlTranScore.setBackgroundResource(R.mipmap.read_aloud);
        } else if ("短文理解".equals(trainTypeName)) {
            mLlTranScore.setBackgroundResource(R.mipmap.short_passages);
        } else if ("听音选图".equals(trainTypeName)) {
            mLlTranScore.setBackgroundResource(R.mipmap.listen_select_pict);
        } else {
            mLlTranScore.setBackgroundResource(R.mipmap.understanding_long_conversation);
        }
        // Scoring may already have failed for this section before the screen opened, so the
        // initial tips follow wasFailScore.
        if (wasFailScore()) {
            showFailScore();
        } else {
            mTvGetScoreTips.setVisibility(View.VISIBLE);
            mTvGetScoreTips2.setVisibility(View.GONE);
            mTvGetScoreTips3.setVisibility(View.GONE);
        }
    }

    protected void initTitle() {
        super.initTitle("", "", "");
        // 0x00000000 has zero alpha, so the top bar is fully transparent over the background
        // image.
        mRlTopBar.setBackgroundColor(0x00000000);
    }
}
