/*
 * Runs one section of an exam paper as a guided practice session. It reads the paper and start
 * positions from the launching intent, then builds a FlowWorkManager on a worker thread and shows
 * each child item as a ViewPager page. The manager drives playing, waiting and recording through
 * the inner PracticeExamViewOperHelper, whose callbacks post messages to mMainHandler.
 * dispathchMsg turns those messages into the ring timer, the button style and page changes,
 * sharing mBtnStatu and the static mStartTime with the button, the timers and the lifecycle
 * callbacks. Finishing the section saves answers and opens SpecialTrainWaitScoreAct, and when a
 * homework item is passed a second handler counts answering seconds and uploads them on stop.
 */
package com.zaltator.ets.ui.learn.specialtraining;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.ExamContentAdapter;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.AudioStreamPointManager;
import com.zaltator.ets.logic.FlowWorkManager;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SpecialPracticeItemBean;
import com.zaltator.ets.model.event.PointExamUnlockEvent;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.model.event.PointFinshedCloseGetScoreActEvent;
import com.zaltator.ets.receiver.SoundChanageRecevier;
import com.zaltator.ets.receiver.SpecialTrainFinshedReciver;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.SetUseTimeRequest;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.request.point.PointWorkIsNotPraticeEvent;
import com.zaltator.ets.request.report.DataUserReportRequest;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.ui.learn.helper.ExamViewOperHelper;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.LightingScreenAct;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleProgressCenterStatuImg;
import com.zaltator.ets.widget.ExamSurfaceView;
import com.zaltator.ets.widget.ExamViewPager;
import com.zaltator.ets.widget.ExamWebView;
import com.zaltator.ets.widget.RippleRelativeView;
import com.zaltator.ets.widget.popwindow.ChanageSoundPop;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

/**
 * @name 专题训练界面
 */
public class SpecialTrainingAct extends LightingScreenAct
{
    
    private ExamViewPager mExamViewPager;
    
    private CircleProgressCenterStatuImg mCircleProgressCenterStatuImg;
    
    private RippleRelativeView mRippleRelativeView;
    
    /**
     * Created only in dataLoadFinshed once the worker thread has built the page list, so callbacks
     * that can run earlier check it for null.
     */
    private ExamContentAdapter mExamContentAdapter;
    
    // 当前的大题
    private int mStartSectionIndex;
    
    /**
     * Message codes handled by dispathchMsg on mMainHandler; the data-loaded signal is sent as the
     * literal 4096 rather than through a constant.
     */
    public static final int WAIT_TIMER_WHAT = 1;
    
    public static final int CHANAGE_BTN_STYLE = 3;
    
    public static final int PLAY_TIMER_WHAT = 2;
    
    public static final int INIT_BTN_PROG_WHAT = 4;
    
    public static final int VIDEO_PLAY_ERROR = 0x5;// 视频异常
    
    /**
     * Stays null when the intent lacks a paper or the start section index is out of range, which
     * makes onCreate finish without building any view.
     */
    private PaperBean mPaperBean;
    
    /**
     * Created in initData on the main thread, so every timer tick and style change runs on the UI
     * thread; removeCallbacksAndMessages(null) on it cancels all pending ticks at once.
     */
    private Handler mMainHandler;
    
    /**
     * Assigned on the worker thread started in initData, so it is null for a while after onCreate
     * and every UI-side use checks it first.
     */
    private FlowWorkManager mFlowWorkManager;
    
    /**
     * Page list from the flow manager; its indexes are the ViewPager positions, which
     * loadPagerOnView relies on when it maps an item to a page with indexOf.
     */
    private List<ChildPaperItemBean> mPagerChildPaperItemBeanList;
    
    /**
     * Holds one of the four BTN_ON_* values; playOrStopOnView and the helper callbacks change it,
     * and chanageBtnStyle renders it on the next CHANAGE_BTN_STYLE message.
     */
    private int mBtnStatu = BTN_ON_PLAY_STATU;
    
    /**
     * Start item inside the section from the intent; initData replaces it with the first
     * unfinished sub item for choose-answer sections.
     */
    private int mStartSectionItemIndex = 0;
    
    private TextView mTvTips;

    // 已经选择过的
    private int mPreSelectPageIndex = 0;
    
    /**
     * When true, initData calls initExamData on the manager before the pages are shown.
     */
    private boolean isReExam;
    
    private String mTrainTypeName;

    /**
     * Static, so it outlives this instance; set in initIntentData from the start section caption
     * before initView puts it in the top bar and later forwarded to the score screen.
     */
    private static String mMainTitle;
    
    /**
     * Set in onStop and consumed once in onResume, so only a resume that follows a stop restarts
     * the current video step.
     */
    private boolean wasStop = false;
    
    /**
     * Static seconds counter shared by both timers: playTimer counts it up, waitTimer counts it
     * down, and continueFlowWork resumes from it. Exit and rewind paths set it back to 0 so a new
     * step or a new instance does not inherit an old value.
     */
    private static int mStartTime = 0;
    
    /**
     * Label shown before the formatted time in mTvTips, e.g. "tag 00:05" (the exact time format
     * comes from StringUtils.secondFormat).
     */
    private String mStrTag;
    
    private PracticeExamViewOperHelper mPracticeExamViewOperHelper;
    
    /**
     * Largest padding height already applied on the current fill-in-the-blank page; only a larger
     * value is applied again, and a page change resets it to 0.
     */
    private int mInitDivHeight = 0;
    
    // 作答计时器是否已开启
    private boolean isStartTime;
    
    // 是否隐藏进度条
    private boolean isHiddenProg;
    
    private SpecialPracticeItemBean mSpecialPracticeDoingInfo;
    
    private boolean isFirst;
    
    private ChanageSoundPop mChanageSoundPop;
    
    private View mLlRootView;
    
    /**
     * Defaults to 2 when the intent has no value; it is only forwarded to the score screen and the
     * finished broadcast.
     */
    private int mJumpFromType;
    
    private float mCompalte;
    
    private String mWorkId;
    
    /**
     * Set just before the section hands off to the wait screen; afterwards the unlock and
     * not-practice events are ignored and examPointFinshed broadcasts instead of doing nothing.
     */
    private boolean wasJumpGetScore = false;

    /**
     * A value of 1 skips the continue-or-restart dialog and hides the play-status button in the
     * sound popup.
     */
    private int mWorkExamType;
    
    private SoundChanageRecevier mSoundChanageRecevier;
    
    private String mCourseType = "";
    
    private String mFirstColumnId;
    
    private String mWorkResId;
    
    private String mEngineArea;
    
    /**
     * Used only with mTimeHandler, so sharing the value 1 with WAIT_TIMER_WHAT on mMainHandler
     * causes no clash.
     */
    private static final int FLAG_TIME_OUT_MSG = 1;
    
    /**
     * 记录学生真实的作答时间
     */
    private int mCurrentUseTime;
    
    /**
     * 作业(包含练习和考试)的实体类
     */
    private HomeworkListItemRes mHomeworkListItemRes;
    
    // 作答计时
    private Handler mTimeHandler;
    
    /**
     * Button states stored in mBtnStatu; the code only compares them for equality, so the values
     * just need to be distinct.
     */
    public static final int BTN_ON_STOP_STATU = 9;
    
    public static final int BTN_ON_PLAY_STATU = 8;
    
    // 等待录音
    public static final int BTN_ON_WAIT_RECORD_STATU = 16;
    
    public static final int BTN_ON_RECORDING_STATU = 17;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_special_training);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        // initIntentData can leave mPaperBean null (missing extra or invalid section index), so
        // the check has to follow it.
        initIntentData();
        if (mPaperBean == null)
        {
            finishAct();
        }
        else
        {
            initView();
            initData();
        }
    }
    

    /**
     * Fills the session fields from the intent extras only when a serialized paper is present;
     * otherwise mPaperBean stays null and onCreate finishes the screen.
     */
    private void initIntentData()
    {
        Intent intent = getIntent();
        if (intent == null)
        {
            finishAct();
            return;
        }
        Serializable serializable = intent.getSerializableExtra("exam_paper_bean");
        if (serializable != null)
        {
            isReExam = intent.getBooleanExtra("eaxm_type_of_reexam", false);
            mTrainTypeName = intent.getStringExtra("exam_train_type_name");
            mStartSectionIndex = intent.getIntExtra("exam_section_index", 0);
            mStartSectionItemIndex = intent.getIntExtra("exam_on_start_item_index", 0);
            mPaperBean = (PaperBean)intent.getSerializableExtra("exam_paper_bean");
            mSpecialPracticeDoingInfo =
                (SpecialPracticeItemBean)intent.getSerializableExtra("exam_doing_prog");
            mWorkId = intent.getStringExtra("work_id_key");
            mJumpFromType = intent.getIntExtra("jump_type_key", 2);
            mCompalte = intent.getFloatExtra("work_complate_key", 0f);
            mWorkExamType = intent.getIntExtra("key_work_exam_type", 0);
            mFirstColumnId = intent.getStringExtra("exam_firstcolumn_id");
            mCourseType = intent.getStringExtra("course_type");
            mWorkResId = intent.getStringExtra("work_resid_key");
            mEngineArea = intent.getStringExtra("work_engine_area_key");
            mHomeworkListItemRes =
                (HomeworkListItemRes)intent.getSerializableExtra("key_homework_item_bean");
            if(mPaperBean != null){
                // Reading the caption also validates mStartSectionIndex: with three sections and
                // an index of 5 the get throws, the index is logged and mPaperBean is nulled so
                // onCreate finishes instead of initialising.
                try{
                    mMainTitle =
                        (mPaperBean.getmSectionBeanList().get(mStartSectionIndex)).getmCaption();
                }catch (Exception e){
                    FileLogUtils.i(LOG_TAG,"initIntentData: mStartSectionIndex = "+mStartSectionIndex);
                    mPaperBean = null;
                }
            }
        }
    }
    
    /**
     * <br>功能简述:初始化View
     */
    private void initView()
    {
        mExamViewPager = (ExamViewPager)findViewById(R.id.vp_exam);
        mExamViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            
            @Override
            public void onPageSelected(int position)
            {
                // Selecting the page that is already current does nothing, so no answer is saved
                // twice.
                if (mPreSelectPageIndex == position)
                {
                    return;
                }
                // Hides the video surface on every attached page except the new one.
                initViewShowState(mPreSelectPageIndex, position);
                // Saves the answer of the page being left before mPreSelectPageIndex moves on; if
                // that page has no view yet, nothing is saved and the index is not updated either.
                View view = mExamContentAdapter.getViewByPosi(mPreSelectPageIndex);
                if (view != null)
                {
                    ChildPaperItemBean childPaperItemBean =
                        mExamContentAdapter.getChildItemBean(mPreSelectPageIndex);
                    if (mFlowWorkManager != null)
                    {
                        mFlowWorkManager.saveScore(view, childPaperItemBean);
                    }
                    mPreSelectPageIndex = position;
                    childPaperItemBean = mExamContentAdapter.getChildItemBean(position);
                    String type = childPaperItemBean.getmType();
                    if (mFlowWorkManager != null)
                    {
                        // 切换到HTML
                        if (SchemaUtils.isHtml(type))
                        {
                            mFlowWorkManager.newStartStep(childPaperItemBean);
                        }
                        else if (SchemaUtils.isVideo(type))
                        {
                            if (!mFlowWorkManager.isPlayingVideo())
                            {
                                mFlowWorkManager.startCurrStep(childPaperItemBean,0);
                            }
                        }
                    }
                    // The new page may be a fill-in page, so its padding logic starts from zero
                    // again.
                    mInitDivHeight = 0;
                }
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int state)
            {
                
            }
        });
        mCircleProgressCenterStatuImg =
            (CircleProgressCenterStatuImg)findViewById(R.id.cpcsi_timer_progress1);
        mCircleProgressCenterStatuImg.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap passes true, which in the recording state ends the recording step early
                // instead of pausing it as onStop does.
                playOrStopOnView(true);
            }
            
        });
        
        mRippleRelativeView = (RippleRelativeView)findViewById(R.id.prv_btn);
        
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        
        mTvTips = (TextView)findViewById(R.id.tv_tip);
        // Uses the static caption read in initIntentData; the left and right texts are empty.
        initTopBarView("", mMainTitle, "");
        // 重新设置图标
        mIvTopBarRight.setImageResource(R.mipmap.ic_top_more_black);
        mIvTopBarRight.setVisibility(View.VISIBLE);
        mIvTopBarRight.setOnClickListener(new OnViolentClickListener()
        {
            @Override
            public void onClick(View v, String tag)
            {
                showPopwindow();
            }
        });
        mLayoutTopBarLeft.setOnClickListener(new OnViolentClickListener()
        {
            @Override
            public void onClick(View v, String tag)
            {
                back();
            }
        });
        mLlRootView = findViewById(R.id.ll_root_view);
    }
    
    private void initData()
    {
        // mStartTime is static and may still hold a value from a previous session, so it is
        // cleared before any step runs.
        mStartTime = 0;
        EtsUtils.removeSpecialStopRecordKey();
        PointRequestHelper.getInstance().clearPointFailedRequestByPaperId(mPaperBean.getmId());
        // Created here on the main thread so that messages posted from the worker thread and from
        // helper callbacks are handled on the UI thread.
        mMainHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                dispathchMsg(msg);
            }
        };
        EtsUtils.setScoreFinishedFlag(3,
            mPaperBean.getmId(),
            false);
        // Building the flow manager and the page list runs off the main thread; the result comes
        // back through message 4096, so the adapter is created on the UI thread.
        ThreadUtils.execute(new Runnable()
        {
            @Override
            public void run()
            {
                mPracticeExamViewOperHelper = new PracticeExamViewOperHelper();
                
                mFlowWorkManager =
                    new FlowWorkManager(mPaperBean, mStartSectionIndex, mPracticeExamViewOperHelper);
                EtsUtils.setExamResArea(mWorkResId, mEngineArea);
                AudioStreamPointManager.start(mFlowWorkManager);
                mFlowWorkManager.setSyncPractice(false);
                mFlowWorkManager.setmWorkId(mWorkId);
                mFlowWorkManager.setmExamType(mCourseType);
                mFlowWorkManager.setmExamFirstColumId(mFirstColumnId);
                mFlowWorkManager.setWorkResId(mWorkResId);
                mFlowWorkManager.setmEngineArea(mEngineArea);
                // Choose-answer sections resume at the first sub item that is not fully answered
                // (see getSectionItemIndex); other section types keep the index from the intent.
                if (mStartSectionIndex > -1 && mPaperBean != null)
                {
                    
                    if (mPaperBean.getmSectionBeanList().size() > mStartSectionIndex)
                    {
                        SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(mStartSectionIndex);
                        String type = sectionBean.getmCategory();
                        if (SchemaUtils.isChooseAnswer(type))
                        {
                            mStartSectionItemIndex = getSectionItemIndex(sectionBean);
                            mFlowWorkManager.setmSectionItemIndex(mStartSectionItemIndex);
                        }
                        else
                        {
                            mFlowWorkManager.setmSectionItemIndex(mStartSectionItemIndex);
                        }
                    }
                }
                mPagerChildPaperItemBeanList = mFlowWorkManager.getPapgerItemList();
    
                // A null page list means the paper could not be laid out; the screen returns
                // result code 221 and closes straight from the worker thread.
                if (mPagerChildPaperItemBeanList == null)
                {
                    setResult(221);
                    finish();
                }
                else
                {
                    if (isReExam)
                    {
                        mFlowWorkManager.initExamData();
                    }
                    // dispathchMsg routes 4096 to dataLoadFinshed on the UI thread.
                    mMainHandler.sendEmptyMessage(4096);
                }
            }
        });
        isFirst = true;
        // Volume changes update the popup slider only while the popup is showing.
        mSoundChanageRecevier = new SoundChanageRecevier(new SoundChanageRecevier.SoundChanageListener()
        {
            @Override
            public void onChanageSound(int currVolumne, int maxVolume)
            {
                if (mChanageSoundPop != null && mChanageSoundPop.isShowing())
                {
                    mChanageSoundPop.chanageVolume(currVolumne, maxVolume);
                }
            }
        }, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(mSoundChanageRecevier, filter);
        
        // The answering-time counter exists only for homework. Each tick adds one second,
        // schedules the next tick, stores the total locally and refreshes the top bar, so a
        // session starting at 120 shows 123 after three ticks.
        if(mHomeworkListItemRes != null){
            // 判断是否需要显示耗时
            mTimeHandler = new Handler(new Handler.Callback()
            {
                @Override
                public boolean handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case FLAG_TIME_OUT_MSG:
                            mCurrentUseTime++;
                            mTimeHandler.sendEmptyMessageDelayed(FLAG_TIME_OUT_MSG, 1000);
                            // 记录做题作业的时长
                            EtsUtils.setWorkUseTime(mHomeworkListItemRes.getId(), mWorkResId, mCurrentUseTime);
                            setTimeout();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            startTimeout();
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        FileLogUtils.i(LOG_TAG, "onResume");
        EtsUtils.setStopRecordType(0);
        DataUserReportRequest.getInstance(this).initLearnTime();
        // Only a resume after onStop continues the flow, and wasStop is cleared at once so later
        // resumes do nothing here.
        if (mFlowWorkManager != null && wasStop)
        {
            wasStop = false;
            ChildPaperItemBean childPaperItemBean = mFlowWorkManager.getChildPaperItemBean();
            if (childPaperItemBean != null)
            {
                String type = childPaperItemBean.getmType();
                if (SchemaUtils.isRecord(type))
                {
                    if (mChanageSoundPop != null)
                    {
                        mChanageSoundPop.wasRecord(true);
                    }
                }
                String fileParams = childPaperItemBean.getmFileParams();
                // A video step whose file params are not "1" is restarted from mStartTime, which
                // onStop and chanageFlowIndex reset to 0 for video; once playback starts the flow
                // is stopped again, so the screen returns in a paused state until the user taps.
                if (SchemaUtils.isVideo(type))
                {
                    if (!"1".equals(fileParams))
                    {
                        mFlowWorkManager.startCurrStep(childPaperItemBean, mStartTime,false, new FlowWorkManager.VideoPlayListenerOnUI()
                        {
                            @Override
                            public void play(int during, int start)
                            {
                                stopFlowWork();
                            }
                            
                            @Override
                            public void error()
                            {
                                stopFlowWork();
                                // A playback error is routed through mMainHandler so examPackError
                                // shows its toast and closes on the UI thread.
                                mMainHandler.sendEmptyMessage(VIDEO_PLAY_ERROR);
                            }
                        });
                    }
                }
            }
            else
            {
                // With no current item there is nothing to resume, so the current step is stopped.
                mFlowWorkManager.stopStep();
            }
        }
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        FileLogUtils.i(LOG_TAG, "onStop");
        // Closes the learning-time measurement started in onResume and sends it.
        DataUserReportRequest.getInstance(this).setLearn_time();
        DataUserReportRequest.getInstance(this).sendPostRequest();
        wasStop = true;
        if (null != mFlowWorkManager)
        {
            // An active play or recording is paused through the same state machine as a tap, but
            // with false, so recording goes to BTN_ON_WAIT_RECORD_STATU instead of being finished.
            // chanageFlowIndex runs first so a video or record step restarts from 0.
            if (mBtnStatu != BTN_ON_STOP_STATU
                && mBtnStatu != BTN_ON_WAIT_RECORD_STATU)
            {
                chanageFlowIndex();
                playOrStopOnView(false);
            }
            else
            {
                // Already paused or waiting: if the previous item is a video whose file params are
                // not "1", the flow steps back to it so the video replays from second 0 on resume.
                ChildPaperItemBean childPaperItemBean = mFlowWorkManager.getPrePaperChildItemBean();
                if (childPaperItemBean != null)
                {
                    String type = childPaperItemBean.getmType();
                    String fileParams = childPaperItemBean.getmFileParams();
                    if (SchemaUtils.isVideo(type))
                    {
                        if (!"1".equals(fileParams))
                        {
                            mStartTime = 0;
                            mFlowWorkManager.index2PreStep();
                        }
                    }
                }
            }
        }
        if (mChanageSoundPop != null && mChanageSoundPop.isShowing())
        {
            mChanageSoundPop.dismiss();
        }
        // Stops the homework counter and uploads the current total; onRestart starts it again.
        if(mHomeworkListItemRes != null){
            stopTimeout();
        }
    }
    
    /**
     * <br>注意:改变流程
     */
    private void chanageFlowIndex()
    {
        // A record step restarts its timer from 0; a video step also rewinds one step so the video
        // plays again from the start.
        if (mFlowWorkManager != null)
        {
            boolean isRecord = mFlowWorkManager.isRecord();
            boolean isVideo = mFlowWorkManager.isPlayNotShowVideo();
            if (isRecord)
            {
                mStartTime = 0;
            }
            if (isVideo)
            {
                mStartTime = 0;
                mFlowWorkManager.index2PreStep();
            }
        }
    }
    
    /**
     * 退出结束界面
     */
    public void finishAct()
    {
        // Clears the static timer so a new instance does not start with this session's value.
        mStartTime = 0;
        setResult(RESULT_CANCELED);
        finish();
    }
    
    /**
     * <br>功能简述:查询出上次考试到哪道题了
     * @param sectionBean
     * @return
     */
    private int getSectionItemIndex(SectionBean sectionBean)
    {
        int sectionItemIndex = 0;
        List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
        for (int i = 0; i < sectionItemBeanList.size(); i++)
        {
            SectionItemBean sectionItemBean = sectionItemBeanList.get(i);
            if (SchemaUtils.isSubItem(sectionItemBean.getmCaption()))
            {
                sectionItemIndex = i;
                List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                if (answerBeanList != null && answerBeanList.size()==sectionItemBean.getmItemCount())
                {
                    continue;
                }
                else
                {
                    break;
                }
            }
        }
        return sectionItemIndex;
    }
    
    /**
     * <br>功能简述:处理Msg Msg包括计时器和外部消息
     * @param msg
     */
    private void dispathchMsg(Message msg)
    {
        // Runs on the UI thread; the timer messages keep going by re-posting themselves, and
        // stopFlowWork or the helper's clearMsg break the chain.
        int what = msg.what;
        if (what == 4096)
        {
            dataLoadFinshed();
        }
        else if (what == CHANAGE_BTN_STYLE)
        {
            chanageBtnStyle();
        }
        else if (what == WAIT_TIMER_WHAT)
        {
            waitTimer();
        }
        else if (what == PLAY_TIMER_WHAT)
        {
            playTimer(msg);
        }
        else if (what == INIT_BTN_PROG_WHAT)
        {
            initProg(msg);
        }
        else if(VIDEO_PLAY_ERROR == what){
            examPackError();
        }
    }
    
    /**
     * <br>功能简述:试卷包损坏。
     */
    private void examPackError()
    {
        // Result code 214 is also used by showPackError when the paper package cannot be played.
        UIUtils.showShortToast("试题包已损坏,请重新下载");
        setResult(214);
        finish();
    }

    /**
     * <br>功能简述:初始化进度条
     * @param msg
     */
    private void initProg(Message msg)
    {
        // arg1 is the ring maximum and arg2 the starting value; showing the ring also clears any
        // hidden state set by a stop.
        int max = msg.arg1;
        int curr = msg.arg2;
        isHiddenProg = false;
        mCircleProgressCenterStatuImg.changProgressStatu(isHiddenProg);
        mCircleProgressCenterStatuImg.setProg(max, curr);
    }
    
    /**
     * <br>功能简述:正向计时器
     * @param msg
     */
    private void playTimer(Message msg)
    {
        // Counts up: each tick draws mStartTime, increments it and posts the next tick one second
        // later. Once the ring reports completion, the step is finished and no further tick is
        // scheduled.
        if (mCircleProgressCenterStatuImg.wasFinsh())
        {
            if (mFlowWorkManager != null)
            {
                mFlowWorkManager.finshedStep();
            }
        }
        else
        {
            mCircleProgressCenterStatuImg.setCurrProg(mStartTime);
            String timeStr = StringUtils.secondFormat(mStartTime);
            String tag = mStrTag + " " + timeStr;
            mTvTips.setText(tag);
            mStartTime++;
            mMainHandler.sendEmptyMessageDelayed(PLAY_TIMER_WHAT, 1000);
        }
    }
    
    /**
     * <br>功能简述:反向计时器
     */
    private void waitTimer()
    {
        // Counts down: starting at 3, ticks show 3, 2 and 1, and the fourth tick, three seconds
        // later, sees 0 and finishes the step.
        if (mStartTime > 0)
        {
            mCircleProgressCenterStatuImg.setCurrProg(mStartTime);
            String timeStr = StringUtils.secondFormat(mStartTime);
            String tag = mStrTag + " " + timeStr;
            mTvTips.setText(tag);
            mStartTime--;
            mMainHandler.sendEmptyMessageDelayed(WAIT_TIMER_WHAT, 1000);
        }
        else
        {
            if (mFlowWorkManager != null)
            {
                mFlowWorkManager.finshedStep();
            }
        }
    }
    
    /**
     * <br>功能简述:改变风格
     */
    private void chanageBtnStyle()
    {
        // Every refresh first resets colour, ripple and the 76dp size, so each branch only applies
        // what differs for its state.
        mCircleProgressCenterStatuImg.setmProgColor(-12921489);
        mRippleRelativeView.stopRippleAnimation();
        changeRecordWidthAndHeight(UIUtils.dip2px(76.0F),
            UIUtils.dip2px(76.0F));
        if (mChanageSoundPop != null && mFlowWorkManager != null)
        {
            mChanageSoundPop.wasRecord(mFlowWorkManager.preStepWasRecord());
        }
        // Only the stop state hides the progress ring; the other branches keep the current
        // isHiddenProg value.
        if (BTN_ON_STOP_STATU == mBtnStatu)
        {
            mTvTips.setText("暂停");
            isHiddenProg = true;
            mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.stop_step);
        }
        else if (BTN_ON_WAIT_RECORD_STATU == mBtnStatu)
        {
            mTvTips.setText("暂停");
            mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.wait_record);
        }
        else if (BTN_ON_RECORDING_STATU == mBtnStatu)
        {
            // Recording shrinks the button to 68dp and switches to the recording colour.
            changeRecordWidthAndHeight(UIUtils.dip2px(68.0F),
                UIUtils.dip2px(68.0F));
            mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.icon_recording);
            mCircleProgressCenterStatuImg.setmProgColor(getResources().getColor(R.color.record_circle_prog_color));
            if (mChanageSoundPop != null)
            {
                mChanageSoundPop.wasRecord(true);
            }
        }
        else
        {
            if (mChanageSoundPop != null)
            {
                mChanageSoundPop.setIsPaly(true);
            }
            mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.play_step);
        }
        // Keeps the open popup's play/pause control in step with the new state.
        if (mChanageSoundPop != null && mChanageSoundPop.isShowing())
        {
            mChanageSoundPop.changPlayOrStatu();
        }
        mCircleProgressCenterStatuImg.changProgressStatu(isHiddenProg);
    }
    

    /**
     * <br>功能简述:数据装载好之后做的一些事情
     */
    private void dataLoadFinshed()
    {
        mExamContentAdapter = new ExamContentAdapter(mPagerChildPaperItemBeanList,
            mFlowWorkManager,
            mPaperBean.getmPaperFileDir(),
            this);
        mExamViewPager.setAdapter(mExamContentAdapter);
        // Only fill-in-the-blank sections get the scroll listener, which keeps the field being
        // edited visible inside the web page.
        mExamContentAdapter.setHtmlLoadStatuListener(new ExamContentAdapter.HtmlLoadStatuListener()
        {
            @Override
            public void htmlLoadFinshed(ChildPaperItemBean childPaperItemBean, WebView view)
            {
                if (mPaperBean != null && childPaperItemBean != null && view instanceof ExamWebView)
                {
                    SectionBean sectionBean =
                        mPaperBean.getmSectionBeanList().get(childPaperItemBean.mSectionIndex);
                    if (SchemaUtils.isFillInTheBlanks(sectionBean.getmCategory()))
                    {
                        final ExamWebView webView = (ExamWebView)view;
                        webView.setWebChangeOperListener(new ExamWebView.WebChangeOperListener()
                        {
                            
                            @Override
                            public void scrollTop(float y, float scroll_height, float document_height,
                                float dip)
                            {
                                // If the page content extends less than half the pager height
                                // below the visible area, a bottom padding div is added so the
                                // field can scroll up. Example: pager 1000 high and document 1200
                                // give height 200, below the span of 500, so the div becomes 300
                                // plus 35dp, applied only if larger than before.
                                int wvHeight = mExamViewPager.getBottom() - mExamViewPager.getTop();
                                int height = (int)(document_height - wvHeight);
                                int span = wvHeight/2;
                                ExamWebView tswb = webView;
                                if (height < span)
                                {
                                    int divHeight = span - height + UIUtils.dip2px(35);
                                    if (divHeight > 0 && mInitDivHeight < divHeight)
                                    {
                                        tswb.setDivHeight(divHeight,dip);
                                        mInitDivHeight = divHeight;
                                    }
                                }
                                // 根据y滚动
                                if (y < UIUtils.dip2px(20))
                                {
                                    int scrollTop = (int)(scroll_height - UIUtils.dip2px(25));
                                    if (y < 0)
                                    {
                                        scrollTop = (int)(scrollTop + y);
                                    }
                                    if (scrollTop > 0)
                                    {
                                        tswb.scrollTop(scrollTop,dip);
                                    }
                                }
                                else
                                {
                                    // A field below the middle of the display is scrolled up by
                                    // the overshoot plus 5dp. Example: pager top 100 and y 900 on
                                    // a 1600-high display give posiY 1000 and spac 200, so the
                                    // target is 200 plus scroll_height plus 5dp.
                                    int posiY = (int)(mExamViewPager.getTop() + y);
                                    int maxPosiY = DisplayUtils.getDisplayHeight()/2;
                                    int spac = posiY - maxPosiY;
                                    if (spac > 0)
                                    {
                                        int scrollTop =
                                            (int)(spac + scroll_height + UIUtils.dip2px(5));
                                        if (scrollTop > 0)
                                        {
                                            tswb.scrollTop(scrollTop,dip);
                                        }
                                    }
                                    else if (spac < 0 && -spac < UIUtils.dip2px(5))
                                    {
                                        int scrollTop =
                                            (int)(-UIUtils.dip2px(5) - spac + scroll_height);
                                        if (scrollTop > 0)
                                        {
                                            tswb.scrollTop(scrollTop,dip);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });

        // The popup needs the helper, which exists only after the worker thread ran, so it is
        // created here rather than in initView.
        mChanageSoundPop = new ChanageSoundPop(mPracticeExamViewOperHelper, this);
        // 展示继续上次考试吗
        if (mSpecialPracticeDoingInfo != null && !mSpecialPracticeDoingInfo.wasFinshed()
            && mSpecialPracticeDoingInfo.mCurrSubjectCount > 0)
        {
            if (mWorkExamType == 1)
            {
                continueExam();
            }
            else
            {
                DialogUtils.showOkCancelNotCancelableDlg(this,
                    "是否要继续上次的考试？", "重新练习", "继续练习", new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            againExam();
                        }
                    }, new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            continueExam();
                        }
                    });
            }
        }
        else
        {
            // A fresh session starts at section item 0 and child 0, whatever start item initData
            // stored.
            startFlowWork(0, 0);
        }
    }

    private void changeRecordWidthAndHeight(int width, int height)
    {
        ViewGroup.LayoutParams layoutParams = mCircleProgressCenterStatuImg.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // requestLayout is needed for the changed layout params to take effect.
        mCircleProgressCenterStatuImg.requestLayout();
    }
    

    /**
     * 重新考试
     */
    private void againExam()
    {
        // Marks the adapter as a re-exam and rebinds the pages, only when there are any, before
        // restarting at item 0.
        mExamContentAdapter.setWasReExam(true);
        if (mPagerChildPaperItemBeanList != null && !mPagerChildPaperItemBeanList.isEmpty())
        {
            mExamContentAdapter.notifyDataSetChanged();
        }
        startFlowWork(0,0);
    }
    

    /**
     * 继续考试
     */
    public void continueExam()
    {
        mExamContentAdapter.setWasReExam(false);
        // Continues at the first sub item that is not fully answered, or item 0 if none is left.
        int startFlowWorkBean = getStartFlowWorkBean();
        startFlowWork(startFlowWorkBean, 0);
    }
    
    private void startFlowWork(int sectionItemIndex, int childIndex)
    {
        // 开始流动
        if (mFlowWorkManager != null)
        {
            // Both indexes must be set before startFlowWork; with no manager yet, the call does
            // nothing.
            mFlowWorkManager.setmSectionItemIndex(sectionItemIndex);
            mFlowWorkManager.setmCurrOperChildItemIndex(childIndex);
            mFlowWorkManager.startFlowWork();
        }
    }
    
    private void initViewShowState(int preSelectPageIndex, int position)
    {
        // 只显示当前页的视频控件
        for (int i = 0; i < mExamViewPager.getChildCount(); i++)
        {
            View surfaceView = mExamViewPager.getChildAt(i).findViewById(R.id.sv_exam_video_play);
            if (surfaceView instanceof SurfaceView)
            {
                Integer tag = (Integer)surfaceView.getTag();
                if (tag == position)
                {
                    surfaceView.setVisibility(View.VISIBLE);
                }
                else
                {
                    surfaceView.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * <br>功能简述:播放或者停止按钮事件
     * @param isVisiable
     */
    private void playOrStopOnView(boolean isVisiable)
    {
        // State machine for the centre button: stop resumes to play; play pauses to stop;
        // wait-record resumes into recording; any other value resumes to play. Recording either
        // ends its step early on a tap (ending in play) or pauses to wait-record when called from
        // onStop.
        if (mBtnStatu == BTN_ON_STOP_STATU)
        {
            mBtnStatu = BTN_ON_PLAY_STATU;
            continueFlowWork();
        }
        else if (mBtnStatu == BTN_ON_RECORDING_STATU)
        {
            if (isVisiable)
            {
                mBtnStatu = BTN_ON_WAIT_RECORD_STATU;
                if (mFlowWorkManager != null)
                {
                    mFlowWorkManager.finshedStep();
                }
                // Any status that finshedStep sets synchronously through the helper is replaced by
                // play here.
                mBtnStatu = BTN_ON_PLAY_STATU;
            }
            else
            {
                mBtnStatu = BTN_ON_WAIT_RECORD_STATU;
                stopFlowWork();
            }
        }
        else if (mBtnStatu == BTN_ON_WAIT_RECORD_STATU)
        {
            mBtnStatu = BTN_ON_RECORDING_STATU;
            continueFlowWork();
        }
        else if (mBtnStatu == BTN_ON_PLAY_STATU)
        {
            mBtnStatu = BTN_ON_STOP_STATU;
            stopFlowWork();
        }
        else
        {
            mBtnStatu = BTN_ON_PLAY_STATU;
            continueFlowWork();
        }
        // The style refresh is queued after the state change; because stopFlowWork clears the
        // handler first, this message survives it.
        mMainHandler.sendEmptyMessage(CHANAGE_BTN_STYLE);
    }
    
    public void stopFlowWork()
    {
        mRippleRelativeView.stopRippleAnimation();
        // Drops every pending message, including timer ticks and queued style refreshes, so a
        // paused timer does not keep counting.
        mMainHandler.removeCallbacksAndMessages(null);
        if (mFlowWorkManager != null)
        {
            mFlowWorkManager.stopStep();
        }
    }
    
    public void continueFlowWork()
    {
        if (mFlowWorkManager != null)
        {
            // Resumes from the current mStartTime, so a paused countdown continues where it
            // stopped.
            mFlowWorkManager.continueFlowWork(mStartTime);
        }
    }
    
    private void showPopwindow()
    {
        if (mChanageSoundPop == null)
        {
            mChanageSoundPop = new ChanageSoundPop(mPracticeExamViewOperHelper, this);
        }
        // 是否是播放阶段
        boolean isPlay = false;
        // The popup counts both playing and recording as a playing phase.
        if (mBtnStatu == BTN_ON_PLAY_STATU
            || BTN_ON_RECORDING_STATU == mBtnStatu)
        {
            isPlay = true;
        }
        if (null != mChanageSoundPop)
        {
            if (mWorkExamType == 1)
            {
                mChanageSoundPop.setPlayStatusBtnVisiable(false);
            }
            else
            {
                mChanageSoundPop.setPlayStatusBtnVisiable(true);
            }
            mChanageSoundPop.showAtLocation(mLlRootView, Gravity.BOTTOM, 0, 0, isPlay);
        }
    }
    
    /**
     * <br>功能简述:返回操作
     */
    @Override
    public void back()
    {
        // After the user confirms, the current page's answer goes to exitExam, the timer is
        // cleared and the audio point manager is stopped before the screen closes with
        // RESULT_CANCELED.
        FileLogUtils.i(LOG_TAG, "back : begin");
        DialogUtils.showExitPracticeDialog(this, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mFlowWorkManager != null && mExamContentAdapter != null)
                {
                    View view = mExamContentAdapter.getViewByPosi(mPreSelectPageIndex);
                    ChildPaperItemBean childPaperItemBean =
                        mExamContentAdapter.getChildItemBean(mPreSelectPageIndex);
                    if (childPaperItemBean != null)
                    {
                        mFlowWorkManager.exitExam(view,childPaperItemBean);
                    }
                }
                mStartTime = 0;
                AudioStreamPointManager.stop();
                finishAct();
            }
        });
    }
    
    /**
     * <br>功能简述:得出分数
     */
    public float getScore(MockExamItemCardStatuBean mockExamItemCardStatuBean)
    {
        // Fills the card bean and returns the raw total earned score. A section counts as done
        // only when every non-main item has as many history answers as its item count. avg_point
        // is the rounded percentage of earned over maximum score across done sections, and
        // complate the rounded percentage of done sections over all sections. Example: two
        // sections, one done with 8 of 10 points, give avg_point 80 and complate 50.
        List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
        // 完成题的平均分
        float avg_point = 0;
        // 完成比例
        float complate = 0;
        // 总分
        float total_point = 0;
        // 已作答的题数
        int done_count = 0;
        // 题目总数
        int total_count = 0;
        // 已完成题的分数
        float score = 0;
        // 已完成题的总分
        float total_done_score = 0;
        // 大题完成的总分
        float section_done_score = 0;
        // 大题完成的题数
        int section_done_count = 0;
        // 大题完整的总分
        float section_done_total_score = 0;
        for (int i = 0; i < sectionBeanList.size(); i++)
        {
            SectionBean sectionBean = sectionBeanList.get(i);
            List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
            // 大题完成的总分
            float section_done_score_temp = 0;
            // 大题完整的总分
            float section_done_total_score_temp = 0;
            // 大题是否完成
            int section_done_count_temp = 1;

            for (int j = 0; j < sectionItemBeanList.size(); j++)
            {
                SectionItemBean sectionItemBean = sectionItemBeanList.get(j);
                // Items captioned "mainitem" are skipped and add nothing to any total.
                if (null == sectionItemBean || null == sectionItemBean.getmCaption()
                    || !sectionItemBean.getmCaption().equals("mainitem"))
                {
                    // 试题总分
                    total_point = total_point + sectionItemBean.getmMaxScore();
                    List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                    total_count += sectionItemBean.getmItemCount();
                    // Only an item with all of its answers adds to the section's done scores; a
                    // single incomplete item marks the whole section as not done.
                    if (answerBeanList != null && sectionItemBean.getmItemCount() == answerBeanList.size())
                    {
                        // 大题完成的总分
                        for (int k = 0; k < answerBeanList.size(); k++)
                        {
                            AnswerBean answerBean = answerBeanList.get(k);
                            section_done_score_temp += answerBean.getmCurrScore();
                            section_done_total_score_temp += answerBean.getmMaxScore();
                        }
                    }
                    else
                    {
                        section_done_count_temp = 0;
                    }
                    // Partial answers still add to the overall earned score and answered count,
                    // unlike the section totals.
                    if (answerBeanList != null && answerBeanList.size() > 0)
                    {
                        done_count += answerBeanList.size();
                        for (int k = 0; k < answerBeanList.size(); k++)
                        {
                            AnswerBean answerBean = answerBeanList.get(k);
                            score += answerBean.getmCurrScore();
                            total_done_score += answerBean.getmMaxScore();
                        }
                    }
                }
            }
            // Only fully done sections add to section_done_count and the section totals used for
            // the percentages.
            if (section_done_count_temp == 1)
            {
                section_done_count += section_done_count_temp;
                section_done_score += section_done_score_temp;
                section_done_total_score += section_done_total_score_temp;
            }
        }
        // Rounds half up by adding 0.5 before the int cast, e.g. 0.8333 gives 83.33 plus 0.5,
        // which truncates to 83.
        if (done_count > 0)
        {
            // 完成题的平均分
            avg_point = (int)((section_done_score / section_done_total_score) * 100 + 0.5);
        }
        float pointer = 0;
        if (sectionBeanList.size() > 0)
        {
            pointer = score / sectionBeanList.size();
        }
        if (score < 0)
        {
            score = 0;
        }
        // Example: 2 done sections out of 3 give 66.67 plus 0.5, which truncates to 67, stored as
        // 0.67 in mSubjectRatio.
        if (total_count > 0)
        {
            // 完成比按大题的完成比算
            complate =
                (int)(((float)section_done_count / (sectionBeanList.size() * 1.0f)) * 100 + 0.5f);
        }
        // A negative sum has already been clamped to 0 above, so the returned score and the stored
        // point string are never negative.
        mockExamItemCardStatuBean.mScoreRatio = avg_point;
        mockExamItemCardStatuBean.mSubjectRatio = complate / 100;
        mockExamItemCardStatuBean.avg_point = "" + avg_point;
        mockExamItemCardStatuBean.complete = "" + complate;
        mockExamItemCardStatuBean.point = "" + score;
        mockExamItemCardStatuBean.total_point = "" + total_point;
        return score;
    }
    

    /**
     * <br>功能简述:获取第一个未完成小题的位置
     */
    public int getStartFlowWorkBean()
    {
        if (mPaperBean != null)
        {
            SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(mStartSectionIndex);
            for (int i = 0; i < sectionBean.getmSectionItemBean().size(); i++)
            {
                SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(i);
                if (SchemaUtils.isSubItem(sectionItemBean.getmCaption()))
                {
                    List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                    if (answerBeanList != null && answerBeanList.size()==sectionItemBean.getmItemCount())
                    {
                        continue;
                    }
                    else
                    {
                        return i;
                    }
                }
            }
        }
        return 0;
    }
    
    /**
     * <br>功能简述:选择题时保存当前页的作答
     * @param sectionBean
     */
    private void initPaperInfo(SectionBean sectionBean)
    {
        String type = sectionBean.getmCategory();
        if (SchemaUtils.isChooseAnswer(type))
        {
            // 如果类型是缩写的话 则保存当前选中的选的哪一个
            View view = mExamContentAdapter.getViewByPosi(mPreSelectPageIndex);
            if (view != null)
            {
                ChildPaperItemBean childPaperItemBean =
                    mExamContentAdapter.getChildItemBean(mPreSelectPageIndex);
                if (mFlowWorkManager != null)
                {
                    // 更新本地数据
                    mFlowWorkManager.saveScore(view, childPaperItemBean);
                }
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        FileLogUtils.i(LOG_TAG, "onDestroy");
        // Pending messages are removed first so no timer tick touches the manager or adapter after
        // they are released.
        if(mMainHandler != null){
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (mSoundChanageRecevier != null)
        {
            unregisterReceiver(mSoundChanageRecevier);
            mSoundChanageRecevier = null;
        }
        if(mFlowWorkManager != null){
            mFlowWorkManager.release();
        }
        if (mExamContentAdapter != null)
        {
            mExamContentAdapter.release();
            mExamContentAdapter = null;
        }
        super.onDestroy();
    }
    
    /**
     * <br>功能简述:翻到指定题目所在的页
     * @param childPaperItemBean
     */
    private void loadPagerOnView(ChildPaperItemBean childPaperItemBean)
    {
        // An item not in the page list falls back to page 0.
        int pageIndex = mPagerChildPaperItemBeanList.indexOf(childPaperItemBean);
        if (pageIndex < 0)
        {
            pageIndex = 0;
        }
        final int finalPageIndex = pageIndex;
        mStartTime = 0;
        // The page switch is posted to the UI thread, and the calling thread sleeps 200 ms so the
        // switch can take effect before the check below.
        UIUtils.runUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mExamViewPager.setCurrentItem(finalPageIndex);
            }
        });
        SystemClock.sleep(200L);
        if (mFlowWorkManager != null)
        {
            ChildPaperItemBean temp = mFlowWorkManager.getCurrStep();
            // Acts only if the manager's current step is still this item and the pager really
            // shows it: videos start from second 0 unless one is already playing, and every other
            // type finishes its step at once.
            if (temp == childPaperItemBean && pageIndex == mExamViewPager.getCurrentItem())
            {
                String type = childPaperItemBean.getmType();
                if (SchemaUtils.isVideo(type))
                {
                    if (!mFlowWorkManager.isPlayingVideo())
                    {
                        mFlowWorkManager.startCurrStep(childPaperItemBean, 0);
                    }
                }
                else
                {
                    mFlowWorkManager.finshedStep();
                }
            }
        }
    }
    
    /**
     * Receives callbacks from FlowWorkManager and turns them into handler messages and UI updates
     * on this screen; most methods post to mMainHandler rather than touching views directly.
     */
    public class PracticeExamViewOperHelper implements ExamViewOperHelper
    {

        @Override
        public void play(int max, String tag, int startTime)
        {
            // Clears old ticks first so two timer chains never run at once; messages are handled
            // in order, so the ring is set up before the first count-up tick.
            mMainHandler.removeCallbacksAndMessages(null);
            Message msg = mMainHandler.obtainMessage();
            msg.what = INIT_BTN_PROG_WHAT;
            msg.arg1 = max;
            msg.arg2 = 0;
            mMainHandler.sendMessage(msg);
            mStrTag = tag;
            mStartTime = startTime;
            mMainHandler.sendEmptyMessage(PLAY_TIMER_WHAT);
            chanageBtnStatu(BTN_ON_PLAY_STATU);
        }
        
        @Override
        public void wait(int startTime, int maxTime, String tag)
        {
            // Same pattern as play, but the ring starts at startTime out of maxTime and the
            // countdown timer is used.
            mMainHandler.removeCallbacksAndMessages(null);
            mStartTime = startTime;
            mStrTag = tag;
            Message msg = mMainHandler.obtainMessage();
            msg.what = INIT_BTN_PROG_WHAT;
            msg.arg1 = maxTime;
            msg.arg2 = startTime;
            mMainHandler.sendMessage(msg);
            mMainHandler.sendEmptyMessage(WAIT_TIMER_WHAT);
            chanageBtnStatu(BTN_ON_PLAY_STATU);
        }
        
        @Override
        public void clearMsg()
        {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        
        @Override
        public void record(int startTime, int recordTime, String tag)
        {
            // wait already queued a style refresh for play; the second refresh queued here runs
            // later and shows the recording style.
            wait(startTime, recordTime, tag);
            chanageBtnStatu(BTN_ON_RECORDING_STATU);
        }
        
        @Override
        public void loadPager(ChildPaperItemBean childPaperItemBean)
        {
            loadPagerOnView(childPaperItemBean);
        }
        
        @Override
        public int getCurrPageIndex()
        {
            return 0;
        }
        
        @Override
        public void nextStep()
        {
            if (mFlowWorkManager != null)
            {
                mFlowWorkManager.nextStep();
            }
        }
        
        @Override
        public void preStep()
        {
            if (mFlowWorkManager != null)
            {
                mFlowWorkManager.preStep();
            }
        }
        
        public void chanageBtnStatu(int btnStatu)
        {
            // Status and style refresh go together, so the button reflects the state after the
            // queued message runs.
            mBtnStatu = btnStatu;
            mMainHandler.sendEmptyMessage(CHANAGE_BTN_STYLE);
        }
        
        @Override
        public void finsheExam()
        {
        }
        
        @Override
        public void finsheChildPaperExam(String paperId, String subjectId, boolean overTime,
            DialoguePaperItemBean dialoguePaperItemBean)
        {
            
        }
        
        @Override
        public void finsheSectionExam(int startIndex, int startSectionItemIndex)
        {
            // Saves the last choose-answer page, then builds the intent for the wait-score screen
            // with the paper and the session context.
            SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(mStartSectionIndex);
            initPaperInfo(sectionBean);
            String dividerStr = EtsUtils.getLogDividerFlag();
            String logStr =
                "\r\n" + dividerStr + "\r\n" + "start jump to SpecialTrainWaitScoreAct" + "\r\n"
                    + dividerStr;
            FileLogUtils.i(LOG_TAG, logStr);
            Intent intent = new Intent(SpecialTrainingAct.this, SpecialTrainWaitScoreAct.class);
            intent.putExtra("exam_train_type_name", mTrainTypeName);
            intent.putExtra("exam_train_subject_name", sectionBean.getmCaption());
            intent.putExtra("exam_paper_bean", mPaperBean);
            intent.putExtra("exam_paper_title", mMainTitle);
            intent.putExtra("exam_paper_subject_title", mTrainTypeName);
            intent.putExtra("exam_paper_start_index", mStartSectionIndex);
            intent.putExtra("jump_type_key", mJumpFromType);
            intent.putExtra("work_id_key", mWorkId);
            intent.putExtra("work_complate_key", mCompalte);
            intent.putExtra("work_resid_key", mWorkResId);
            intent.putExtra("work_engine_area_key", mEngineArea);
            intent.putExtra("key_homework_item_bean",mHomeworkListItemRes);
            String type = sectionBean.getmCategory();
            // For choose-answer and fill-in sections the current page is saved again and the
            // intent is flagged; if that page has no view, the method returns without opening the
            // wait screen or finishing.
            if (SchemaUtils.isChooseAnswer(type) || SchemaUtils.isFillInTheBlanks(type))
            {
                // 如果类型是缩写的话 则保存当前选中的选的哪一个
                View view = mExamContentAdapter.getViewByPosi(mPreSelectPageIndex);
                if (view == null)
                {
                    return;
                }
                ChildPaperItemBean childPaperItemBean =
                    mExamContentAdapter.getChildItemBean(mPreSelectPageIndex);
                if (mFlowWorkManager != null)
                {
                    // 更新本地数据
                    mFlowWorkManager.saveScore(view, childPaperItemBean);
                }
                intent.putExtra("exam_last_was_choose", true);
            }
            if (mFlowWorkManager != null)
            {
                // Marks the manager as exiting before the hand-off.
                mFlowWorkManager.setExitExam(true);
            }
            // Set before the new screen starts, so later events and examPointFinshed see the
            // hand-off.
            wasJumpGetScore = true;
            startActivity(intent);
            finish();
        }
        
        @Override
        public void scoreError(int startIndex, int startSectionItemIndex, int currIndex,
            int couldError, String tips)
        {
            
        }
        
        @Override
        public void sectionUploadPointFinshed(int startIndex, int startSectionItemIndex)
        {
            
        }
        
        @Override
        public float chanageScore()
        {
            // Scores the paper into a new card bean, hands it to the manager, caches the paper
            // JSON under a key made of the prefix, the user's phone and the paper id, posts
            // PointFinishedEvent and saves the card status.
            MockExamItemCardStatuBean mockExamItemCardStatuBean = new MockExamItemCardStatuBean();
            float scoreF = getScore(mockExamItemCardStatuBean);
            if (mFlowWorkManager != null)
            {
                mFlowWorkManager.setMockExamItemCardStatuBean(mockExamItemCardStatuBean);
            }
            mockExamItemCardStatuBean.setmPaperId(mPaperBean.getmId());
            ETSCache.getDataCache().put(
                "specialTrainng0_paper_" + EtsApplication.userLoginInfo.getPhone()
                    + mockExamItemCardStatuBean.getmPaperId(),
                JsonUtils.toJson(mPaperBean));
            FileLogUtils.i(LOG_TAG, "chanageScore : post pointFinishedEvent");
            EventBus.getDefault().post(new PointFinishedEvent());
            if (mFlowWorkManager != null)
            {
                mFlowWorkManager.saveCardStatu2Db(mockExamItemCardStatuBean, mPaperBean.getmId());
            }
            return scoreF;
        }
        
        @Override
        public void showSoundWave(long time, final int mVolume)
        {
            UIUtils.runUiThread(new Runnable()
            {
                
                @Override
                public void run()
                {
                    // The ripple runs only while recording and the reported volume is above 2850;
                    // otherwise it is stopped.
                    if (mVolume > 2850 && mFlowWorkManager.isRecord())
                    {
                        mRippleRelativeView.startRippleAnimation();
                    }
                    else
                    {
                        mRippleRelativeView.stopRippleAnimation();
                    }
                }
            });
        }
        
        @Override
        public void showRecordPermissionForbidden()
        {
            // Puts the screen into a stopped state with the ring hidden and the popup showing not
            // playing, reports the refusal, then shows the permission dialog.
            mStartTime = 0;
            mMainHandler.removeCallbacksAndMessages(null);
            isHiddenProg = true;
            mBtnStatu = BTN_ON_STOP_STATU;
            mMainHandler.sendEmptyMessage(CHANAGE_BTN_STYLE);
            if (mChanageSoundPop != null)
            {
                mChanageSoundPop.setIsPaly(false);
                mChanageSoundPop.changPlayOrStatu();
            }
            LogCollectorReportRequest.init().setType("special")
                .setRecordPermissionForbiddenParams().sendReport();
            DialogUtils.showRecordPermissionForbiddenDlg(SpecialTrainingAct.this, null);
        }

        @Override
        public void showSuferView()
        {
        }

        @Override
        public void hidenSuferView()
        {
            
        }

        @Override
        public void setSubjectBg(final String subjectBg)
        {
            UIUtils.runUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Runs on the UI thread because the adapter changes page content.
                    mExamContentAdapter.setSubjectBg(subjectBg);
                }
            });
        }
        
        @Override
        public void executePause(ChildPaperItemBean childPaperItemBean)
        {
            
        }
        
        @Override
        public ExamSurfaceView getSurfaceView()
        {
            // Returns the video surface of the page currently shown.
            return mExamContentAdapter.getSurfaceView(mExamViewPager.getCurrentItem());
        }

        @Override
        public void examPackError()
        {
            // Posted instead of called directly, so the toast and finish run on the UI thread.
            mMainHandler.sendEmptyMessage(VIDEO_PLAY_ERROR);
        }

        @Override
        public void examPackErrorOnSelect(int position)
        {
            if (mFlowWorkManager != null)
            {
                // Stops the current step before the dialog, so nothing keeps playing behind it.
                mFlowWorkManager.stopStep();
            }
            showPackError();
        }

        @Override
        public void sectionScoreFinshed(ChildPaperItemBean childPaperItemBean)
        {
        }

        @Override
        public void chanageText(ChildPaperItemBean childPaperItemBean)
        {
            // The step is finished only when the adapter exists; the page text changes only if the
            // current page has a web view.
            if(mExamContentAdapter != null){
                int currPosi = mExamViewPager.getCurrentItem();
                ExamWebView examWebView = mExamContentAdapter.getExamWebViewByPosi(currPosi);
                if(examWebView != null){
                    examWebView.chanageText(childPaperItemBean);
                }
                if(mFlowWorkManager != null){
                    mFlowWorkManager.finshedStep();
                }
            }
        }

        @Override
        public void toastTips(String msg)
        {
            UIUtils.showShortToast(msg);
        }

        @Override
        public DialoguePaperItemBean getDialogueItemById(String mPaperId, String mSubjectId,
            String mSeq)
        {
            return null;
        }

        @Override
        public void jumpNextFlowwork(ChildPaperItemBean childPaperItemBean)
        {
            
        }

        @Override
        public void examPointFinshed()
        {
            // The returned flag decides the path: if true, the finished flag and paper JSON are
            // stored, the wait screen is told to close and this screen finishes; otherwise a
            // broadcast follows only after a hand-off, and nothing happens before one.
            boolean onScoreAct =
                EtsUtils.setSpecailWaitScoreFlag(
                    2,
                    mPaperBean.getmId(),
                    false);
            FileLogUtils.i(LOG_TAG, "examPointFinshed onScoreAct = " + onScoreAct);
            if (onScoreAct)
            {
                EtsUtils.setScoreFinishedFlag(1,
                    mPaperBean.getmId(),
                    true);
                EtsUtils.setSpecialPaperJson(1,
                    mPaperBean.getmId(),
                    JsonUtils.toJson(mPaperBean));
                EventBus.getDefault().post(new PointFinshedCloseGetScoreActEvent());
                finish();
            }
            else if (wasJumpGetScore)
            {
                // The wait screen was left before the scores came: the finished broadcast keeps
                // the paper and opens its answer page.
                Intent intent = new Intent(SpecialTrainingAct.this, SpecialTrainFinshedReciver.class);
                intent.setAction(SpecialTrainFinshedReciver.SPECIAL_TRAIN_FINSHED_ACTION);
                intent.putExtra("exam_paper_bean", mPaperBean);
                intent.putExtra("exam_train_type_name", mTrainTypeName);
                intent.putExtra("exam_train_subject_name",
                    mPaperBean.getmSectionBeanList().get(mStartSectionIndex).getmCaption());
                intent.putExtra("jump_type_key", mJumpFromType);
                intent.putExtra("work_id_key", mWorkId);
                intent.putExtra("work_complate_key", mCompalte);
                sendBroadcast(intent);
            }
        }

    }
    
    public void onEventMainThread(PointExamUnlockEvent event)
    {
        // Ignored once the section has handed off or when the paper id differs; otherwise the flow
        // stops and the unlock dialog is shown.
        if (!wasJumpGetScore && event != null && mPaperBean != null
            && StringUtils.equals2Str(event.getmKeyPaperId(), mPaperBean.getmId()))
        {
            stopFlowWork();
            DialogUtils.showExamUnClockDialog(SpecialTrainingAct.this);
        }
    }

    public void onEventMainThread(PointWorkIsNotPraticeEvent event)
    {
        // Same guard as the unlock event, matched on the homework id instead of the paper id.
        if(!wasJumpGetScore && event != null && StringUtils.equals2Str(event.getmKeyWorkId(),mWorkId))
        {
            stopFlowWork();
            DialogUtils.showWorkIsNotPracticeDialog(this);
        }
    }
    
    /**
     * 提示试题包损坏
     */
    public void showPackError()
    {
        FileLogUtils.i(LOG_TAG, "showPackError 1");
        // On confirm, saves the current page through exitExam, returns result 214, closes the
        // screen and deletes the paper's file directory.
        DialogUtils.showPackErrorDialog(this, new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FileLogUtils.i(LOG_TAG, "showPackError 2");
                if (mFlowWorkManager != null && mExamContentAdapter != null)
                {
                    View view = mExamContentAdapter.getViewByPosi(mPreSelectPageIndex);
                    ChildPaperItemBean childPaperItemBean =
                        mExamContentAdapter.getChildItemBean(mPreSelectPageIndex);
                    if (childPaperItemBean != null)
                    {
                        mFlowWorkManager.exitExam(view,childPaperItemBean);
                    }
                }
                mStartTime = 0;
                setResult(214);
                finish();
                if (mPaperBean != null)
                {
                    FileUtils.deleteFile(mPaperBean.getmPaperFileDir());
                }
            }
        });
    }
    
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Pairs with stopTimeout in onStop; the isStartTime guard in startTimeout prevents a
        // second tick chain.
        if (mHomeworkListItemRes != null)
        {
            startTimeout();
        }
    }
    
    /*******************************************/
    /**************** 定时器开始 ****************/
    /*******************************************/
    
    /**
     * 设置定时器的样式
     */
    private void setTimeout()
    {
        // Called on every tick; shows the second top-bar icon and the elapsed time formatted by
        // DateUtils.getTimeCountFormat.
        mIvTopBarRightSecond.setVisibility(View.VISIBLE);
        mTvTopBarRightSecond.setVisibility(View.VISIBLE);
        
        mIvTopBarRightSecond.setImageResource(R.mipmap.ic_top_timeout);
        String textDownStr = DateUtils.getTimeCountFormat(mCurrentUseTime);
        mTvTopBarRightSecond.setText(textDownStr);
        mTvTopBarRightSecond.setTextSize(11);
        mTvTopBarRightSecond.setTextColor(ContextCompat.getColor(this, R.color.color_b1));
    }
    
    /**
     * 开启定时器
     */
    private void startTimeout()
    {
        // Only one counter may run, so a second start returns at once.
        if (isStartTime)
        {
            return;
        }
        isStartTime = true;
        // 计时要取本地的耗时和服务器的耗时的最大值
        int localUseTime = EtsUtils.getWorkUseTime(mWorkId,mWorkResId);
        // Continues from the larger of the local and server totals: local 300 and server 240
        // continue from 300.
        int serverUseTime = mHomeworkListItemRes.getUse_time();
        if (localUseTime > serverUseTime)
        {
            mCurrentUseTime = localUseTime;
        }
        else
        {
            mCurrentUseTime = serverUseTime;
        }
        setTimeout();
        // Removes any pending tick before posting the next, so only one chain of ticks exists.
        mTimeHandler.removeMessages(FLAG_TIME_OUT_MSG);
        mTimeHandler.sendEmptyMessageDelayed(FLAG_TIME_OUT_MSG, 1000);
    }
    
    /**
     * 停止定时器
     */
    private void stopTimeout()
    {
        // Without a running counter there is nothing to stop or upload.
        if (!isStartTime)
        {
            return;
        }
        isStartTime = false;
        mTimeHandler.removeMessages(FLAG_TIME_OUT_MSG);
        // The total is uploaded each time the counter stops, i.e. on every onStop.
        sendUseTime();
    }
    
    /**
     * 给服务器发送使用定时器的请求
     */
    private void sendUseTime()
    {
        SetUseTimeRequest request = new SetUseTimeRequest(this);
        request.setHomeworkId(mWorkId);//作业id
        request.setResourceId(mWorkResId);//资源id
        // Sends the current total with reset and end both 0; success and error are both ignored,
        // so a failed upload is not retried here.
        request.setReset(0);
        request.setEnd(0);
        request.setUseTime(mCurrentUseTime);
        request.setUiDataListener(new UIDataListener()
        {
            
            @Override
            public void onSuccess(BaseRespone data)
            {
                
            }
            
            @Override
            public void onError(String errorCode, String errorMessage)
            {
                
            }
        });
        request.sendPostRequest();
    }
}
