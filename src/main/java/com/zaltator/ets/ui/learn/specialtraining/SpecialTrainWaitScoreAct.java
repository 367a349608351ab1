/*
 * Shows a waiting screen while the answers of one section of a special-training paper are scored,
 * then either opens SpecialTrainingAnswerAct or switches to a failure layout. onCreate reads the
 * intent before building the view, because initView uses the names and paper taken from it.
 * onResume starts a poll on the main handler: each message runs dispatcherMsg, which checks
 * hasScore and schedules the next message until a result is found or the tick limit is passed.
 * Event-bus handlers for scoring events reach the same two outcomes directly. Flags in EtsUtils
 * and the shared PointRequestHelper singleton carry the scoring state, and onDestroy resets both
 * for this paper.
 */
package com.zaltator.ets.ui.learn.specialtraining;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.logic.AudioStreamPointManager;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.event.PointExamUnlockEvent;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.model.event.PointFinshedCloseGetScoreActEvent;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.point.AudioSyncMobileRequestHelper;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.request.point.PointWorkIsNotPraticeEvent;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.Iterator;
import java.util.List;

public class SpecialTrainWaitScoreAct extends BaseActivity {

    /**
     * Tick limit for the poll; with the 2000 ms delay, 90 ticks is roughly three minutes of
     * waiting.
     */
    private static final int TOLTAL_TIME = 90;
    /**
     * Milliseconds between poll messages, used both by onResume and by each rescheduling in
     * dispatcherMsg.
     */
    private static int SEND_MESSAGE_DELAY_TIME = 2000;
    /**
     * Static, so the count outlives one instance. initView resets it to 0 for each new screen.
     */
    private static int toltal_delay_time = 0;
    private String trainTypeName;
    private String trainSubjectName;

    private TextView mTvTrainTypeName;
    private TextView mTvTrainSubjectName;

    private PaperBean mPaperBean;
    private String mMainTitle;
    private int mSectionIndex;
    private String mSubjectTitle;
    private LinearLayout mLayoutWait;
    private LinearLayout mLayoutFail;
    private View view = null;
    private RotateAnimation mRotateAnimation;

    /**
     * When true, hasScore and the close event keep waiting until the stored finished flag for the
     * paper is set.
     */
    private boolean mLastWasChooses = false;

    /**
     * Defaults to 2 when absent and is passed on unchanged as "jump_type_key" to the answer
     * screen.
     */
    private int mJumpFromType;

    private String mWorkId;
    private float mCompalte;
    private String mWorkResId;
    private String mEngineArea;

    private HomeworkListItemRes mHomeworkListItemRes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_special_train_score);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        initIntent();
        initView();
    }

    /**
     * The other extras are read only when "exam_paper_bean" is present, but the wait flag below
     * and initView still dereference the paper and names, so callers must supply them.
     */
    public void initIntent() {
        Intent intent = getIntent();
        if (intent.getSerializableExtra("exam_paper_bean") != null) {
            trainTypeName = intent.getStringExtra("exam_train_type_name");
            trainSubjectName = intent.getStringExtra("exam_train_subject_name");
            mPaperBean = (PaperBean) intent.getSerializableExtra("exam_paper_bean");
            mMainTitle = intent.getStringExtra("exam_paper_title");
            mSectionIndex = intent.getIntExtra("exam_paper_start_index", 0);
            mSubjectTitle = intent.getStringExtra("exam_paper_subject_title");

            mLastWasChooses = intent.getBooleanExtra("exam_last_was_choose", false);

            mJumpFromType = intent.getIntExtra("jump_type_key", 2);
            mWorkId = intent.getStringExtra("work_id_key");
            mCompalte = intent.getFloatExtra("work_complate_key", 0);
            mWorkResId = intent.getStringExtra("work_resid_key");
            mEngineArea = intent.getStringExtra("work_engine_area_key");

            mHomeworkListItemRes = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
        }

        // Mode 1 with true marks this paper as waiting; onDestroy makes the same call with false.
        EtsUtils.setSpecailWaitScoreFlag(1, mPaperBean.getmId(), true);
    }

    private void initView() {
        initTopBarView("", "", "");
        mLayoutTopBarContent.setBackgroundColor(Color.TRANSPARENT);
        mVTopBarLine.setVisibility(View.GONE);

        mLayoutWait = findViewById(R.id.layout_special_wait);
        mLayoutFail = findViewById(R.id.layout_special_fail);
        mTvTrainTypeName = findViewById(R.id.tv_train_type_name);
        mTvTrainSubjectName = findViewById(R.id.tv_train_subject_name);
        view = findViewById(R.id.v_special_score_prog);

        // Every line break form (CRLF, CR, LF) becomes a space so the type name stays on one line;
        // CRLF is replaced first so it yields one space, not two.
        mTvTrainTypeName.setText("" + trainTypeName.replace("\r\n", " ").replace("\r", " ").replace("\n", " "));

        // Strips the "follow-reading and imitation" and "special" phrases so only the rest of the
        // subject name is displayed.
        trainSubjectName = trainSubjectName.replace("跟读与模仿", "");
        trainSubjectName = trainSubjectName.replace("专项", "");

        mTvTrainSubjectName.setText(trainSubjectName);

        // A failure already recorded for this section shows the fail layout at once instead of the
        // spinner.
        if (wasFailScore()) {
            showFailScore();
        } else {
            mLayoutFail.setVisibility(View.GONE);
            mLayoutWait.setVisibility(View.VISIBLE);
        }

        // The counter is static, so it must be zeroed here or a previous screen's ticks would
        // shorten this one's timeout.
        toltal_delay_time = 0;
        // Without a network only a toast is shown and no animation starts, leaving
        // mRotateAnimation null; the poll still runs from onResume.
        if (!NetworkUtils.isNetworkConnected()) {
            UIUtils.showShortToast("网络异常，请检查！");
        } else {
            mRotateAnimation = EtsUtils.getRotateAnimation();
            view.startAnimation(mRotateAnimation);
        }
    }

    @Override
    protected void dispatcherMsg(Message msg) {

        // Once hasScore returns true no new message is sent, so the poll stops.
        if(!hasScore()) {
            toltal_delay_time++;
            // The timeout is checked after the increment, so it fires on tick 91, about 182
            // seconds after the first message. If the section has a failure, nothing leaves here
            // and the poll keeps running.
            if (toltal_delay_time > TOLTAL_TIME) {
                FileLogUtils.i(LOG_TAG, "dispatchMsg : toltal_delay_time = " + toltal_delay_time + ", TOLTAL_TIME = " + TOLTAL_TIME);
                if (!wasFailScore()) {
                    startSpecialTrainAct(mMainTitle, mSubjectTitle, mSectionIndex);
                    // Mode 3 is the same call hasScore makes when it leaves for the answer screen.
                    EtsUtils.setScoreFinishedFlag(3, mPaperBean.getmId(), false);
                    return;
                }
            }

            // Uses message 0, the same one onResume removes, so only one chain of poll messages
            // exists.
            mMainHandler.sendEmptyMessageDelayed(0, SEND_MESSAGE_DELAY_TIME);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing pending messages first stops a second chain from starting each time the screen
        // is resumed.
        mMainHandler.removeMessages(0);
        mMainHandler.sendEmptyMessageDelayed(0, SEND_MESSAGE_DELAY_TIME);
    }

    private boolean hasScore() {
        boolean hasScore = false;
        if (mPaperBean == null) {
            FileLogUtils.i(LOG_TAG, "onResume : return as mPaperBean == null");
            return hasScore;
        }
        // While any item of the section still carries a stop-record flag of 1, scoring is treated
        // as unfinished and false is returned without checking the helpers.
        if(!hasRecordNotAddPoint(mPaperBean, mSectionIndex)) {
            // mode 2 reads the stored value
            boolean wasFinshed = EtsUtils.setScoreFinishedFlag(2, mPaperBean.getmId(), false);
            int pointFinishValue = EtsUtils.setPointFinishValueFlag(2, 0);

            int errorSize = PointRequestHelper.getInstance().sizeOfError();
            int pointSize = PointRequestHelper.getInstance().size();
            boolean hasSyncBean = AudioSyncMobileRequestHelper.getInstance().hasAudioSyncMobileRequestBean();

            FileLogUtils.i(LOG_TAG, "hasScore : wasFinshed = " + wasFinshed
                    + " ,pointFinishValue = " + pointFinishValue
                    + " ,mLastWasChooses = " + mLastWasChooses
                    + " ,errorSize = " + errorSize
                    + " ,pointSize = " + pointSize
                    + " ,hasSyncBean = " + hasSyncBean
            );
            // A result is assumed when the finish value is 1 or -1, when any point request has
            // failed, or when nothing is left pending. Example: errorSize 0, pointSize 2 keeps
            // waiting; errorSize 0, pointSize 0 and no sync bean proceeds.
            if (1 == pointFinishValue || -1 == pointFinishValue
                    || (errorSize > 0)
                    || (errorSize <= 0 && pointSize <= 0 && !hasSyncBean)
            ) {
                // Waits and returns false while the last item was a choice item and the finished
                // flag is not yet set.
                if (mLastWasChooses && !wasFinshed) {
                    FileLogUtils.i(LOG_TAG, "onResume : return as mLastWasChooses and NoneFinshed ");
                    return hasScore;
                }

                if (!wasFailScore()) {
                    startSpecialTrainAct(mMainTitle, mSubjectTitle, mSectionIndex);
                    EtsUtils.setScoreFinishedFlag(3, mPaperBean.getmId(), false);
                    // Mode 1 with 0 resets the stored finish value before leaving, so the next
                    // paper starts from 0.
                    EtsUtils.setPointFinishValueFlag(1, 0);
                    hasScore = true;
                } else {
                    showFailScore();
                    // True here as well, so dispatcherMsg stops polling once the fail layout is
                    // shown.
                    hasScore = true;
                }
            }
        }
        return hasScore;
    }

    @Override
    protected void onDestroy() {
        FileLogUtils.i(LOG_TAG, "onDestroy");
        AudioStreamPointManager.stop();
        PointRequestHelper.getInstance().clear();
        // Clears the waiting flag set in initIntent and drops this paper's failed requests, after
        // the audio stream and the shared point queue are stopped and cleared.
        EtsUtils.setSpecailWaitScoreFlag(1, mPaperBean.getmId(), false);
        PointRequestHelper.getInstance().clearPointFailedRequestByPaperId(mPaperBean.getmId());
        super.onDestroy();
    }

    //region : Point Event
    public void onEventMainThread(PointFinishedEvent pointFinishedEvent) {
        // After each finished point, a failure for this section switches straight to the fail
        // layout; otherwise the poll decides.
        if (wasFailScore()) {
            showFailScore();
        }
    }

    public void onEventMainThread(PointExamUnlockEvent event) {
        if (event != null && mPaperBean != null) {
            // Only events for this paper open the unlock dialog; events for other papers are
            // ignored.
            if (StringUtils.equals2Str(event.getmKeyPaperId(), mPaperBean.getmId())) {
                DialogUtils.showExamUnClockDialog(this);
            }
        }
    }

    public void onEventMainThread(PointWorkIsNotPraticeEvent event) {
        if (event != null) {
            if (StringUtils.equals2Str(event.getmKeyWorkId(), mWorkId)) {
                DialogUtils.showWorkIsNotPracticeDialog(this);
            }
        }
    }

    public void onEventMainThread(PointFinshedCloseGetScoreActEvent pointFinshedCloseGetScoreActEvent) {
        FileLogUtils.i(LOG_TAG, "onEventMainThread : begin");

        // Reloads the paper from its stored JSON; if that gives null, the bean from the intent is
        // kept.
        String paperBeanJsonString = EtsUtils.setSpecialPaperJson(2, mPaperBean.getmId(), "");
        PaperBean paperBean = JsonUtils.fromJson(paperBeanJsonString, PaperBean.class);

        if(paperBean != null){
            mPaperBean = paperBean;
        }

        boolean wasFinshed = EtsUtils.setScoreFinishedFlag(2, mPaperBean.getmId(), false);
        int pointStatus = PointRequestHelper.getInstance().getPoint_status(mPaperBean.getmId());
        boolean hasSycnBean = AudioSyncMobileRequestHelper.getInstance().hasAudioSyncMobileRequestBean();

        FileLogUtils.i(LOG_TAG, "onEventMainThread "
                + " wasFinshed = " + wasFinshed
                + " ,mLastWasChooses = " + mLastWasChooses
                + " ,pointStatus = " + pointStatus
                + " ,hasSycnBean = " + hasSycnBean
        );

        // Acts only when the helper reports status 0 for this paper and no audio sync request is
        // pending; otherwise it returns and the poll continues.
        if (pointStatus == 0 && !hasSycnBean) {
            if (mLastWasChooses && !wasFinshed) {
                FileLogUtils.i(LOG_TAG, "onEventMainThread : return as mLastWasChooses and NoneFinshed ");
                return;
            }

            if (wasFailScore()) {
                showFailScore();
            } else {
                SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(mSectionIndex);
                // Both title arguments get the section caption here, not the titles from the
                // intent.
                startSpecialTrainAct(sectionBean.getmCaption(), sectionBean.getmCaption(), mSectionIndex);
            }
        }

    }
    //endregion : Point Event

    private boolean wasFailScore() {
        // True only when a failed item id recorded for the paper matches an item of the current
        // section; a null or empty id string returns false without looping.
        boolean hasError = false;
        PointRequestHelper pointRequestHelper = PointRequestHelper.getInstance();
        String pointPaperId = pointRequestHelper.getPointFailedSectionItmeIdByPaperId(mPaperBean.getmId());

        SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(mSectionIndex);
        List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();

        if (!StringUtils.strEmpty(pointPaperId)) {
            for (SectionItemBean item : sectionItemBeanList) {
                String operId = item.getmOperId();
                // Matching is by substring: with a stored string "a1,b2" and an item id "b2",
                // contains is true and the loop stops.
                if (pointPaperId.contains(operId)) {
                    hasError = true;
                    break;
                }
            }
        }

        return hasError;
    }

    private void showFailScore() {
        FileLogUtils.i(LOG_TAG, "showFailScore");
        // The animation is null when no network was present at start, so it is cancelled only if
        // it exists.
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
        }
        view.clearAnimation();
        mLayoutWait.setVisibility(View.GONE);
        mLayoutFail.setVisibility(View.VISIBLE);
    }

    private void startSpecialTrainAct(String mainTitle, String subjectTitle, int sectionIndex) {

        String dividerStr = EtsUtils.getLogDividerFlag();
        String logStr = "\r\n" + dividerStr + "\r\nstart jump to SpecialTrainingAnswerAct\r\n" + dividerStr;
        FileLogUtils.i(LOG_TAG, logStr);

        Intent intent = new Intent(this, SpecialTrainingAnswerAct.class);

        String dataKey = EtsUtils.getPointFinishedPaperDataKey(mPaperBean.getmId(), mWorkId);
        // The paper JSON is also cached under a key built from the paper id and work id, besides
        // being sent as an extra.
        ETSCache.getDataCache().put(dataKey, JsonUtils.toJson(mPaperBean));
        intent.putExtra("exam_paper_bean", mPaperBean);
        intent.putExtra("exam_paper_id", mPaperBean.getmId());
        intent.putExtra("exam_train_type_name", trainTypeName);
        intent.putExtra("exam_train_subject_name", trainSubjectName);
        intent.putExtra("exam_section_index", sectionIndex);

        // Jump type 3 is fixed for this caller; the original jump type travels separately under
        // "jump_type_key".
        intent.putExtra("jump_type", 3);
        intent.putExtra("jump_type_key", mJumpFromType);
        intent.putExtra("work_id_key", mWorkId);
        intent.putExtra("work_complate_key", mCompalte);

        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);

        startActivity(intent);
        // After finish, all pending handler messages are removed so no further poll tick runs on
        // the closing screen; any exception from that is ignored.
        finish();

        try {
            mMainHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    /**
     * Returns true at the first item of the section whose stop-record flag reads 1. A null paper,
     * or an exception such as an index outside the section list, is logged and gives false.
     */
    public boolean hasRecordNotAddPoint(PaperBean paperBean, int startIndex) {
        boolean hasRecord = false;

        if (paperBean != null) {
            try {
                SectionBean sectionBean = paperBean.getmSectionBeanList().get(startIndex);

                for (SectionItemBean item : sectionBean.getmSectionItemBean()) {
                    // mode 2 reads the stop-record flag of the item
                    if (EtsUtils.setSpecialStopRecordFlag(2, paperBean.getmId(), item.getmOperId()) == 1) {
                        hasRecord = true;
                        break;
                    }
                }
            } catch (Exception e) {
                FileLogUtils.i(LOG_TAG, "hasRecordNotAddPoint Exception sectionIndex = " + startIndex);
            }
        }

        FileLogUtils.i(LOG_TAG, "hasRecordNotAddPoint = " + hasRecord);
        return hasRecord;
    }

}
