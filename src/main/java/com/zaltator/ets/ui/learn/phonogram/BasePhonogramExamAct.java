/*
 * Runs a paged phonogram read-aloud exercise: it loads a local paper, syncs earlier answers from
 * the server, builds one page per item, and for each page plays the sample audio, records the
 * learner and streams the recording off for scoring. Loading goes from initData through
 * getNetWorkData or getNetData to initPaperData, which posts LOAD_DATA_FINSHED so loadFinshed
 * builds the top bar, the ViewPager adapter and the bottom panel, then starts playback.
 * mCurrentIndex, mStartTime and mProgSpaceTime are shared by the playback timer and the recording
 * countdown, both driven by messages on mMainHandler. Scoring results come back through
 * MyPointStatuListener, which merges scores into the page beans, refreshes the adapter and
 * progress bar, and opens TrophyAct once every sub-item is answered.
 */
package com.zaltator.ets.ui.learn.phonogram;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.BasePhonogramExamAdapter;
import com.zaltator.ets.listener.OnAudioPlayStateChanageListener;
import com.zaltator.ets.logic.AudioPlayHelper;
import com.zaltator.ets.logic.AudioStreamPointManager;
import com.zaltator.ets.logic.FlowWorkDataManager;
import com.zaltator.ets.logic.RecorderHelper;
import com.zaltator.ets.model.audiostream.AudioStreamScorePack;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.ChildPaperJsonBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.model.event.DownloadXmlFininshedEvent;
import com.zaltator.ets.model.event.PointExamUnlockEvent;
import com.zaltator.ets.request.homework.HomeworkInfoRes;
import com.zaltator.ets.request.point.PointWorkIsNotPraticeEvent;
import com.zaltator.ets.request.point.SetGetScoreDetailListRes;
import com.zaltator.ets.request.report.DataMarkReportRequest;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.report.PointTimeInfo;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.PointUtils;
import com.zaltator.ets.utils.RecordUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleProgressCenterStatuImg;
import com.zaltator.ets.widget.LineProgressAnim;
import com.zaltator.ets.widget.RippleRelativeView;
import com.zaltator.ets.widget.SyncPraciticeViewPager;

import java.io.File;
import java.util.List;

/**
 * Activity that owns the exam pages, the play and record controls and the scoring callbacks; it is
 * its own click listener for the toolbar and bottom-panel buttons.
 */
public class BasePhonogramExamAct extends BaseActivity implements View.OnClickListener {
    /**
     * Handler what-code posted by initPaperData; its value must differ from PLAY_TIMER_WHAT and
     * PLAY_WAIT_WHAT, because dispatcherMsg switches on all three.
     */
    private static final int LOAD_DATA_FINSHED = 1;
    private static final String LOG_TAG = "BasePhonogramExamAct";
    private PaperBean mPaperBean;
    private MockExamItemCardBean mMockExamItemCardBean;
    private String mWorkId;
    /**
     * JUMP_FROM_NAV makes initData sync through getNetWorkData with mWorkId; any other jump type,
     * including the default JUMP_FROM_SCORE, uses getNetData.
     */
    public static final int JUMP_FROM_NAV = 1;
    public static final int JUMP_FROM_SCORE = 2;
    private FrameLayout mFlTopSubjectProg, mFlBottomFun, mFlCommonPanel, mFlSimpleReader, mFlSimpleFunPanel;
    private LineProgressAnim mLpotFinshedProg;
    private LinearLayout mLlRightProg;
    private ImageView mIvBack;
    private TextView mTvCommit;
    private ImageView mIvTrophy, mIvRestart;
    private SyncPraciticeViewPager mVpHtmlContent;
    private FrameLayout mFlCenterContent;
    private CircleProgressCenterStatuImg mCpcsiPlay, mSimpleReaderCpcsiPlay, mSimpleReaderCpcsiRecord;
    private Button mBtnNextSubject, mBtnSimpleReaderNextSubject;
    private RippleRelativeView mSimpleReaderRrvVoicePrint;
    private View mVSimpleReaderProg;
    private AnimationDrawable mAnimationDrawable;
    private TextView mTvSimpleReaderGetScoreTips;
    /**
     * Position of the visible page in both mSyncPracticeContentBeanList and the ViewPager. It is
     * restored from extras only when mJumpInnerType is 2, and derived by initStartIndex when it is
     * 1.
     */
    private int mCurrentIndex = 0;
    /**
     * Passed to TrophyAct and replaced by the value TrophyAct returns on BACK_CLICK; it is also
     * saved and restored with the instance state.
     */
    private float mComplate;
    /**
     * Tick interval in milliseconds for both progress rings: startPlay sets it to 100 when
     * playback starts, and the recorder's startRecord callback sets it to 200, so whichever
     * started last sets the rate.
     */
    private int mProgSpaceTime = 0;
    /**
     * While playing, milliseconds elapsed, counted up by playTime and used as a seek offset when
     * it is above 0 at start; while recording, milliseconds left, counted down by playWait. Page
     * changes and jumps reset it to 0 so audio starts from the beginning.
     */
    private int mStartTime = 0;
    /**
     * isRecord is set only by the recorder callbacks and isPlay only by the playback listener, so
     * both lag a little behind the calls that start or stop them.
     */
    private boolean isRecord = false, isPlay = false;
    private RecorderHelper mRecorderHelper;
    private AudioPlayHelper mAudioPlayHelper;
    private static final int PLAY_TIMER_WHAT = 2, PLAY_WAIT_WHAT = 3;
    private List<SyncPracticeContentBean> mSyncPracticeContentBeanList;
    private BasePhonogramExamAdapter mBasePhonogramExamAdapter;
    private int mJumpType;
    /**
     * 1 means start at the first unanswered page; 2 means resume at the saved or passed
     * currentIndex.
     */
    private int mJumpInnerType;
    private final int TROPHY_REQUEST_CODE = 5;
    private PointUtils mPointUtils;
    private FlowWorkDataManager mFlowWorkDataManager;
    /**
     * Snapshot of wasFinished taken in initPaperData. Only a false-to-true change seen in
     * syncAnswerFinshed plays the finish sound and opens TrophyAct, and the flag is then set so
     * this happens once.
     */
    private boolean wasFinshed = true; // 是否完成本次试卷的所有小题
    private String mExamId;
    private int mWorkExamType;
    private String mExamFolderName;
    private MyPointStatuListener mMyPointStatuListener;
    /**
     * Read only from the intent. When true, the record button is hidden, the play button is
     * re-centred and earlier pages keep their score bar and html when the user swipes away.
     */
    private boolean wasClickWorkScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initData, because a corrupt pack makes initData post
        // a dialog on this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base_phonogram_exam);
        setStatusBarColor(getResources().getColor(R.color.top_bar_background_1));
        initData(savedInstanceState);
        // Without a card bean from the extras or the saved state nothing can be loaded, so the
        // activity closes before any view is looked up.
        if (mMockExamItemCardBean == null) {
            finish();
            return;
        } else {
            initView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putSerializable("mock_exam_card_bean_key", mMockExamItemCardBean);
        outState.putString("work_id_key", mWorkId);
        outState.putInt("jump_type_key", mJumpType);
        outState.putInt("work_type", mJumpInnerType);
        outState.putFloat("work_complate_key", mComplate);
        outState.putInt("currentIndex", mCurrentIndex);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the streaming-score session that initData started with
        // AudioStreamPointManager.start.
        AudioStreamPointManager.stop();
    }

    /**
     * Binds every view field, puts a 20dp gap between pages, sizes the play and record buttons
     * through flushRecordBtn, then attaches the listeners; it runs only after initData found a
     * card bean.
     */
    private void initView() {
        mFlTopSubjectProg = (FrameLayout) findViewById(R.id.fl_top_subject_prog);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mLpotFinshedProg = (LineProgressAnim) findViewById(R.id.lpot_progress);
        mIvTrophy = (ImageView) findViewById(R.id.iv_trophy);
        mFlCenterContent = (FrameLayout) findViewById(R.id.fl_center_content);
        mVpHtmlContent = (SyncPraciticeViewPager) findViewById(R.id.vp_wb_content);
        mFlBottomFun = (FrameLayout) findViewById(R.id.fl_bottom_fun);
        mFlCommonPanel = (FrameLayout) findViewById(R.id.fl_common_fun_panel);
        mCpcsiPlay = (CircleProgressCenterStatuImg) findViewById(R.id.mplayview);
        mIvRestart = (ImageView) findViewById(R.id.tv_restart);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mBtnNextSubject = (Button) findViewById(R.id.btn_next_subject_common);

        mFlSimpleReader = (FrameLayout) findViewById(R.id.layout_simple_read);
        mSimpleReaderCpcsiPlay = (CircleProgressCenterStatuImg) findViewById(R.id.cpcs_simple_read_play_statu);
        mSimpleReaderRrvVoicePrint = (RippleRelativeView) findViewById(R.id.prv_simple_read_btn);
        mSimpleReaderCpcsiRecord = (CircleProgressCenterStatuImg) findViewById(R.id.cpcs_simple_read_record_statu);
        mVSimpleReaderProg = findViewById(R.id.view_simple_read_prog);
        mTvSimpleReaderGetScoreTips = (TextView) findViewById(R.id.tv_simple_read_get_score_tips);
        mBtnSimpleReaderNextSubject = (Button) findViewById(R.id.btn_simple_read_next_subject);
        mLlRightProg = (LinearLayout) findViewById(R.id.ll_right_prog);
        mFlSimpleFunPanel = (FrameLayout) findViewById(R.id.fl_simple_fun);

        mVpHtmlContent.setPageMargin(UIUtils.dip2px(20));
        flushRecordBtn();
        setListener();
    }

    /**
     * Lays out the play button: with wasClickWorkScore it has no right margin and the record
     * button is gone, otherwise a 45dp right margin leaves room for the record button beside it.
     * The layout params are written back so the margin change takes effect.
     */
    private void flushRecordBtn() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSimpleReaderCpcsiPlay.getLayoutParams();
        if (wasClickWorkScore) {
            layoutParams.rightMargin = 0;
            mSimpleReaderCpcsiRecord.setVisibility(View.GONE);
        } else {
            layoutParams.rightMargin = UIUtils.dip2px(45);
            mSimpleReaderCpcsiPlay.setVisibility(View.VISIBLE);
        }
        mSimpleReaderCpcsiPlay.setLayoutParams(layoutParams);
    }

    /**
     * Hooks up the toolbar and bottom-panel clicks and the page-change logic. Swiping is what
     * moves between items, and nextSubjectClick and jumpItemPage also go through it.
     */
    private void setListener() {
        mIvBack.setOnClickListener(this);
        mLlRightProg.setOnClickListener(this);
        mSimpleReaderCpcsiRecord.setOnClickListener(this);
        mSimpleReaderCpcsiPlay.setOnClickListener(this);
        mBtnSimpleReaderNextSubject.setOnClickListener(this);
        mVpHtmlContent.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // setCurrentItem can report the page that is already shown, and the guard keeps
                // that case from stopping and restarting audio.
                if (position != mCurrentIndex) {
                    // 滑动后重新加载上一页的内容
                    if (mBasePhonogramExamAdapter != null && !wasClickWorkScore) {
                        // This runs before mCurrentIndex is updated, so the index still names the
                        // page being left.
                        mBasePhonogramExamAdapter.hiddenMulitScoreBar(mCurrentIndex);
                        mBasePhonogramExamAdapter.reLoadHtml(mCurrentIndex);
                    }
                    // Order matters: the index is updated first, because initBottomShow,
                    // stopRecord and startPlay all read it; mStartTime is cleared so the new audio
                    // plays from 0; any recording is stopped without a score spinner before the
                    // new page's audio plays automatically.
                    mCurrentIndex = position;
                    initBottomShow();
                    mStartTime = 0;
                    stopRecord(false);
                    startPlay();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Reads the extras, gets the shared managers and loads the paper from local storage. If the
     * paper loads, it creates the scoring helper, starts the audio stream manager and begins the
     * server sync that later fills the page list; if it does not, it flags the pack and offers to
     * clear it, and no data is loaded.
     */
    private void initData(Bundle savedInstanceState) {
        initIntentData(savedInstanceState);
        if (mMockExamItemCardBean == null) {
            return;
        }
        mFlowWorkDataManager = FlowWorkDataManager.getInstance();
        mAudioPlayHelper = AudioPlayHelper.getInstance();
        mRecorderHelper = RecorderHelper.getInstance();
        mMyPointStatuListener = new MyPointStatuListener();
        mPaperBean = EtsUtils.getLocalPaperBean(mMockExamItemCardBean, mWorkId, mJumpType, "4");
        if (mPaperBean == null) {
            // The corrupt-pack dialog is posted to the UI thread; initData returns straight away
            // with mPointUtils still null, so no sync starts.
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    // 将包标识为错误
                    EtsUtils.savePhonogramPackMark();
                    // 包文件错误, 弹框选择去清理
                    examPackErrorOnSelect(5);
                }
            });
        } else {
            // mPointUtils must exist before AudioStreamPointManager.start and both sync calls use
            // it, so this order is required.
            mPointUtils = new PointUtils(mPaperBean, this, mWorkId, "6");
            AudioStreamPointManager.start(mPointUtils);
            if (mJumpType == JUMP_FROM_NAV) {
                getNetWorkData();
            } else {
                getNetData();
            }
        }
    }

    /**
     * Restores from the saved bundle first, then overrides every field from the intent whenever
     * the intent carries a card bean. An activity that is recreated gets its original intent back,
     * so saved values only take effect when that extra is absent. Defaults are work_type 1 and
     * JUMP_FROM_SCORE.
     */
    private void initIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            mMockExamItemCardBean = (MockExamItemCardBean) savedInstanceState.getSerializable("mock_exam_card_bean_key");
            mJumpInnerType = savedInstanceState.getInt("work_type", 1);
            mJumpType = savedInstanceState.getInt("jump_type_key", JUMP_FROM_SCORE);
            mWorkId = savedInstanceState.getString("work_id_key");
            mComplate = savedInstanceState.getFloat("work_complate_key");
            mWorkExamType = savedInstanceState.getInt("key_work_exam_type", 0);
            // The index is kept only for resume mode 2; in mode 1 loadFinshed recomputes it with
            // initStartIndex.
            if (mJumpInnerType == 2) {
                mCurrentIndex = savedInstanceState.getInt("currentIndex", 0);
            }
        }
        if (intent.getSerializableExtra("mock_exam_card_bean_key") != null) {
            mMockExamItemCardBean = (MockExamItemCardBean) intent.getSerializableExtra("mock_exam_card_bean_key");
            mJumpInnerType = intent.getIntExtra("work_type", 1);
            mJumpType = intent.getIntExtra("jump_type_key", JUMP_FROM_SCORE);
            mWorkId = intent.getStringExtra("work_id_key");
            mComplate = intent.getFloatExtra("work_complate_key", 0);
            mWorkExamType = intent.getIntExtra("key_work_exam_type", 0);
            // wasClickWorkScore is read only here, in the intent branch.
            wasClickWorkScore = intent.getBooleanExtra("work_score_was_click", false);
            if (mJumpInnerType == 2) {
                mCurrentIndex = intent.getIntExtra("currentIndex", 0);
            }
        }
    }

    @Override
    protected void dispatcherMsg(Message msg) {
        switch (msg.what) {
            case LOAD_DATA_FINSHED:
                loadFinshed();
                break;
            case PLAY_TIMER_WHAT:
                playTime();
                break;
            case PLAY_WAIT_WHAT:
                playWait();
                break;
        }
    }

    /**
     * One recording-countdown tick: mStartTime drops by mProgSpaceTime and the tick reposts until
     * it reaches 0, then the recording is stopped with the score spinner shown. Example: a
     * 3-second item starts at 3000 with 200ms ticks, reaches 0 after 15 ticks, and the 16th tick,
     * about 3000ms later, calls stopRecord(true).
     */
    private void playWait() {
        if (mStartTime <= 0) {
            mStartTime = 0;
            // Setting progress 0 of 10 empties the ring; the max of 10 only gives the ring a
            // non-zero scale.
            mSimpleReaderCpcsiRecord.setProg(10, mStartTime);
            mSimpleReaderCpcsiRecord.setCenterBg(R.mipmap.wait_record);
            stopRecord(true);
        } else {
            mStartTime -= mProgSpaceTime;
            mSimpleReaderCpcsiRecord.setCurrProg(mStartTime);
            mMainHandler.sendEmptyMessageDelayed(PLAY_WAIT_WHAT, mProgSpaceTime);
        }
    }

    /**
     * One playback-progress tick: until the play ring reports it has finished, elapsed time grows
     * by mProgSpaceTime and the tick reposts. Example: a 2500ms clip with max 2500 and 100ms ticks
     * advances 25 times. Once finished, the ring is drawn full, then one interval later it is
     * reset with the stop icon and playback is stopped.
     */
    private void playTime() {
        if (mSimpleReaderCpcsiPlay.wasFinsh()) {
            mSimpleReaderCpcsiPlay.setProg(10, 10);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStartTime = 0;
                    mSimpleReaderCpcsiPlay.setProg(10, mStartTime);
                    mSimpleReaderCpcsiPlay.setCenterBg(R.mipmap.stop_step);
                    stopPlay();
                }
            }, mProgSpaceTime);
        } else {
            mStartTime += mProgSpaceTime;
            mSimpleReaderCpcsiPlay.setCurrProg(mStartTime);
            mMainHandler.sendEmptyMessageDelayed(PLAY_TIMER_WHAT, mProgSpaceTime);
        }

    }

    /**
     * Runs on the handler after the page list is built. The start index must be known before
     * setCurrentItem, and the adapter must be set by initContentShow before the pager can move.
     * startPlay is called directly because selecting the page that is already shown does not go
     * through onPageSelected.
     */
    private void loadFinshed() {
        if (mJumpInnerType == 1) {
            initStartIndex();
        }
        initTopShow();
        initContentShow();
        initBottomShow();
        mVpHtmlContent.setCurrentItem(mCurrentIndex);
        startPlay();
    }

    // 获取开始指针
    private void initStartIndex() {
        if (mSyncPracticeContentBeanList == null || mPaperBean == null) {
            return;
        }
        for (SyncPracticeContentBean syncPracticeContentBean : mSyncPracticeContentBeanList) {
            int sectionIndex = syncPracticeContentBean.mChildPaperJsonBean.mSectionIndex;
            int sectionItemIndex = syncPracticeContentBean.mChildPaperJsonBean.mSectionItemIndex;
            SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(sectionIndex);
            SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(sectionItemIndex);
            if (sectionItemBean.getmHistoryAnswerBeanList() == null || sectionItemBean.getmHistoryAnswerBeanList().isEmpty()) {
                break;
            } else {
                mCurrentIndex += 1;
            }
        }
        // 如果全部都完成了, 跳回第一题
        if (mCurrentIndex >= mSyncPracticeContentBeanList.size()) {
            mCurrentIndex = 0;
        }
    }

    /**
     * Resets the bottom panel for the current page. Pending play and countdown ticks are cleared
     * first so a tick from the old page cannot redraw the new one. The record ring is reset only
     * when recording is allowed, and the spinner is shown only if this page is still waiting for a
     * score.
     */
    private void initBottomShow() {
        mMainHandler.removeMessages(PLAY_TIMER_WHAT);
        mMainHandler.removeMessages(PLAY_WAIT_WHAT);
        mFlCommonPanel.setVisibility(View.GONE);
        mFlSimpleReader.setVisibility(View.VISIBLE);
        mFlSimpleFunPanel.setVisibility(View.GONE);
        mSimpleReaderCpcsiPlay.setCenterBg(R.mipmap.play_step);
        mSimpleReaderCpcsiPlay.setProg(10, 0);
        flushRecordBtn();
        if (!wasClickWorkScore) {
            mSimpleReaderCpcsiRecord.setCenterBg(R.mipmap.wait_record);
            mSimpleReaderCpcsiRecord.setProg(10, 0);
            mBtnSimpleReaderNextSubject.setVisibility(View.GONE);
        }
        // Before the list exists, or when the index is out of range, the page is treated as not
        // scoring.
        if (mSyncPracticeContentBeanList == null || mCurrentIndex >= mSyncPracticeContentBeanList.size()) {
            hidenScoreProg(mCurrentIndex);
        } else {
            SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(mCurrentIndex);
            if (syncPracticeContentBean.isGetScore) {
                showScoreProg();
            } else {
                hidenScoreProg(mCurrentIndex);
            }
        }
        mTvSimpleReaderGetScoreTips.setVisibility(View.GONE);
        mSimpleReaderCpcsiPlay.setClickable(true);
    }

    /**
     * Builds the metadata the stream scorer needs for one page: the text to score, read through
     * FlowWorkDataManager from the section item and paper directory, the section item id, the
     * score type, the paper id, and a fixed region of "0".
     */
    private AudioStreamScorePack getAudioStreamScorePack(SyncPracticeContentBean syncPracticeContentBean) {
        SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(syncPracticeContentBean.mChildPaperJsonBean.mSectionIndex);
        SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(syncPracticeContentBean.mChildPaperJsonBean.mSectionItemIndex);
        AudioStreamScorePack audioStreamScorePack = new AudioStreamScorePack();
        audioStreamScorePack.markText = mFlowWorkDataManager.getPointText(sectionItemBean, mPaperBean.getmPaperFileDir());
        audioStreamScorePack.questId = syncPracticeContentBean.mChildPaperJsonBean.mSectionItemId;
        audioStreamScorePack.category = syncPracticeContentBean.mSyncPraciticeScoreBean.mType;
        audioStreamScorePack.region = "0";
        audioStreamScorePack.paperId = mPaperBean.getmId();
        return audioStreamScorePack;
    }

    // 开始录制音频
    public void startRecord() {
        if (mSyncPracticeContentBeanList == null || mCurrentIndex < 0 || mCurrentIndex >= mSyncPracticeContentBeanList.size()) {
            return;
        }
        stopPlay();
        mSimpleReaderRrvVoicePrint.setVisibility(View.VISIBLE);
        mSimpleReaderCpcsiRecord.setCenterBg(R.mipmap.recording);
        mSimpleReaderCpcsiPlay.setClickable(false);
        mBtnSimpleReaderNextSubject.setVisibility(View.GONE);
        mTvSimpleReaderGetScoreTips.setVisibility(View.GONE);
        final SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(mCurrentIndex);
        final ChildPaperJsonBean childPaperJsonBean = syncPracticeContentBean.mChildPaperJsonBean;
        final File recordFile = StringUtils.getRecordFile(childPaperJsonBean, mPaperBean.getmId());
        recordingBtnStyle();
        AudioStreamScorePack pack = getAudioStreamScorePack(syncPracticeContentBean);
        AudioStreamPointManager.sendAudioStreamScorePack(pack);
        RecorderHelper.getInstance().startRecord(recordFile, new RecordUtils.RecordListener() {
            // Captured at the start so callbacks that arrive after a swipe still update the bean
            // of the page that was recorded, not the page now shown.
            int position = mCurrentIndex;

            @Override
            public void recording(long millisecond, final int mVolume) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRecord) {
                            if (mVolume > 2850) {
                                mSimpleReaderRrvVoicePrint.startRippleAnimation();
                            }
                        } else {
                            mSimpleReaderRrvVoicePrint.stopRippleAnimation();
                        }
                    }
                });
            }

            @Override
            public void finshRecord(final File destFile, String ogg_file_path, PointTimeInfo pointTimeInfo) {
                SyncPracticeContentBean syncPracticeContentBeanTmp = mSyncPracticeContentBeanList.get(position);
                if (!NetworkUtils.isNetworkConnected()) {
                    UIUtils.showShortToast("网络异常，不能评分");
                    syncPracticeContentBeanTmp.isIdle = true;
                    syncPracticeContentBeanTmp.isGetScore = false;
                    hidenScoreProg(position);
                    FileLogUtils.i(LOG_TAG, "startRecord.finshRecord : finished recording，but network donot connected, donot pint");
                    return;
                }
                // The error path in getScoreError sets this status back to 1.
                syncPracticeContentBeanTmp.mSyncPraciticeScoreBean.setmGetScoreStatu(2);
                if (position == mCurrentIndex) {
                    showScoreProg();
                }
                mSimpleReaderRrvVoicePrint.stopRippleAnimation();
                // A null ogg path tells the submitter that only destFile is available.
                boolean hasOggFile = (ogg_file_path == null ? false : true);
                FileLogUtils.i(LOG_TAG, "startRecord.finshRecord : finished recording to start pint");
                mPointUtils.commitSyncRecordGetScore(destFile, syncPracticeContentBean, hasOggFile, pointTimeInfo, mMyPointStatuListener);
            }

            @Override
            public void stopRecord(final File destFile) {
                FileLogUtils.i(LOG_TAG, "startRecord.stopRecord : stop record");
                AudioStreamPointManager.addEndAudioStreamData();
                isRecord = false;
                mSimpleReaderCpcsiPlay.setClickable(true);
                SyncPracticeContentBean syncPracticeContentBeanTmp = mSyncPracticeContentBeanList.get(position);
                syncPracticeContentBeanTmp.isGetScore = true;
            }

            @Override
            public void startRecord(final File destFile) {
                FileLogUtils.i(LOG_TAG, "startRecord.startRecord : start record");
                isRecord = true;
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mStartTime = childPaperJsonBean.getPlaytime() * 1000;
                        mProgSpaceTime = 200;
                        mSimpleReaderCpcsiRecord.setProg(mStartTime, mStartTime);
                        mSimpleReaderCpcsiRecord.setCenterBg(R.mipmap.icon_recording);
                        mMainHandler.sendEmptyMessage(PLAY_WAIT_WHAT);
                    }
                });

            }

            @Override
            public void recordError() {
                FileLogUtils.i(LOG_TAG, "startRecord.recordError : record error");
                isRecord = false;
                DataMarkReportRequest dataMarkReportRequest = new DataMarkReportRequest();
                dataMarkReportRequest.init();
                dataMarkReportRequest.sendPostRequest();
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSimpleReaderCpcsiPlay.setClickable(true);
                        BasePhonogramExamAct.this.stopRecord(false);
                        recordedBtnStyle();
                        mSimpleReaderCpcsiRecord.setCenterBg(R.mipmap.wait_record);
                    }
                });
            }

            @Override
            public void recordPermissionForbidden() {
                FileLogUtils.i(LOG_TAG, "startRecord.recordPermissionForbidden : donot have record permisssion");
                isRecord = false;
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSimpleReaderCpcsiPlay.setClickable(true);
                        mSimpleReaderRrvVoicePrint.stopRippleAnimation();
                        recordedBtnStyle();
                        mStartTime = -1;
                        isRecord = false;
                        mSimpleReaderCpcsiRecord.setProg(10, 0);
                        mMainHandler.removeMessages(PLAY_WAIT_WHAT);
                        mSimpleReaderCpcsiRecord.setCenterBg(R.mipmap.wait_record);
                        syncPracticeContentBean.isGetScore = false;
                    }
                });
                LogCollectorReportRequest.init().setType("sync")
                        .setRecordPermissionForbiddenParams()
                        .sendReport();
                DialogUtils.showRecordPermissionForbiddenDlg(BasePhonogramExamAct.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidenScoreProg(mCurrentIndex);
                    }
                });
            }

            @Override
            public void recordEmpty() {
                FileLogUtils.i(LOG_TAG, "startRecord.recordEmpty : record file is empty");
                isRecord = false;
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSimpleReaderRrvVoicePrint.stopRippleAnimation();
                        mSimpleReaderCpcsiPlay.setClickable(true);
                        recordedBtnStyle();
                        mStartTime = 0;
                        isRecord = false;
                        mSimpleReaderCpcsiRecord.setVisibility(View.VISIBLE);
                        mSimpleReaderCpcsiRecord.setCenterBg(R.mipmap.wait_record);
                        mSimpleReaderCpcsiRecord.setProg(10, 0);
                        syncPracticeContentBean.isGetScore = false;
                        mVSimpleReaderProg.setVisibility(View.INVISIBLE);
                        if (mAnimationDrawable != null) {
                            mAnimationDrawable.stop();
                        }
                        mVSimpleReaderProg.clearAnimation();
                    }
                });
            }

            @Override
            public void streamData(byte[] bytes, int len) {
                AudioStreamPointManager.addAudioStreamData(bytes, len);
            }

        });
    }

    /**
     * Shrinks the record ring to 68dp while recording; recordedBtnStyle puts it back to 76dp. Both
     * post to the UI thread, so they can be called from recorder callbacks.
     */
    private void recordingBtnStyle() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                changeRecordWidthAndHeight(UIUtils.dip2px(68), UIUtils.dip2px(68));
                if (!wasClickWorkScore) {
                    mBtnNextSubject.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void recordedBtnStyle() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                changeRecordWidthAndHeight(UIUtils.dip2px(76), UIUtils.dip2px(76));
                if (mSimpleReaderRrvVoicePrint != null) {
                    mSimpleReaderRrvVoicePrint.stopRippleAnimation();
                }
            }
        });
    }

    /**
     * Changes the existing layout params in place; requestLayout is what makes the new size take
     * effect.
     */
    private void changeRecordWidthAndHeight(int width, int height) {
        ViewGroup.LayoutParams layoutParams = mSimpleReaderCpcsiRecord.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mSimpleReaderCpcsiRecord.requestLayout();
    }

    /**
     * Resets the countdown UI and cancels pending countdown ticks. If wasShowScore is true, the
     * score spinner is shown. The recorder is stopped only while isRecord is true; its stopRecord
     * callback then sends the stream end marker and clears isRecord. The countdown end and the
     * record button pass true; page changes and onStop pass false.
     */
    public void stopRecord(boolean wasShowScore) {
        mSimpleReaderRrvVoicePrint.setVisibility(View.GONE);
        mStartTime = 0;
        mSimpleReaderCpcsiRecord.setProg(10, 0);
        mMainHandler.removeMessages(PLAY_WAIT_WHAT);
        if (wasShowScore) {
            showScoreProg();
        }
        if (isRecord) {
            RecorderHelper.getInstance().stopRecord();
        }
    }

    /**
     * Starts the frame animation set as the progress view's background. The drawable is kept in
     * mAnimationDrawable so hidenScoreProg and recordEmpty can stop it. The record ring and next
     * button are hidden only when recording is allowed.
     */
    private void showScoreProg() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mVSimpleReaderProg.setVisibility(View.VISIBLE);
                mVSimpleReaderProg.setBackgroundResource(R.drawable.get_score_data_progress);
                mAnimationDrawable = (AnimationDrawable) mVSimpleReaderProg.getBackground();
                mAnimationDrawable.start();
                if (!wasClickWorkScore) {
                    mSimpleReaderCpcsiRecord.setVisibility(View.INVISIBLE);
                    mBtnNextSubject.setVisibility(View.INVISIBLE);
                }
                mTvSimpleReaderGetScoreTips.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Does nothing unless index is the pager's current item, so a late result for a page the user
     * has left cannot clear the spinner of the page now shown.
     */
    private void hidenScoreProg(final int index) {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (index == mVpHtmlContent.getCurrentItem()) {
                    if (mAnimationDrawable != null) {
                        mAnimationDrawable.stop();
                    }
                    mVSimpleReaderProg.clearAnimation();
                    mVSimpleReaderProg.setVisibility(View.INVISIBLE);
                    if (!wasClickWorkScore) {
                        mSimpleReaderCpcsiRecord.setVisibility(View.VISIBLE);
                        mSimpleReaderCpcsiRecord.setProg(10, 0);
                        mSimpleReaderCpcsiRecord.setCenterBg(R.mipmap.wait_record);
                        mBtnNextSubject.setVisibility(View.INVISIBLE);
                    }
                    mTvSimpleReaderGetScoreTips.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    /**
     * Plays the current page's sample audio from the paper's material folder on a worker thread.
     * The listener sets the ring maximum to the clip duration, seeks to mStartTime when it is
     * positive and starts the 100ms progress ticks. A missing audio file is treated as a corrupt
     * pack and the clear-pack dialog is shown.
     */
    private void startPlay() {
        if (mSyncPracticeContentBeanList == null || mCurrentIndex < 0 || mCurrentIndex >= mSyncPracticeContentBeanList.size()) {
            return;
        }
        // A leftover tick from earlier playback is cleared so two timers do not advance the same
        // ring.
        mMainHandler.removeMessages(PLAY_TIMER_WHAT);
        if (mBasePhonogramExamAdapter != null) {
            mBasePhonogramExamAdapter.stopPlayRecordAnim(mCurrentIndex);
        }
        SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(mCurrentIndex);
        final ChildPaperJsonBean childPaperJsonBean = syncPracticeContentBean.mChildPaperJsonBean;
        final String audioFileName = "material/" + childPaperJsonBean.getAudio();
        final File audioFile = new File(mPaperBean.getmPaperFileDir(), audioFileName);
        if (audioFile.exists()) {
            mSimpleReaderCpcsiPlay.setCenterBg(R.mipmap.play_step);
            ThreadUtils.executeTask(new Runnable() {
                @Override
                public void run() {
                    AudioPlayHelper.getInstance().play(audioFile, new OnAudioPlayStateChanageListener() {
                        @Override
                        public void onMediaPlayStart() {
                            int playTime = AudioPlayHelper.getInstance().getDuring();
                            mProgSpaceTime = 100;
                            mSimpleReaderCpcsiPlay.setMaxProg(playTime);
                            if (mStartTime > 0) {
                                AudioPlayHelper.getInstance().seekTo(mStartTime);
                            }
                            isPlay = true;
                            mMainHandler.sendEmptyMessage(PLAY_TIMER_WHAT);
                        }

                        @Override
                        public void onMediaPlayStop() {
                            isPlay = false;
                        }

                        @Override
                        public void onMediaPlayPause() {
                            isPlay = false;
                        }

                        @Override
                        public void onMediaPlayError(int who, int extra) {
                            isPlay = false;
                        }

                        @Override
                        public void onCompleteListener() {
                            isPlay = false;
                        }
                    });
                }
            });
        } else {
            examPackErrorOnSelect(3);
        }
    }

    private void stopPlay() {
        mMainHandler.removeMessages(PLAY_TIMER_WHAT);
        // Either flag can report playback, and isPlay covers the moment before the player reports
        // that it is playing.
        if (mAudioPlayHelper != null && (mAudioPlayHelper.isPlaying() || isPlay)) {
            mAudioPlayHelper.stop();
        }
        mSimpleReaderCpcsiPlay.setCenterBg(R.mipmap.stop_step);
        mSimpleReaderCpcsiPlay.setProg(10, 0);
    }

    /**
     * Shows a one-button dialog. Confirming it returns RESULT_OK, finishes the activity, flags the
     * learn tab for a refresh and deletes the paper directory if a paper was loaded.
     */
    public void examPackErrorOnSelect(int badPict) {
        DialogUtils.showOkNotCancleDlg(this,
                "该试题文件损坏，无法正常做题。\n请重新下载该试题。",
                "清理试题", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                        EtsUtils.setLearnTabFlushFlag(true);
                        if (mPaperBean != null) {
                            FileUtils.deleteFile(mPaperBean.getmPaperFileDir());
                        }
                    }
                });
    }

    /**
     * Creates the pager adapter on the first load, giving it the page list, the paper directory,
     * the review flag and a MyViewHelper; later loads pass it the new list and notify it instead
     * of creating another adapter.
     */
    private void initContentShow() {
        if (mBasePhonogramExamAdapter == null) {
            String paperBaseDirPath = mPaperBean.mPaperFileDir.getAbsolutePath();
            mBasePhonogramExamAdapter = new BasePhonogramExamAdapter(mSyncPracticeContentBeanList, paperBaseDirPath, this, new MyViewHelper(), mPaperBean.getmId());
            mBasePhonogramExamAdapter.setWasWorkScoreClick(wasClickWorkScore);
            mVpHtmlContent.setAdapter(mBasePhonogramExamAdapter);
        } else {
            mBasePhonogramExamAdapter.setData(mSyncPracticeContentBeanList);
            mBasePhonogramExamAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums item counts and history-answer counts over every section item to fill the top progress
     * bar. Example: items with counts 3 and 2 and with 3 and 1 answers give 4 of 5.
     */
    private void initTopShow() {
        if (mPaperBean != null) {
            int maxSubject = 0;
            int finshedSubject = 0;
            List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
            for (SectionBean sectionBean : sectionBeanList) {
                for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
                    maxSubject += sectionItemBean.getmItemCount();
                    List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                    if (answerBeanList != null) {
                        finshedSubject += answerBeanList.size();
                    }
                }
            }
            mLpotFinshedProg.setProg(maxSubject, finshedSubject);
            if (finshedSubject >= maxSubject) {
                mIvTrophy.setImageResource(R.mipmap.query_work);
            } else {
                mIvTrophy.setImageResource(R.mipmap.query_work);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
            case R.id.ll_right_prog:
                trophy();
                break;
            case R.id.cpcs_simple_read_play_statu:
                playBtnClick();
                break;
            case R.id.cpcs_simple_read_record_statu:
                // In a homework exam of type 1, a page that already has answers cannot be recorded
                // again, and a dialog says so instead.
                if (mWorkExamType == 1 && isPraticePage(mCurrentIndex)) {
                    DialogUtils.showWorkNoReExamDialog(this);
                } else {
                    recordBtnClick();
                }
                break;
            case R.id.btn_simple_read_next_subject:
                nextSubjectClick();
                break;
        }
    }

    /**
     * True when the page's section item has at least one history answer. The list and paper bounds
     * are checked before each lookup, and any exception gives false.
     */
    public boolean isPraticePage(int position) {
        boolean result = false;
        try {
            if (mSyncPracticeContentBeanList != null && position < mSyncPracticeContentBeanList.size()) {
                SyncPracticeContentBean basePhonogramContentBean = mSyncPracticeContentBeanList.get(position);
                int sectionIndex = basePhonogramContentBean.mChildPaperJsonBean.mSectionIndex;
                int sectionItemIndex = basePhonogramContentBean.mChildPaperJsonBean.mSectionItemIndex;
                if (mPaperBean != null && sectionIndex < mPaperBean.getmSectionBeanList().size()) {
                    SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(sectionIndex);
                    if (sectionItemIndex < sectionBean.getmSectionItemBean().size()) {
                        SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(sectionItemIndex);
                        if (sectionItemBean.getmHistoryAnswerBeanList() != null && sectionItemBean.getmHistoryAnswerBeanList().size() > 0) {
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 下一题点击监听
    public void nextSubjectClick() {
        // Moving the pager lets onPageSelected reset the panel and play the next page's audio; on
        // the last page a toast is shown instead.
        if (mCurrentIndex + 1 < mSyncPracticeContentBeanList.size()) {
            mVpHtmlContent.setCurrentItem(mCurrentIndex + 1, true);
        } else {
            UIUtils.showShortToast("没有下一题了→_→");
        }
    }

    // 录音按钮点击监听
    public void recordBtnClick() {
        // Asks the recorder itself rather than isRecord, so a tap during a start or stop that is
        // still in progress follows the recorder's real state.
        if (RecorderHelper.getInstance().isRecord()) {
            stopRecord(true);
        } else {
            startRecord();
        }
    }

    // 播放按钮点击监听
    public void playBtnClick() {
        if (mAudioPlayHelper == null) {
            mAudioPlayHelper = AudioPlayHelper.getInstance();
        }
        // isPlay is false until the player's start callback, so a second tap before then calls
        // startPlay again.
        if (isPlay) {
            stopPlay();
        } else {
            startPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground stops audio and ends any recording without showing a score
        // spinner.
        if (isPlay) {
            stopPlay();
        }
        if (isRecord) {
            stopRecord(false);
        }
    }

    /**
     * Stops audio and ends a recording with the spinner shown, so its score still arrives, then
     * opens TrophyAct with the paper, the progress values and the review flags, expecting a result
     * under TROPHY_REQUEST_CODE.
     */
    public void trophy() {
        if (isPlay) {
            stopPlay();
        }
        if (isRecord) {
            stopRecord(true);
        }
        Intent intent = new Intent(this, TrophyAct.class);
        intent.putExtra("paper_bean_key", mPaperBean);
        intent.putExtra("work_type", TrophyAct.JUMP_ON_EXAM);
        intent.putExtra("was_pre_finshed", wasFinshed);
        intent.putExtra("work_id_key", mWorkId);
        intent.putExtra("work_complate_key", mComplate);
        intent.putExtra("work_score_was_click", wasClickWorkScore);
        intent.putExtra("key_work_exam_type", mWorkExamType);
        startActivityForResult(intent, TROPHY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && TROPHY_REQUEST_CODE == requestCode && data != null) {
            int type = data.getIntExtra("type", -1);
            int sectionIndex, sectionItemIndex;
            switch (type) {
                case TrophyAct.NEXT_STEP_CLICK:
                    finish();
                    break;
                case TrophyAct.BACK_CLICK:
                    mComplate = data.getFloatExtra("work_complate_key", mComplate);
                    break;
                case TrophyAct.CLICK_DETAIL_ITEM:
                    sectionIndex = data.getIntExtra("sectionIndex", -1);
                    sectionItemIndex = data.getIntExtra("sectionItemIndex", -1);
                    jumpItemPage(sectionIndex, sectionItemIndex);
                    break;
            }
        }
    }

    /**
     * Finds the first page whose child json matches both indexes. If that page is already shown,
     * its audio is replayed from 0; otherwise the pager is moved without animation and
     * onPageSelected does the reset. An unmatched sectionItemIndex changes nothing.
     */
    private void jumpItemPage(int sectionIndex, int sectionItemIndex) {
        if (mSyncPracticeContentBeanList == null || mPaperBean == null ||
                sectionIndex <= -1 || sectionIndex >= mPaperBean.getmSectionBeanList().size()) {
            return;
        }

        for (int i = 0; i < mSyncPracticeContentBeanList.size(); i++) {
            SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(i);
            ChildPaperJsonBean childPaperJsonBean = syncPracticeContentBean.mChildPaperJsonBean;
            if (childPaperJsonBean != null && childPaperJsonBean.mSectionIndex == sectionIndex && childPaperJsonBean.mSectionItemIndex == sectionItemIndex) {
                // The bean's mIndex is taken as its pager position.
                if (mVpHtmlContent.getCurrentItem() == syncPracticeContentBean.mIndex) {
                    mStartTime = 0;
                    startPlay();
                } else {
                    mVpHtmlContent.setCurrentItemNoDuration(syncPracticeContentBean.mIndex, true);
                }
                return;
            }
        }
    }

    // 判断本次答题是否已完成
    public boolean wasFinished() {
        boolean finished = false;
        if (mPaperBean != null) {
            for (SectionBean sectionBean : mPaperBean.getmSectionBeanList()) {
                for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
                    // 只检查小题项
                    if (SchemaUtils.isSubItem(sectionItemBean.getmCaption())) {
                        if (sectionItemBean.getmHistoryAnswerBeanList() == null || sectionItemBean.getmHistoryAnswerBeanList().size() != sectionItemBean.getmItemCount()) {
                            return finished;
                        }
                    }
                }
            }
            finished = true;
        }
        return finished;
    }

    @Override
    public void back() {
        // An unfinished exam asks for confirmation before leaving; the cancel button only closes
        // the dialog.
        if (wasFinished()) {
            super.back();
        } else {
        DialogUtils.showOkCancelDlgWasHoriztalPadding(BasePhonogramExamAct.this, "再坚持一下就可以完成挑战了,确定退出吗？", "退出", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BasePhonogramExamAct.super.back();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        }
    }

    // 同步服务器上的答题数据
    public void getNetData() {
        if (mPointUtils != null) {
            mPointUtils.syncServcerAnswer(new MySyncAnswerListener(), BasePhonogramExamAct.this);
        }
    }

    // 获取网络作业数据
    public void getNetWorkData() {
        if (mPointUtils != null) {
            mPointUtils.syncServerWorkAnswer(BasePhonogramExamAct.this, mWorkId, new PointUtils.ISyncWorkAnswerStatuListener() {
                @Override
                public void onError(String code, String error) {
                    UIUtils.showErrorMsg(code);
                    initPaperData();
                }

                @Override
                public void onSuccess(HomeworkInfoRes data, PaperBean paperBean) {
                    initPaperData();
                }
            });
        }
    }

    /**
     * Receives scoring and answer-sync outcomes from PointUtils; childPaperIndex is used as the
     * page index in mSyncPracticeContentBeanList.
     */
    class MyPointStatuListener implements PointUtils.IPointStatuListener {

        @Override
        public void getScoreFinshed(int sectionIndex, int sectionItemIndex, int childPaperIndex) {
            FileLogUtils.i(LOG_TAG, "MyPointStatuListener.getScoreFinshed : sectionIndex = " + sectionIndex +
                    ", sectionItemIndex = " + sectionItemIndex +
                    ", childIndex = " + childPaperIndex);
        }

        @Override
        public void getScoreError(int sectionIndex, int sectionItemIndex, int childPaperIndex, int errorType, String error) {
            FileLogUtils.i(LOG_TAG, "MyPointStatuListener.getScoreError" +
                    " : sectionIndex = " + sectionIndex +
                    ", sectionItemIndex = " + sectionItemIndex +
                    ", childIndex = " + childPaperIndex +
                    ", type = " + errorType +
                    ", msg = " + error);
            if (childPaperIndex == getCurrPageIndex()) {
                final SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(childPaperIndex);
                SyncPraciticeScoreBean syncPraciticeScoreBean = mSyncPracticeContentBeanList.get(childPaperIndex).mSyncPraciticeScoreBean;
                syncPraciticeScoreBean.setmGetScoreStatu(1);
                syncPracticeContentBean.isGetScore = false;
                syncPracticeContentBean.isIdle = true;
                hidenScoreProg(childPaperIndex);
                String tips = "";
                if (errorType == 1) {
                    tips = "评分超时";
                    FileLogUtils.i(LOG_TAG, "MyPointStatuListener.getScoreError : error as point time out");
                } else if (errorType == 2) {
                    tips = "请正常朗读";
                    FileLogUtils.i(LOG_TAG, "MyPointStatuListener.getScoreError : error as audio is noise");
                }
                UIUtils.showShortToast(tips);
            }
            resetContentBean(childPaperIndex);
        }

        @Override
        public void syncAnswerError(int sectionIndex, int sectionItemIndex, int childPaperIndex, String scod, String error) {
            FileLogUtils.i(LOG_TAG, "MyPointStatuListener.syncAnswerError : sectionIndex = " + sectionIndex +
                    ", sectionItemIndex = " + sectionItemIndex +
                    ", childIndex = " + childPaperIndex +
                    ", code = " + scod +
                    ", msg = " + error);
            resetContentBean(childPaperIndex);
        }

        @Override
        public void syncAnswerFinshed(int sectionIndex, int sectionItemIndex, final int childPaperIndex, List<AnswerBean> answerBeanList, final SyncPraciticeScoreBean syncPraciticeScoreBean) {
            FileLogUtils.i(LOG_TAG, "MyPointStatuListener.syncAnswerFinshed : sectionIndex = " + sectionIndex +
                    ", sectionItemIndex = " + sectionItemIndex +
                    ", childIndex = " + childPaperIndex +
                    ", answerBeanList.size = " + answerBeanList.size());
            hidenScoreProg(childPaperIndex);
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    resetContentBean(childPaperIndex, syncPraciticeScoreBean);
                    if (mBasePhonogramExamAdapter != null) {
                        if (childPaperIndex == getCurrPageIndex()) {
                            mBasePhonogramExamAdapter.showScoreDetail(childPaperIndex);
                        } else {
                            if (!wasClickWorkScore) {
                                mBasePhonogramExamAdapter.reLoadHtml(childPaperIndex);
                            }
                        }
                    }
                    initTopShow();
                    // Checking wasFinshed first means an exam that was already complete when
                    // loaded, or that already raised the trophy, never raises it again.
                    if (!wasFinshed && wasFinished() && UIUtils.isActForeground(BasePhonogramExamAct.this)) {
                        wasFinshed = true;
                        // The finish sound comes from the common files folder, not the paper's own
                        // folder.
                        File finshedAudioFile = new File(EtsUtils.getCommonFilePathStr(), "material/finish.mp3");
                        AudioPlayHelper.getInstance().play(finshedAudioFile, new OnAudioPlayStateChanageListener() {
                            @Override
                            public void onCompleteListener() {
                                super.onCompleteListener();
                            }
                        });
                        trophy();
                    }
                }
            });
        }

        @Override
        public void syncAllAnswerFinshed() {
            FileLogUtils.i(LOG_TAG, "MyPointStatuListener.syncAllAnswerFinshed");
        }
    }

    // 请求服务器同步考试答案
    class MySyncAnswerListener implements PointUtils.ISyncAnswerStatuListener {

        @Override
        public void onError(String code, String msg) {
            UIUtils.showErrorMsg(code);
            initPaperData();
        }

        @Override
        public void onSuccess(SetGetScoreDetailListRes data, PaperBean paperBean) {
            initPaperData();
        }
    }

    public int getCurrPageIndex() {
        return mCurrentIndex;
    }

    public boolean isCurrRecord() {
        return isRecord;
    }

    public boolean isAudioPlay() {
        return isPlay;
    }

    /**
     * Builds the pages from the paper, takes the finished snapshot used by syncAnswerFinshed, and
     * hands the view setup to the handler instead of building views inside the sync callback.
     */
    private void initPaperData() {
        mSyncPracticeContentBeanList = FlowWorkDataManager.getInstance().getSyncPracticeContentBeanList(mPaperBean);
        wasFinshed = wasFinished();
        mMainHandler.sendEmptyMessage(LOAD_DATA_FINSHED);
    }

    /**
     * Gives the adapter read access to views, answers, section items and recording state, and lets
     * it show the next buttons or stop playback.
     */
    public class MyViewHelper implements BasePhonogramExamAdapter.IViewHelper {
        @Override
        public View getViewByPosi(int posi) {
            if (mVpHtmlContent != null) {
                for (int i = 0; i < mVpHtmlContent.getChildCount(); i++) {
                    View childAt = mVpHtmlContent.getChildAt(i);
                    int tmpPosi = (Integer) childAt.getTag();
                    if (tmpPosi == posi) {
                        return childAt;
                    }
                }
            }
            return null;
        }

        @Override
        public List<AnswerBean> getAnswerList(int sectionIndex, int sectionItmeIndex) {
            if (mPaperBean != null && sectionIndex < mPaperBean.getmSectionBeanList().size()) {
                SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(sectionIndex);
                if (sectionItmeIndex < sectionBean.getmSectionItemBean().size()) {
                    SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(sectionItmeIndex);
                    return sectionItemBean.getmHistoryAnswerBeanList();
                }
            }
            return null;
        }

        @Override
        public void showNextSubject() {
            mBtnSimpleReaderNextSubject.setVisibility(View.VISIBLE);
            mBtnNextSubject.setVisibility(View.VISIBLE);
            mTvSimpleReaderGetScoreTips.setVisibility(View.GONE);
        }

        @Override
        public boolean isRecord() {
            return isCurrRecord();
        }

        @Override
        public void stopPlay() {
            if (isAudioPlay()) {
                BasePhonogramExamAct.this.stopPlay();
            }
        }

        @Override
        public SectionItemBean getSectionItemBean(int sectionIndex, int sectionItemIndex) {
            if (mPaperBean != null && sectionIndex < mPaperBean.getmSectionBeanList().size()) {
                SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(sectionIndex);
                if (sectionItemIndex < sectionBean.getmSectionItemBean().size()) {
                    return sectionBean.getmSectionItemBean().get(sectionItemIndex);
                }
            }
            return null;
        }
    }

    /**
     * Clears the scoring flags without changing any score.
     */
    public void resetContentBean(int childPaperIndex) {
        resetContentBean(childPaperIndex, null);
    }

    /**
     * Marks the page idle and not scoring. A new score is copied field by field into the existing
     * score bean, so the object in the shared list keeps its identity; it is installed whole only
     * if the page had none. An index outside the list is ignored.
     */
    public void resetContentBean(int index, SyncPraciticeScoreBean syncPraciticeScoreBean) {
        if (mSyncPracticeContentBeanList != null && mSyncPracticeContentBeanList.size() > index) {
            SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(index);
            syncPracticeContentBean.isIdle = true;
            syncPracticeContentBean.isGetScore = false;
            if (syncPraciticeScoreBean != null) {
                SyncPraciticeScoreBean tmpSync = syncPracticeContentBean.mSyncPraciticeScoreBean;
                if (tmpSync == null) {
                    syncPracticeContentBean.mSyncPraciticeScoreBean = syncPraciticeScoreBean;
                } else {
                    tmpSync.mFluency = syncPraciticeScoreBean.mFluency;
                    tmpSync.mAccuracy = syncPraciticeScoreBean.mAccuracy;
                    tmpSync.mFull = syncPraciticeScoreBean.mFull;
                    tmpSync.mSignalWordDetailList = syncPraciticeScoreBean.mSignalWordDetailList;
                    tmpSync.mCurrScore = syncPraciticeScoreBean.mCurrScore;
                    tmpSync.mMaxScore = syncPraciticeScoreBean.mMaxScore;
                    tmpSync.mResPath = syncPraciticeScoreBean.mResPath;
                    tmpSync.isLooked = syncPraciticeScoreBean.isLooked;
                }
            }
        }
    }

    /**
     * When a downloaded xml matches a page by section item id and that page is on screen, its
     * score detail is redrawn on the UI thread; other pages are left as they are.
     */
    public void onEvent(DownloadXmlFininshedEvent event) {
        if (mSyncPracticeContentBeanList == null || mSyncPracticeContentBeanList.isEmpty() || mBasePhonogramExamAdapter == null) {
            return;
        }
        int index = -1;

        for (int i = 0; i < mSyncPracticeContentBeanList.size(); i++) {
            SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(i);
            if (syncPracticeContentBean.mChildPaperJsonBean != null && syncPracticeContentBean.mChildPaperJsonBean.mSectionItemId.equals(event.mSectionItemId)) {
                index = i;
                break;
            }
        }
        if (index != -1 && mCurrentIndex == index) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    mBasePhonogramExamAdapter.showScoreDetail(mCurrentIndex);
                }
            });
        }
    }

    /**
     * Shows the unlock dialog only for events about the loaded paper.
     */
    public void onEventMainThread(PointExamUnlockEvent pointExamUnlockEvent) {
        if (pointExamUnlockEvent != null && mPaperBean != null &&
                StringUtils.equals2Str(pointExamUnlockEvent.getmKeyPaperId(), mPaperBean.getmId())) {
            DialogUtils.showExamUnClockDialog(this);
        }
    }

    /**
     * Shows the not-practised dialog only for events about this activity's work id.
     */
    public void onEventMainThread(PointWorkIsNotPraticeEvent event) {
        if (event != null && StringUtils.equals2Str(event.getmKeyWorkId(), mWorkId)) {
            DialogUtils.showWorkIsNotPracticeDialog(this);
        }
    }
}
