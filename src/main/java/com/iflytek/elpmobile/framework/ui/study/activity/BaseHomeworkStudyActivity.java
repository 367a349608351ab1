/*
 * Runs a paged question screen that is used both for doing homework (STUDY) and for reviewing a
 * finished paper (PARSE). onCreate binds the views and then calls the abstract getData. Subclasses
 * publish the loaded data in the static mQuestion and send MSG_SHOW_QUESTIONS to mUiHanler, which
 * runs initialize. initialize builds mTopicList, picks the starting index, optionally starts a
 * deadline countdown and shows the pager. After that, each page change goes through
 * onPageSelected, which updates mCurIndex, the reference badge, the knowledge-map button and the
 * bottom buttons chosen from the mConfig flags. Answer time is accumulated in milliseconds across
 * onResume, onPause and page changes, and submitting or exiting is left to subclasses.
 */
package com.iflytek.elpmobile.framework.ui.study.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.study.common.BottomButtonHelp;
import com.iflytek.elpmobile.framework.ui.study.common.CommonConfigHelper;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopicPackageQuestion;
import com.iflytek.elpmobile.framework.ui.study.model.TopicErrorInfo;
import com.iflytek.elpmobile.framework.ui.study.view.BaseQuestionContentView;
import com.iflytek.elpmobile.framework.ui.study.view.BottomButtonLayout;
import com.iflytek.elpmobile.framework.ui.study.view.CommonAnswerSheetDialog;
import com.iflytek.elpmobile.framework.ui.study.view.CommonStudyMorePopWindow;
import com.iflytek.elpmobile.framework.ui.study.view.CommonTopicViewPager;
import com.iflytek.elpmobile.framework.ui.study.view.DraftPaperDialog;
import com.iflytek.elpmobile.framework.ui.study.view.ErrorInfoChooseDialog;
import com.iflytek.elpmobile.framework.ui.study.view.KnowledgeMapPopWindow;
import com.iflytek.elpmobile.framework.ui.widget.ExceptionalSituationPromptView;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.ui.widget.banner.WebDetailActivity;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.HtmlLoader;
import com.iflytek.elpmobile.framework.utils.EndLineCountDownTimer;
import com.iflytek.elpmobile.framework.utils.ListUtils;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base. Subclasses supply getData, getKnowledgeMapData, submitPaper and exitStudy, and
 * override the many listener callbacks that do nothing here except log.
 */
public abstract class BaseHomeworkStudyActivity extends BaseActivity implements
        View.OnClickListener,
        ExceptionalSituationPromptView.OnPromptClickListener,
        BaseQuestionContentView.IContentViewListener,
        BottomButtonLayout.IOnBottomButtonClickListener,
        ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener,
        CommonAnswerSheetDialog.OnStudyFinishedListener,
        ErrorInfoChooseDialog.IOnErrorInfoClickListener,
        EndLineCountDownTimer.ITimeCountDownListener {

    protected static final String BIZCODE = "0001";

    /**
     * Directory built from AppInfo.APP_PATH plus a fixed subfolder, fixed once when the class is
     * initialised.
     */
    protected static final String PHOTO_DIR = AppInfo.APP_PATH + "/summary_homework_images/";

    /**
     * Message codes for mUiHanler: 1001 refreshes the pager, 1003 runs initialize and 1004 shows
     * the loading view. 1002 has no case of its own in the handler, so it reaches default.
     */
    protected final int MSG_REFRESH_MARK = 1001;
    protected final int MSG_SHOW_PHOTO = 1002;
    protected final int MSG_SHOW_QUESTIONS = 1003;
    protected final int MSG_SHOW_LOADING = 1004;

    /**
     * Feature flags, each read by key through CommonConfigHelper.getConfig. In retest mode
     * showRetestTips reassigns this map with once_show_topics set to false.
     */
    protected HashMap<String, CommonHomeworkConfig> mConfig;
    //用于作业数据传输
    protected static CommonTopicPackageQuestion mQuestion;
    //作业答题时长
    protected int mAnswerDuration;
    /**
     * Wall-clock milliseconds at the last resume or per-topic reset. onPause adds the time elapsed
     * since this value to mAnswerDuration, so mAnswerDuration is kept in milliseconds.
     */
    protected long mResumeTime;
    //当前显示题目index
    protected int mCurIndex = -1;
    //作业截止时间倒计时器
    protected EndLineCountDownTimer mTimer;
    // 底部按钮帮助类
    protected BottomButtonHelp mBottomHelp;
    protected Context mContext;
    protected LinearLayout mBtnBack;
    protected LinearLayout mBtnAnswerSheet;
    protected LinearLayout mBtnMore;
    protected CommonTopicViewPager mViewPager;

    protected CommonAnswerSheetDialog mAnswerSheetDialog;
    /**
     * Topics listed in the answer sheet. When topics are revealed one at a time it holds indexes
     * 0..furthest reached; otherwise it holds all of mTopicList. Either way a sheet position
     * equals an index in mTopicList, which onItemClick relies on.
     */
    protected ArrayList<CommonTopic> mAnswerSheetTopicList;

    protected ExceptionalSituationPromptView mPromptView;
    protected TextView mTxtIndex;
    protected TextView mTxtTitle;
    protected BottomButtonLayout mLayoutBottom;
    protected DraftPaperDialog mDraftPaperDialog;
    // 批改图片存放路径
    protected String mImagePath;
    // 批改图片下载前缀和后缀
    protected String mImageDownloadPreSuffix;
    protected ImageView mBtnReference;
    protected KnowledgeMapPopWindow mKnowledgeMapPopWindow;
    protected CommonStudyMorePopWindow mMorePopWindow;
    protected ImageView mKnowledgeMapTips;
    protected RelativeLayout mBtnKnowledgeMap;
    protected ErrorInfoChooseDialog mErrorInfoChooseDialog;
    /**
     * Error-report choices. The report entry in the more popup is shown only when this list is
     * non-empty and support_feedback_error is on.
     */
    protected ArrayList<TopicErrorInfo> mTopicErrorList;
    //作业数据
    protected ArrayList<CommonTopic> mTopicList;
    /**
     * Topics outside mTopicList that a topic can point to by source id; showReference searches it
     * when the current topic is not a recommend-mode topic.
     */
    protected ArrayList<CommonTopic> mTopicSourceList;

    /**
     * Set by showReference to the topic that the current one references. Its index is set to that
     * topic's position in whichever list it was found in. The field is left unchanged when no
     * source is found.
     */
    protected CommonTopic mCurTopicSource;


    /**
     * Selects the behaviour: only STUDY gets a countdown, a first-undone start index, restricted
     * scrolling and study buttons. PARSE shows every topic and uses the report button logic.
     */
    protected StudyUtils.ActivityType mActivityType = StudyUtils.ActivityType.STUDY;//用来区分是作业学习，还是试卷的解析

    /**
     * Source codes passed to submitPaper and exitStudy; in this class only FROM_ANSWER_SHEET is
     * passed.
     */
    protected final static int FROM_ANSWER_SHEET = 0;
    protected final static int FROM_BACK_KEY = 1;
    protected final static int FROM_AUTO_COMMIT = 2;

    //是否显示复习条件完成界面提示
    protected boolean isShowRetestFinishTips = false;

    /**
     * Must be called before the answer sheet is first opened, because the flag is read only when
     * the dialog is constructed.
     */
    protected void setShouldFinishAll(boolean shouldFinishAll) {
        mShouldFinishAll = shouldFinishAll;
    }

    /**
     * Defaults to true until a subclass changes it.
     */
    private boolean mShouldFinishAll = true;

    /**
     * The order of calls matters. initIntent lets subclasses read extras before anything else,
     * initView needs the layout set just above, and getData starts loading. initialize is the only
     * place in this class that fills mTopicList, so every later page or button handler depends on
     * it having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.assignment_activity_common_homeworkstudy);
        mContext = this;

        initIntent();
        initView();
        getData();
    }

    /**
     * 初始化Intent
     */
    protected void initIntent() {
    }

    /**
     * findViewById works only after setContentView. The more popup receives this activity as its
     * item listener, so its draft, font and report-error entries arrive in onClick.
     */
    private void initView() {

        mLayoutBottom = (BottomButtonLayout) findViewById(R.id.layout_bottom);
        mBtnBack = (LinearLayout) findViewById(R.id.btn_back);
        mBtnKnowledgeMap = (RelativeLayout) findViewById(R.id.btn_knwoledge_map);
        mBtnAnswerSheet = (LinearLayout) findViewById(R.id.btn_answer_sheet);
        mBtnMore = (LinearLayout) findViewById(R.id.btn_more);

        mPromptView = (ExceptionalSituationPromptView) findViewById(R.id.prompt_view);
        mBtnReference = (ImageView) findViewById(R.id.btn_reference);

        mViewPager = (CommonTopicViewPager) findViewById(R.id.question_view_pager);
        mTxtIndex = (TextView) findViewById(R.id.txt_question_index);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mKnowledgeMapTips = (ImageView) findViewById(R.id.img_tips);

        mBottomHelp = new BottomButtonHelp(this, mLayoutBottom, this);
        mMorePopWindow = new CommonStudyMorePopWindow(this, mBtnMore);

        mBtnBack.setOnClickListener(this);
        mBtnKnowledgeMap.setOnClickListener(this);
        mBtnReference.setOnClickListener(this);
        mBtnAnswerSheet.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);

        mPromptView.setOnClickRefreshListener(this);
        mPromptView.setPromptViewTop(true);
        mViewPager.setOnPageChangeListener(this);
        mMorePopWindow.setStudyMoreItemOnClickListener(this);
    }

    /**
     * Requires the static mQuestion to be non-null. It is normally reached through
     * MSG_SHOW_QUESTIONS on mUiHanler once getData has stored the question.
     */
    protected void initialize() {
        //是否开启latex渲染。
        Log.i("homework_study", "initialize() _____base");
        // Reads a stored flag that defaults to true and applies it to the shared HtmlLoader
        // instance, so it affects all HTML rendered afterwards.
        if (StudyUtils.getValue(mContext, "isLatexLoad", true)) {
            HtmlLoader.getInstance().useLatex(true);
        } else {
            HtmlLoader.getInstance().useLatex(false);
        }


        // An empty title leaves the title view as the layout set it.
        if (!TextUtils.isEmpty(mQuestion.getHomeworkTitle())) {
            mTxtTitle.setText(mQuestion.getHomeworkTitle());
            mTxtTitle.setVisibility(View.VISIBLE);
        }
        // Retest topics come first, followed by the normal topics, so indexes below
        // getTopicRetestList().size() are retest topics. For example, 3 retest and 10 normal
        // topics give indexes 0-2 for retest and 3-12 for homework. showRetestTips and
        // onPageSelected depend on this layout.
        if (isRetest()) {
            mTopicList = new ArrayList<>();
            mTopicList.addAll(mQuestion.getTopicRetestList());
            mTopicList.addAll(mQuestion.getTopicList());
        } else {
            mTopicList = mQuestion.getTopicList();
        }

        mTopicSourceList = mQuestion.getTopicSourceList();
        // Created lazily, and an existing list is kept.
        if (mAnswerSheetTopicList == null) {
            mAnswerSheetTopicList = new ArrayList<CommonTopic>();
        }
        // The countdown runs only in STUDY mode, and only when homework info exists, make-up is
        // not allowed and an end date is set. A deadline that has already passed calls OnTimeOver
        // at once; otherwise a timer with a 1000 ms tick counts down the remaining time.
        if (mActivityType == StudyUtils.ActivityType.STUDY) {
            //设置倒计时
            if (mQuestion.getHomeworkInfo() != null &&
                    !mQuestion.getHomeworkInfo().isAllowMakeUp() &&
                    !TextUtils.isEmpty(mQuestion.getHomeworkInfo().getEndDate())) {
                if (StudyUtils.isTimeOver(mQuestion.getServerTime(), mQuestion.getHomeworkInfo().getEndDate())) {
                    OnTimeOver();
                } else {
                    this.mTimer = new EndLineCountDownTimer(this.mContext, StudyUtils.getLeftTime(mQuestion.getServerTime(), mQuestion.getHomeworkInfo().getEndDate()), 1000, this);
                    this.mTimer.start();
                }
            }
            // Multiplied by 1000 to match the milliseconds that onPause adds; for example a stored
            // 90 becomes 90000. A missing answer record starts the count at 0.
            mAnswerDuration = (mQuestion.getAnswerRecordInfo() == null ? 0 : mQuestion.getAnswerRecordInfo().getWasteTime()) * 1000;//一定要乘1000
            // -1 means every topic counts as done. In that case the screen opens on the last topic
            // and the sheet lists all of them; for example, 5 topics all submitted opens index 4.
            mCurIndex = getFirstUnDo();
            if (mCurIndex < 0) {
                mCurIndex = mTopicList.size() - 1;
                mAnswerSheetTopicList.addAll(mTopicList);
            } else {
                if (CommonConfigHelper.getConfig(mConfig, "once_show_topics")) {
                    mAnswerSheetTopicList.addAll(mTopicList);
                } else {
                    // In one-at-a-time mode the sheet lists only topics reached so far. For
                    // example, a first undone topic at 2 lists indexes 0, 1 and 2.
                    for (int i = 0; i <= mCurIndex; i++) {
                        mAnswerSheetTopicList.add(mTopicList.get(i));
                    }
                }
            }
            // Must follow the mCurIndex choice. It can set once_show_topics to false; the sheet
            // check above has already read the old value, while the scroll check below reads the
            // new one.
            showRetestTips();
            //题目一次全部展示时允许滑动
            if (CommonConfigHelper.getConfig(mConfig, "once_show_topics")) {
                mViewPager.setScrollable(true);
            } else {
                mViewPager.setScrollable(false);
            }
        } else {
            mAnswerSheetTopicList.addAll(mTopicList);
        }
        // These buttons become visible only once data is ready.
        mBtnAnswerSheet.setVisibility(View.VISIBLE);
        mBtnMore.setVisibility(View.VISIBLE);

        // The pager receives the type, listener and config before showQuestion renders mTopicList
        // at mCurIndex.
        mViewPager.initialize(mActivityType, this, mConfig);
        mViewPager.showQuestion(mTopicList, mCurIndex);
    }

    /**
     * Returns the index of the first topic that still needs an answer, or -1 if there is none.
     * With once_show_topics on, that is any unsubmitted topic. Otherwise it is an unsubmitted
     * topic that is either non-subjective, or subjective while support_subjective_topic is on, or
     * subjective while both need_commit_answer and recommend_topic are on. Unsubmitted subjective
     * topics that match none of these are skipped.
     */
    private int getFirstUnDo() {
        for (int i = 0; i < mTopicList.size(); i++) {
            CommonTopic CommonTopic = mTopicList.get(i);
            if (CommonConfigHelper.getConfig(mConfig, "once_show_topics") ? !CommonTopic.isSubmit()
                    : (CommonConfigHelper.getConfig(mConfig, "support_subjective_topic")
                            || !StudyUtils.isSubjective(CommonTopic.getSection().getCategoryCode())
                            || CommonConfigHelper.getConfig(mConfig, "need_commit_answer")
                            && CommonConfigHelper.getConfig(mConfig, "recommend_topic")
                            && StudyUtils.isSubjective(CommonTopic.getSection().getCategoryCode()))
                            && !CommonTopic.isSubmit()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks whether topic i has an answer. A multi-in-one topic needs every subtopic answered and
     * counts as answered when it has no subtopics. Other topics check only the subtopic at
     * getSubTopicIndex. A subtopic is answered when its answer model exists and has non-empty
     * text, or, unless quality is 99, at least one picture; with quality 99 only text counts.
     */
    public boolean isAnswered(int i) {
        CommonTopic CommonTopic = mTopicList.get(i);
        if (CommonTopic.isIsMulityTopicInOne()) {
            for (int j = 0; j < CommonTopic.getSubTopics().size(); j++) {
                CommonSubTopic subTopic = CommonTopic.getSubTopics().get(j);
                if (subTopic.getUserAnswerModel() == null
                        || ((99 == CommonTopic.getQuality()) ? TextUtils.isEmpty(subTopic.getUserAnswerModel().getText())
                        : (TextUtils.isEmpty(subTopic.getUserAnswerModel().getText()) && (subTopic.getUserAnswerModel().getPicList() == null
                        || subTopic.getUserAnswerModel().getPicList().size() == 0)))) {

                    return false;
                }
            }
            return true;
        } else {
            CommonSubTopic subTopic = CommonTopic.getSubTopics().get(CommonTopic.getSubTopicIndex());
            if (subTopic.getUserAnswerModel() == null
                    || ((99 == CommonTopic.getQuality()) ? TextUtils.isEmpty(subTopic.getUserAnswerModel().getText())
                    : TextUtils.isEmpty(subTopic.getUserAnswerModel().getText()) && (subTopic.getUserAnswerModel().getPicList() == null || subTopic.getUserAnswerModel().getPicList().size() == 0))){
                return false;
            }
            return true;
        }
    }

    /**
     * In retest mode this forces one-at-a-time display. Starting at index 0 shows the opening
     * message. Otherwise it sets isShowRetestFinishTips so that onPageSelected will not show the
     * end-of-retest message. With 3 retest topics, index 3 submitted or any index from 4 up sets
     * the flag; index 3 unsubmitted leaves it clear, so the message appears on that page.
     */
    private void showRetestTips() {
        if (isRetest()) {
            mConfig = CommonConfigHelper.setConfig(mConfig, "once_show_topics", false);
            if (mCurIndex == 0) {
                MessageBox.showInfo(mContext, "现在进行复习测验，看看你之前的错题掌握了没~\n开始练习吧~！", null);
            } else {
                int retestListSize = mQuestion.getTopicRetestList().size();
                if (mCurIndex > retestListSize - 1 && mTopicList.get(mCurIndex).isSubmit() || mCurIndex > retestListSize) {
                    isShowRetestFinishTips = true;
                }
            }
        }
    }

    /**
     * Returns -1 until initialize has chosen an index.
     */
    public int getCurrentPagerIdx() {
        return this.mCurIndex;
    }

    /**
     * Needs both the config flag and a non-empty retest list. It reads mQuestion on every call, so
     * it must not run after onDestroy has cleared it.
     */
    private boolean isRetest() {
        return CommonConfigHelper.getConfig(mConfig, "retest_before_work") && !ListUtils.isEmpty(mQuestion.getTopicRetestList());
    }

    /**
     * 获取数据
     */
    protected abstract void getData();

    /**
     * 获取知识地图数据
     */
    protected abstract void getKnowledgeMapData();

    /**
     * 展示暂无数据对话框
     *
     * @param errorDescription 错误描述
     */
    protected void showErrorView(String errorDescription) {
        if (mPromptView != null) {
            mPromptView.show(errorDescription, R.drawable.excepion_empty_message);
        }
    }

    /**
     * 展示网络错误对话框
     *
     * @param errorDescription 错误描述
     */
    protected void showNetWorkEroorView(String errorDescription) {
        if (mPromptView != null) {
            // The refresh button's click comes back through promptClick, which calls getData
            // again.
            mPromptView.show(errorDescription, R.drawable.excepion_network_error, "刷新", this);
        }
    }

    /**
     * 展示加载中对话框
     */
    protected void showLoading() {
        if (mPromptView != null) {
            mPromptView.show(ExceptionalSituationPromptView.ExceptionType.LOADING);
        }
    }

    /**
     * 隐藏加载中对话框
     */
    protected void dismissLoading() {
        if (mPromptView != null) {
            mPromptView.dismiss();
        }
    }

    /**
     * 显示答题卡
     */
    protected void showAnswerSheetDialog() {
        // The dialog is created once and reused; mShouldFinishAll is taken only at that point.
        if (mAnswerSheetDialog == null) {
            mAnswerSheetDialog = new CommonAnswerSheetDialog(this, mShouldFinishAll);
            mAnswerSheetDialog.setOnItemClickListener(this);
            mAnswerSheetDialog.setOnStudyFinishedListener(this);
        }
        mAnswerSheetDialog.showAnswerSheet(mAnswerSheetTopicList, mActivityType, mConfig);
        // When recommend_topic is on or topics are revealed one at a time, the finish button is
        // enabled exactly when the bottom bar is currently showing commit. Otherwise the dialog
        // keeps its own state.
        if (CommonConfigHelper.getConfig(mConfig, "recommend_topic") || !CommonConfigHelper.getConfig(mConfig, "once_show_topics")) {
            if (mBottomHelp.isCommitButton()) {
                mAnswerSheetDialog.setFinishedBtnStatus(true);
            } else {
                mAnswerSheetDialog.setFinishedBtnStatus(false);
            }
        }
        // Closes the knowledge map popup if it was ever created.
        if (mKnowledgeMapPopWindow != null) {
            mKnowledgeMapPopWindow.dismiss();
        }
    }

    /**
     * 弹出更多弹窗
     */
    private void showMorePopWindow() {
        // Does nothing while the popup is already open. Otherwise it refreshes the font selection
        // and decides whether the report-error entry is visible each time it opens.
        if (!mMorePopWindow.isShowing()) {
            mMorePopWindow.setSelectedFontStatus();
            if (CommonConfigHelper.getConfig(mConfig, "support_feedback_error") && !ListUtils.isEmpty(mTopicErrorList)) {
                mMorePopWindow.setReportErrorVisiable(View.VISIBLE);
            } else {
                mMorePopWindow.setReportErrorVisiable(View.GONE);
            }

            mMorePopWindow.show();
        }
    }

    /**
     * 打开选择纠错dialog
     */
    private void showErrorInfoChooseDialog() {
        // Built on first use with mTopicErrorList and reused after that.
        if (mErrorInfoChooseDialog == null) {
            mErrorInfoChooseDialog = new ErrorInfoChooseDialog(mContext, mTopicErrorList, this);
            mErrorInfoChooseDialog.setCanceledOnTouchOutside(true);
        }
        mErrorInfoChooseDialog.show();

    }

    /**
     * 显示知识地图
     */
    private void showKnowledgeMapDialog() {
        // The tips icon is hidden the first time the map is opened.
        if (mKnowledgeMapPopWindow == null) {
            mKnowledgeMapPopWindow = new KnowledgeMapPopWindow(mContext, findViewById(R.id.tool_layout));
            mKnowledgeMapTips.setVisibility(View.GONE);
        }
        // Works as a toggle. Opening asks the subclass for map data and reports event 1059 before
        // showing the popup; a second tap dismisses it.
        if (!mKnowledgeMapPopWindow.isShowing()) {
            getKnowledgeMapData();
            LogInfoClient.getInstance().report("zyzx_homework", "1059", null);
            mKnowledgeMapPopWindow.show();
        } else {
            mKnowledgeMapPopWindow.dismiss();
        }
    }

    /**
     * 显示草稿纸
     */
    private void showDraftPaperDialog() {
        // Created once and reused.
        if (mDraftPaperDialog == null) {
            mDraftPaperDialog = new DraftPaperDialog(this);
        }
        mDraftPaperDialog.show();
    }

    //展示引用标志
    private void showReference() {
        // Decides whether the reference button is visible for the topic at mCurIndex, so mCurIndex
        // must already be set. A topic with no source id never shows it. In recommend mode, a
        // non-retest topic of type learn looks for its source inside mTopicList, and other types
        // in that mode hide the button. All remaining topics look in mTopicSourceList. The first
        // match shows the button and returns early.
        if (CommonConfigHelper.getConfig(mConfig, "show_reference_info")) {
            if (TextUtils.isEmpty(mTopicList.get(mCurIndex).getSourceTopicId())) {
                mBtnReference.setVisibility(View.GONE);
            } else {
                if (CommonConfigHelper.getConfig(mConfig, "recommend_topic") && !mTopicList.get(mCurIndex).isIsRetest()) {
                    //先讲后练切当前题目为推荐题，去题目list里去找
                    if (mTopicList.get(mCurIndex).getAdapteTopicType().equals("learn")) {
                        for (int i = 0; i < mTopicList.size(); i++) {
                            if (mTopicList.get(i).getTopicId().equals(mTopicList.get(mCurIndex).getSourceTopicId())) {
                                mBtnReference.setVisibility(View.VISIBLE);
                                mCurTopicSource = mTopicList.get(i);
                                mCurTopicSource.setIndex(i);
                                return;
                            }
                        }
                        mBtnReference.setVisibility(View.GONE);
                    } else {
                        mBtnReference.setVisibility(View.GONE);
                    }
                } else {
                    if (!ListUtils.isEmpty(mTopicSourceList)) {
                        for (int i = 0; i < mTopicSourceList.size(); i++) {
                            if (mTopicList.get(mCurIndex).getSourceTopicId().equals(mTopicSourceList.get(i).getTopicId())) {
                                mBtnReference.setVisibility(View.VISIBLE);

                                mCurTopicSource = mTopicSourceList.get(i);
                                mCurTopicSource.setIndex(i);
                                return;
                            }
                        }
                    }
                    mBtnReference.setVisibility(View.GONE);
                }
            }
        } else {
            mBtnReference.setVisibility(View.GONE);
        }
    }


    /**
     * 设置底部按钮状态
     *
     * @param topic 答题的数据模型
     */
    private void showParseButtonStatus(CommonTopic topic) {

        // The report button appears only when picture_correct_auto is on and the pigai instance id
        // is neither empty nor the literal string null; otherwise the bottom bar is dismissed.
        if (!CommonConfigHelper.getConfig(mConfig, "picture_correct_auto")
                || TextUtils.isEmpty(topic.getPigaiInstanceId())
                || "null".equals(topic.getPigaiInstanceId())) {
            mBottomHelp.dismiss();
        } else {
            mBottomHelp.setButton(BottomButtonHelp.ButtonType.showreport);
        }
    }

    /**
     * 设置作业状态下底部按钮状态
     */
    protected void showStudyButtonStatus(CommonTopic topic) {

        if (CommonConfigHelper.getConfig(mConfig, "recommend_topic")) {//先讲后练
            // Recommend mode: an unsubmitted topic always gets confirm first.
            if (!topic.isSubmit()) {
                mBottomHelp.setButton(BottomButtonHelp.ButtonType.confirm);
            } else if (getFirstUnDo() > -1) {
                if (CommonConfigHelper.getConfig(mConfig, "can_hands_up") && !"CORRECT".equals(topic.getResultType())) {
                    if ((topic.getSubTopics()).get(topic.getSubTopicIndex()).isIsHandup()) {
                        mBottomHelp.setButton(BottomButtonHelp.ButtonType.handup, BottomButtonHelp.ButtonType.next, false, true);
                    } else {
                        mBottomHelp.setButton(BottomButtonHelp.ButtonType.handup, BottomButtonHelp.ButtonType.next, true, true);
                    }
                } else {
                    mBottomHelp.setButton(BottomButtonHelp.ButtonType.next);
                }
            } else {
                // Nothing is left undone. An end topic of type anchor gets commit only when its
                // result is CORRECT and getnew otherwise; other end topics get commit. A non-end
                // topic gets getnew on the last index and next elsewhere.
                if (topic.isIsEnd()) {
                    if (topic.getAdapteTopicType().equals("anchor")){
                        if (topic.getResultType().equals("CORRECT")){
                            mBottomHelp.setButton(BottomButtonHelp.ButtonType.commit);
                        }else {
                            mBottomHelp.setButton(BottomButtonHelp.ButtonType.getnew);
                        }
                    }else {
                        mBottomHelp.setButton(BottomButtonHelp.ButtonType.commit);
                    }
                } else {
                    if (mCurIndex == mTopicList.size() - 1) {
                        mBottomHelp.setButton(BottomButtonHelp.ButtonType.getnew);
                    } else {
                        mBottomHelp.setButton(BottomButtonHelp.ButtonType.next);
                    }
                }
            }
        } else {
            // Subjective topics without subjective support never get confirm. They only move on by
            // position: commit on the last index, next elsewhere.
            if (!CommonConfigHelper.getConfig(mConfig, "support_subjective_topic") && StudyUtils.isSubjective(topic.getSection().getCategoryCode())) {
                if (mCurIndex == mTopicList.size() - 1) {
                    mBottomHelp.setButton(BottomButtonHelp.ButtonType.commit);
                } else {
                    mBottomHelp.setButton(BottomButtonHelp.ButtonType.next);
                }
            } else {
                if (!topic.isSubmit()) {
                    // Confirm is shown when need_commit_answer is on and the topic is not one
                    // handled by automatic photo correction; otherwise the button is chosen by
                    // position.
                    if (CommonConfigHelper.getConfig(mConfig, "need_commit_answer") && (!CommonConfigHelper.getConfig(mConfig, "picture_correct_auto") || TextUtils.isEmpty(topic.getPigaiInstanceId()) || "null".equals(topic.getPigaiInstanceId()))) {//拍照批改模块
                        mBottomHelp.setButton(BottomButtonHelp.ButtonType.confirm);
                    } else {
                        if (mCurIndex == mTopicList.size() - 1) {
                            mBottomHelp.setButton(BottomButtonHelp.ButtonType.commit);
                        } else {
                            mBottomHelp.setButton(BottomButtonHelp.ButtonType.next);
                        }
                    }
                } else {
                    // Submitted topic that is not CORRECT, with hand-up allowed: hand-up is paired
                    // with commit on the last index and with next elsewhere.
                    if (CommonConfigHelper.getConfig(mConfig, "can_hands_up") && !"CORRECT".equals(topic.getResultType())) {
                        if (mCurIndex == mTopicList.size() - 1) {
                            if ((topic.getSubTopics()).get(topic.getSubTopicIndex()).isIsHandup()) {
                                mBottomHelp.setButton(BottomButtonHelp.ButtonType.handup, BottomButtonHelp.ButtonType.commit, false, true);
                            } else {
                                mBottomHelp.setButton(BottomButtonHelp.ButtonType.handup, BottomButtonHelp.ButtonType.commit, true, true);
                            }
                        } else {
                            if ((topic.getSubTopics()).get(topic.getSubTopicIndex()).isIsHandup()) {
                                mBottomHelp.setButton(BottomButtonHelp.ButtonType.handup, BottomButtonHelp.ButtonType.next, false, true);
                            } else {
                                mBottomHelp.setButton(BottomButtonHelp.ButtonType.handup, BottomButtonHelp.ButtonType.next, true, true);
                            }
                        }
                    } else {
                        if (mCurIndex == mTopicList.size() - 1) {
                            mBottomHelp.setButton(BottomButtonHelp.ButtonType.commit);
                        } else {
                            mBottomHelp.setButton(BottomButtonHelp.ButtonType.next);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles both the toolbar buttons and the more-popup entries.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            onBackPressed();
        } else if (viewId == R.id.btn_answer_sheet) {
            showAnswerSheetDialog();
            LogInfoClient.getInstance().report("zyzx_homework", "1019", null);
        } else if (viewId == R.id.btn_more) {
            showMorePopWindow();
        } else if (viewId == R.id.study_pop_draft) {
            showDraftPaperDialog();
            LogInfoClient.getInstance().report("zyzx_homework", "1010", null);
        } else if (viewId == R.id.study_pop_font_big) {
            // The stored font mode defaults to small. A change is written and the question is
            // re-rendered at mCurIndex only when the mode differs. For example, stored small and
            // tapping big saves big and redraws; tapping big again does nothing.
            if (!PreferencesUtil.getString("key_current_study_font_mode",
                    "value_font_mode_small").equals("value_font_mode_big")) {
                PreferencesUtil.commit("key_current_study_font_mode", "value_font_mode_big");
                mViewPager.showQuestion(mTopicList, mCurIndex);
                LogInfoClient.getInstance().report("zyzx_homework", "1008", null);
            }
        } else if (viewId == R.id.study_pop_font_middle) {
            if (!PreferencesUtil.getString("key_current_study_font_mode",
                    "value_font_mode_small").equals("value_font_mode_middle")) {
                PreferencesUtil.commit("key_current_study_font_mode", "value_font_mode_middle");
                mViewPager.showQuestion(mTopicList, mCurIndex);
                LogInfoClient.getInstance().report("zyzx_homework", "1008", null);
            }
        } else if (viewId == R.id.study_pop_font_small) {
            if (!PreferencesUtil.getString("key_current_study_font_mode",
                    "value_font_mode_small").equals("value_font_mode_small")) {
                PreferencesUtil.commit("key_current_study_font_mode", "value_font_mode_small");
                mViewPager.showQuestion(mTopicList, mCurIndex);
                LogInfoClient.getInstance().report("zyzx_homework", "1008", null);
            }
        } else if (viewId == R.id.btn_report_error) {
            showErrorInfoChooseDialog();
        } else if (viewId == R.id.btn_knwoledge_map) {
            showKnowledgeMapDialog();
        }
    }

    /**
     * The sheet position is used directly as the pager index, which is valid because the sheet
     * list is a prefix of mTopicList. This listener is registered only on the answer sheet, so
     * mAnswerSheetDialog exists here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != mCurIndex) {
            mViewPager.setCurrentItem(position);

        }
        mAnswerSheetDialog.dismiss();
    }

    @Override
    public void OnTimeOver() {
        Log.i("homework_study", "OnTimeOver ____Base");
    }

    @Override
    public void OnTimeLeftTip(int second) {
        Log.i("homework_study", "OnTimeLeftTip ____Base");
    }

    @Override
    public void promptClick() {
        getData();
    }

    @Override
    public void onStudyFinished() {
        Log.i("homework_study", "onStudyFinished ____Base");
        mAnswerSheetDialog.dismiss();
        exitStudy(FROM_ANSWER_SHEET);
    }

    @Override
    public void OnErrorInfoClick(String errorName, int id) {
        Log.i("homework_study", "OnErrorInfoClick ____Base");
    }

    @Override
    public void OnConfirmButtonClick() {
        Log.i("homework_study", "OnConfirmButtonClick ____Base");
    }

    @Override
    public void OnHandUpButtonClick() {
        Log.i("homework_study", "OnHandUpButtonClick ____Base");
    }

    @Override
    public void OnNextButtonClick() {
        Log.i("homework_study", "OnNextButtonClick ____Base");
        if (mCurIndex < mTopicList.size() - 1) {
            onPageSelected(mCurIndex + 1);
            if (!CommonConfigHelper.getConfig(mConfig, "once_show_topics") && mCurIndex == mAnswerSheetTopicList.size()) {
                mAnswerSheetTopicList.clear();
                for (int i = 0; i <= mCurIndex; i++) {
                    mAnswerSheetTopicList.add(mTopicList.get(i));
                }
            }
        }
    }

    @Override
    public void OnCommitButtonClick() {
        Log.i("homework_study", "OnCommitButtonClick ____Base");
        if (mQuestion ==null||ListUtils.isEmpty(mTopicList)){
            submitPaper(FROM_ANSWER_SHEET);
        }else {
            showAnswerSheetDialog();
        }
    }

    @Override
    public void OnSelfEvaluateButtonClick() {
        Log.i("homework_study", "OnSelfEvaluateButtonClick ____Base");
    }

    @Override
    public void OnOvercomeButtonClick() {
        Log.i("homework_study", "OnOvercomeButtonClick ____Base");
    }

    @Override
    public void OnShowReportButtonClick() {
        Log.i("homework_study", "OnShowReportButtonClick ____Base");
        String url = String.format("http://www.marking.example/automarkingstudent/app/photoMarking/situation?studentCompositionId=%s&toolbarVisibility=0&origin=add",
                mTopicList.get(mCurIndex).getPigaiInstanceId());
        WebDetailActivity.launch(mContext, url, "");
    }

    @Override
    public void OnGetNewButtonClick() {
        Log.i("homework_study", "OnGetNewButtonClick ____Base");
    }

    @Override
    public void OnPhotoClick() {
        Log.i("homework_study", "OnPhotoClick ____Base");
    }

    @Override
    public void OnMarkCommitClick(String mText, String file) {
        Log.i("homework_study", "OnMarkCommitClick ____Base");
    }

    @Override
    public void onFeedBackTagSelectChange(String topicId, String gradNo, List<CommonTopic.TopicFeedback> feedbacks) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int position) {
        if (CommonConfigHelper.getConfig(mConfig, "need_commit_answer") && !CommonConfigHelper.getConfig(mConfig, "need_push_topic")) {
            mAnswerDuration = 0;
            mResumeTime = System.currentTimeMillis();
        } else if (CommonConfigHelper.getConfig(mConfig, "need_commit_answer") && CommonConfigHelper.getConfig(mConfig, "need_push_topic") && mQuestion.isIsRecommend()) {
            mAnswerDuration = 0;
            mResumeTime = System.currentTimeMillis();
        }
        mCurIndex = position;
        showReference();

        mViewPager.setCurrentItem(mCurIndex);
        CommonTopic topic = mTopicList.get(mCurIndex);
        if (mActivityType == StudyUtils.ActivityType.PARSE) {//试卷详情界面
            showParseButtonStatus(topic);
        } else {//作业
            showStudyButtonStatus(topic);
            if (isRetest()) {
                // Shown once: on the first unsubmitted page past the retest block, unless
                // showRetestTips already set the flag.
                if (mCurIndex > mQuestion.getTopicRetestList().size() - 1 && isShowRetestFinishTips == false && !topic.isSubmit()) {
                    MessageBox.showInfo(mContext, "复习测验结束，下面进行本次的个性化作业吧~！", null);
                    isShowRetestFinishTips = true;
                }
            }
        }
        // Retest pages never show the knowledge map; other pages follow show_anchor_map.
        if (isRetest() && mCurIndex < mQuestion.getTopicRetestList().size()) {
            mBtnKnowledgeMap.setVisibility(View.GONE);
        } else {
            if (CommonConfigHelper.getConfig(mConfig, "show_anchor_map")) {//锚点地图信息开关
                mBtnKnowledgeMap.setVisibility(View.VISIBLE);
            } else {
                mBtnKnowledgeMap.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * 提交试卷
     *
     * @param type 提交类型
     */
    protected abstract void submitPaper(int type);

    /**
     * 退出学习
     *
     * @param type 退出类型
     */
    protected abstract void exitStudy(int type);

    @Override
    protected void onResume() {
        super.onResume();
        mResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        // Adds the milliseconds since the last resume or per-topic reset. The positive check skips
        // the addition while no start time has been recorded.
        super.onPause();
        if (mResumeTime > 0) {
            mAnswerDuration += (System.currentTimeMillis() - mResumeTime);
        }
    }

    @Override
    protected void onDestroy() {
        // mQuestion is static and shared by every instance, so it is cleared here along with the
        // countdown.
        super.onDestroy();
        mQuestion = null;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    // 中转消息
    protected Handler mUiHanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This Handler was created without a looper argument, so messages run on the thread
            // that constructed the activity. MSG_SHOW_QUESTIONS is how loaded data reaches
            // initialize.
            switch (msg.what) {
                case MSG_REFRESH_MARK:
                    mViewPager.refresh();
                    break;
                case MSG_SHOW_QUESTIONS:
                    initialize();
                    break;
                case MSG_SHOW_LOADING:
                    // Falls into default, which only breaks.
                    showLoading();
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
