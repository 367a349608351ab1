/*
 * Shows the detail screen for one homework or competition item passed in the intent. It makes sure
 * the item's files are on the device, then fills a left panel (title, rules, deadline, teacher
 * remark, time limit), a right panel (progress ring or score), a ranking strip, a list of parts
 * with their scores, and a start, continue or restart button. onCreate reads the item and builds
 * the views, then either downloads the item's files through WorkDownloadHelper, whose last
 * callback calls initData, or checks the common resources and then calls initData. For read-write
 * courses, initData goes on to a chain of requests: struct, composition draft, answers, then
 * homework info. The chain ends by posting FLAG_LOAD_RW_WORK_FINISH to the main handler. Button
 * taps pick the exam or answer screen by course type, and event-bus handlers refresh progress and
 * buttons when answers or scores are synced elsewhere.
 */
package com.zaltator.ets.ui.learn.work;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CourseDownloadAdapter;
import com.zaltator.ets.cache.EcardCacheData;
import com.zaltator.ets.listener.CourseDownloadListener;
import com.zaltator.ets.listener.OnCommonDownloadListener;
import com.zaltator.ets.listener.OnSyncAnswerListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.CourseDownloadHelper;
import com.zaltator.ets.model.BaseRespone;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.DialoguePaperBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.PointRankListInfoBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.event.SyncClearScoreEvent;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.model.event.TimeDownEvent;
import com.zaltator.ets.request.baserequest.OkHttpClientHelper;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.composition.CompositionSaveDraftRequest;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.homework.HomeworkInfoRequest;
import com.zaltator.ets.request.homework.HomeworkInfoRes;
import com.zaltator.ets.request.homework.HomeworkInfoRwRequest;
import com.zaltator.ets.request.homework.HomeworkInfoRwRes;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkStructRequest;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.request.point.SetResetScoreRequet;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRequest;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRes;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.SetMockStructItemBean;
import com.zaltator.ets.ui.ecard.EcardListAct;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatExamAct;
import com.zaltator.ets.ui.learn.bookrepeat.BookRepeatScoreDetailAct;
import com.zaltator.ets.ui.learn.booksync.BookSyncAct;
import com.zaltator.ets.ui.learn.composition.CompositionAct;
import com.zaltator.ets.ui.learn.composition.CompositionScoreDetailAct;
import com.zaltator.ets.ui.learn.phonogram.PhonogramExamAct;
import com.zaltator.ets.ui.learn.phonogram.PhonogramTrophyAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamAnswerAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamHistoryScoreAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamWaitScoreAct;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteAnswerAct;
import com.zaltator.ets.ui.learn.readwrite.ReadWriteExamAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingSelectUnitAct;
import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.MainTabAct;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.ExamFileUtils;
import com.zaltator.ets.utils.FileConstantUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.PaperUtils;
import com.zaltator.ets.utils.PointUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleImageView;
import com.zaltator.ets.widget.CircleProgressView;
import com.zaltator.ets.widget.RatingbarView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailAct extends BaseActivity {
    /**
     * Message code posted by syncAnswerListener once the server's answers for a
     * practice-simulation paper have been synced; dispatcherMsg then redraws the practice button
     * so its percentage reflects the merged answers.
     */
    private static final int FLAG_LOAD_NET_PAPER_DATA_FINSHED = 17;
    /**
     * 读写作业网络返回后的最后加载
     */
    public static final int FLAG_LOAD_RW_WORK_FINISH = 16;

    /**
     * The item read from the intent. When it is null, onCreate finishes at once and no view is
     * looked up, so the other methods dereference it without further checks.
     */
    private HomeworkListItemRes mHomeworkListItemRes = null;
    /**
     * Holds the listener from the most recent four-argument startDownload call, kept so onDestroy
     * can detach the helper that points back at this screen.
     */
    private CourseDownloadListener mDownloadListener;
    private RelativeLayout mLayoutContent;
    private FrameLayout mLayoutRightPanel;
    private RelativeLayout mLayoutHasScore;
    private RelativeLayout mLayoutRankingContent;
    private FrameLayout mLayoutRankingPanel;
    private RelativeLayout mLayoutNoScore;
    private LinearLayout mLayoutOffline;
    private LinearLayout mLayoutPart;
    private LinearLayout mLayoutDownloadFail;
    private RelativeLayout mLayoutStart;
    private RelativeLayout mLayoutRestart;

    /**
     * Course type of the item; almost every branch in this screen (layout of parts, which exam
     * screen opens, where the score comes from) is chosen by testing it.
     */
    private String mCourseType;// 课程类型
    private String mWorkId;// 作业ID
    private String mWorkResId;// 资源ID
    /**
     * File name of the item's package, also used to build mBaseDir and to clear the zip flag when
     * the paper cannot be parsed.
     */
    private String mExamFileName;
    /**
     * Unzip directory for the item, the unzip cache directory followed by mExamFileName;
     * getLsWorkStructInfo deletes it when no paper can be read from it.
     */
    private String mBaseDir;
    /**
     * ZipUrl
     */
    private String mZipUrl;

    //组件类
    private CircleImageView mCivTeacherAvatar;// 老师头像
    private CircleProgressView mCpvWorkProgress;// 完成度
    private RatingbarView mRbvProg;// 评分星级
    private ImageView mIvWorkWhiteLock;
    private ImageView mIvWorkGrayLock;
    private TextView mTvPractice;
    private TextView mTvRePractice;
    private TextView mTvScore;
    private TextView mTvTitleName;
    private TextView mTvExamType;
    private TextView mTvWorkType;
    private TextView mTvWorkTime;
    private TextView mTvProgress;
    private TextView mTvWorkRemark;

    private TextView mTvTimeLimit;

    private TextView mTvExamTotalPart;
    private TextView mTvExamTotalScore;


    private TextView mTvAfterComplete;
    private TextView mTvStatus;

    private LinearLayout mLayoutTop3;

    private TextView mTvRetry;

    /**
     * 排名
     */
    private TextView mTvRank;
    /**
     * 第一名
     */
    private CircleImageView mCivRank1;
    /**
     * 第二名
     */
    private CircleImageView mCivRank2;
    /**
     * 第三名
     */
    private CircleImageView mCivRank3;

    /**
     * Completion percentage, 0 to 100. It starts from the item and is later overwritten by the
     * read-write sync callbacks and both event handlers, and it drives the progress ring and the
     * button texts.
     */
    private int mComplete;//完成进度

    /**
     * Paper parsed from local files; only loaded for practice-simulation courses, so it stays null
     * for every other type and the code paths that read it are guarded by the course type.
     */
    private PaperBean mPaperBean;
    /**
     * 练习起始部分索引
     */
    private int mStartSectionIndex;
    /**
     * Item index inside the start section; set together with mStartSectionIndex by
     * getStartSectionIndex and handed to PracticeExamAct so practice resumes at the first
     * unfinished item.
     */
    private int mStartSectionItemIndex;
    /**
     * 是否已答完全部部分
     */
    private boolean mWasFinished;

    /**
     * Struct of a read-write item. It is loaded from the local cache in dealBottomLayout, replaced
     * by the network result, updated by TimeDownEvent, and handed to ReadWriteExamAct; while null,
     * the item is shown as offline.
     */
    private HomeworkStructRes mHomeworkStructRes;


    /**
     * 读写作业计时，单位秒
     */
    private int mCurrentUseTime;
    /**
     * Set by showNoRankView and not reset anywhere in this class, so once either rank request
     * fails, a later success from the other request no longer switches the strip to the ranking
     * view.
     */
    private boolean isGetRankFail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.act_work_detail);
        initIntent();
        // Without an item there is nothing to show; the screen closes before any view is
        // initialised.
        if (mHomeworkListItemRes == null) {
            FileLogUtils.i(LOG_TAG, "mHomeworkListItemRes == null");
            finish();
        } else {
            initView();
            // With no network at launch the loading-failure view is shown; tapping it calls
            // reLoading, which checks the network again and restarts the download.
            if (NetworkUtils.isNetworkConnected()) {
                startDownload();
            } else {
                FileLogUtils.i(LOG_TAG, "No network connected, show fail view.");
                showDuckLoadFailView();
            }
        }
    }

    /**
     * Receives download callbacks for this screen; each one posts its work to the UI thread before
     * touching views, because the text view and initData must run there.
     */
    public class WorkDownloadHelper extends CourseDownloadHelper {

        @Override
        public void onDownloadStart(String paperId, String homeworkId) {

        }

        @Override
        public void onDownloadProgress(String paperId, String homeworkId,
                                       final String fileName, final long read, final long total) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    // New-struct items download several files, so the item itself works out the
                    // overall percentage from this file's progress; old items use one zip and
                    // compute read * 100 / total, e.g. 512 of 2048 bytes gives 25.
                    int progress;
                    if (mHomeworkListItemRes != null && mHomeworkListItemRes.isNewStruct()) {
                        progress = mHomeworkListItemRes.getNewStructProgress(fileName, read);
                    } else {
                        // Also covers a total of 0: read >= 0 yields 100 instead of dividing by
                        // zero.
                        if (read >= total) {
                            progress = 100;
                        } else {
                            progress = (int) (read * 100 / total);
                        }
                    }
                    // At 100 percent the download is done and the text switches to the unzip
                    // stage.
                    if (progress >= 100) {
                        mTvDuckLoadTip.setText("解压中");
                    } else {
                        mTvDuckLoadTip.setText("下载中" + progress + "%");
                    }
                }
            });
        }

        @Override
        public void onDownloadZip(String paperId, String homeworkId) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    // With several files in flight, the unzip text is only shown once no file of
                    // the item is still downloading.
                    if (mHomeworkListItemRes != null && mHomeworkListItemRes.isNewStruct()) {
                        //为了判断是否下载成功
                        if (!mHomeworkListItemRes.isDownloadIng()) {
                            mTvDuckLoadTip.setText("解压中");
                        }
                    } else {
                        mTvDuckLoadTip.setText("解压中");
                    }
                }
            });
        }

        @Override
        public void onDownloadFlushView(String paperId, String homeworkId) {
            FileLogUtils.i(LOG_TAG, "onDownloadFlushView");
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    // initData runs only when no file of a new-struct item is still downloading,
                    // so among several files it is the last flush that loads the screen.
                    if (mHomeworkListItemRes != null && mHomeworkListItemRes.isNewStruct()) {
                        //为了判断是否下载成功
                        if (!mHomeworkListItemRes.isDownloadIng()) {
                            mTvDuckLoadTip.setText("玩命加载中");
                            initData();
                        }
                    } else {
                        mTvDuckLoadTip.setText("玩命加载中");
                        initData();
                    }
                }
            });

        }
    }

    /**
     * Copies the fields the screen needs out of the item; mComplete is reset to 0 first so a null
     * item leaves a defined value.
     */
    private void initIntent() {
        mHomeworkListItemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        mComplete = 0;
        if (mHomeworkListItemRes != null) {
            mComplete = mHomeworkListItemRes.getComplete();
            mWorkId = mHomeworkListItemRes.getId();
            mWorkResId = mHomeworkListItemRes.getResource_id();
            mCourseType = mHomeworkListItemRes.getmCourseType();
            mExamFileName = mHomeworkListItemRes.getFileName();
            mBaseDir = FileConstantUtils.getCacheUnZipDir() + mExamFileName;
            mZipUrl = mHomeworkListItemRes.getZip_url();
        }

    }

    private void initView() {
        String title = "作业详情";
        // Competitions and homework share this screen; only the wording differs, here and in many
        // texts below.
        if (mHomeworkListItemRes.isCompetition()) {
            title = "比赛详情";
        }
        // initDuckFailView and initDuckLoadView prepare the loading and failure overlays that
        // startDownload, reLoading and the retry button switch between.
        initTopBarView("", title, "");

        initDuckFailView();

        initDuckLoadView();
        setTopBarGreenBg();
        {
            mLayoutContent = (RelativeLayout) findViewById(R.id.layout_content);
            mLayoutRankingPanel = (FrameLayout) findViewById(R.id.layout_work_ranking_bg);
            mLayoutRightPanel = (FrameLayout) findViewById(R.id.layout_right_panel);
            mLayoutHasScore = (RelativeLayout) findViewById(R.id.layout_has_score);
            mLayoutRankingContent = (RelativeLayout) findViewById(R.id.layout_rank_content);
            mLayoutNoScore = (RelativeLayout) findViewById(R.id.layout_no_score);
            mLayoutOffline = (LinearLayout) findViewById(R.id.layout_work_offline);
            mLayoutPart = (LinearLayout) findViewById(R.id.layout_part);
            mLayoutDownloadFail = (LinearLayout) findViewById(R.id.layout_download_fail);

            mLayoutTop3 = (LinearLayout) findViewById(R.id.layout_top3_rank);

            mLayoutStart = (RelativeLayout) findViewById(R.id.layout_start);
            mLayoutRestart = (RelativeLayout) findViewById(R.id.layout_restart);

            mCivTeacherAvatar = (CircleImageView) findViewById(R.id.civ_teacher_avatar);
            mCpvWorkProgress = (CircleProgressView) findViewById(R.id.cpv_work_progress);
            mRbvProg = (RatingbarView) findViewById(R.id.rbv_score_prog);
            mIvWorkWhiteLock = (ImageView) findViewById(R.id.iv_work_white_lock);
            mIvWorkGrayLock = (ImageView) findViewById(R.id.iv_work_gray_lock);
            mTvPractice = (TextView) findViewById(R.id.tv_practice);
            mTvRePractice = (TextView) findViewById(R.id.tv_re_practice);
            mTvScore = (TextView) findViewById(R.id.tv_score);
            mTvTitleName = (TextView) findViewById(R.id.tv_exam_worktitle);
            mTvExamType = (TextView) findViewById(R.id.tv_exam_typename);
            mTvWorkType = (TextView) findViewById(R.id.tv_exam_worktype);
            mTvWorkTime = (TextView) findViewById(R.id.tv_exam_worktime);
            mTvProgress = (TextView) findViewById(R.id.tv_progress);
            mTvWorkRemark = (TextView) findViewById(R.id.tv_exam_workremark);
            mTvTimeLimit = (TextView) findViewById(R.id.tv_exam_time_limit);
            mTvExamTotalPart = (TextView) findViewById(R.id.tv_exam_totalpart);
            mTvExamTotalScore = (TextView) findViewById(R.id.tv_exam_totalscore);

            mTvAfterComplete = (TextView) findViewById(R.id.tv_after_complete);
            mTvStatus = (TextView) findViewById(R.id.tv_status);

            mTvRetry = (TextView) findViewById(R.id.tv_retry);

            mTvRank = (TextView) findViewById(R.id.tv_ranking);

            mCivRank1 = (CircleImageView) findViewById(R.id.civ_rank_1);
            mCivRank2 = (CircleImageView) findViewById(R.id.civ_rank_2);
            mCivRank3 = (CircleImageView) findViewById(R.id.civ_rank_3);


            // Styles the completion ring: round stroke ends and a 10 dp width for both the filled
            // and unfilled arcs.
            mCpvWorkProgress.setStrokeCap(Paint.Cap.ROUND);
            mCpvWorkProgress.setmUnProgWidth(DisplayUtils.dp2Px(10));
            mCpvWorkProgress.setmProgWidth(DisplayUtils.dp2Px(10));
            mCpvWorkProgress.setmUnProgColor(ContextCompat.getColor(this, R.color.color_unprog));
            // Listeners are attached last, after every view field they use has been looked up.
            clickAction();

        }
    }

    /**
     * Runs once the item's files and common resources are ready, called from the download flush or
     * from checkCommon's finish callback, and fills every panel of the screen.
     */
    private void initData() {
        /**
         * 作文和读写作业不需要下载文件
         */
        if (!StringUtils.isComposition(mCourseType) && !StringUtils.isReadWrite(mCourseType) && !StringUtils.isRwSimulation(mCourseType) && !mHomeworkListItemRes.isFileExists()) {
            // For types that need files, a missing file shows the download-failure layout, whose
            // retry button starts the download again, in place of the content.
            FileLogUtils.i(LOG_TAG, "initData: file not exist,show download fail view");
            hideDuckLoadView(0, null);
            mLayoutContent.setVisibility(View.GONE);
            mLayoutDownloadFail.setVisibility(View.VISIBLE);
            return;
        }

        // Practice simulation reads its paper from the unzipped files; an empty paper closes the
        // screen because nothing can be practised or scored.
        if (StringUtils.isPracticeSimulation(mCourseType)) {
            mPaperBean = PaperUtils.getInstance().getLocalPaperBean(null, mHomeworkListItemRes, mCourseType);
            if (PaperUtils.getInstance().isEmptyPaperBean(mPaperBean, null, mHomeworkListItemRes)) {
                finish();
                return;
            }
            // Starts the server answer sync in the background; its result comes back through
            // syncAnswerListener and message FLAG_LOAD_NET_PAPER_DATA_FINSHED.
            initLsSimulationData();
            // When the paper's score has already been requested, or scoring failed for it, the
            // wait-score screen opens and the rest of this screen is not filled.
            if (StringUtils.wasGetScore(mHomeworkListItemRes.getmPaperId()) || PointRequestHelper.getInstance().isPointFailedByPaperId(mHomeworkListItemRes.getmPaperId())) {
                toWaitScoreAct();
                return;
            }
        }

        mLayoutContent.setVisibility(View.VISIBLE);
        mLayoutDownloadFail.setVisibility(View.GONE);

        // Order matters: dealBottomLayout loads the read-write struct and use time, and for
        // practice simulation dealPracticeView reads the answers already in mPaperBean.
        dealLeftPanelView();
        dealRightPanelView();
        dealRankingView();
        dealBottomLayout();

        dealPracticeView();//放到结构后面

        // The teacher avatar falls back to the default icon when no URL loads.
        String avatarUrl = EtsUtils.getTeacherAvatarUrl();
        mCivTeacherAvatar.setAvatarUrl(avatarUrl, R.mipmap.teacher_def_icon);
        /**
         * 读写作业在结构加载完成后才隐藏
         */
        if (!(StringUtils.isReadWrite(mCourseType) || StringUtils.isRwSimulation(mCourseType))) {
            hideDuckLoadView(0, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mHomeworkListItemRes != null) {
            // Clears the per-paper flag that marks the history-score screen as open, each time
            // this screen comes back to the front.
            EtsUtils.removeIsOpenExamHistoryScoreAct(mHomeworkListItemRes.getmPaperId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener stays in CourseDownloadAdapter's static map: it lets go of this screen.
        if (mDownloadListener != null) {
            mDownloadListener.setmDownloadHelper(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen here is started with request code 301, so returning from any of them
        // closes this screen whatever the result code.
        if (requestCode == 301) {
            finish();
        } else if (EtsUtils.isAddOrBuyEcardResult(resultCode)) {
            Intent intent = new Intent(this, EcardListAct.class);
            startActivityForResult(intent, 0);
        } else if (resultCode == 208) {
            EtsUtils.setLearnTabFlushFlag(true);
            EtsUtils.setExamTabFlushFlag(true);
            EtsUtils.setWorkTabFlushFlag(true);
            Intent intent = new Intent(this, MainTabAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_go_tab_learn", true);
            startActivity(intent);
        }
    }


    @Override
    public void dispatcherMsg(Message msg) {
        switch (msg.what) {
            case FLAG_LOAD_NET_PAPER_DATA_FINSHED:
                // Answers synced from the server can change the start index and the percentage, so
                // only the practice button is redrawn.
                dealPracticeView();
                break;
            case FLAG_LOAD_RW_WORK_FINISH:
                // The read-write screens need the shared HTML files and a struct. If either is
                // missing, the item is shown as offline and the loading view is hidden.
                if (!EtsUtils.isRwHtmlFileExists() || mHomeworkStructRes == null) {
                    showWorkOffline();
                    hideDuckLoadView(0, null);
                } else {
                    // Order: parts and total score from the struct, then remaining time using the
                    // merged use time, then the button, and only then is the loading view hidden.
                    dealWorkStructBean(mHomeworkStructRes);
                    dealUseTimeView(mHomeworkListItemRes.getLimit_time(), mCurrentUseTime);
                    dealPracticeView();
                    hideDuckLoadView(0, null);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 处理左侧面板
     */
    public void dealLeftPanelView() {
        // Fills the title, a type badge, the rule line, the deadline text and the teacher remark.
        if (mHomeworkListItemRes != null) {
            mTvTitleName.setText(mHomeworkListItemRes.getName());

            //右上角
            if (mHomeworkListItemRes.isCompetition()) {
                // Competitions get a white "competition" badge on their own background, with fixed
                // size and padding, in place of the course name.
                mTvExamType.setBackgroundResource(R.mipmap.homework_list_compete_bg);
                mTvExamType.setText("比赛");
                mTvExamType.setTextColor(Color.WHITE);
                mTvExamType.setTextSize(12);
                mTvExamType.setPadding(DisplayUtils.dp2Px(6), 0, DisplayUtils.dp2Px(10), 0);
            } else {
                mTvExamType.setText(mHomeworkListItemRes.getmCourseName());
            }

            //进度
            dealUseTimeView(mHomeworkListItemRes.getLimit_time(), mHomeworkListItemRes.getUse_time());

            String mWorkExamTypeStr = "可重复练习";
            String mWorkShowAnswerStr = "完成后公布答案";

            // exam == 1 marks an item that may only be done once; anything else is repeatable.
            if (mHomeworkListItemRes.getExam() == 1) {
                mWorkExamTypeStr = "只能练习一次";
            }
            // show_answer_time "1" means answers are published after the deadline, otherwise after
            // completion.
            if (StringUtils.equals2Str(mHomeworkListItemRes.getShow_answer_time(), "1")) {
                mWorkShowAnswerStr = "截止后公布答案";
            }

            // Read-write composition items that are not read-write simulations show only the
            // attempt rule, without the answer-publishing part.
            if ((mHomeworkListItemRes.isRwComposition() && !StringUtils.isRwSimulation(mCourseType))) {
                mTvWorkType.setText(mWorkExamTypeStr);
            } else {
                mTvWorkType.setText(mWorkExamTypeStr + " | " + mWorkShowAnswerStr);
            }

            //作业时间
            String timeTip = null;

            // A countdown is shown for unfinished items and for finished items not yet expired.
            // getEnd is in seconds, as is the current time divided by 1000, and the else branch
            // multiplies by 1000 to get milliseconds.
            if (mHomeworkListItemRes.isUnFinishedList() || (mHomeworkListItemRes.isFinishedList() && !mHomeworkListItemRes.isExpired())) {
                timeTip = DateUtils.getSpace2Time(mHomeworkListItemRes.getEnd(), System.currentTimeMillis() / 1000);
                if (!StringUtils.strEmpty(timeTip)) {
                    timeTip = timeTip + "后截止";
                }
            }
            // When no countdown text was produced, the deadline itself is shown, formatted from
            // milliseconds.
            if (StringUtils.strEmpty(timeTip)) {
                timeTip = StringUtils.getWorkTitle(mHomeworkListItemRes.getEnd() * 1000L);
            }
            mTvWorkTime.setText(timeTip);
            //老师留言
            if (StringUtils.strEmpty(mHomeworkListItemRes.getRemark())) {
                if (mHomeworkListItemRes.isCompetition()) {
                    mTvWorkRemark.setText("无比赛留言");
                } else {
                    mTvWorkRemark.setText("无作业留言");
                }

            } else {
                mTvWorkRemark.setVisibility(View.VISIBLE);
                mTvWorkRemark.setText(mHomeworkListItemRes.getRemark());
                // The remark pops up as a dialog only the first time per homework id and resource
                // id; the flag is stored right after showing it.
                if (!EtsUtils.isReadWorkRemark(mHomeworkListItemRes.getId(), mWorkResId)) {
                    DialogUtils.showWorkRemarkDialog(this, mHomeworkListItemRes.getRemark(), EtsUtils.getTeacherAvatarUrl());
                    EtsUtils.setIsReadWorkRemark(mHomeworkListItemRes.getId(), mWorkResId, true);
                }
            }


        }
    }

    /**
     * 处理右侧边
     */
    public void dealRightPanelView() {
        // Picks one of three states: expired (grey ring, no tap), finished (score and rating, tap
        // opens answers), or pending (ring with completion).
        if (mHomeworkListItemRes != null) {
            if (mHomeworkListItemRes.isExpireList()) {
                mLayoutHasScore.setVisibility(View.GONE);
                mLayoutRightPanel.setOnClickListener(null);
                mTvStatus.setText("已过期");
                mLayoutNoScore.setVisibility(View.VISIBLE);
                mTvProgress.setText(mComplete + "%");
                mTvProgress.setTextColor(ContextCompat.getColor(this, R.color.color_work_status));
                mCpvWorkProgress.setProg(100, mComplete);
                mCpvWorkProgress.setmProgColor(ContextCompat.getColor(this, R.color.color_prog_expired));


            } else if (mHomeworkListItemRes.isFinishedList()) {

                mLayoutRightPanel.setOnClickListener(new OnViolentClickListener() {
                    @Override
                    public void onClick(View v, String tag) {
                        // Disabled around the call to block a second tap while the answer screen
                        // is being started.
                        mLayoutRightPanel.setEnabled(false);
                        if (mHomeworkListItemRes.isOffline()) {
                            if (mHomeworkListItemRes.isCompetition()) {
                                UIUtils.showShortToast("比赛内容已下线");
                            } else {
                                UIUtils.showShortToast("作业内容已下线");
                            }
                        }else {
                            toAnswerAct();
                        }
                        mLayoutRightPanel.setEnabled(true);
                    }
                });
                // The rating bar uses the average point on a 100 scale, while the score text comes
                // from setScoreLayout.
                mRbvProg.setProg(100, mHomeworkListItemRes.getAvg_point());
                mLayoutHasScore.setVisibility(View.VISIBLE);
                mLayoutNoScore.setVisibility(View.GONE);
                setScoreLayout();

            } else {
                mLayoutHasScore.setVisibility(View.GONE);
                mLayoutRightPanel.setOnClickListener(null);


                mTvStatus.setText("待完成");
                mLayoutNoScore.setVisibility(View.VISIBLE);
                mTvProgress.setText(mComplete + "%");
                mCpvWorkProgress.setProg(100, mComplete);
                mCpvWorkProgress.setmProgColor(ContextCompat.getColor(this, R.color.color_prog_unfinished));

            }
        }
    }

    private void dealBottomLayout() {
        // Fills the parts list and total score for each course type; items whose files fail the
        // check are shown as offline.
        if (mHomeworkListItemRes.isOffline()) {
            showWorkOffline();
        } else {
            if (StringUtils.isComposition(mCourseType)) {//作文
                getCompositionStructInfo();
            } else if (StringUtils.isReadWrite(mCourseType) || StringUtils.isRwSimulation(mCourseType)) {
                // Read-write items start from the cached struct and take the larger of the server
                // and local use times. For example, server 120 s and local 150 s give 150; it is
                // written back to the item and the local store before the network chain starts.
                mHomeworkStructRes = EtsUtils.getWorkExamStructBeanById("", mWorkId, mWorkResId);
                int useTime = EtsUtils.getRwWorkUseTime(mWorkId, mWorkResId);
                if (mHomeworkListItemRes.getUse_time() < useTime) {
                    mCurrentUseTime = useTime;
                } else {
                    mCurrentUseTime = mHomeworkListItemRes.getUse_time();
                }
                mHomeworkListItemRes.setUse_time(mCurrentUseTime);
                EtsUtils.setRwWorkUseTime(mWorkId, mWorkResId, mCurrentUseTime);
                getRwWorkStructInfo();
            } else if (mHomeworkListItemRes.isFileExists()) {
                // The callback passed in closes this screen; a failed check shows the item as
                // offline.
                boolean isCheckOk = ExamFileUtils.checkExamFile(this, mHomeworkListItemRes, new OnViolentClickListener() {
                    @Override
                    public void onClick(View v, String tag) {
                        finish();
                    }
                });
                if (!isCheckOk) {
                    showWorkOffline();
                } else if (StringUtils.isBookRepeat(mCourseType) && (mHomeworkListItemRes.getFollow_type() == 1 || mHomeworkListItemRes.getFollow_type() == 2)) {
                    dealOnePartView();
                } else if (StringUtils.isPhonogramStudy(mCourseType)) {
                    dealOnePartView();
                } else if (StringUtils.isSyncPractice(mCourseType)) {
                    dealOnePartView();
                } else if (StringUtils.isBookSync(mCourseType)) {
                    dealOnePartView();
                } else if (StringUtils.isPracticeSimulation(mCourseType)) {
                    getLsWorkStructInfo();
                }
            }
        }
    }


    /**
     * 排名板块
     */
    private void dealRankingView() {
        // When ranking is enabled the panel grows to 86 dp and shows a hint text; the top-three
        // avatars stay hidden and the tap stays disabled until a rank request succeeds.
        if (mHomeworkListItemRes.isShowRank()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutRankingPanel.getLayoutParams();
            params.height = DisplayUtils.dp2Px(86);
            mLayoutRankingContent.setVisibility(View.VISIBLE);
            mLayoutRankingContent.setEnabled(false);
            mTvAfterComplete.setVisibility(View.VISIBLE);
            mLayoutTop3.setVisibility(View.GONE);
            if (mHomeworkListItemRes.isFinishedList()) {
                if (mHomeworkListItemRes.isCompetition()) {
                    mTvAfterComplete.setText(getString(R.string.str_no_competition_rank));
                } else {
                    mTvAfterComplete.setText(getString(R.string.str_no_work_rank));
                }
                // Both requests run in parallel; each can switch the strip to the no-rank state on
                // failure.
                getRank();

                getRankList();
            } else {
                if (mHomeworkListItemRes.isCompetition()) {
                    mTvAfterComplete.setText("完成比赛后可查看");
                } else {
                    mTvAfterComplete.setText("完成作业后可查看");
                }

            }


        } else {
            hideRankingView();
        }
    }

    /**
     * 处理练习按钮
     */
    public void dealPracticeView() {
        // Button text follows a priority: offline, then expired, then a finished one-time exam,
        // then unfinished, then finished, and otherwise offline. The start button is enabled only
        // in the unfinished and finished branches.
        if (mHomeworkListItemRes != null) {
            String text = "开始做作业";
            mLayoutStart.setEnabled(false);

            // Locks and the restart button are reset first so a redraw after an event does not
            // leave stale state.
            mIvWorkGrayLock.setVisibility(View.GONE);
            mIvWorkWhiteLock.setVisibility(View.GONE);
            mLayoutRestart.setVisibility(View.GONE);
            if (mHomeworkListItemRes.isOffline()) {
                if (mHomeworkListItemRes.isCompetition()) {
                    text = "比赛内容已下线";
                } else {
                    text = "作业内容已下线";
                }
            } else if (mHomeworkListItemRes.isExpired()) {
                if (mHomeworkListItemRes.isCompetition()) {
                    text = "比赛已截止";
                } else {
                    text = "作业已截止";
                }
            } else if (mHomeworkListItemRes.isExamComplete()) {
                if (mHomeworkListItemRes.isCompetition()) {
                    text = "比赛只能完成一次";
                } else {
                    text = "考试作业只能完成一次";
                }
            } else if (mHomeworkListItemRes.isUnFinishedList()) {
                mLayoutStart.setEnabled(true);
                // For example, 0 gives the start text, 40 gives continue with 40%, and 100 on an
                // unfinished item gives continue with 100% and a not-submitted note.
                if (mComplete == 0) {
                    if (mHomeworkListItemRes.isCompetition()) {
                        text = "开始比赛";
                    } else {
                        text = "开始做作业";
                    }
                } else if (mComplete >= 100) {
                    if (mHomeworkListItemRes.isCompetition()) {
                        text = "继续比赛(" + mComplete + "%，未提交)";
                    } else {
                        text = "继续做作业(" + mComplete + "%，未提交)";
                    }
                } else {
                    if (mHomeworkListItemRes.isCompetition()) {
                        text = "继续比赛(" + mComplete + "%)";
                    } else {
                        text = "继续做作业(" + mComplete + "%)";
                    }
                }

                // For practice simulation this may set its own texts and return true; returning
                // then keeps the generic text and lock handling from overwriting them.
                boolean isDealLsSimulationBtn = dealLsSimulationBtn();
                if (isDealLsSimulationBtn) {
                    return;
                }
            } else if (mHomeworkListItemRes.isFinishedList()) {
                mLayoutStart.setEnabled(true);
                /**
                 * 读写非组合题型 完成做题后 继续做题
                 */
                boolean isRwWorkFinished = ((StringUtils.isReadWrite(mCourseType) || StringUtils.isRwSimulation(mCourseType)) && mComplete == 100 && !mHomeworkListItemRes.isRwComposition());
                if (isRwWorkFinished) {
                    if (mHomeworkListItemRes.isCompetition()) {
                        text = "继续比赛(" + mComplete + "%，未提交)";
                    } else {
                        text = "继续做作业(" + mComplete + "%，未提交)";
                    }
                } else if (mComplete == 0 || mComplete == 100 ) {
                    if (mHomeworkListItemRes.isCompetition()) {
                        text = "重新比赛";
                    } else {
                        text = "重新做作业";
                    }
                } else {
                    if (mHomeworkListItemRes.isCompetition()) {
                        text = "继续比赛(" + mComplete + "%)";
                    } else {
                        text = "继续做作业(" + mComplete + "%)";
                    }
                }
                boolean isDealLsSimulationBtn = dealLsSimulationBtn();
                if (isDealLsSimulationBtn) {
                    return;
                }
            } else {
                if (mHomeworkListItemRes.isCompetition()) {
                    text = "比赛内容已下线";
                } else {
                    text = "作业内容已下线";
                }
            }

            mTvPractice.setText(text);
            // Locked items show both lock icons; the tap then leads to the e-card dialog in
            // toPractice.
            if (mHomeworkListItemRes.isLock()) {
                mIvWorkGrayLock.setVisibility(View.VISIBLE);
                mIvWorkWhiteLock.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开始答题
     */
    public void toPractice() {
        //eCard
        if (mHomeworkListItemRes.isLock()) {
            // A locked item cannot be practised; the e-card purchase dialog opens in place of the
            // exam.
            DialogUtils.showBuyEcardDialog(this, EtsUtils.isTestEcardType(), EtsUtils.getResCurrId());
            return;
        } else if (StringUtils.isComposition(mCourseType) || mHomeworkListItemRes.isRwComposition()) {
            Intent intent = new Intent(this, CompositionAct.class);
            intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
            startActivityForResult(intent, 301);
        } else if (StringUtils.isReadWrite(mCourseType) || StringUtils.isRwSimulation(mCourseType)) {
            Intent intent = new Intent(this, ReadWriteExamAct.class);
            // ReadWriteExamAct receives the struct as merged by the network chain, or the cached
            // one if that chain failed.
            intent.putExtra("key_readwrite_struct_bean", mHomeworkStructRes);
            intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
            startActivityForResult(intent, 301);
        } else if (mHomeworkListItemRes.isFileExists()) {
            boolean isCheckOk = ExamFileUtils.checkExamFile(this, mHomeworkListItemRes, new OnViolentClickListener() {
                @Override
                public void onClick(View v, String tag) {
                    finish();
                }
            });
            if (!isCheckOk) {
                return;
            }

            // From here on, each type needs its local files, which checkExamFile has just
            // validated.
            if (StringUtils.isBookRepeat(mCourseType) && (mHomeworkListItemRes.getFollow_type() == 1 || mHomeworkListItemRes.getFollow_type() == 2)) {
                // A null dialogue paper only logs; the screen stays open and nothing starts.
                DialoguePaperBean mDialoguePaperBean = PaperUtils.getInstance().getBookRepeatPaperBean(null, mHomeworkListItemRes);
                if (mDialoguePaperBean == null) {
                    FileLogUtils.i(LOG_TAG, "mDialoguePaperBean == null");
                } else {
                    Intent intent = new Intent(this, BookRepeatExamAct.class);
                    intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                    intent.putExtra("key_dialogue_paper_bean_key", mDialoguePaperBean);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 301);
                }
            } else if (StringUtils.isPhonogramStudy(mCourseType)) {
                Intent intent = new Intent(this, PhonogramExamAct.class);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                intent.putExtra("key_phonogram_jumpexam_type", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 301);
            } else if (StringUtils.isSyncPractice(mCourseType)) {
                Intent intent = new Intent(this, SyncPracticeAct.class);
                // The same screen serves practice and score viewing; false here opens practice,
                // and toAnswerAct passes true.
                mHomeworkListItemRes.setScoreClick(false);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                startActivityForResult(intent, 301);
            } else if (StringUtils.isBookSync(mCourseType)) {
                mHomeworkListItemRes.setScoreClick(false);
                Intent intent = new Intent(this, BookSyncAct.class);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 301);
            } else if (StringUtils.isPracticeSimulation(mCourseType)) {
                if (mPaperBean == null) {
                    FileLogUtils.i(LOG_TAG, "toLsPractice: paperbean = null");
                    finish();
                } else {
                    EtsUtils.removeIsOpenExamHistoryScoreAct(mPaperBean.getmId());
                    // mWasFinished and the start indices are set by getStartSectionIndex, which
                    // dealPracticeView runs through dealLsSimulationBtn. A fully answered paper at
                    // 100% asks to restart; otherwise practice resumes at the computed section and
                    // item.
                    if (mWasFinished && mComplete == 100) {
                        restartExam();
                    } else {
                        startPaperExam();
                    }
                }
            } else if (StringUtils.isSpecialTraining(mCourseType) || StringUtils.getHearSpecialType().equals(mCourseType)) {
                toSpecialTraining();
            }
        }
    }


    /**
     * 去结果页
     */
    public void toAnswerAct() {

        // Composition results are fetched online, so the score screen is only opened with a
        // network connection. Read-write composition items go here too, but read-write simulation
        // composition items fall through to ReadWriteAnswerAct.
        if (StringUtils.isComposition(mCourseType) || (StringUtils.isReadWrite(mCourseType) && mHomeworkListItemRes.isRwComposition())) {
            if (NetworkUtils.isNetworkConnected()) {
                Intent intent = new Intent(this, CompositionScoreDetailAct.class);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                startActivityForResult(intent, 301);
            } else {
                UIUtils.showShortToast("请检查网络后重试");
            }

        } else if (StringUtils.isReadWrite(mCourseType) || StringUtils.isRwSimulation(mCourseType)) {
            Intent intent = new Intent(this, ReadWriteAnswerAct.class);
            intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
            startActivityForResult(intent, 301);
        } else if (mHomeworkListItemRes.isFileExists()) {
            boolean isCheckOk = ExamFileUtils.checkExamFile(this, mHomeworkListItemRes, new OnViolentClickListener() {
                @Override
                public void onClick(View v, String tag) {
                    finish();
                }
            });
            if (!isCheckOk) {
                return;
            }

            if (StringUtils.isBookRepeat(mCourseType) && (mHomeworkListItemRes.getFollow_type() == 1
                    || mHomeworkListItemRes.getFollow_type() == 2)) {
                Intent intent = new Intent(this, BookRepeatScoreDetailAct.class);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                startActivityForResult(intent, 301);
            } else if (StringUtils.isPhonogramStudy(mCourseType)) {
                Intent intent = new Intent(this, PhonogramTrophyAct.class);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                intent.putExtra("key_phonogram_jumptyophy_type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 301);
            } else if (StringUtils.isSyncPractice(mCourseType)) {
                Intent intent = new Intent(this, SyncPracticeAct.class);
                mHomeworkListItemRes.setScoreClick(true);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                startActivityForResult(intent, 301);
            } else if (StringUtils.isBookSync(mCourseType)) {
                mHomeworkListItemRes.setScoreClick(true);
                Intent intent = new Intent(this, BookSyncAct.class);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 301);
            } else if (StringUtils.isPracticeSimulation(mCourseType)) {
                if (mPaperBean == null) {
                    FileLogUtils.i(LOG_TAG, "toAnswerAct paper == null");
                } else {
                    Intent intent;
                    // A one-section paper opens its answer sheet directly; papers with more
                    // sections open the history score list.
                    if (mPaperBean.getmSectionBeanList().size() == 1) {
                        intent = new Intent(this, PracticeExamAnswerAct.class);
                    } else {
                        intent = new Intent(this, PracticeExamHistoryScoreAct.class);
                    }

                    intent.putExtra("key_paper_bean", mPaperBean);
                    intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivityForResult(intent, 301);
                }
            } else if (StringUtils.isSpecialTraining(mCourseType) || StringUtils.getHearSpecialType().equals(mCourseType)) {
                toSpecialTraining();
            }
        }
    }

    /**
     * Special training (course types 3 and 89) opens its sections as from the learn tab; the
     * sections show their scores and lead to practice or to the answers.
     */
    private void toSpecialTraining() {
        Intent intent = new Intent(this, SpecialTrainingSelectUnitAct.class);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        startActivityForResult(intent, 301);
    }

    /**
     * Attaches the tap handlers; most disable their view during the call so a second tap cannot
     * start the same action twice.
     */
    public void clickAction() {
        mLayoutStart.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mLayoutStart.setEnabled(false);
                toPractice();
                mLayoutStart.setEnabled(true);
            }
        });

        mLayoutRestart.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mLayoutRestart.setEnabled(false);
                // Restart is gated by the e-card lock in the same way as the start button.
                if (mHomeworkListItemRes.isLock()) {
                    DialogUtils.showBuyEcardDialog(WorkDetailAct.this, EtsUtils.isTestEcardType(), EtsUtils.getResCurrId());
                    mLayoutRestart.setEnabled(true);
                } else {
                    restartExam();
                    mLayoutRestart.setEnabled(true);
                }
            }
        });

        // Lets the user reopen the teacher remark dialog after its first automatic showing.
        mTvWorkRemark.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mTvWorkRemark.setEnabled(false);
                if (!StringUtils.strEmpty(mHomeworkListItemRes.getRemark())) {
                    DialogUtils.showWorkRemarkDialog(WorkDetailAct.this, mHomeworkListItemRes.getRemark(), EtsUtils.getTeacherAvatarUrl());
                }
                mTvWorkRemark.setEnabled(true);
            }
        });
        mLayoutDuckLoadFail.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {


                mLayoutDuckLoadFail.setEnabled(false);
                reLoading();
                mLayoutDuckLoadFail.setEnabled(true);
            }
        });

        // The rank view is disabled until showHaveRankView enables it, and a disabled view does
        // not deliver clicks, so the ranking screen only opens once ranks are shown.
        mLayoutRankingContent.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                Intent intent = new Intent(WorkDetailAct.this, WorkRankingAct.class);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                startActivity(intent);
            }
        });


        mTvRetry.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                // Resets the download counter for the paper before retrying, as startDownload does
                // for a first download.
                EtsUtils.setDownloadCount(mHomeworkListItemRes.getmPaperId(), 0);
                showDuckLoadView();
                downloadWorkZip(mHomeworkListItemRes);
                mLayoutContent.setVisibility(View.VISIBLE);
                mLayoutDownloadFail.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Asks the server for this user's rank with the user's point. The rank URL with query
     * parameters is only logged; the actual request is a form POST with homework id, point and
     * token.
     */
    private void getRank() {

        float point;
        // These four types score by average point; all other types send the item's point.
        if (StringUtils.isBookSync(mCourseType) || StringUtils.isBookRepeat(mCourseType) || StringUtils.isPhonogramStudy(mCourseType)
                || StringUtils.isSyncPractice(mCourseType)) {
            point = mHomeworkListItemRes.getAvg_point();

        } else {
            point = mHomeworkListItemRes.getPoint();
        }

        String rankUrl = "https://api.exampoint.example/point-service/homework/rank?homework_id=" + mHomeworkListItemRes.getId() + "&point=" + point;
        FileLogUtils.i(LOG_TAG, "getRank: " + rankUrl);
        FormBody formBody = new FormBody.Builder()
                .add("homework_id", mWorkId)
                .add("point", "" + point)
                .add("token", EtsApplication.userLoginInfo.getToken())
                .build();
        Request request = new Request.Builder()
                .url("https://api.exampoint.example/point-service/homework/rank")
                .post(formBody)
                .build();
        Call call = OkHttpClientHelper.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FileLogUtils.i(LOG_TAG, "getRank IOException," + e);
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNoRankView();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the network callback thread; parsing and view updates then
                // move to the UI thread.
                final String res = response.body().string();
                FileLogUtils.i(LOG_TAG, "getRank response: " + res);
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // data and rank are read before the code is checked, so a reply
                            // without them lands in the JSONException branch, which also shows the
                            // no-rank state.
                            JSONObject data = jsonObject.getJSONObject("data");
                            String code = jsonObject.getString("code");
                            String rank = data.getString("rank");
                            if (!StringUtils.equals2Str(code, "0")) {
                                showNoRankView();
                            } else {
                                //排名列表获取失败时不显示排名
                                if (!isGetRankFail) {
                                    mTvRank.setText(getString(R.string.str_work_my_rank, rank));
                                    showHaveRankView();
                                }
                            }
                        } catch (JSONException e) {
                            FileLogUtils.i(LOG_TAG, "getRank JSONException: " + e);
                            showNoRankView();
                        }
                    }
                });
            }
        });

    }

    /**
     * Fetches the top three of the homework's ranking (size "3") to fill the avatars next to the
     * user's rank.
     */
    private void getRankList() {
        String rankListUrl = "https://api.exampoint.example/point-service/homework/rank/list?homework_id=" + mHomeworkListItemRes.getId();
        FileLogUtils.i(LOG_TAG, "getRankList: " + rankListUrl);
        FormBody formBody = new FormBody.Builder()
                .add("homework_id", mWorkId)
                .add("token", EtsApplication.userLoginInfo.getToken())
                .add("size", "3")
                .build();
        Request request = new Request.Builder()
                .url("https://api.exampoint.example/point-service/homework/rank/list")
                .post(formBody)
                .build();
        Call call = OkHttpClientHelper.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FileLogUtils.i(LOG_TAG, "getRankList IOException," + e);
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNoRankView();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();
                FileLogUtils.i(LOG_TAG, "getRankList response: " + res);
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that does not parse gives a null bean, which is treated like a
                        // non-zero code: no ranking.
                        PointRankListInfoBean bean = JsonUtils.fromJson(res, PointRankListInfoBean.class);
                        if (bean == null || bean.getCode() != 0) {
                            showNoRankView();
                        } else {
                            if (!isGetRankFail) {
                                showHaveRankView();
                                // Three entries fill all three avatars; two or one hide the unused
                                // slots; any other count, including an empty list, falls back to
                                // the no-rank state.
                                int size = bean.getData().size();
                                if (size == 3) {
                                    mCivRank1.setAvatarUrl(bean.getData().get(0).getPortrait_cache(), R.mipmap.user_def_icon);
                                    mCivRank2.setAvatarUrl(bean.getData().get(1).getPortrait_cache(), R.mipmap.user_def_icon);
                                    mCivRank3.setAvatarUrl(bean.getData().get(2).getPortrait_cache(), R.mipmap.user_def_icon);
                                } else if (size == 2) {
                                    mCivRank3.setAvatarUrl(bean.getData().get(0).getPortrait_cache(), R.mipmap.user_def_icon);
                                    mCivRank2.setAvatarUrl(bean.getData().get(1).getPortrait_cache(), R.mipmap.user_def_icon);
                                    mCivRank1.setVisibility(View.GONE);
                                } else if (size == 1) {
                                    mCivRank3.setAvatarUrl(bean.getData().get(0).getPortrait_cache(), R.mipmap.user_def_icon);
                                    mCivRank2.setVisibility(View.GONE);
                                    mCivRank1.setVisibility(View.GONE);
                                } else {
                                    showNoRankView();
                                }

                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * 隐藏排名
     */
    private void hideRankingView() {
        // Shrinks the ranking panel to 48 dp and hides its content when the item has no ranking.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutRankingPanel.getLayoutParams();
        params.height = DisplayUtils.dp2Px(48);
        mLayoutRankingContent.setVisibility(View.GONE);
    }

    private void showNoRankView() {
        // Sets the failure flag so a later successful reply from the other rank request does not
        // show a partial ranking.
        isGetRankFail = true;
        mTvAfterComplete.setVisibility(View.VISIBLE);
        mLayoutTop3.setVisibility(View.GONE);
        if (mHomeworkListItemRes.isCompetition()) {
            mTvAfterComplete.setText(getString(R.string.str_no_competition_rank));
        } else {
            mTvAfterComplete.setText(getString(R.string.str_no_work_rank));
        }
        mLayoutRankingContent.setEnabled(false);
    }

    /**
     * Shows the top-three row and enables the tap that opens the ranking screen.
     */
    private void showHaveRankView() {
        mTvAfterComplete.setVisibility(View.GONE);
        mLayoutTop3.setVisibility(View.VISIBLE);
        mLayoutRankingContent.setEnabled(true);
    }


    /**
     * 已完成 设置右边板块
     */
    private void setScoreLayout() {
        // Picks the point pair for the score text. Practice simulation uses point over total
        // point; composition, and read-write composition, pass the point through parseInt5; other
        // read-write items use the raw point; all remaining types show the average point over a
        // fixed 100.
        float curPoint;
        float totalPoint;
        if (StringUtils.isPracticeSimulation(mCourseType)) {
            curPoint = mHomeworkListItemRes.getPoint();
            totalPoint = mHomeworkListItemRes.getTotal_point();
        } else if (StringUtils.isComposition(mCourseType)) {
            curPoint = StringUtils.parseInt5(mHomeworkListItemRes.getPoint());
            totalPoint = mHomeworkListItemRes.getTotal_point();
        } else if ((StringUtils.isReadWrite(mCourseType) || StringUtils.isRwSimulation(mCourseType))) {
            if (mHomeworkListItemRes.isRwComposition()) {
                curPoint = StringUtils.parseInt5(mHomeworkListItemRes.getPoint());
            } else {
                curPoint = mHomeworkListItemRes.getPoint();
            }
            totalPoint = mHomeworkListItemRes.getTotal_point();
        } else {
            curPoint = mHomeworkListItemRes.getAvg_point();
            totalPoint = 100;
        }
        String scoreTips = StringUtils.removeLastZero(curPoint, 2) + "/" + StringUtils.removeLastZero(totalPoint, 2) + "分";
        mTvScore.setText(scoreTips);
    }

    /**
     * Handler for the loading-failure view; it restarts the whole loading path only when the
     * network is available.
     */
    public void reLoading() {

        if (!NetworkUtils.isNetworkConnected()) {
            UIUtils.showShortToast("网络异常，请检查！");
            return;
        }

        showDuckLoadView();
        hideDuckLoadFialView();

        startDownload();

    }

    /**
     * Types that have a single part show the set name with the fixed score.
     */
    private void dealOnePartView() {
        /**
         * 只有一个部分，分数固定为100
         */
        View view = getPartView(mHomeworkListItemRes.getSetName(), "100");
        mLayoutPart.addView(view);
        mTvExamTotalPart.setText(String.format("共%s个部分", "1"));
        mTvExamTotalScore.setText(String.format("共%s分", "100"));
    }


    /**
     * Inflates one part row with mLayoutPart as parent for its layout parameters; the caller adds
     * the returned view to mLayoutPart.
     */
    public View getPartView(String mName, String mScore) {
        View view = UIUtils.getViewByLayoutId(R.layout.layout_readwrite_part_detail, mLayoutPart);
        TextView mTvPartName = (TextView) view.findViewById(R.id.tv_exam_partname);
        TextView mTvPartScore = (TextView) view.findViewById(R.id.tv_exam_partscore);

        mTvPartName.setText(mName);
        mTvPartScore.setText(mScore + "分");
        return view;
    }

    /**
     * 获取读写作业结构
     */
    public void getRwWorkStructInfo() {
        showDuckLoadView();
        HomeworkStructRequest request = new HomeworkStructRequest(this);
        request.setId(mWorkId);
        request.setResourceId(mWorkResId);
        request.setUiDataListener(new UIDataListener<HomeworkStructRes>() {
            @Override
            public void onSuccess(HomeworkStructRes data) {
                // The fresh struct is processed and merged with the local struct before the field
                // is replaced, so local answers not yet sent carry over into it; the result is
                // cached as JSON.
                RwUtils.dealRwStructData(data, true);
                RwUtils.changeHomeworkStructRes(data, mHomeworkStructRes, true);
                mHomeworkStructRes = data;
                EtsUtils.setExamStructBean("", mWorkId, mWorkResId, JsonUtils.toJson(mHomeworkStructRes));

                commitRwComposition();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On error the cached struct stays in use and the chain still goes on, so pending
                // local answers can be sent.
                commitRwComposition();
            }
        });
        request.sendPostRequest();
    }

    /**
     * 提交读写作业组合题
     */
    public void commitRwComposition() {
        // One client time is used both to build the list and to reset the struct's times, so the
        // reset matches exactly the drafts that were sent.
        final String clientTime = DateUtils.getCurTimeStr();
        List<ReadWriteSyncAnswerBean> rwCommitDetailList = RwUtils.getRwCommitCompositionDetailList(mHomeworkStructRes, "", clientTime);
        // With no struct or nothing pending, the draft request is skipped and the chain moves to
        // the answers.
        if (mHomeworkStructRes != null && rwCommitDetailList.size() != 0) {
            CompositionSaveDraftRequest request = new CompositionSaveDraftRequest(this);
            request.setUse_time(mCurrentUseTime);
            request.setHomework_id(mWorkId);
            request.setResource_id(mWorkResId);
            request.setDetailList(rwCommitDetailList);
            request.setUiDataListener(new UIDataListener<ReadWriteSyncAnswerRes>() {
                @Override
                public void onSuccess(ReadWriteSyncAnswerRes data) {
                    EtsUtils.setWorkTabFlushFlag(true);
                    RwUtils.resetStructResCompositonTime(mHomeworkStructRes, clientTime);
                    EtsUtils.setExamStructBean("", mWorkId, mWorkResId, JsonUtils.toJson(mHomeworkStructRes));
                    // Completion is recomputed from the updated struct so the button and ring
                    // reflect the sent drafts.
                    mComplete = (RwUtils.getRwCurrentComplete(mHomeworkStructRes));
                    commitRwAnswer();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // These two error codes show a dialog and stop the chain at this step; any
                    // other error is shown as a toast and the chain continues.
                    if (EtsUtils.isWorkNotPractice(errorCode)) {
                        DialogUtils.showWorkIsNotPracticeDialog(WorkDetailAct.this);
                    } else if (EtsUtils.isExamUnClock(errorCode)) {
                        DialogUtils.showExamUnClockDialog(WorkDetailAct.this);
                    } else {
                        UIUtils.showShortToast(errorMessage);
                        commitRwAnswer();
                    }
                }
            });
            request.sendPostRequest();
        } else {
            commitRwAnswer();
        }
    }

    /**
     * 提交答案
     */
    public void commitRwAnswer() {
        boolean hasCommitAnswer = mHomeworkStructRes != null && RwUtils.isRwHasCommitAnswer(mHomeworkStructRes);
        if (!hasCommitAnswer) {
            getNetWorkInfo();
            return;
        }

        final String clientTime = DateUtils.getCurTimeStr();
        List<ReadWriteSyncAnswerBean> rwCommitDetailList = RwUtils.getRwCommitDetailList(mHomeworkStructRes, clientTime, false);

        if (rwCommitDetailList.size() == 0) {
            getNetWorkInfo();
            return;
        }

        ReadWriteSyncAnswerRequest request = new ReadWriteSyncAnswerRequest(this);
        request.setHomework_id(mWorkId);
        request.setResourceId(mWorkResId);
        request.setUse_time(mCurrentUseTime);
        request.setDetailList(rwCommitDetailList);
        request.setUiDataListener(new UIDataListener<ReadWriteSyncAnswerRes>() {
            @Override
            public void onSuccess(ReadWriteSyncAnswerRes data) {
                EtsUtils.setWorkTabFlushFlag(true);
                // Resets the struct's times with the same client time the list was built with,
                // then caches the struct and recomputes completion.
                RwUtils.resetHomeworkStructResTime(mHomeworkStructRes, clientTime, false);
                EtsUtils.setExamStructBean("", mWorkId, mWorkResId, JsonUtils.toJson(mHomeworkStructRes));
                mComplete = (RwUtils.getRwCurrentComplete(mHomeworkStructRes));
                getNetWorkInfo();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Same error handling as the draft step: two codes show a dialog and stop the
                // chain, and other errors continue with a toast.
                if (EtsUtils.isWorkNotPractice(errorCode)) {
                    DialogUtils.showWorkIsNotPracticeDialog(WorkDetailAct.this);
                } else if (EtsUtils.isExamUnClock(errorCode)) {
                    DialogUtils.showExamUnClockDialog(WorkDetailAct.this);
                } else {
                    UIUtils.showShortToast(errorMessage);
                    getNetWorkInfo();
                }
            }
        });
        request.sendPostRequest();
    }

    /**
     * 获取作业信息（成绩，得分等）
     */
    public void getNetWorkInfo() {
        if (mHomeworkStructRes == null) {
            // Without a struct, the finish message is posted at once and dispatcherMsg shows the
            // item as offline.
            mMainHandler.sendEmptyMessage(FLAG_LOAD_RW_WORK_FINISH);
            return;
        }
        HomeworkInfoRwRequest request = new HomeworkInfoRwRequest(this);
        request.setHomework_id(mWorkId);
        request.setResourceId(mWorkResId);
        request.setUiDataListener(new UIDataListener<HomeworkInfoRwRes>() {
            @Override
            public void onSuccess(HomeworkInfoRwRes data) {
                RwUtils.dealHomeWorkInfoData(data.getScore(), mHomeworkStructRes, false);
                //处理组合题
                RwUtils.dealComposition_draft(data.getComposition_draft(), mHomeworkStructRes);
                // The server's completion overwrites both the field and the item, so the buttons
                // use the value the server holds.
                mComplete = StringUtils.parseInt(data.getComplete());
                mHomeworkListItemRes.setComplete(mComplete);
                EtsUtils.setExamStructBean("", mWorkId, mWorkResId, JsonUtils.toJson(mHomeworkStructRes));

                mMainHandler.sendEmptyMessage(FLAG_LOAD_RW_WORK_FINISH);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                UIUtils.showShortToast(errorMessage);
                // The finish message is posted on error too, so the loading view is always hidden.
                mMainHandler.sendEmptyMessage(FLAG_LOAD_RW_WORK_FINISH);
            }
        });
        request.sendPostRequest();
    }

    /**
     * 处理读写作业结构
     */
    public void dealWorkStructBean(HomeworkStructRes homeworkStructRes) {
        // Clears the rows first, because this runs again on each TimeDownEvent and would otherwise
        // add duplicate parts.
        mLayoutPart.removeAllViews();
        if (homeworkStructRes == null || homeworkStructRes.isCombinationEmpty()) {
            return;
        }
        /**
         * 部分数量和总分计算
         */
        int mTotalPartNum = 0;
        float mTotalPartScore = 0;
        // Combination parts are listed before composition parts. For example, combination parts of
        // 20 and 30 points plus a composition of 50 give 3 parts and 100 points.
        for (WorkCombinationBean workCombinationBean : homeworkStructRes.getCombination()) {
            mTotalPartNum++;
            float currentScore = workCombinationBean.getTotal_point();
            mTotalPartScore += currentScore;
            mLayoutPart.addView(getPartView(workCombinationBean.getName(), StringUtils.removeLastZero(currentScore + "", 2)));
        }
        for (WorkCombinationBean workCombinationBean : homeworkStructRes.getComposition()) {
            mTotalPartNum++;
            float currentScore = workCombinationBean.getTotal_point();
            mTotalPartScore += currentScore;
            mLayoutPart.addView(getPartView(workCombinationBean.getName(), StringUtils.removeLastZero(currentScore + "", 2)));
        }
        mTvExamTotalPart.setText(String.format("共%s个部分", mTotalPartNum + ""));
        mTvExamTotalScore.setText(String.format("共%s分", StringUtils.removeLastZero(mTotalPartScore + "", 2)));
    }

    private void getLsWorkStructInfo() {
        // Parses the paper again from local files to list its sections.
        PaperBean paperBean = PaperUtils.getInstance().getLocalPaperBean(null, mHomeworkListItemRes, mCourseType);
        // When the paper cannot be read, the unzipped files, the zip flag and the download record
        // are all removed, and the item is shown as offline.
        if (paperBean == null) {
            if (!StringUtils.strEmpty(mBaseDir)) {
                FileUtils.deleteFile(mBaseDir);
            }
            if (!StringUtils.strEmpty(mExamFileName)) {
                EtsUtils.setZipFlagClear(mExamFileName);
            }
            if (!StringUtils.strEmpty(mZipUrl)) {
                DownloadFileHelper.getInstance().removeDownloadUrl(mZipUrl);
            }
            showWorkOffline();
        } else {
            List<SectionBean> sectionBeanList = paperBean.getmSectionBeanList();
            float totalScore = 0;
            for (SectionBean sectionBean : sectionBeanList) {
                String name = sectionBean.getmCaption();
                float score = 0;
                // A section's score is the sum of its items' maximum scores, e.g. items of 10, 10
                // and 5 give 25.
                for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
                    score += sectionItemBean.getmMaxScore();
                }
                mLayoutPart.addView(getPartView(name, StringUtils.removeLastZero(score + "", 2)));
                totalScore += score;
            }
            mTvExamTotalPart.setText(String.format("共%s个部分", sectionBeanList.size()));
            mTvExamTotalScore.setText(String.format("共%s分", StringUtils.removeLastZero(totalScore + "", 2)));
        }
    }


    /********************************************* exam process *********************************************/

    /**
     * 获取练习起始部分和题目索引，全部答完时 mWasFinished 为 true
     */
    private void getStartSectionIndex() {
        // Walks the paper in order and stops at the first sub-item whose stored answers are
        // missing or fewer than its item count. Items that are not sub-items are skipped and do
        // not move the item index.
        mStartSectionIndex = 0;
        mStartSectionItemIndex = 0;
        mWasFinished = false;
        List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
        sectionLoop:
        for (int i = 0; i < sectionBeanList.size(); i++) {
            SectionBean sectionBean = sectionBeanList.get(i);
            mStartSectionItemIndex = 0;
            List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
            for (int j = 0; j < sectionItemBeanList.size(); j++) {
                SectionItemBean sectionItemBean = sectionItemBeanList.get(j);
                List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                if (SchemaUtils.isSubItem(sectionItemBean.getmCaption())) {

                    if (answerBeanList==null||sectionItemBean.getmItemCount() != answerBeanList.size()) {
                        // Breaking out skips the section counter increment, so mStartSectionIndex
                        // stays at the incomplete section. For example, section 0 complete and
                        // section 1 with item 0 complete and item 1 half answered give section 1,
                        // item 1.
                        break sectionLoop;
                    } else {
                        // The start item is the one after the last fully answered sub-item.
                        mStartSectionItemIndex = j + 1;
                    }

                }


            }
            mStartSectionIndex++;
        }
        // Getting past every section means all sub-items are answered; practice would then restart
        // at the beginning and mWasFinished tells the caller.
        if (mStartSectionIndex >= sectionBeanList.size()) {
            mWasFinished = true;
            mStartSectionIndex = 0;
            mStartSectionItemIndex = 0;
        }

    }

    /**
     * 开始练习作业
     */
    private void startPaperExam() {
        Intent intent = new Intent(this, PracticeExamAct.class);
        // The start indices decide where PracticeExamAct resumes; restartExam zeroes them first.
        intent.putExtra("exam_section_index", mStartSectionIndex);
        intent.putExtra("exam_on_start_item_index", mStartSectionItemIndex);
        intent.putExtra("key_paper_bean", mPaperBean);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        startActivityForResult(intent, 301);
    }

    /**
     * 请求重置分数
     */
    private void setResetScoreRequet(String setId) {
        // Asks the server to drop the scores of this set. Only on success is the local exam cache
        // cleared and a tab marked for refresh: the learn tab when there is no work id, otherwise
        // the work tab. Errors are ignored.
        SetResetScoreRequet req = new SetResetScoreRequet(this);
        req.setSet_id(setId);
        req.setHomework_id(mWorkId);
        req.setResourceId(mWorkResId);
        req.setUiDataListener(new UIDataListener() {
            @Override
            public void onSuccess(BaseRespone data) {
                EtsUtils.clearExamCache(mHomeworkListItemRes.getmPaperId(), mWorkId, mCourseType, mCourseType, mWorkResId);
                if (StringUtils.strEmpty(mWorkId)) {
                    EtsUtils.setLearnTabFlushFlag(true);
                } else {
                    EtsUtils.setWorkTabFlushFlag(true);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        });
        req.sendPostRequest();
    }

    /**
     * 重新做口语练习。
     */
    private void restartExam() {
        FileLogUtils.i(LOG_TAG, "restartExam : begin");
        // Everything happens in the confirm handler; cancelling leaves the paper and scores
        // untouched.
        DialogUtils.showOkCancelDlg(this, getString(R.string.str_btn_reexam), getString(R.string.str_reset_exam_title),
                getString(R.string.str_btn_comfirm), getString(R.string.str_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FileLogUtils.i(LOG_TAG, "showOkCancelDlg.onClick  againExam");
                        if (mPaperBean == null) {
                            FileLogUtils.i(LOG_TAG, "showOkCancelDlg.onClick againExam mPaperBean == null");
                        } else {
                            // Clears the cached score locally, resets the paper's answers, and
                            // opens the exam from the first section before the server reset is
                            // requested, so practice does not wait for that request.
                            EcardCacheData.getInstance().updateClearScore(new SyncClearScoreEvent(mPaperBean.getmId(),
                                    null, mCourseType, mCourseType));

                            mStartSectionIndex = 0;
                            mStartSectionItemIndex = 0;
                            PaperUtils.getInstance().resetPaperInfo(mPaperBean);
                            startPaperExam();

                            /**
                             * 请求重置分数
                             */
                            setResetScoreRequet(mPaperBean.getmId());
                        }
                    }
                });
        FileLogUtils.i(LOG_TAG, "againExam : end");
    }

    /**
     * 练习作业数据加载
     */
    private void initLsSimulationData() {
        // Syncs the server's answers for this work into the paper; only a successful sync triggers
        // a button redraw, so after a failure the button keeps the state computed from local
        // answers.
        PointUtils mPointUtils = new PointUtils(mPaperBean, this, mWorkId, mCourseType, mWorkResId, mHomeworkListItemRes.getEngine_area());
        mPointUtils.syncServerWorkAnswer(this, mWorkId, syncAnswerListener, false, mCourseType);
    }

    private OnSyncAnswerListener syncAnswerListener = new OnSyncAnswerListener() {
        @Override
        public void onResult(boolean isOk) {
            if (isOk) {
                mMainHandler.sendEmptyMessage(FLAG_LOAD_NET_PAPER_DATA_FINSHED);
            }
        }
    };

    private void toWaitScoreAct() {
        // Clears the history-score flag for the paper before opening the wait-score screen.
        EtsUtils.removeIsOpenExamHistoryScoreAct(mHomeworkListItemRes.getmPaperId());

        Intent intent = new Intent(this, PracticeExamWaitScoreAct.class);
        intent.putExtra("key_paper_bean", mPaperBean);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 301);
    }

    /**
     * 练习作业的"继续做作业"/"重新做作业"按钮处理，已处理时返回 true。
     * 非考试作业未全部答完且已有答题时，显示按答题进度计算的百分比和重新做作业按钮。
     */
    private boolean dealLsSimulationBtn() {
        boolean isDealLsSimulationBtn = false;
        if (StringUtils.isPracticeSimulation(mCourseType)) {
            // Also sets mWasFinished and the start indices that toPractice relies on later.
            getStartSectionIndex();

            // maxSubject adds each item's item count and currSubject the number of stored answers,
            // over the whole paper.
            int maxSubject, currSubject;//maxSubject为小题总数
            maxSubject = currSubject = 0;
            List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
            for (int i = 0; i < sectionBeanList.size(); i++) {
                SectionBean sectionBean = sectionBeanList.get(i);
                List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
                for (int j = 0; j < sectionItemBeanList.size(); j++) {
                    SectionItemBean sectionItemBean = sectionItemBeanList.get(j);
                    List<AnswerBean> answerList = sectionItemBean.getmHistoryAnswerBeanList();
                    if (answerList != null && !answerList.isEmpty()) {
                        currSubject += answerList.size();
                    }
                    maxSubject += sectionItemBean.getmItemCount();
                }
            }

            // One-time exams and fully answered papers fall back to the generic button texts.
            if (!mWasFinished && !mHomeworkListItemRes.isExam()) {
                if (currSubject > 0) {
                    mLayoutRestart.setVisibility(View.VISIBLE);
                    int curPercent;
                    // The item's completion is used while below 100; at 100, the percentage comes
                    // from answered questions, e.g. 30 answered of 40 gives 75.
                    if (mComplete < 100) {
                        curPercent = mComplete;
                    } else {
                        curPercent = currSubject * 100 / maxSubject;
                    }

                    String text = "继续做作业(" + curPercent + "%)";
                    if (mHomeworkListItemRes.isCompetition()) {
                        text = "继续比赛(" + curPercent + "%)";

                        mTvRePractice.setText("重新比赛");
                        mTvPractice.setText(text);
                    } else {
                        mTvRePractice.setText("重新做作业");
                        mTvPractice.setText(text);
                    }
                    if (mHomeworkListItemRes.isLock()) {
                        mIvWorkGrayLock.setVisibility(View.VISIBLE);
                        mIvWorkWhiteLock.setVisibility(View.VISIBLE);
                    }
                    isDealLsSimulationBtn = true;
                }
            }
        }
        return isDealLsSimulationBtn;
    }

    /**
     * 作文左边显示 指定分数 题目
     */
    private void getCompositionStructInfo() {
        // A composition shows a single part named by its instruction, worth the item's total
        // point.
        String total = StringUtils.removeLastZero(mHomeworkListItemRes.getTotal_point(), 2);
        mLayoutPart.addView(getPartView(mHomeworkListItemRes.getInstruction(), total));
        mTvExamTotalPart.setText(String.format("共%s个部分", 1));
        mTvExamTotalScore.setText(String.format("共%s分", total));
    }

    /**
     * Marks the item as offline and disables both practice buttons.
     */
    private void showWorkOffline() {
        mLayoutOffline.setVisibility(View.VISIBLE);
        if (mHomeworkListItemRes.isCompetition()) {
            mTvPractice.setText("比赛内容已下线");
        } else {
            mTvPractice.setText("作业内容已下线");
        }
        mLayoutStart.setEnabled(false);
        mLayoutRestart.setEnabled(false);
    }

    private void startDownload() {
        FileLogUtils.i(LOG_TAG, "startDownload");
        // Composition and both read-write types need no package, and an item whose files are
        // present needs none either; all of these only check common resources before loading.
        boolean isRwSimulation = StringUtils.isReadWrite(mHomeworkListItemRes.getmCourseType()) || StringUtils.isRwSimulation(mHomeworkListItemRes.getmCourseType());
        if (StringUtils.isComposition(mHomeworkListItemRes.getmCourseType()) || isRwSimulation || mHomeworkListItemRes.isFileExists()) {
            checkCommon();
        } else {
            // Resets the paper's download counter, shows the loading view, and starts the item's
            // download; initData follows from WorkDownloadHelper.onDownloadFlushView.
            EtsUtils.setDownloadCount(mHomeworkListItemRes.getmPaperId(), 0);
            showDuckLoadView();
            downloadWorkZip(mHomeworkListItemRes);
        }
    }

    /**
     * 检查公共资源文件，完成后加载数据
     */
    public void checkCommon() {
        FileLogUtils.i(LOG_TAG, "checkCommon");
        // onDownloadStart shows the loading view only when common files are fetched; onFinish
        // always loads the screen on the UI thread.
        DownloadCommonUtils.getInstance().clickCheckCommonFile(this, new OnCommonDownloadListener() {
            @Override
            public void onDownloadStart() {
                showDuckLoadView();
            }

            @Override
            public void onFinish() {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }
        });
    }


    public void downloadWorkZip(HomeworkListItemRes itemRes) {
        FileLogUtils.i(LOG_TAG, "downloadWorkZip");
        // New-struct items consist of a template and content files, each fetched from the base URL
        // plus its relative URL. A file is only requested when it is missing locally and not
        // already downloading or queued.
        if (itemRes.isNewStruct()) {
            if (!itemRes.isValidStruct()) {
                UIUtils.showShortToast("服务端文件不存在");
                return;
            }
            boolean isDownload = false;
            SetMockStructItemBean template = itemRes.getStruct().getTemplate();
            String url = itemRes.getmBaseUrl() + template.getUrl();
            if (!template.isFileExits() && !itemRes.isDownloadOrWait(url)) {
                isDownload = true;
                startDownload(itemRes, url, template.getSize(), template.getFileName());
            }
            for (SetMockStructItemBean itemBean : itemRes.getStruct().getContents()) {
                url = itemRes.getmBaseUrl() + itemBean.getUrl();
                if (!itemBean.isFileExits() && !itemRes.isDownloadOrWait(url)) {
                    isDownload = true;
                    startDownload(itemRes, url, itemBean.getSize(), itemBean.getFileName());
                }
            }
            FileLogUtils.i(LOG_TAG, "isDownload = " + isDownload);
            // When every file is present or already in flight, no download starts here and no
            // download click is reported.
            if (!isDownload) {
                return;
            }
        } else {
            // Old-style items use one zip; without a URL the download cannot start and a toast
            // tells the user the server file is missing.
            String zipUrl = mHomeworkListItemRes.getZip_url();
            if (StringUtils.strEmpty(zipUrl)) {
                UIUtils.showShortToast("服务端文件不存在");
                return;
            }
            startDownload(mHomeworkListItemRes, mHomeworkListItemRes.getZip_url(), mHomeworkListItemRes.getSize(), mHomeworkListItemRes.getFileName());
        }
        LogCollectorReportRequest.init().setDownloadClick(EtsUtils.getResCurrId(), mHomeworkListItemRes.getmPaperId());
    }

    public void startDownload(HomeworkListItemRes itemRes, String link, int size, String fileName) {
        // Listeners are looked up by paper id and file name, so a download still running from an
        // earlier visit is reused and reports to this screen through a new WorkDownloadHelper.
        CourseDownloadListener courseDownloadListener = CourseDownloadAdapter.getDownloadListener(itemRes
                .getmPaperId(), fileName);
        if (courseDownloadListener == null) {
            courseDownloadListener = new CourseDownloadListener();
            CourseDownloadAdapter.putDownloadListener(itemRes.getmPaperId(), fileName, courseDownloadListener);
        }
        courseDownloadListener.setHomeworkItemData(itemRes, link, size, fileName);
        courseDownloadListener.setmDownloadHelper(new WorkDownloadHelper());
        mDownloadListener = courseDownloadListener;
        DownloadFileHelper.getInstance().downloadFileWithoutToast(link, EtsUtils.getDownloadZipDirPath(), courseDownloadListener);
    }

    /**
     * 处理use_time 进度显示,精确秒
     */
    private void dealUseTimeView(int limitTime, int useTime) {
        // With a limit (in seconds), shows the limit in whole minutes plus either "time used up"
        // or the time left. For example, limit 1800 and use 1700 leave 100 s, shown as 1 min 40 s;
        // use 0 shows only the limit.
        mTvTimeLimit.setVisibility(View.VISIBLE);
        StringBuffer buffer = new StringBuffer();
        if (limitTime > 0) {
            buffer.append(String.format("限%s分钟内完成", limitTime / 60 + ""));
            if (useTime != 0) {
                if (useTime >= limitTime) {
                    buffer.append(" | 时间已耗尽");
                } else {
                    int spaceTime = limitTime - useTime;
                    buffer.append(" | 剩余");
                    if (spaceTime / 60 == 0) {
                        buffer.append(spaceTime + "秒");
                    } else {
                        buffer.append((spaceTime / 60) + "分" + (spaceTime % 60) + "秒");
                    }
                }
            }
        } else {
            // Without a limit, the text is left to setTvTimeLimit: first from the locally stored
            // use time, then from the server.
            int time = EtsUtils.getWorkUseTime(mWorkId, mWorkResId);
            setTvTimeLimit(time, 0);
            getUseTimeFromServer();
        }
        mTvTimeLimit.setText(buffer.toString());
    }

    private void getUseTimeFromServer() {

        HomeworkInfoRequest request = new HomeworkInfoRequest(this);
        // The homework id is parsed to an int for this request; a failed request leaves the local
        // text in place.
        request.setHomework_id(StringUtils.parseInt(mWorkId));
        request.setResource_id(mWorkResId);
        request.setUiDataListener(new UIDataListener<HomeworkInfoRes>() {
            @Override
            public void onSuccess(HomeworkInfoRes data) {
                setTvTimeLimit(data.getUse_time(), data.getLast_complete().getUse_time());
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

            }
        });
        request.sendPostRequest();

    }

    /**
     * Chooses between no record, completion time and elapsed time. For example, 125 s gives 2 min
     * 5 s, and values under 60 are shown in seconds only.
     */
    private void setTvTimeLimit(int useTime, int lastUseTime) {
        String timeText;
        if (useTime <= 0) {
            if (lastUseTime <= 0) {
                timeText = "无用时记录";
            } else {
                if (lastUseTime < 60) {
                    timeText = "完成用时" + lastUseTime + "秒";
                } else {
                    timeText = "完成用时" + (lastUseTime / 60) + "分" + (lastUseTime % 60) + "秒";
                }
            }

        } else {
            // A positive use time is copied into the item; a finished item with no last completion
            // time treats it as the completion time.
            mHomeworkListItemRes.setUse_time(useTime);
            if (lastUseTime <= 0 && mHomeworkListItemRes.isFinishedList()) {
                if (useTime < 60) {
                    timeText = "完成用时" + useTime + "秒";
                } else {
                    timeText = "完成用时" + (useTime / 60) + "分" + (useTime % 60) + "秒";
                }
            } else {
                if (useTime < 60) {
                    timeText = "已用时" + useTime + "秒";
                } else {
                    timeText = "已用时" + (useTime / 60) + "分" + (useTime % 60) + "秒";
                }
            }
        }
        // Posted to the UI thread so it can be called both from dealUseTimeView and from the
        // request callback.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mTvTimeLimit.setText(timeText);

            }
        });
    }


    /**
     * event bus
     */

    /**
     * 读写作业计时刷新
     */
    public void onEventMainThread(TimeDownEvent event) {
        // Type 4 events carry the read-write struct as updated by the exam screen; completion,
        // remaining time, parts, button and ring are redrawn from it.
        if (event != null) {
            if (event.getType() == 4) {
                if (event.getmHomeworkStructRes() != null) {
                    mHomeworkStructRes = event.getmHomeworkStructRes();
                    mComplete = RwUtils.getRwCurrentComplete(mHomeworkStructRes);
                    // Use time is re-read from local storage only for items with a limit, since
                    // only those show a countdown.
                    if (mHomeworkListItemRes != null && mHomeworkListItemRes.getLimit_time() > 0) {
                        mCurrentUseTime = EtsUtils.getRwWorkUseTime(mHomeworkListItemRes.getId(), mWorkResId);
                        mHomeworkListItemRes.setUse_time(mCurrentUseTime);
                        dealUseTimeView(mHomeworkListItemRes.getLimit_time(), mCurrentUseTime);
                    }
                    // Without the shared read-write HTML files the item cannot be opened, so it is
                    // shown as offline.
                    if (!EtsUtils.isRwHtmlFileExists()) {
                        showWorkOffline();
                    } else {
                        dealWorkStructBean(mHomeworkStructRes);
                        dealPracticeView();

                        mCpvWorkProgress.setProg(100, mComplete);
                        mTvProgress.setText(mComplete + "%");
                    }
                    FileLogUtils.i(LOG_TAG, "onEventMainThread TimeDownEvent DOWN_FLUSH  " + mComplete);
                }
            }
        }
    }

    /**
     * 成绩同步完成后刷新进度和按钮
     */
    public void onEventMainThread(SyncScoreFinishedEvent event) {
        if (event != null) {
            String courseType = event.getCourseType();
            // Only these course types report completion through this event, and only events for
            // this homework id are taken.
            if (StringUtils.isBookRepeat(courseType) || StringUtils.isPhonogramStudy(courseType)
                    || StringUtils.isSyncPractice(courseType) || StringUtils.isBookSync(courseType)
                    || StringUtils.isPracticeSimulation(courseType)) {
                if (StringUtils.equals2Str(event.getHomeworkId(), mHomeworkListItemRes.getId())) {
                    mComplete = event.getAudioSyncMobileRes().getComplete();
                    mHomeworkListItemRes.setComplete(mComplete);
                    // At 100% the item's status is set to 1 and the synced point and total point
                    // are copied, so the right panel can switch to its finished state before the
                    // buttons are redrawn.
                    if (mComplete >= 100) {
                        mHomeworkListItemRes.setStatus(1);
                        mHomeworkListItemRes.setPoint(event.getAudioSyncMobileRes().getPoint());
                        mHomeworkListItemRes.setTotal_point(event.getAudioSyncMobileRes().getTotal_point());
                    }
                    dealRightPanelView();
                    dealPracticeView();
                }
            }
        }
    }
}
