/*
 * Shows the detail screen of one read-write homework and drives its loading chain. onCreate takes
 * the homework list item from the intent, fills the title, time and score panels from it, and
 * restores the cached structure and used time. When the local read-write HTML file exists, the
 * chain runs in order: getWorkStructInfo fetches the structure, commitRwAnswer uploads any locally
 * recorded answers, and getNetWorkInfo pulls scores and completion. The chain normally ends by
 * posting FLAG_LOAD_NETWORK_FINISH to the handler, whose dispatchMsg either renders the parts and
 * practice button or shows the failure view. Tapping the failure view reruns the chain, first
 * downloading the common files if the HTML file is missing.
 */
package com.zaltator.ets.ui.learn.readwrite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnCommonDownloadListener;
import com.zaltator.ets.listener.OnHideViewListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.event.TimeDownEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.homework.HomeworkInfoRwRequest;
import com.zaltator.ets.request.homework.HomeworkInfoRwRes;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkStructRequest;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRequest;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DownloadCommonUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.RatingbarView;

import java.util.List;

/**
 * The list item, structure, completion and used-time fields are shared by every step of the chain
 * and by TimeDownEvent refreshes, which can replace the structure.
 */
public class ReadWriteWorkDetailAct extends BaseActivity {

    private TextView mTvPractice;
    private ImageView mIvExamStatus;

    private TextView mTvHasNoScore;
    private RelativeLayout mLayoutHasScore;
    private FrameLayout mLayoutRightPanel;

    private TextView mTvScore;
    private RatingbarView mRbvProg;


    private TextView mTvTitleName;
    private TextView mTvExamType;
    private TextView mTvWorkType;
    private TextView mTvWorkTime;
    private TextView mTvWorkRemark;

    private TextView mTvTimeLimit;
    private TextView mTvExamTotalPart;
    private TextView mTvExamTotalScore;
    private LinearLayout mLayoutPart;

    /**
     * Completion percentage shown on the practice button. It is taken from the list item only for
     * unfinished homework, then overwritten after a commit, a score fetch or a refresh.
     */
    private int mComplete;
    /**
     * Seconds already spent. initData sets it to the larger of the server and locally stored
     * values, and it stays 0 when the homework has no time limit.
     */
    private int mCurrentUseTime;

    private HomeworkListItemRes mHomeworkListItemRes = null;
    /**
     * Starts as the cached copy from EtsUtils and is replaced by the server copy or a
     * TimeDownEvent. When it is null, rendering falls back to the failure view.
     */
    private HomeworkStructRes mHomeworkStructRes;

    private String mWorkId = "";
    private String mWorkResId;

    private String mEngineArea;

    /**
     * Handler message codes. The two values only need to differ, so dispatchMsg can tell a
     * finished common-file download from a finished network load.
     */
    public static final int FLAG_DOWNLOAD_COMMON_FINISH = 17;
    public static final int FLAG_LOAD_NETWORK_FINISH = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_readwrite_workdetail);

        initIntent();

        // Without the list item nothing can be shown, so the screen closes before initView runs.
        if (mHomeworkListItemRes == null) {
            FileLogUtils.i("LOG_TAG", "mHomeworkListItemRes == null");
            finish();
        } else {
            initView();
            initData();
        }

    }

    public void initIntent() {
        mHomeworkListItemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        // The handler must exist before initData, because network and download callbacks report
        // back by posting to it.
        mMainHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                dispatchMsg(msg);
            }
        };
        mComplete = 0;
        // Only an unfinished homework carries over its stored completion. Finished or expired ones
        // start at 0 until the server reports otherwise.
        if (mHomeworkListItemRes != null && mHomeworkListItemRes.isUnFinishedList()) {
            mComplete = mHomeworkListItemRes.getComplete();
        }

        if (mHomeworkListItemRes != null) {
            mWorkId = mHomeworkListItemRes.getId();
            mWorkResId = mHomeworkListItemRes.getResource_id();
            mEngineArea = mHomeworkListItemRes.getEngine_area();
        }
    }

    public void initView() {
        initTopBarView("", "作业详情", "");
        setTopBarGreenBg();

        mTvPractice = (TextView) findViewById(R.id.tv_practice);
        mIvExamStatus = (ImageView) findViewById(R.id.iv_exam_status);

        mTvHasNoScore = (TextView) findViewById(R.id.tv_has_no_score);
        mLayoutHasScore = (RelativeLayout) findViewById(R.id.layout_has_score);
        mLayoutRightPanel = (FrameLayout) findViewById(R.id.layout_right_panel);

        mTvScore = (TextView) findViewById(R.id.tv_score);
        mRbvProg = (RatingbarView) findViewById(R.id.rbv_score_prog);

        mTvTitleName = (TextView) findViewById(R.id.tv_exam_worktitle);
        mTvExamType = (TextView) findViewById(R.id.tv_exam_typename);
        mTvWorkType = (TextView) findViewById(R.id.tv_exam_worktype);
        mTvWorkTime = (TextView) findViewById(R.id.tv_exam_worktime);
        mTvWorkRemark = (TextView) findViewById(R.id.tv_exam_workremark);


        mTvTimeLimit = (TextView) findViewById(R.id.tv_exam_time_limit);
        mTvExamTotalPart = (TextView) findViewById(R.id.tv_exam_totalpart);
        mTvExamTotalScore = (TextView) findViewById(R.id.tv_exam_totalscore);
        mLayoutPart = (LinearLayout) findViewById(R.id.layout_part);

        initDuckFailView();
        initDuckLoadView();

        // Each click handler disables its view, runs the action synchronously and re-enables it,
        // so the view is blocked only while that call runs.
        mTvPractice.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mTvPractice.setEnabled(false);
                toPractice();
                mTvPractice.setEnabled(true);
            }
        });

        mTvWorkRemark.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mTvWorkRemark.setEnabled(false);
                // The remark dialog opens only when there is remark text.
                if (!StringUtils.strEmpty(mHomeworkListItemRes.getRemark())) {
                    DialogUtils.showWorkRemarkDialog(ReadWriteWorkDetailAct.this, mHomeworkListItemRes.getRemark(), EtsUtils.getTeacherAvatarUrl());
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
    }

    public void initData() {

        // Panels are filled from the list item first, so the screen has content while the
        // structure loads.
        dealLeftPanelView();
        dealRightPanelView();

        // Cached structure for this work and resource pair; it may be null.
        mHomeworkStructRes = EtsUtils.getWorkExamStructBeanById("", mWorkId, mWorkResId);

        mCurrentUseTime = 0;
        // Example: a limit of 600, a server use_time of 120 and a stored 200 give 200, while a
        // server value of 250 against a stored 200 gives 250. The result is written back to both
        // the item and the store.
        if (mHomeworkListItemRes.getLimit_time() > 0) {
            int useTime = EtsUtils.getRwWorkUseTime(mWorkId, mWorkResId);
            if (mHomeworkListItemRes.getUse_time() < useTime) {
                mCurrentUseTime = useTime;
            } else {
                mCurrentUseTime = mHomeworkListItemRes.getUse_time();
            }
        }
        mHomeworkListItemRes.setUse_time(mCurrentUseTime);
        EtsUtils.setRwWorkUseTime(mWorkId, mWorkResId, mCurrentUseTime);

        // Without the local HTML file the homework cannot be practised. The failure view is shown,
        // and reLoading must download the file.
        if (!EtsUtils.isRwHtmlFileExists()) {
            hideLoadingLayout(true, 0);
        } else {
            getWorkStructInfo();
        }
    }

    public void getWorkStructInfo() {
        showLoadingLayout();
        HomeworkStructRequest request = new HomeworkStructRequest(this);
        request.setId(mWorkId);
        request.setResourceId(mWorkResId);
        request.setUiDataListener(new UIDataListener<HomeworkStructRes>() {
            @Override
            public void onSuccess(HomeworkStructRes data) {
                // The cached structure is merged into the new data before the field is replaced,
                // so locally recorded state is kept. The merged result is then persisted as JSON.
                RwUtils.dealRwStructData(data, true);
                RwUtils.changeHomeworkStructRes(data, mHomeworkStructRes);
                mHomeworkStructRes = data;
                EtsUtils.setExamStructBean("", mWorkId, mWorkResId, JsonUtils.toJson(mHomeworkStructRes));

                commitRwAnswer();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // On failure the cached structure is kept and the chain still continues.
                commitRwAnswer();
            }
        });
        request.sendPostRequest();
    }

    /**
     * Uploads answers recorded locally in the structure before scores are fetched, so the fetched
     * figures can include them.
     */
    public void commitRwAnswer() {
        if (mHomeworkStructRes == null || !RwUtils.isRwHasCommitAnswer(mHomeworkStructRes)) {
            getNetWorkInfo();
        } else {
            // The same client_time stamps the uploaded details and later resets the structure's
            // times, so both refer to one moment.
            final String client_time = DateUtils.getCurTimeStr();
            List<ReadWriteSyncAnswerBean> detailList = RwUtils.getRwCommitDetailList(mHomeworkStructRes, client_time, false);
            if (detailList.size() == 0) {
                getNetWorkInfo();
            } else {
                ReadWriteSyncAnswerRequest request = new ReadWriteSyncAnswerRequest(this);
                request.setHomework_id(mWorkId);
                request.setResourceId(mWorkResId);
                request.setUse_time(mCurrentUseTime);
                request.setDetailList(detailList);
                request.setUiDataListener(new UIDataListener<ReadWriteSyncAnswerRes>() {
                    @Override
                    public void onSuccess(ReadWriteSyncAnswerRes data) {
                        // After a successful upload, the work tab is flagged for refresh and the
                        // structure's times are reset and saved. Completion is then recomputed
                        // from the structure before scores are fetched.
                        EtsUtils.setWorkTabFlushFlag(true);

                        RwUtils.resetHomeworkStructResTime(mHomeworkStructRes, client_time, false);
                        EtsUtils.setExamStructBean("", mWorkId, mWorkResId, JsonUtils.toJson(mHomeworkStructRes));

                        mComplete = RwUtils.getRwCurrentComplete(mHomeworkStructRes);
                        getNetWorkInfo();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // These two error kinds show a dialog and end the chain here, without
                        // calling getNetWorkInfo. Any other error shows its message and continues.
                        if (EtsUtils.isWorkNotPractice(errorCode)) {
                            DialogUtils.showWorkIsNotPracticeDialog(ReadWriteWorkDetailAct.this);
                        } else if (EtsUtils.isExamUnClock(errorCode)) {
                            DialogUtils.showExamUnClockDialog(ReadWriteWorkDetailAct.this);
                        } else {
                            UIUtils.showErrorMsg(errorCode);
                            getNetWorkInfo();
                        }
                    }
                });
                request.sendPostRequest();
            }
        }
    }

    public void getNetWorkInfo() {
        // Without a structure there is nothing to score, so the finish message is posted at once
        // and dispatchMsg shows the failure view.
        if (mHomeworkStructRes == null) {
            mMainHandler.sendEmptyMessage(FLAG_LOAD_NETWORK_FINISH);
        } else {
            HomeworkInfoRwRequest request = new HomeworkInfoRwRequest(this);
            request.setHomework_id(mWorkId);
            request.setResourceId(mWorkResId);
            request.setUiDataListener(new UIDataListener<HomeworkInfoRwRes>() {
                @Override
                public void onSuccess(HomeworkInfoRwRes data) {
                    if (data != null) {
                        // Server scores are folded into the structure, and completion is parsed
                        // from its string. With null data the structure is still saved and the
                        // finish message still posted.
                        RwUtils.dealHomeWorkInfoData(data.getScore(), mHomeworkStructRes, false);
                        mComplete = StringUtils.parseInt(data.getComplete());
                    }
                    EtsUtils.setExamStructBean("", mWorkId, mWorkResId, JsonUtils.toJson(mHomeworkStructRes));
                    mMainHandler.sendEmptyMessage(FLAG_LOAD_NETWORK_FINISH);
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // The finish message is posted even on error, so the screen renders from the
                    // structure already held.
                    UIUtils.showErrorMsg(errorCode);
                    mMainHandler.sendEmptyMessage(FLAG_LOAD_NETWORK_FINISH);
                }
            });
            request.sendPostRequest();
        }
    }

    public void showLoadingLayout() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                showDuckLoadView();
                hideDuckLoadFialView();
            }
        });
    }

    /**
     * isShowError picks what remains once the loading animation hides: the failure view, or
     * neither view.
     */
    public void hideLoadingLayout(final boolean isShowError, int delayTime) {
        hideDelayDuckLoadView(0, 0, new OnHideViewListener() {
            @Override
            public void hideView(int isSucc) {
                if (isShowError) {
                    showDuckLoadFailView();
                } else {
                    hideDuckLoadFialView();
                }
            }
        });
    }

    private void dispatchMsg(Message msg) {
        switch (msg.what) {
            // Rendering needs both the HTML file and a structure; otherwise the failure view
            // offers a retry. On success the order is part rows, time line, practice button, then
            // the loading view hides.
            case FLAG_LOAD_NETWORK_FINISH: {
                if (!EtsUtils.isRwHtmlFileExists() || mHomeworkStructRes == null) {
                    hideLoadingLayout(true, 0);
                } else {
                    dealWorkStructBean(mHomeworkStructRes);
                    dealUseTimeView(mHomeworkListItemRes.getLimit_time(), mCurrentUseTime);
                    dealvPracticeView();
                    hideLoadingLayout(false, 0);
                }
            }
            break;
            case FLAG_DOWNLOAD_COMMON_FINISH: {
                // After a common-file download the file is checked again. If it is still missing,
                // the failure view returns; otherwise the load chain restarts.
                if (!EtsUtils.isRwHtmlFileExists()) {
                    hideLoadingLayout(true, 0);
                } else {
                    getWorkStructInfo();
                }
            }
            break;
        }
    }

    public void dealLeftPanelView() {
        if (mHomeworkListItemRes != null) {
            mTvTitleName.setText(mHomeworkListItemRes.getName());
            // Builds a breadcrumb of course, column and unit, joined with a full-width
            // greater-than sign.
            String mUnitName = mHomeworkListItemRes.getmCourseName() + "＞" + mHomeworkListItemRes.getColumn() + "＞" + mHomeworkListItemRes.getUnit_name();
            mTvExamType.setText(mUnitName);
            int limitTime = mHomeworkListItemRes.getLimit_time();
            int useTime = mHomeworkListItemRes.getUse_time();
            dealUseTimeView(limitTime, useTime);
            String mWorkExamTypeStr = "可重复练习";
            String mWorkShowAnswerStr = "完成后公布答案";
            // exam == 1 selects the single-attempt label. A show_answer_time of "1" selects the
            // label that publishes answers after the deadline instead of after completion.
            if (mHomeworkListItemRes.getExam() == 1) {
                mWorkExamTypeStr = "只能练习一次";
            }

            if (StringUtils.equals2Str(mHomeworkListItemRes.getShow_answer_time(), "1")) {
                mWorkShowAnswerStr = "截止后公布答案";
            }

            mTvWorkType.setText(mWorkExamTypeStr + " | " + mWorkShowAnswerStr);
            // end is in seconds. Multiplying by 1000L keeps the product a long, since int
            // arithmetic would overflow for any end above 2,147,483.
            mTvWorkTime.setText(StringUtils.getWorkTitle(mHomeworkListItemRes.getEnd() * 1000L));


            if (StringUtils.strEmpty(mHomeworkListItemRes.getRemark())) {
                mTvWorkRemark.setVisibility(View.INVISIBLE);
            } else {
                mTvWorkRemark.setVisibility(View.VISIBLE);
                mTvWorkRemark.setText(mHomeworkListItemRes.getRemark());

                // The remark pops up automatically only the first time for this work and resource
                // pair. The persisted flag stops it repeating on later visits.
                if (!EtsUtils.isReadWorkRemark(mHomeworkListItemRes.getId(), mWorkResId)) {
                    DialogUtils.showWorkRemarkDialog(this, mHomeworkListItemRes.getRemark(), EtsUtils.getTeacherAvatarUrl());
                    EtsUtils.setIsReadWorkRemark(mHomeworkListItemRes.getId(), mWorkResId, true);
                }
            }
        }
    }

    public void dealRightPanelView() {
        if (mHomeworkListItemRes != null) {
            // Three states are handled. Expired shows no score and the expired badge. Finished
            // shows the score with a progress bar and opens the answer screen on tap. Anything
            // else shows a pending-score text with no badge and no tap action.
            if (mHomeworkListItemRes.isExpireList()) { //已过期
                mTvHasNoScore.setVisibility(View.VISIBLE);
                mTvHasNoScore.setText("无成绩");

                mIvExamStatus.setVisibility(View.VISIBLE);
                mIvExamStatus.setImageResource(R.mipmap.ic_readwrite_status_expired);

                mLayoutHasScore.setVisibility(View.GONE);
                mLayoutRightPanel.setOnClickListener(null);
            } else if (mHomeworkListItemRes.isFinishedList()) { //已完成
                mTvHasNoScore.setVisibility(View.GONE);

                mLayoutHasScore.setVisibility(View.VISIBLE);
                mTvScore.setText(mHomeworkListItemRes.getPoint() + "");
                // setProg takes the total points first and the earned points second.
                mRbvProg.setProg(mHomeworkListItemRes.getTotal_point(), mHomeworkListItemRes.getPoint());

                mIvExamStatus.setVisibility(View.VISIBLE);
                mIvExamStatus.setImageResource(R.mipmap.ic_readwrite_status_finished);
                mLayoutRightPanel.setOnClickListener(new OnViolentClickListener() {
                    @Override
                    public void onClick(View v, String tag) {
                        mLayoutRightPanel.setEnabled(false);
                        toAnswerAct();
                        mLayoutRightPanel.setEnabled(true);
                    }
                });
            } else {
                mTvHasNoScore.setVisibility(View.VISIBLE);
                mTvHasNoScore.setText("暂无成绩");
                mIvExamStatus.setVisibility(View.GONE);
                mLayoutHasScore.setVisibility(View.GONE);
                mLayoutRightPanel.setOnClickListener(null);
            }
        }
    }


    private void dealUseTimeView(int limitTime, int useTime) {
        // limitTime and useTime are in seconds, and a limit under 60, including 0, hides the line.
        // Example: limit 600 and use 130 show a 10-minute limit with 470 seconds left, displayed
        // as 7 minutes 50 seconds. A use of 0 shows only the limit, and a use of 600 or more shows
        // time exhausted.
        if (limitTime / 60 == 0) {
            mTvTimeLimit.setVisibility(View.GONE);
        } else {
            StringBuffer buffer = new StringBuffer();
            buffer.append(String.format("限%s分钟内完成", limitTime / 60 + ""));
            if (useTime != 0) {
                if (useTime >= limitTime) {
                    buffer.append(" | 时间已耗尽");
                } else {
                    int spaceTime = limitTime - useTime;
                    buffer.append(" | 剩余");
                    // Less than a minute left is shown in seconds only, for example 45 seconds.
                    if (spaceTime / 60 == 0) {
                        buffer.append(spaceTime + "秒");
                    } else {
                        buffer.append((spaceTime / 60) + "分" + (spaceTime % 60) + "秒");
                    }
                }
            }
            mTvTimeLimit.setVisibility(View.VISIBLE);
            mTvTimeLimit.setText(buffer.toString());
        }
    }

    public void dealvPracticeView() {
        if (mHomeworkListItemRes != null) {
            // The button starts disabled. It is enabled only for unfinished homework, or for
            // finished homework that is neither expired nor single-attempt.
            mTvPractice.setEnabled(false);
            if (mHomeworkListItemRes.isUnFinishedList()) {  //未完成
                mTvPractice.setEnabled(true);
                // An mComplete of 0 means not started. A value of 40, for example, shows the
                // continue label with 40%.
                if (mComplete == 0) {
                    mTvPractice.setText("开始练习");
                } else {
                    mTvPractice.setText("继续练习(已完成" + mComplete + "%)");
                }
            } else if (mHomeworkListItemRes.isFinishedList()) {
                if (mHomeworkListItemRes.isExpired()) { //如果过期
                    mTvPractice.setText("已过期");
                } else if (mHomeworkListItemRes.getExam() == 1) {
                    mTvPractice.setText("只能做一次");
                } else {
                    mTvPractice.setEnabled(true);
                    if (mComplete == 0) {
                        mTvPractice.setText("重新练习");
                    } else {
                        mTvPractice.setText("继续练习(已完成" + mComplete + "%)");
                    }
                }
            } else {
                mTvPractice.setText("已过期");
            }
        }
    }

    public void dealWorkStructBean(HomeworkStructRes homeworkStructRes) {
        // Old rows are cleared first because this runs on every load and every refresh. Example:
        // parts worth 30 and 20.5 give two rows and totals of 2 parts and 50.5 points.
        mLayoutPart.removeAllViews();
        if (homeworkStructRes != null && !homeworkStructRes.isCombinationEmpty()) {
            List<WorkCombinationBean> mDatas = homeworkStructRes.getCombination();
            int mTotalPartNum = mDatas.size();
            float mTotalPartScore = 0;
            for (WorkCombinationBean workCombinationBean : mDatas) {
                float currentScore = workCombinationBean.getTotal_point();
                mTotalPartScore += currentScore;
                mLayoutPart.addView(getPartView(workCombinationBean.getName(), StringUtils.removeLastZero(currentScore + "", 2)));
            }
            mTvExamTotalPart.setText(String.format("共%s个部分", mTotalPartNum + ""));
            mTvExamTotalScore.setText(String.format("共%s分", StringUtils.removeLastZero(mTotalPartScore + "", 2)));
        }
    }

    public View getPartView(String mName, String mScore) {
        // The row is inflated with mLayoutPart as its parent; the caller then adds the returned
        // view.
        View view = UIUtils.getViewByLayoutId(R.layout.layout_readwrite_part_detail, mLayoutPart);
        TextView mTvPartName = (TextView) view.findViewById(R.id.tv_exam_partname);
        TextView mTvPartScore = (TextView) view.findViewById(R.id.tv_exam_partscore);

        mTvPartName.setText(mName);
        mTvPartScore.setText(mScore + "分");
        return view;
    }

    public void toPractice() {
        Intent intent = new Intent(this, ReadWriteExamAct.class);
        // The practice screen receives the current structure and item. It is started for a result
        // so that onActivityResult can close this screen too.
        intent.putExtra("key_readwrite_struct_bean", mHomeworkStructRes);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        startActivityForResult(intent, 0);
    }

    public void toAnswerAct() {
        Intent intent = new Intent(this, ReadWriteAnswerAct.class);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        startActivity(intent);
    }

    public void reLoading() {
        // A retry needs a connection. Without one, only a toast appears and the failure view
        // stays.
        if (!NetworkUtils.isNetworkConnected()) {
            UIUtils.showShortToast("网络异常，请检查！");
        } else {
            showLoadingLayout();
            if (!EtsUtils.isRwHtmlFileExists()) {
                // The download's completion is posted to the handler rather than handled here, so
                // dispatchMsg rechecks the file.
                DownloadCommonUtils.getInstance().checkCommonFile(this, new OnCommonDownloadListener() {
                    @Override
                    public void onFinish() {
                        mMainHandler.sendEmptyMessage(FLAG_DOWNLOAD_COMMON_FINISH);
                    }
                });
            } else {
                getWorkStructInfo();
            }
        }
    }

    /**
     * 接收刷新事件，更新作业结构、用时与练习按钮
     */
    public void onEventMainThread(TimeDownEvent event) {
        if (event != null) {
            // Only type 4 events that carry a structure are handled. Here the used time is read
            // from the local store alone, without the server comparison made in initData.
            if (event.getType() == 4 && event.getmHomeworkStructRes() != null) {
                mHomeworkStructRes = event.getmHomeworkStructRes();
                mComplete = RwUtils.getRwCurrentComplete(mHomeworkStructRes);
                if (mHomeworkListItemRes != null && mHomeworkListItemRes.getLimit_time() > 0) {
                    mCurrentUseTime = EtsUtils.getRwWorkUseTime(mHomeworkListItemRes.getId(), mWorkResId);
                    mHomeworkListItemRes.setUse_time(mCurrentUseTime);
                    dealUseTimeView(mHomeworkListItemRes.getLimit_time(), mCurrentUseTime);
                }

                // As on load, a missing HTML file switches to the failure view instead of
                // rendering.
                if (!EtsUtils.isRwHtmlFileExists()) {
                    hideLoadingLayout(true, 0);
                } else {
                    dealWorkStructBean(mHomeworkStructRes);
                    dealvPracticeView();
                }
                FileLogUtils.i(LOG_TAG,"onEventMainThread TimeDownEvent DOWN_FLUSH  "+mComplete);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open.
        if (resultCode == EtsConstant.RESULT_RW_FORM_ANSWER) { //强制退出
            finish();
        }
    }

}
