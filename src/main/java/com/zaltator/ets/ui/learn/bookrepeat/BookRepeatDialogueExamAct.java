/*
 * Runs a picture-book dialogue follow-read challenge. After a three-second countdown,
 * FlowWorkManager steps through each sentence's play, wait and record phases and calls back into
 * MyExamViewOperHelper, which drives 200 ms handler ticks that fill the circular progress button.
 * Once both the flow-end and scoring callbacks for a sentence have arrived, a score panel slides
 * in with prompt audio. A sentence under 80 is retried once, with attempts logged in mFlowworkId.
 * After the last sentence all answers are batch-posted and the score detail screen opens. Many
 * boolean fields act as handshakes between audio ends, animation ends and flow callbacks, so the
 * order in which they are set and cleared matters.
 */
package com.zaltator.ets.ui.learn.bookrepeat;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.holder.DialogueHolder;
import com.zaltator.ets.logic.AudioPlayHelper;
import com.zaltator.ets.logic.ExamFolderResParse;
import com.zaltator.ets.logic.FlowWorkManager;
import com.zaltator.ets.logic.RecorderHelper;
import com.zaltator.ets.logic.ScoreTextManager;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.ChildPaperBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.DialoguePaperBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.model.event.SyncAnswerFinshedEvent;
import com.zaltator.ets.receiver.SoundChanageRecevier;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.point.AudioBatchSyncMobileRequest;
import com.zaltator.ets.request.point.AudioSyncMobileRequestBean;
import com.zaltator.ets.request.point.AudioSyncMobileRes;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.ui.learn.helper.ExamViewOperHelper;
import com.zaltator.ets.ui.main.LightingScreenAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleProgressCenterStatuImg;
import com.zaltator.ets.widget.ExamSurfaceView;
import com.zaltator.ets.widget.LineProgressOnRect;
import com.zaltator.ets.widget.RatingbarView;
import com.zaltator.ets.widget.RippleRelativeView;
import com.zaltator.ets.widget.ScrollViewOnStatu;
import com.zaltator.ets.widget.popwindow.BookRepeatChanageSoundPop;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 绘本对话详情页面，加载不同的测试
 */
public class BookRepeatDialogueExamAct extends LightingScreenAct implements View.OnClickListener {

    /**
     * Keys used both for the launching intent's extras and for the saved-state bundle, so a
     * recreated activity reads the same beans back in initIntentData.
     */
    public static final String BOOK_REPEAT_DIALOGUE_BEAN_KEY = "book_repeat_dialogue_bean_key";
    public static final String BOOK_REPEAT_MOKEBEAN_KEY = "book_repeat_mokebean_key";
    private static final String LOG_TAG = "BookRepeatDialogueExamAct";
    /**
     * Handler what codes share one namespace on mMainHandler, so their values must stay distinct.
     * dispatcherMsg handles the load, timer, countdown, wait and spinner start/stop codes.
     */
    private static final int DATA_LOAD_FINSHED_WHAT = 1;
    private static final int PLAY_TIMER_WHAT = 2;
    private static final int PAUSE_STATU = 4;
    private static final int PLAY_FINSHED = 5;
    private static final int PLAY_COUNT_DOWN_WHAT = 6;
    private static final int RECORDING_STATU = 7;
    private static final int PLAY_RECORD_STATU = 8;
    private static final int RECORD_GET_SCORE_STATU = 9;
    private static final int PAUSE_PLAY_RECORD_STATU = 16;
    private static final int PLAY_RECORD_FINSHED_STATU = 17;
    private static final int PLAY_WAIT_WHAT = 18;
    private static final int PLAY_PROG_ANIM_WHAT = 19;
    private static final int STOP_PROG_ANIM_WAHT = 20;
    /**
     * 播放测试
     */
    private static final int PLAY_STATU = 3;
    private RelativeLayout mRlContent;
    private Button mBtnExitChanagel;
    private ScrollViewOnStatu mSvContent;

    private AudioPlayHelper mAudioPlayHelper;
    private RecorderHelper mRecorderHelper;
    private FlowWorkManager mFlowWorkManager;
    private LinearLayout mLlItemList;

    private DialoguePaperBean mDialoguepaperbean;

    /**
     * Position in milliseconds within the current step. playTime raises it by 200 per tick toward
     * mCurrMaxPlayTime, while playWait lowers it by 200 per tick toward zero.
     */
    private int mCurrPlayTime = 0;
    /**
     * End time of the last sentence in milliseconds, taken from the final item in initData.
     */
    private int mMaxPlayTime = 0;

    /**
     * Sentences of the paper in play order. Row i+1 of mLlItemList shows element i because the
     * header view occupies row 0.
     */
    private List<DialoguePaperItemBean> mData;
    private int mPlayStatu = PAUSE_STATU;
    private LinearLayout mLlRootView;
    private TextView mTvCountDown;
    /**
     * Seconds left in the start countdown. initData and resetChanage set it to 3, and
     * updateItemColor only darkens the active unscored row once it reaches 0.
     */
    private int mCountDown;
    /**
     * Index into mData of the sentence being played, recorded or scored. Every per-sentence
     * lookup, row highlight and attempt count keys off it.
     */
    private int mCurrPlaySectenceIndex = 0;
    private FrameLayout mFlCountDown;
    private RippleRelativeView mRippleRelativeView;
    private CircleProgressCenterStatuImg mCircleProgressCenterStatuImg;
    private TextView mTvPlayTips;
    private View mViewProg;
    /**
     * Frame animation of the scoring spinner, started in playProgAnim and stopped in stopProgAnim.
     */
    private AnimationDrawable mAnimationDrawable;
    private LinearLayout mLlScoreTips;
    private TextView mTvScore;
    private LineProgressOnRect mLineProgressOnText;
    private ImageView mIvGradientBottom;
    private ImageView mIvGradientTop;
    private Button mBtnResetChanagle;
    private Button mBtnCancle;
    private boolean wasSeekBarScroller = false;
    private LinearLayout mLlExitTips;
    private SoundChanageRecevier mSoundChanageRecevier;
    private MockExamItemCardBean mMockExamItemCardBean;
    /**
     * Progress of a play step in milliseconds. play() seeds it with the start second times 1000
     * and playTime adds 200 per tick, so togglePlay can resume from its whole seconds.
     */
    private int mCurrProgMaxPlayTime;
    /**
     * Length of the current step in milliseconds, passed to setProg as the full-circle value.
     */
    private int mCurrMaxPlayTime;
    /**
     * Caption shown under the button during the current step; showAnswerData clears it.
     */
    private String mTag;
    private RatingbarView mRbvScore;
    /**
     * Flow description for the current sentence, parsed from its child flow file.
     * isNotCurrFlowwork compares it by reference with the manager's copy.
     */
    private ChildPaperBean mChildPaperBean;
    private BookRepeatChanageSoundPop mBookRepeatChanageSoundPop;
    /**
     * Bottom padding under each sentence row, set to 30dp in initData.
     */
    private int mDividHeight = 0;
    private TextView mHeaderView;
    /**
     * Measured height of each sentence row. initHeights fills it after layout, and updateItemPosi
     * sums it to find a row's scroll offset.
     */
    private int[] mHeights;
    private float mStandScore = 80;
    private int mJumpFrom;
    /**
     * Homework id from the intent. When present it is attached to the upload and the manager, and
     * the exam-card cache update on success is skipped.
     */
    private String mWorkId;
    private float mComplate;
    /**
     * Attempt log: a leading ";" followed by one "index;" entry each time a sentence starts or is
     * retried. For example ";0;0;1;" means sentence 0 was retried and sentence 1 began.
     * getPointCount reads it, and resetChanage sets it back to ";".
     */
    private String mFlowworkId = ";";
    /**
     * Set when a result arrived while the activity was in the background. The next tap on the play
     * icon shows that result instead of resuming the flow.
     */
    private boolean wasShowAnswer;
    /**
     * Overtime flag from the last scoring callback. It forces random-style text colouring and the
     * des1 prompt, and startFlowwork clears it for each sentence.
     */
    private boolean wasOverTime = false;
    /**
     * Tells playWait whether the countdown is a record phase (record ring colour, recording icon,
     * finshedStepOnDialogueRecord) or a plain wait (system colour, play_step icon, finshedStep).
     */
    private boolean wasRecordWait;
    /**
     * Set once the batch upload succeeds. From then on, result display skips the tip sound and
     * ends by opening the score detail screen, also from onResume.
     */
    private boolean wasJump2ScoreDetail;
    /**
     * Upload failures since the last success or manual retry; startSyncAnswer gives up after it
     * exceeds 3.
     */
    private int mFailCount = 0;
    /**
     * Handshake between the two end-of-sentence callbacks. finsheChildPaperExam sets
     * wasGetScoreFinshed and finsheExam sets wasFinshedCurrFlowwork; whichever arrives second
     * clears both and calls showPointResult.
     */
    private boolean wasGetScoreFinshed;
    private boolean wasFinshedCurrFlowwork;
    private boolean wasPreFinshed;
    /**
     * True while the spoken comment plays; togglePlay ignores taps until playFinshed clears it.
     */
    private boolean wasPlayScoreAudio;
    /**
     * Set after the correct or error sound is queued in showAnswerData. The following playFinshed
     * then starts the score panel animation instead of moving on.
     */
    private boolean wasPlayTipsAudio;
    /**
     * Together with wasAnimPlayFinshed, makes the jump to score detail wait for both the prompt
     * audio end (set in playFinshed) and the panel animation end. Whichever comes later performs
     * the jump.
     */
    private boolean wasCorrectOrFailAudioPlayFinshed;
    private ValueAnimator mValueAnimator;
    private boolean wasAnimPlayFinshed = false;
    /**
     * Average point returned by the upload, passed to the score detail screen.
     */
    private int mMockScore = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.i(LOG_TAG, "onCreate");
        setContentView(R.layout.act_dialogue_exam);
        setStatusBarColor(getResources().getColor(R.color.top_bar_background_1));
        // Views must exist before initData. It finishes the screen on a missing or empty paper,
        // and otherwise queues DATA_LOAD_FINSHED_WHAT to build the rows.
        initView();
        initData(savedInstanceState);
    }

    @Override
    protected void dispatcherMsg(Message msg) {
        // Routes the messages this class posts to mMainHandler. The timer codes re-post themselves
        // every 200 ms and the countdown every second until their end condition.
        switch (msg.what) {
            case DATA_LOAD_FINSHED_WHAT:
                loadDataFinshed();
                break;

            case PLAY_TIMER_WHAT:
                playTime();
                break;

            case PLAY_COUNT_DOWN_WHAT:
                playCountDownAnim();
                break;

            case PLAY_WAIT_WHAT:
                playWait();
                break;
            case PLAY_PROG_ANIM_WHAT:
                playProgAnim();

                break;
            case STOP_PROG_ANIM_WAHT:
                stopProgAnim();
                break;
        }
    }

    private void stopProgAnim() {
        // Hides the scoring spinner and resets the ring to empty. It is posted to the UI thread
        // because upload callbacks and a worker task also reach it.
        try {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAnimationDrawable != null)
                        mAnimationDrawable.stop();
                    mViewProg.clearAnimation();
                    mCircleProgressCenterStatuImg.setProg(10, 0); //恢复初始状态
                    mViewProg.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playProgAnim() {
        // Acts only if the spinner is not already shown. It first cancels the play and wait ticks
        // and stops the flow step, so no progress update races the spinner. The spinner's
        // visibility is what onStop, togglePlay, playTime and playFinshed test to know scoring is
        // in progress.
        if (mViewProg.getVisibility() != View.VISIBLE) {
            mMainHandler.removeMessages(PLAY_TIMER_WHAT);
            mMainHandler.removeMessages(PLAY_WAIT_WHAT);
            if (mFlowWorkManager != null) {
                mFlowWorkManager.stopStep();
            }
            mCircleProgressCenterStatuImg.setProg(10, 0); //恢复初始状态
            mViewProg.setVisibility(View.VISIBLE);
            mViewProg.setBackgroundResource(R.drawable.get_score_data_progress1);
            mAnimationDrawable = (AnimationDrawable) mViewProg.getBackground();
            mAnimationDrawable.start();
            mTvPlayTips.setText("评分中...");
        }
    }

    private void playWait() {
        // Counts a wait or record phase down by 200 ms per tick. Example: record(3, 3, tag) sets
        // 3000 ms; ticks show 2800, 2600 … 200, and the tick that reaches 0 draws an empty ring
        // and ends the step, about 15 ticks or three seconds.
        mCurrPlayTime -= 200;
        if (wasRecordWait) {
            mCircleProgressCenterStatuImg.setmProgColor(getResources().getColor(R.color.record_circle_prog_color));
            mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.icon_recording1);
        } else {
            mCircleProgressCenterStatuImg.setmProgColor(getResources().getColor(R.color.system_color));
            mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.play_step);
        }
        if (StringUtils.strEmpty(mTag)) {
            mTvPlayTips.setText("");
        } else {
            mTvPlayTips.setText("" + mTag);
        }
        if (mCurrPlayTime > 0) {
            // A remainder below one tick, such as 150 ms, is drawn as an empty ring rather than a
            // sliver.
            if (mCurrPlayTime < 200) {
                mCircleProgressCenterStatuImg.setProg(mCurrMaxPlayTime, 0);
            } else {
                mCircleProgressCenterStatuImg.setProg(mCurrMaxPlayTime, mCurrPlayTime);
            }
            mMainHandler.sendEmptyMessageDelayed(PLAY_WAIT_WHAT, 200);
        } else {
            mCircleProgressCenterStatuImg.setProg(mCurrMaxPlayTime, 0);
            mMainHandler.removeMessages(PLAY_WAIT_WHAT);
            if (wasRecordWait) {//录音需要通知采集数据
                mFlowWorkManager.finshedStepOnDialogueRecord();
            } else {
                mFlowWorkManager.finshedStep();
            }
        }
    }

    @Override
    protected void onStop() {
        FileLogUtils.i(LOG_TAG, "onStop");

        // Pending ticks are kept while the countdown or scoring spinner is showing, so they can
        // finish in the background. Otherwise every handler message is dropped and the flow is
        // paused below.
        if ( mFlCountDown.getVisibility() != View.VISIBLE&&mViewProg.getVisibility() != View.VISIBLE) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        super.onStop();
        if (mBookRepeatChanageSoundPop != null && mBookRepeatChanageSoundPop.isShowing()) {
            mBookRepeatChanageSoundPop.dismiss();
        }
        if (mFlowWorkManager != null) {
            // A step is stopped only when scoring is not under way. A stop during recording is
            // remembered in the TYPE_STOP_RECORD preference, which togglePlay resets to 0.
            if (mViewProg.getVisibility() != View.VISIBLE) {
                if (mFlowWorkManager.isRecord()) {
                    SysSharePrefUtils.putInt("TYPE_STOP_RECORD", 1);
                }
                mFlowWorkManager.stopStep();
            }
            // Active icons turn into their paused counterparts (play_step to btn_play_icon,
            // icon_recording1 to recording), which togglePlay reads to choose how to resume.
            if (mCircleProgressCenterStatuImg.getmCenterResId() == R.mipmap.play_step) {
                mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
                mCircleProgressCenterStatuImg.setProg(10, 0); //恢复初始状态
            } else if (mCircleProgressCenterStatuImg.getmCenterResId() == R.mipmap.icon_recording1) {
                mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.recording);
                mCircleProgressCenterStatuImg.setProg(10, 0); //恢复初始状态
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The volume receiver from initView is unregistered here and the field nulled, so it
        // cannot be unregistered twice.
        if (mSoundChanageRecevier != null) {
            unregisterReceiver(mSoundChanageRecevier);
            mSoundChanageRecevier = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FileLogUtils.i(LOG_TAG, "onResume : start");
        // A successful upload that completed while another screen was in front is finished here by
        // opening the score detail.
        if (wasJump2ScoreDetail) {
            jump2ScoreDetail();
        }
    }

    /**
     * 定时器，更新进度条
     */
    private void playTime() {
        //每200毫秒更新一次进度
        mCurrPlayTime += 200;
        // mCurrProgMaxPlayTime advances with the position so a pause can resume from the same
        // second. Example: play(5, tag, 0) with no play params gives a 5000 ms step; after 25
        // ticks mCurrPlayTime reaches 5000 and playFinshed runs.
        mCurrProgMaxPlayTime += +200;
        mCircleProgressCenterStatuImg.setmProgColor(getResources().getColor(R.color.system_color));
        mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.play_step);

        if (mCurrPlayTime >= mCurrMaxPlayTime) {
            if (mViewProg.getVisibility() != View.VISIBLE) {
                mCircleProgressCenterStatuImg.setProg(mCurrMaxPlayTime, mCurrMaxPlayTime);
            }
            //到达最大进度马上设置状态和progress
            mMainHandler.removeCallbacksAndMessages(PLAY_TIMER_WHAT);
            playFinshed();
        } else {
            if (mViewProg.getVisibility() != View.VISIBLE) {
                // Within the last tick the ring is drawn full so it does not stop short. While the
                // spinner shows, the ring is held empty.
                if (mCurrMaxPlayTime - mCurrPlayTime > 200) {
                    mCircleProgressCenterStatuImg.setProg(mCurrMaxPlayTime, mCurrPlayTime);
                } else {
                    mCircleProgressCenterStatuImg.setProg(mCurrMaxPlayTime, mCurrMaxPlayTime);
                }
            } else {
                mCircleProgressCenterStatuImg.setProg(10, 0);
            }
            mMainHandler.sendEmptyMessageDelayed(PLAY_TIMER_WHAT, 200);
        }
        if (StringUtils.strEmpty(mTag)) {
            mTvPlayTips.setText("");
        } else {
            mTvPlayTips.setText("" + mTag);
        }
    }

    /**
     * Reached when a play step's ticks run out, for example after the correct/error sound or the
     * spoken comment. With the spinner up it starts the score panel, completes a pending jump to
     * the detail screen, or clears the spinner and chooses between retry and the next sentence.
     * Without the spinner it finishes the flow step, or pauses it when in the background.
     */
    private void playFinshed() {
        //播放结束
        wasCorrectOrFailAudioPlayFinshed = true;
        if (mViewProg.getVisibility() == View.VISIBLE) {
            if (wasPlayTipsAudio) {
                wasPlayTipsAudio = false;
                playAnswerAnimAndAudio();
            } else {
                if (wasJump2ScoreDetail) {
                    if (wasAnimPlayFinshed) {
                        jump2ScoreDetail();
                        wasCorrectOrFailAudioPlayFinshed = false;
                        wasAnimPlayFinshed = false;
                    }
                } else {

                    stopProgAnim();
                    mCircleProgressCenterStatuImg.setProg(10, 0);
                    playNextOrRepeatStep();
                }
            }
        } else {
            if (wasJump2ScoreDetail) {
                if (wasAnimPlayFinshed) {
                    jump2ScoreDetail();
                    wasAnimPlayFinshed = false;
                }
            } else {
                // In the background the step is stopped and the play icon shown, so the user
                // resumes by tapping.
                if (UIUtils.isActForeground(this)) {
                    if (wasPlayTipsAudio) {
                        wasPlayTipsAudio = false;
                        playAnswerAnimAndAudio();
                    } else {
                        //评分展示结束之后进行下一条
                        mFlowWorkManager.finshedStep();
                    }
                } else {
                    mFlowWorkManager.stopStep();
                    mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
                    mCircleProgressCenterStatuImg.setProg(10, 0); //恢复初始状态
                }
            }
        }
        // Clearing this lets togglePlay accept taps again after the spoken comment.
        wasPlayScoreAudio = false;
    }

    /**
     * 播放音频语音播放结束之后如果分数不够80分 会重复跟读
     */
    private void playNextOrRepeatStep() {
        hideAnswerAnim();
        DialoguePaperItemBean dialoguePaperItemBean = mData.get(mCurrPlaySectenceIndex);
        AnswerBean answerBean = dialoguePaperItemBean.getmAnswerBean();
        // The retry path appends the index again, so the sentence's count becomes 2. It resets the
        // record index and restarts the sentence's flow from child item 0. In the background it
        // pauses with the recording icon instead, so togglePlay resumes it from item 0.
        if (!isRepeat(answerBean, mFlowworkId, mCurrPlaySectenceIndex)) {
            jumpNextStep();
        } else {
            mFlowWorkManager.resetRecordIndex();
            mFlowworkId += mCurrPlaySectenceIndex + ";";
            if (UIUtils.isActForeground(this)) {
                mFlowWorkManager.continueFlowWorkOnChildItemPaper(0);
            } else {
                mFlowWorkManager.stopStep();
                mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.recording);
                mTvPlayTips.setText("暂停中");
            }
        }

    }

    /**
     * 分数不够80分会重复跟读，每句只重复一次
     *
     * @param flowworkId    跟读记录（mFlowworkId）
     * @param sentenceIndex 当前句子的位置
     */
    public static boolean isRepeat(AnswerBean answerBean, String flowworkId, int sentenceIndex) {
        int intScore = 0;
        if (answerBean != null) {
            // The engine score is scaled by 20 and rounded half up. For example, 3.98 gives 80 and
            // passes, while 3.9 gives 78 and may be retried. A null answer counts as 0.
            intScore = (int) (answerBean.getmCurrScore() * 20 + 0.5f);
        }
        if (intScore >= 80) {
            return false;
        }
        // A sentence below 80 is retried only once. startFlowwork already logged one attempt,
        // and appending the index again on a retry makes the count 2. The next low score then
        // moves on.
        return getPointCount(flowworkId, sentenceIndex) <= 1;
    }

    /**
     * 跳转下一条播放
     */
    private void jumpNextStep() {
        // After the last sentence the index equals mData.size() and the bar shows full, but no
        // flow starts. The upload is started from playAnswerAnimAndAudio instead.
        mCurrPlaySectenceIndex++;
        mLineProgressOnText.initProgress(mData.size(), mCurrPlaySectenceIndex);
        if (mCurrPlaySectenceIndex < mData.size()) {
            startFlowwork();
        }

    }

    /**
     * 界面同步答案，发送答案数据导学生服务器
     */
    private void startSyncAnswer() {
        // Acts only when the current sentence is the last one; any other call returns without
        // sending.
        if (mData != null && mData.size() - 1 == mCurrPlaySectenceIndex) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mViewProg.getVisibility() != View.VISIBLE) {
                        playProgAnim();
                        mTvPlayTips.setText("评分中...");
                    }
                    // Fills the progress bar by counting the last sentence as done.
                    mLineProgressOnText.initProgress(mData.size(), mCurrPlaySectenceIndex + 1);
                }
            });
            final AudioBatchSyncMobileRequest audioBatchSyncMobileRequest = new AudioBatchSyncMobileRequest(this);
            AudioSyncMobileRequestBean audioSyncMobileRequestBean = new AudioSyncMobileRequestBean();
            audioBatchSyncMobileRequest.setAudioSyncMobileRequestBean(audioSyncMobileRequestBean);
            audioSyncMobileRequestBean.setSet_id(mDialoguepaperbean.getmPaperId());
            audioBatchSyncMobileRequest.setAudioSyncMobileRequestBean(audioSyncMobileRequestBean);
            // One entry is built per sentence in order. A sentence never scored is sent with zero
            // scores and empty file ids, so the request still covers every sentence.
            for (DialoguePaperItemBean dialogueItemBean : mData) {
                AnswerBean answerBean = dialogueItemBean.getmAnswerBean();
                AudioSyncMobileRequestBean tmp = new AudioSyncMobileRequestBean();
                tmp.setClient_time();
                tmp.setSet_id(mDialoguepaperbean.getmPaperId());
                tmp.setEntity_id(mDialoguepaperbean.getmSubjectId());
                tmp.setOrder(dialogueItemBean.getmSeq() + "");
                if (answerBean == null) {
                    tmp.setScore("0");
                    tmp.setReal_score("0");
                    tmp.setScore_detail(StringUtils.parseFloatD1(0) + "", "", "0", "0", "0", "0", dialogueItemBean.getmCategory() + "");
                    tmp.setUpload_file_id("");
                    tmp.setDetail_file_id("");
                    tmp.setRes_detail_file("");
                } else {
                    tmp.setScore(ScoreUtils.parseEngineScore(answerBean.getmCurrScore()) + "");
                    float maxScore = answerBean.getmMaxScore();
                    float real_score = ScoreUtils.parseShowScore(answerBean.getmCurrScore(), maxScore);
                    tmp.setReal_score(real_score + "");
                    tmp.setScore_detail(StringUtils.parseFloatD1(answerBean.getmCurrScore()) + "", "", answerBean.getmFluency() + "", answerBean.getmAccuracy() + "", answerBean.getmFull() + "", answerBean.getmStress() + "", dialogueItemBean.getmCategory() + "");
                    tmp.setUpload_file_id(answerBean.getmUploadFileId());
                    tmp.setDetail_file_id(answerBean.getmDetailFileId());
                    tmp.setRes_detail_file(answerBean.getmExamAnswer());
                }
                //带有作业的id
                if (!StringUtils.strEmpty(mWorkId)) {
                    audioSyncMobileRequestBean.setHomework_id(mWorkId);
                }
                audioSyncMobileRequestBean.audioSyncMobileRequestBeanList.add(tmp);
            }
            // The per-sentence list is kept for the cache update helpers called on success.
            final List<AudioSyncMobileRequestBean> mUpdateList = audioSyncMobileRequestBean.audioSyncMobileRequestBeanList;
            //请求结果回调
            audioBatchSyncMobileRequest.setUiDataListener(new UIDataListener<AudioSyncMobileRes>() {
                @Override
                public void onSuccess(AudioSyncMobileRes data) {
                    FileLogUtils.i(LOG_TAG, "startSyncAnswer.onSuccess : res data = " + data.toString());
                    // Set before the UI work below, so finsheChildPaperExam takes the show-result
                    // path and the panel ends by opening the detail screen.
                    wasJump2ScoreDetail = true;
                    // Practice runs update the cached exam-card progress; homework runs (mWorkId
                    // set) skip it.
                    if (StringUtils.strEmpty(mWorkId)) {
                        ResourceDataCache.getInstance().updateExamCardProgCache(data, mDialoguepaperbean.getmPaperId());
                    }
                    mMockScore = StringUtils.parseInt5(data.getAvg_point());
                    if (mMockExamItemCardBean != null) {
                        // jump_from 1 caches the result as homework data; any other value caches
                        // it as learn data.
                        if (mJumpFrom == 1) {
                            EtsUtils.cacheBookRepeatWorkBean(mDialoguepaperbean, mWorkId);
                            EtsUtils.setBookRepeatUpdateDataFormWork(mMockExamItemCardBean.getmId(), mWorkId, data, mUpdateList);
                        } else {
                            EtsUtils.cacheBookRepeatExamBean(mDialoguepaperbean);
                            EtsUtils.setBookrepeatUpdateDataFromLearn(mMockExamItemCardBean.getmId(), data, mUpdateList);
                        }
                    }
                    sendSyncFinshedEvent();
                    finsheChildPaperExam();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    FileLogUtils.i(LOG_TAG, "startSyncAnswer.onError : errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                    if (EtsUtils.isWorkNotPractice(errorCode)) {
                        UIUtils.runUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showWorkIsNotPracticeDialog(BookRepeatDialogueExamAct.this);

                            }
                        });
                    } else {
                        // This error pair is left alone: no retry, no dialog, and the spinner
                        // stays.
                        if (errorCode.equals("done") && errorMessage.equals("finish")) {

                        } else {
                            // Retries every 3 s. The counter goes from 0 to 4 across four failed
                            // retries. The fifth failure (counter 4 > 3) resets it and falls
                            // through to the failure dialog via finsheChildPaperExam, because
                            // wasJump2ScoreDetail is now false.
                            wasJump2ScoreDetail = false;
                            //如果次数大于3次进行评分，否则重新请求答案
                            if (mFailCount > 3) {
                                mFailCount = 0;
                                ThreadUtils.executeTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        finsheChildPaperExam();
                                    }
                                });
                            } else {
                                mFailCount++;
                                mMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startSyncAnswer();
                                    }
                                }, 3000);
                            }
                        }
                    }

                }
            });
            audioBatchSyncMobileRequest.sendPostRequest();
        }
    }

    private void sendSyncFinshedEvent() {
        // Posts on EventBus that this paper's answers were uploaded. Exam type "9" matches the
        // type given to FlowWorkManager; jump_from 2 marks a practice answer and any other value a
        // homework answer.
        SyncAnswerFinshedEvent syncAnswerFinshedEvent = new SyncAnswerFinshedEvent();
        syncAnswerFinshedEvent.mExamType = "9";
        syncAnswerFinshedEvent.mPaperId = mDialoguepaperbean.getmPaperId();
        syncAnswerFinshedEvent.mWorkId = mWorkId;
        if (mJumpFrom == 2) {
            syncAnswerFinshedEvent.mType = SystemConstant.PRACTICE_ANSWER;
        } else {
            syncAnswerFinshedEvent.mType = SystemConstant.WORK_ANSWER;
        }
        FileLogUtils.i(LOG_TAG, "sendSyncFinshedEvent : post syncAnswerFinshedEvent");
        EventBus.getDefault().post(syncAnswerFinshedEvent);
    }

    private void finsheChildPaperExam() {
        // Ends the upload phase. The spinner is always cleared. On success the last sentence's
        // result is shown while in the foreground; on failure a dialog offers to give up (exit) or
        // retry (counter reset, resend).
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                stopProgAnim();
            }
        });
        if (wasJump2ScoreDetail) {
            // In the background nothing is shown here; onResume opens the detail screen because
            // the flag stays set.
            if (UIUtils.isActForeground(this)) {
                wasJump2ScoreDetail = true;
                showAnswerData();
            }
        } else {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogUtils.showDialog(BookRepeatDialogueExamAct.this, "分数同步失败", "放弃", "重试", false, false, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitChangele();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mFailCount = 0;
                            startSyncAnswer();
                            DialogUtils.hidDlg();
                        }
                    });
                    mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
                    mCircleProgressCenterStatuImg.setProg(10, 0);
                    mTvPlayTips.setText("");
                    if (mFlowWorkManager != null) {
                        // Detaching the child paper from the manager makes isNotCurrFlowwork true,
                        // so late flow callbacks are ignored.
                        mFlowWorkManager.setmChildPaperBean(null);
                    }
                }
            });
        }
    }

    /**
     * 更新listview展示效果
     */
    private void updateListViewShow() {
        // Rows are always recoloured. Scrolling waits until the scroll view is idle (or the seek
        // flag is set), so it does not fight a user drag, and until initHeights has created the
        // height array.
        updateItemColor(mCurrPlaySectenceIndex);
        if ((mSvContent.getmCurrStatu() == ScrollViewOnStatu.SCROLLVIEW_ON_IDAL || wasSeekBarScroller)
                && mHeights != null) {
            updateItemPosi(mCurrPlaySectenceIndex);
        }
    }

    /**
     * 通过播放时间判断某条目的所在位置
     *
     * @param time 播放时间
     * @return index 播放条目位置
     */
    public int getItemIndexByPlayTime(int time) {
        // Times at or past the last sentence's end map to the last index. Otherwise the first row
        // whose [begin, end) range contains the time wins, and zero, negative or gap times map to
        // 0. Example: with rows 0–2000 and 2000–5000 ms, time 2000 gives 1.
        if (time > 0) {
            if (mData != null && !mData.isEmpty()) {
                DialoguePaperItemBean tmp = mData.get(mData.size() - 1);
                if (tmp.getEndTimeOnMilliSecond() <= time) {
                    return mData.size() - 1;
                }
                for (int i = 0; i < mData.size(); i++) {
                    final DialoguePaperItemBean item = mData.get(i);
                    if (time < item.getEndTimeOnMilliSecond()
                            && time >= item.getBeginTimeOnMilliSecond()) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * 更新item在listview中显示，需要保证item能够显示在listview的中间位置
     *
     * @param position
     */
    private void updateItemPosi(int position) {
        // The target offset centres the row: minus half the viewport, plus the header, plus all
        // rows above it. Example: viewport 800, header 90, rows of 200, position 3 gives
        // -400+90+600 = 290. The result is clamped to 0..mMaxHeight.
        int distance = -mSvContent.getHeight() / 2 + mHeaderView.getHeight();
        for (int i = 0; i < position; i++) {
            int height = mHeights[i];
            distance += height;
        }
        if (distance > 0 && distance < mMaxHeight) {
            mSvContent.smoothScrollTo(0, distance);
        } else if (distance <= 0) {
            mSvContent.smoothScrollTo(0, 0);
        } else {
            mSvContent.smoothScrollTo(0, mMaxHeight);
        }
    }

    /**
     * 更新item在listview中颜色显示
     *
     * @param position
     */
    private void updateItemColor(int position) {
        // Starts at child 1 to skip the header, so child i shows mData[i-1] and the active row is
        // position + 1.
        for (int i = 1; i < mLlItemList.getChildCount(); i++) {
            View view = mLlItemList.getChildAt(i);
            if (view != null) {
                DialogueHolder holder = (DialogueHolder) view.getTag();
                if (holder != null) {
                    final DialoguePaperItemBean dialoguePaperItemBean = mData.get(i - 1);
                    int resId = getRoleResByRoleIndex(dialoguePaperItemBean.getmRoleIndex(), position + 1, i);
                    holder.mIvRoleIcon.setBackgroundResource(resId);

                    // Unscored rows stay opaque. The active one turns dark only after the
                    // countdown has ended; the others stay grey.
                    if (dialoguePaperItemBean.getmAnswerBean() == null) {
                        //还没有评分的答案
                        ViewHelper.setAlpha(holder.mTvSententce, 1f);
                        if (mCountDown <= 0 && i == position + 1) {
                            holder.mTvSententce.setText("" + dialoguePaperItemBean.getmTextContent());
                            holder.mTvSententce.setTextColor(0xff3c3c3c);
                            holder.mTvRoleText.setTextColor(0xff3c3c3c);
                        } else {
                            holder.mTvSententce.setText(dialoguePaperItemBean.getmTextContent());
                            holder.mTvRoleText.setTextColor(0xffbbbbbb);
                            holder.mTvSententce.setTextColor(0xffbbbbbb);
                        }

                    } else {
                        // Scored rows keep their per-word colouring from colorText, so only the
                        // role label colour and the sentence alpha change (1 for the active row,
                        // 0.4 otherwise).
                        if (i == position + 1) {
                            ViewHelper.setAlpha(holder.mTvSententce, 1f);
                            holder.mTvRoleText.setTextColor(0xff3c3c3c);
                        } else {
                            holder.mTvRoleText.setTextColor(0xffbbbbbb);
                            ViewHelper.setAlpha(holder.mTvSententce, 0.4f);
                        }
                    }
                }
            }
        }
    }

    private boolean wasInitContent() {
        // True when no play progress has accrued and the button still shows the idle play icon.
        return mCurrProgMaxPlayTime <= 0 && mCircleProgressCenterStatuImg.getmCenterResId() == R.mipmap.btn_play_icon;
    }

    /**
     * 展示评测之后分数高低颜色区分
     *
     * @param dialoguePaperItemBean
     * @param holder
     */
    private void colorText(final DialoguePaperItemBean dialoguePaperItemBean, final DialogueHolder holder) {
        // Parses the result XML into per-word scores and builds HTML for the sentence; an overtime
        // answer is coloured like a random result. setHtml is posted to the text view's queue, so
        // it applies after any setText posted earlier by initItemContents.
        if (dialoguePaperItemBean.getmAnswerBean() != null) {

            if (dialoguePaperItemBean != null && holder != null) {
                String xmlPath = dialoguePaperItemBean.getmAnswerBean().getmExamAnswer();
                SyncPraciticeScoreBean syncPraciticeScoreBean = new SyncPraciticeScoreBean();
                boolean isRandom = ScoreTextManager.getInstance().dealResXmlFile(xmlPath, dialoguePaperItemBean.getmCategory(), syncPraciticeScoreBean);
                if (wasOverTime) {
                    isRandom = true;
                }
                final String colorText = ScoreUtils.getSimpleReadSentenceColorText(dialoguePaperItemBean.getmTextContent(), syncPraciticeScoreBean, isRandom);
                holder.mTvSententce.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.mTvSententce.setHtml(colorText);
                    }
                });
            }
        }
    }

    /**
     * 通过索引获取头像背景
     *
     * @param roleIndex
     * @param currSelectIndex
     * @param viewPosi        view在listview中索引，由于头布局存在所以listview的条目位置需要加+1
     *                        例如要显示view的数据，通过数据的索引和正在跟读的索引判断显示哪种头像
     * @return
     */
    private int getRoleResByRoleIndex(int roleIndex, int currSelectIndex, int viewPosi) {
        // Roles cycle through five avatar pairs by roleIndex % 5, so roleIndex 7 uses the person3
        // images and a sixth role reuses the first pair. The highlighted _nor variant marks the
        // active row. The final branch applies only to a negative roleIndex with a negative
        // remainder.
        int resId = R.drawable.dialogue_person6_nor_bg;
        if (roleIndex % 5 == 0) {
            if (currSelectIndex == viewPosi) {
                resId = R.drawable.dialogue_person1_nor_bg;
            } else {
                resId = R.drawable.dialogue_person1_bg;
            }
        } else if (roleIndex % 5 == 1) {
            if (currSelectIndex == viewPosi) {
                resId = R.drawable.dialogue_person2_nor_bg;
            } else {
                resId = R.drawable.dialogue_person2_bg;
            }
        } else if (roleIndex % 5 == 2) {
            if (currSelectIndex == viewPosi) {
                resId = R.drawable.dialogue_person3_nor_bg;
            } else {
                resId = R.drawable.dialogue_person3_bg;
            }
        } else if (roleIndex % 5 == 3) {
            if (currSelectIndex == viewPosi) {
                resId = R.drawable.dialogue_person4_nor_bg;
            } else {
                resId = R.drawable.dialogue_person4_bg;
            }
        } else if (roleIndex % 5 == 4) {
            if (currSelectIndex == viewPosi) {
                resId = R.drawable.dialogue_person5_nor_bg;
            } else {
                resId = R.drawable.dialogue_person5_bg;
            }
        } else {
            if (currSelectIndex == viewPosi) {
                resId = R.drawable.dialogue_person6_nor_bg;
            } else {
                resId = R.drawable.dialogue_person6_bg;
            }
        }
        return resId;
    }

    /**
     * 解析数据完成
     * 初始化界面展示的数据等
     */
    private void loadDataFinshed() {
        // Rows must exist before initHeights posts its measurement and before the header height is
        // set. The countdown then shows 3 and schedules itself, and initChildJsonBean loads the
        // first sentence's flow right away.
        mLineProgressOnText.initProgress(mData.size(), mCurrPlaySectenceIndex);
        initItemContents();
        initHeights();
        initHeaderFooterHeight();
        playCountDownAnim();
        initChildJsonBean();
    }

    private void initChildJsonBean() {
        // When the sentence has no child flow file, the previous mChildPaperBean is kept.
        DialoguePaperItemBean dialoguePaperItemBean = mData.get(mCurrPlaySectenceIndex);
        File file = dialoguePaperItemBean.getChildFlowFilePath(mDialoguepaperbean.getmSubjectId(), mDialoguepaperbean.getmFileName());
        if (file.exists()) {
            mChildPaperBean = ExamFolderResParse.getInstance().paperChildFileParse(file);
        }
    }

    /**
     * 播放3秒倒计时动画
     */
    private void playCountDownAnim() {
        // Shows 3, 2, 1 at one-second intervals, decrementing after each display. When the count
        // reaches 0 the overlay hides and the first sentence starts, three seconds after the first
        // call.
        if (mCountDown > 0) {
            mFlCountDown.setVisibility(View.VISIBLE);
            mTvCountDown.setText("" + mCountDown);
            mCountDown--;
            mMainHandler.sendEmptyMessageDelayed(PLAY_COUNT_DOWN_WHAT, 1000);
        } else {
            mFlCountDown.setVisibility(View.GONE);
            playAudio();
            updateListViewShow();
        }
    }

    /**
     * 初始化界面item的布局
     */
    private void initItemContents() {
        // removeAllViews also drops the header, so it is re-added first to keep sentence rows at
        // child index i+1.
        mLlItemList.removeAllViews();
        mLlItemList.addView(mHeaderView);
        List<String> roleList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            DialoguePaperItemBean dialoguePaperItemBean = mData.get(i);
            View view = View.inflate(this, R.layout.item_dialogue, null);
            DialogueHolder holder = new DialogueHolder(view);
            if (StringUtils.strEmpty(dialoguePaperItemBean.getmRole())) {
                // A row without a role shows its index in the avatar and hides the role label;
                // otherwise the avatar shows the role's first character.
                holder.mIvRoleIcon.setText("" + i);
                holder.mTvRoleText.setVisibility(View.GONE);
            } else {
                holder.mIvRoleIcon.setText("" + dialoguePaperItemBean.getmRole().substring(0, 1));
                holder.mTvRoleText.setText("" + dialoguePaperItemBean.getmRole());
                holder.mTvRoleText.setVisibility(View.VISIBLE);
            }
            final DialogueHolder finalHolder = holder;
            final String text = dialoguePaperItemBean.getmTextContent();
            // Posted so the text is set through the view's queue, ahead of any colour text that
            // colorText posts later.
            holder.mTvSententce.post(new Runnable() {
                @Override
                public void run() {
                    finalHolder.mTvSententce.setText(text);
                }
            });
            // Roles are numbered by first appearance, so roles A, B, A, C get indexes 0, 1, 0, 2;
            // these indexes choose the avatar images.
            if (!roleList.contains(dialoguePaperItemBean.getmRole())) {
                roleList.add(dialoguePaperItemBean.getmRole());
            }
            dialoguePaperItemBean.setmRoleIndex(roleList.indexOf(dialoguePaperItemBean.getmRole()));
            holder.mRootView.setPadding(0, 0, 0, mDividHeight);
            mLlItemList.addView(view);
        }
        updateListViewShow();
    }

    /**
     * 初始化头部View高度,为了在滚动的时候view列表滚动中间位置
     */
    private void initHeaderFooterHeight() {
        // The header gets a 30dp minimum once a height array exists; updateItemPosi adds the
        // header's height to the scroll offset.
        if (mHeights != null && mHeights.length > 0) {
            mHeaderView.setMinimumHeight(UIUtils.dip2px(30));
        }
    }

    private int mMaxHeight;

    /**
     * 初始化条目高度,为了在滚动的时候view列表滚动中间位置
     */
    private void initHeights() {
        // The array is sized now but filled in a posted runnable, after the rows added in
        // initItemContents have been laid out. mMaxHeight becomes the total row height, which is
        // the scroll clamp in updateItemPosi.
        mHeights = new int[mData.size()];
        mSvContent.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 1; i < mLlItemList.getChildCount(); i++) {
                    View view = mLlItemList.getChildAt(i);
                    mHeights[i - 1] = view.getHeight();
                    mMaxHeight += view.getHeight();
                }
            }
        });
    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    private void initData(Bundle savedInstanceState) {
        // initIntentData must run first: it supplies the paper and the folder name that
        // getBaseExamDir passes to FlowWorkManager.
        mData = new ArrayList<DialoguePaperItemBean>();
        initIntentData(savedInstanceState);
        // A missing paper or an empty sentence list closes the screen.
        if (mDialoguepaperbean == null) {
            finish();
        } else {
            mData = mDialoguepaperbean.getmPaperItemList();
            if (mData == null || mData.isEmpty()) {
                finish();
            } else {
                // Whether the work was already complete before this run; forwarded to the detail
                // screen.
                wasPreFinshed = ResourceDataCache.getInstance().workWasPreComplate(mDialoguepaperbean.getmPaperId());
                DialoguePaperItemBean dialoguePaperItemBean = mData.get(mData.size() - 1);
                mMaxPlayTime = dialoguePaperItemBean.getEndTimeOnMilliSecond();
                mAudioPlayHelper = AudioPlayHelper.getInstance();
                mRecorderHelper = RecorderHelper.getInstance();
                mDividHeight = UIUtils.dip2px(30);
                mCountDown = 3;
                // The manager reports every flow event through MyExamViewOperHelper. Exam type "9"
                // is also used in the sync event.
                mFlowWorkManager = new FlowWorkManager(null, new MyExamViewOperHelper(), getBaseExamDir(), mDialoguepaperbean.getmPaperId(), mDialoguepaperbean.getmSubjectId());
                mFlowWorkManager.setmWorkId(mWorkId);
                mFlowWorkManager.setmExamType("9");
                // Building the rows is deferred to a handler message, so it runs after onCreate
                // returns.
                mMainHandler.sendEmptyMessage(DATA_LOAD_FINSHED_WHAT);
            }
        }
    }

    /**
     * 考试流程回调
     */
    class MyExamViewOperHelper implements ExamViewOperHelper {

        /**
         * The manager invokes these callbacks; the empty ones are events this screen does not
         * react to.
         */
        @Override
        public void nextStep() {

        }

        @Override
        public void playOrStop() {

        }

        @Override
        public void preStep() {

        }

        @Override
        public void loadPager(ChildPaperItemBean childPaperItemBean) {

        }

        @Override
        public ExamSurfaceView getSurfaceView() {
            return null;
        }

        //播放条目
        @Override
        public void play(int max, String tag, int startTime) {
            // Sets up a play step's tick count. Without play params the step lasts max seconds,
            // starting at startTime. With params "a,b" the step spans b−a seconds and the start is
            // shifted back by a. Example: params "1.5,4.0" and startTime 2 give mCurrPlayTime 500
            // and mCurrMaxPlayTime 2500. A shift below zero is clamped to 0.
            ChildPaperItemBean childPaperItemBean = mFlowWorkManager.getChildPaperItemBean();
            mCurrProgMaxPlayTime = startTime * 1000;
            mCurrPlayTime = mCurrProgMaxPlayTime;
            mTag = tag;
            if (childPaperItemBean != null && !StringUtils.strEmpty(childPaperItemBean.getmPlayParams())) {
                String[] arr = childPaperItemBean.getmPlayParams().split(",");
                if (arr.length == 2) {
                    mCurrPlayTime = mCurrPlayTime - (int) (StringUtils.parseFloat(arr[0]) * 1000);
                    if (mCurrPlayTime < 0) {
                        mCurrPlayTime = 0;
                    }
                    mCurrMaxPlayTime = (int) ((StringUtils.parseFloat(arr[1]) - StringUtils.parseFloat(arr[0])) * 1000);
                }
            } else {
                mCurrMaxPlayTime = max * 1000;
            }
            // The first tick fires after 200 ms; playTime re-posts itself until the step length is
            // reached.
            mMainHandler.sendEmptyMessageDelayed(PLAY_TIMER_WHAT, 200);
        }

        @Override
        public void clearMsg() {

        }

        @Override
        public void hidenSuferView() {

        }

        @Override
        public void showSuferView() {

        }

        @Override
        public void finsheSectionExam(int sectionIndex, int sectionItemIndex) {

        }

        @Override
        public void finsheExam() {
            // Stale callbacks are ignored. Otherwise the scoring spinner is requested through the
            // handler. The result is shown now if the score already arrived; if not, the flag
            // waits for finsheChildPaperExam.
            if (!isNotCurrFlowwork()) {
                if (mCurrPlaySectenceIndex < mData.size()) {
                    mMainHandler.sendEmptyMessage(PLAY_PROG_ANIM_WHAT);
                    if (wasGetScoreFinshed) {
                        wasGetScoreFinshed = false;
                        wasFinshedCurrFlowwork = false;
                        showPointResult();
                    } else {
                        wasFinshedCurrFlowwork = true;
                    }
                }
            }

        }

        @Override
        public void setSubjectBg(String realPath) {

        }

        @Override
        public void wait(int startTime, int endtime, String tag) {
            // Plain wait: ticks count down from startTime seconds, and endtime only sets the
            // ring's full value.
            mCurrMaxPlayTime = endtime * 1000;
            mCurrPlayTime = startTime * 1000;
            mTag = tag;
            wasRecordWait = false;
            mMainHandler.sendEmptyMessageDelayed(PLAY_WAIT_WHAT, 200);
        }

        @Override
        public void record(int startTime, int endtime, String tag) {
            // A record phase counts down like a wait. Clearing wasGetScoreFinshed lets the
            // finsheExam/finsheChildPaperExam handshake start fresh for this recording.
            wasRecordWait = true;
            mCurrMaxPlayTime = endtime * 1000;
            mCurrPlayTime = startTime * 1000;
            mTag = tag;
            wasPlayTipsAudio = false;
            wasGetScoreFinshed = false;
            mMainHandler.sendEmptyMessageDelayed(PLAY_WAIT_WHAT, 200);
        }

        @Override
        public void examPointFinshed() {

        }

        @Override
        public float chanageScore() {
            return 0;
        }

        @Override
        public void answerOver() {

        }

        @Override
        public void examPackError() {

        }

        @Override
        public void toastTips(String msg) {

        }

        @Override
        public void showSoundWave(long millisecond, final int mVolume) {
            // Runs on the UI thread. The ripple plays only while recording and the volume exceeds
            // 2850; otherwise it stops.
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRippleRelativeView != null) {
                        if (mVolume > 2850 && mFlowWorkManager.isRecord()) {
                            mRippleRelativeView.startRippleAnimation();
                        } else {
                            mRippleRelativeView.stopRippleAnimation();
                        }
                    }
                }
            });

        }

        @Override
        public void showRecordPermissionForbidden() {
            // All pending ticks are dropped so no step continues. The button is then reset, a
            // practice-type report is sent and a dialog shown; the dialog's listener does nothing
            // here.
            mMainHandler.removeCallbacksAndMessages(null);
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBookRepeatChanageSoundPop != null) {
                        mBookRepeatChanageSoundPop.dismiss();
                    }
                    mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
                    mCircleProgressCenterStatuImg.setProg(10, 0); //恢复初始状态
                }
            });
            LogCollectorReportRequest.init().setType("practice")
                    .setRecordPermissionForbiddenParams().sendReport();
            DialogUtils.showRecordPermissionForbiddenDlg(BookRepeatDialogueExamAct.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        @Override
        public void examPackErrorOnSelect(int packageType) {

        }

        @Override
        public void executePause(ChildPaperItemBean childPaperItemBean) {

        }

        @Override
        public void sectionScoreFinshed(ChildPaperItemBean childPaperItemBean) {

        }

        @Override
        public void sectionUploadPointFinshed(int sectionIndex, int sectionItemIndex) {

        }

        @Override
        public void scoreError(int sectionIndex, int sectionItemIndex, int currOperIndex, int type, String msg) {

        }

        @Override
        public void chanageText(ChildPaperItemBean childPaperItemBean) {

        }

        @Override
        public DialoguePaperItemBean getDialogueItemById(String paperId, String subjectId, String seq) {
            // Returns the sentence whose seq equals the given one, but only when the paper and
            // subject ids match this screen's paper; otherwise it returns null.
            if (mDialoguepaperbean.getmPaperId().equals(paperId)
                    && mDialoguepaperbean.getmSubjectId().equals(subjectId)
                    ) {
                for (DialoguePaperItemBean tmp : mDialoguepaperbean.getmPaperItemList()) {
                    if (tmp.getmSeq().equals(seq)) {
                        return tmp;
                    }
                }
            }
            return null;
        }

        @Override
        public void finsheChildPaperExam(final String paperId, final String subjectId, final boolean overTime, DialoguePaperItemBean dialoguePaperItemBean) {
            // Scoring callback for the current sentence. It warns about a missing network but
            // continues, and records overTime for colouring and audio. If the flow already ended
            // and the ids match, it completes the handshake with finsheExam; otherwise it leaves
            // wasGetScoreFinshed for finsheExam.
            if (!isNotCurrFlowwork()) {

                if (!NetworkUtils.isNetworkConnected()) {
                    UIUtils.showShortToast("网络异常，请检查！");
                }
                wasOverTime = overTime;
                if (wasFinshedCurrFlowwork && mDialoguepaperbean.getmPaperId().equals(paperId) && mDialoguepaperbean.getmSubjectId().equals(subjectId)) {
                    wasFinshedCurrFlowwork = false;
                    wasGetScoreFinshed = false;
                    showPointResult();
                } else {
                    wasGetScoreFinshed = true;
                }
            }
        }

        @Override
        public void jumpNextFlowwork(ChildPaperItemBean childPaperItemBean) {
            // Between child items of a sentence, the rows are refreshed on the UI thread.
            jumpNextFlowworkStep();
        }

        @Override
        public int getCurrPageIndex() {
            return 0;
        }
    }

    private void jumpNextFlowworkStep() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                updateListViewShow();
            }
        });
    }

    /**
     * 判断是否为当前操作的测试
     *
     * @return
     */
    private boolean isNotCurrFlowwork() {
        // Compares by reference, so a callback for a child paper or sentence the manager no longer
        // holds is rejected, as after an exit or an upload failure. It also rejects when no child
        // paper is loaded.
        return mChildPaperBean == null || mFlowWorkManager == null || mChildPaperBean != mFlowWorkManager.getmChildPaperBean()
                || mData.get(mCurrPlaySectenceIndex) != mFlowWorkManager.getmDialoguePaperItemBean();
    }

    /**
     * 显示测试结果
     */
    private void showPointResult() {
        // In the foreground the result shows now. Otherwise the spinner is cleared, wasShowAnswer
        // set and the play icon shown, so togglePlay calls this method again on the next tap.
        if (mCurrPlaySectenceIndex < mData.size()) {
            if (UIUtils.isActForeground(this)) {
                wasShowAnswer = false;
                showAnswerData();
            } else {
                stopProgAnim();
                wasShowAnswer = true;
                mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
                mCircleProgressCenterStatuImg.setProg(10, 0); //恢复初始状态
            }
        }
    }

    /**
     * 隐藏答案展示动画
     */
    private void hideAnswerAnim() {
        // Runs only when the panel is visible. The panel lifts 10dp and fades out over 400 ms,
        // then is hidden and parked at display height, the off-screen start point for
        // playAnswerAnimAndAudio. The spinner is also cleared. End and cancel do the same, so the
        // panel never stays half-shown.
        if (mLlScoreTips.getVisibility() == View.VISIBLE) {
            AnimatorSet animatorSet = new AnimatorSet();
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlScoreTips.getLayoutParams();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, UIUtils.dip2px(10));
            // Captured once so each frame offsets from the starting margin instead of compounding.
            final int initTopMargin = layoutParams.topMargin;
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float val = (float) animation.getAnimatedValue();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlScoreTips.getLayoutParams();
                    layoutParams.topMargin = (int) (initTopMargin - val);
                    mLlScoreTips.setLayoutParams(layoutParams);
                }
            });
            ObjectAnimator animator = ObjectAnimator.ofFloat(mLlScoreTips, "alpha", 1, 0);
            animatorSet.playTogether(valueAnimator, animator);
            animatorSet.setDuration(400);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mLlScoreTips.setVisibility(View.INVISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlScoreTips.getLayoutParams();
                    layoutParams.topMargin = DisplayUtils.getDisplayHeight();
                    stopProgAnim();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mLlScoreTips.setVisibility(View.INVISIBLE);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlScoreTips.getLayoutParams();
                    layoutParams.topMargin = DisplayUtils.getDisplayHeight();
                    stopProgAnim();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * 展示答案数据
     */
    private void showAnswerData() {
        // Runs on the UI thread because upload callbacks call it. It parses the sentence's result
        // and stores the sub-scores on its AnswerBean, which startSyncAnswer later uploads. It
        // then colours the row and fills the score panel. After a successful upload it animates
        // directly; otherwise it plays the correct or error sound first.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mTag = "";
                final DialoguePaperItemBean dialoguePaperItemBean = mData.get(mCurrPlaySectenceIndex);
                SyncPraciticeScoreBean syncPraciticeScoreBean = new SyncPraciticeScoreBean();
                AnswerBean answerBean = dialoguePaperItemBean.getmAnswerBean();
                boolean isRandom = true;
                float score = 0;
                float full = 0;
                float accuracy = 0;
                float fluency = 0;
                float stressed = 0;
                if (answerBean != null) {
                    isRandom = ScoreTextManager.getInstance().dealResXmlFile(answerBean.getmExamAnswer(), dialoguePaperItemBean.getmCategory(), syncPraciticeScoreBean);
                    score = answerBean.getmCurrScore();
                    // A random result zeroes the stored score and leaves every sub-score at 0.
                    if (isRandom) {
                        score = 0;
                        answerBean.setmCurrScore(0);
                    } else {
                        full = syncPraciticeScoreBean.mFull;
                        accuracy = syncPraciticeScoreBean.mAccuracy;
                        fluency = syncPraciticeScoreBean.mFluency;
                        stressed = syncPraciticeScoreBean.mStressed;
                    }
                    answerBean.setRandom(isRandom);
                    answerBean.setmFull(full);
                    answerBean.setmAccuracy(accuracy);
                    answerBean.setmFluency(fluency);
                    answerBean.setmStress(stressed);
                }
                // The sentence's row is at index + 1 because of the header.
                final View view = mLlItemList.getChildAt(mCurrPlaySectenceIndex + 1);
                final DialogueHolder holder = (DialogueHolder) view.getTag();
                colorText(dialoguePaperItemBean, holder);
                // Same 0–100 rounding as isRepeat; 80 or more picks the high-score background and
                // the correct sound.
                int finalScore = (int) (score * 20 + 0.5f);
                if (finalScore >= 80) {
                    mLlScoreTips.setBackgroundResource(R.mipmap.hig_score_tips);
                } else {
                    mLlScoreTips.setBackgroundResource(R.mipmap.low_score_tips);
                }
                score = ScoreUtils.getExamScore(100, score);
                mRbvScore.setProg(100, score);
                String scoreText = StringUtils.removeLastZero("" + score) + "分";
                // All characters but the last are drawn at 20sp and the final "分" at 14sp; in
                // "85分", for example, "85" is large.
                int len = scoreText.length();
                int bigCharLen = scoreText.length() - 1;
                Spannable wordtoSpan = new SpannableString(scoreText);
                wordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, bigCharLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                wordtoSpan.setSpan(new AbsoluteSizeSpan(14, true), bigCharLen, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvScore.setText(wordtoSpan);
                if (wasJump2ScoreDetail) {
                    playAnswerAnimAndAudio();
                } else {
                    wasCorrectOrFailAudioPlayFinshed = false;
                    String baseDir = SystemConstant.APP_BASE_USER_DIR + File.separator + "resource" + File.separator + "common"
                            + File.separator + "material";
                    File audioFile;
                    if (finalScore >= 80) {
                        audioFile = new File(baseDir, "correct.wav");
                    } else {
                        audioFile = new File(baseDir, "error.wav");
                    }
                    // On a first attempt the sound's caption is "智能点评", on a retry "显示评分".
                    // wasPlayTipsAudio then makes playFinshed start the panel animation when the
                    // sound ends.
                    int count = getPointCount();
                    if (count < 2) {
                        mFlowWorkManager.playAudioFile(audioFile, 0, "智能点评");
                    } else {
                        mFlowWorkManager.playAudioFile(audioFile, 0, "显示评分");

                    }
                    wasPlayTipsAudio = true;
                }

            }
        });
    }

    private void playAnswerAnimAndAudio() {
        AnimatorSet animatorSet = new AnimatorSet();
        // The panel slides up from the display height to a top margin of display height minus 50dp
        // minus twice the content height, while fading in.
        int minPadding = DisplayUtils.getDisplayHeight() - UIUtils.dip2px(50)
                - mRlContent.getHeight() - mRlContent.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(DisplayUtils.getDisplayHeight(), minPadding);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlScoreTips.getLayoutParams();
                layoutParams.topMargin = (int) val;
                mLlScoreTips.setLayoutParams(layoutParams);
            }
        });
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlScoreTips, "alpha", 0, 1);
        animatorSet.playTogether(valueAnimator, animator);
        final int finalScore;
        // Reads the values showAnswerData stored on the AnswerBean. With no answer, the score is 0
        // and the result is treated as random.
        DialoguePaperItemBean dialoguePaperItemBean = mData.get(mCurrPlaySectenceIndex);
        AnswerBean answerBean = dialoguePaperItemBean.getmAnswerBean();
        int score = 0;
        boolean isRandom = true;
        float full = 0;
        float accuracy = 0;
        float fluency = 0;
        float stressed = 0;
        if (answerBean != null) {
            score = (int) (answerBean.getmCurrScore() * 20 + 0.5f);
            isRandom = answerBean.isRandom();
            full = answerBean.getmFull();
            accuracy = answerBean.getmAccuracy();
            fluency = answerBean.getmFluency();
            stressed = answerBean.getmStress();
        }
        finalScore = score;
        wasAnimPlayFinshed = false;
        final float finalAccuracy = accuracy;
        final float finalFull = full;
        final float finalFluency = fluency;
        final float finalStressed = stressed;
        final boolean finalIsRandom = isRandom;
        // The attempt this panel shows: a retry can start before the panel's animation ends.
        final int pointCount = getPointCount();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // On a first attempt the spoken comment starts with the animation, and the
                // comment's end, through playFinshed, decides between retry and next. A retry
                // shows the score silently.
                int count = getPointCount();
                if (count < 2) {
                    wasCorrectOrFailAudioPlayFinshed = false;
                    mTvPlayTips.setText("智能点评");
                    playScoreAudio(finalFluency, finalAccuracy, finalFull, finalStressed, wasOverTime, finalIsRandom);
                } else {
                    mTvPlayTips.setText("显示评分");
                }
                mLlScoreTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a successful upload, the detail screen opens once both the audio and this
                // animation have ended, whichever is later.
                if (wasJump2ScoreDetail) {
                    if (wasCorrectOrFailAudioPlayFinshed) {
                        wasAnimPlayFinshed = false;
                        jump2ScoreDetail();
                        wasCorrectOrFailAudioPlayFinshed = false;
                    } else {
                        wasAnimPlayFinshed = true;
                    }
                } else {
                    // On a retry the animation end itself hides the panel and advances, since no
                    // comment audio follows.
                    int count = pointCount;
                    if (count > 1) {
                        hideAnswerAnim();
                        jumpNextStep();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (wasJump2ScoreDetail) {
                    if (wasCorrectOrFailAudioPlayFinshed) {
                        wasAnimPlayFinshed = false;
                        jump2ScoreDetail();
                        wasCorrectOrFailAudioPlayFinshed = false;
                    } else {
                        wasAnimPlayFinshed = true;
                    }
                } else {
                    int count = pointCount;
                    if (count > 1) {
                        hideAnswerAnim();
                        jumpNextStep();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // On the last sentence, once no retry remains (80+ or already retried) and nothing has
        // been uploaded yet, the panel is not shown and the upload starts instead. Its success
        // calls back into this method with wasJump2ScoreDetail set, and that call animates.
        int count = getPointCount();
        if (mCurrPlaySectenceIndex == mData.size() - 1 && (finalScore >= 80 || count > 1) && !wasJump2ScoreDetail) {
            startSyncAnswer();
        } else {
            animatorSet.start();
        }
        animatorSet.setDuration(500);
        // Refreshes row colours so the scored sentence shows its result.
        updateListViewShow();
    }

    private void jump2ScoreDetail() {
        // Opens the detail screen with the card, the uploaded average and the work data.
        // onActivityResult closes this screen too unless the detail screen returns cancelled.
        Intent intent = new Intent(this, BookRepeatScoreDetailAct.class);
        intent.putExtra("mock_exam_card_bean", mMockExamItemCardBean);
        intent.putExtra("mock_exam_card_score_key", mMockScore);
        intent.putExtra("is_jump_form_exam", true);
        intent.putExtra("jump_from", mJumpFrom);
        intent.putExtra("work_id", mWorkId);
        intent.putExtra("work_complate_key", mComplate);
        intent.putExtra("pre_finshed", wasPreFinshed);
        startActivityForResult(intent, 0);
    }

    private void playScoreAudio(float fluency, float accuracy, float full, float stressed, boolean overTime, boolean isRandom) {
        // Sets wasPlayScoreAudio so taps are ignored until playFinshed. Overtime or random gives
        // des1; otherwise 95+ gives des4, 90+ des3 and 80+ des2. Below 80, the sub-score strictly
        // lower than the other three picks the file: accuracy des6, fluency des7, full des8,
        // stressed des5; ties fall back to des6. Example: full 3, accuracy 4, fluency 1, stressed
        // 3 gives des7.
        wasPlayScoreAudio = true;
        String baseDir;
        DialoguePaperItemBean dialoguePaperItemBean = mData.get(mCurrPlaySectenceIndex);
        AnswerBean answerBean = dialoguePaperItemBean.getmAnswerBean();
        int score = 0;
        if (answerBean != null) {
            score = (int) (answerBean.getmCurrScore() * 20 + 0.5f);
        }

        File file;
        baseDir = SystemConstant.APP_BASE_USER_DIR + File.separator + "resource" + File.separator + "common"
                + File.separator + "material";
        if (overTime || isRandom) {
            file = new File(baseDir, "des1.mp3");
        } else {
            if (score >= 95) {
                file = new File(baseDir, "des4.mp3");
            } else if (score >= 90) {
                file = new File(baseDir, "des3.mp3");
            } else if (score >= 80) {
                file = new File(baseDir, "des2.mp3");
            } else if (accuracy < full && accuracy < fluency && accuracy < stressed) {
                file = new File(baseDir, "des6.mp3");
            } else if (fluency < full && fluency < accuracy && fluency < stressed) {
                file = new File(baseDir, "des7.mp3");
            } else if (full < accuracy && full < fluency && full < stressed) {
                file = new File(baseDir, "des8.mp3");
            } else if (stressed < full && stressed < accuracy && stressed < fluency) {
                file = new File(baseDir, "des5.mp3");
            } else {
                file = new File(baseDir, "des6.mp3");
            }
        }
        mFlowWorkManager.playAudioFile(file, 0, "智能点评");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is passed up to whoever opened this screen. Any result other than
        // cancelled closes this screen as well; cancelled returns here.
        setResult(resultCode);
        if (resultCode != RESULT_CANCELED) {
            finish();
        }
    }

    /**
     * activity的初始化
     */
    private void initView() {
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        mRlTopBar.setBackgroundColor(Color.TRANSPARENT);
        mSvContent = (ScrollViewOnStatu) findViewById(R.id.sv_content);
        mLlItemList = (LinearLayout) findViewById(R.id.ll_item_list);
        mLlRootView = (LinearLayout) findViewById(R.id.ll_root_view);
        mFlCountDown = (FrameLayout) findViewById(R.id.fl_count_down);
        mTvCountDown = (TextView) findViewById(R.id.iv_count_down);
        mFlCountDown.setOnClickListener(this);
        mRippleRelativeView = (RippleRelativeView) findViewById(R.id.prv_btn);
        mCircleProgressCenterStatuImg = (CircleProgressCenterStatuImg) findViewById(R.id.cpcsi_timer_progress1);
        mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
        mTvPlayTips = (TextView) findViewById(R.id.tv_play_tips);
        mLineProgressOnText = (LineProgressOnRect) findViewById(R.id.ll_action_prog);
        mViewProg = findViewById(R.id.view_prog);
        mLlScoreTips = (LinearLayout) findViewById(R.id.ll_show_score);
        // The score panel starts hidden and parked at display height, off-screen, where
        // hideAnswerAnim also leaves it.
        mLlScoreTips.setVisibility(View.INVISIBLE);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mRbvScore = (RatingbarView) findViewById(R.id.rbv_score_prog);
        mRlContent = (RelativeLayout) findViewById(R.id.ll_content);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlScoreTips.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.getDisplayHeight();
        mLlExitTips = (LinearLayout) findViewById(R.id.ll_exit_tips);
        mLlExitTips.setVisibility(View.INVISIBLE);
        mLlExitTips.setOnClickListener(this);
        mIvGradientTop = (ImageView) findViewById(R.id.iv_gradient_top);
        mIvGradientBottom = (ImageView) findViewById(R.id.iv_gradient_bottom);
        mBtnResetChanagle = (Button) findViewById(R.id.btn_reset_chanagle);
        mBtnExitChanagel = (Button) findViewById(R.id.btn_exit_chanagle);
        mBtnCancle = (Button) findViewById(R.id.btn_cancle_chanagle);
        mBtnExitChanagel.setOnClickListener(this);
        mBtnResetChanagle.setOnClickListener(this);
        mBtnCancle.setOnClickListener(this);
        mSvContent.setmOnScrollerListener(scrollListener);
        mRlTopBar.setBackgroundColor(Color.WHITE);
        initTitle("", "挑战一下", "");
        Drawable leftDrawable = ContextCompat.getDrawable(this, R.mipmap.back_icon);
        leftDrawable.setBounds(0, 0, DisplayUtils.dp2Px(12), DisplayUtils.dp2Px(20));
        mTvLeft.setCompoundDrawables(leftDrawable, null, null, null);
        mTvTitle.setTextColor(0xff3c3c3c);
        Drawable rightDraw = ContextCompat.getDrawable(this, R.mipmap.top_more_gray);
        rightDraw.setBounds(0, 0, DisplayUtils.dp2Px(24), DisplayUtils.dp2Px(24));
        mTvRight.setCompoundDrawables(rightDraw, null, null, null);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindow();
            }
        });
        mCircleProgressCenterStatuImg.setOnClickListener(this);
        // The receiver is unregistered in onDestroy.
        registerSoundReceiver();
        // This header text view is child 0 of the list; row offsets and child indexes elsewhere
        // assume it.
        mHeaderView = new TextView(this);
        mLlItemList.addView(mHeaderView);
    }

    @Override
    public void back() {
        // Back shows the exit panel only when no exit panel, countdown, score panel or dialog is
        // already up; otherwise the press is ignored. It fades the panel in over 400 ms and does
        // not close the screen itself.
        if (mLlExitTips.getVisibility() != View.VISIBLE
                && mFlCountDown.getVisibility() != View.VISIBLE && mLlScoreTips.getVisibility() != View.VISIBLE && !DialogUtils.isShow()) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlExitTips, "alpha", 0, 1);
            objectAnimator.setDuration(400);
            objectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mLlExitTips.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            objectAnimator.start();
        }
    }

    /**
     * 注册系统音量改变广播接收器
     */
    public void registerSoundReceiver() {
        // Listens for the system volume-change broadcast and forwards the new level to the sound
        // popup only while it is showing.
        mSoundChanageRecevier = new SoundChanageRecevier(new SoundChanageRecevier.SoundChanageListener() {
            @Override
            public void onChanageSound(int currVolumne, int maxVolume) {
                if (mBookRepeatChanageSoundPop != null && mBookRepeatChanageSoundPop.isShowing()) {
                    mBookRepeatChanageSoundPop.chanageVolume(currVolumne, maxVolume);
                }
            }
        }, this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(mSoundChanageRecevier, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The centre button toggles play/pause; the three exit-panel buttons exit, restart or
            // dismiss the panel.
            case R.id.cpcsi_timer_progress1:
                togglePlay();
                break;
            case R.id.btn_exit_chanagle:
                exitChangele();
                break;
            case R.id.btn_reset_chanagle:
                resetChanage();
                break;
            case R.id.btn_cancle_chanagle:
                cancleChange();
                break;
        }
    }

    /**
     * 退出挑战
     */
    private void exitChangele() {
        // Nulling the child paper makes isNotCurrFlowwork reject any flow callbacks that arrive
        // while the screen closes.
        mChildPaperBean = null;
        finish();
        hidenLoadProgress();
    }

    private void cancleChange() {
        // Fades the exit panel out over 200 ms and hides it on end or cancel.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlExitTips, "alpha", 1, 0);
        objectAnimator.setDuration(200);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLlExitTips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mLlExitTips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    private void resetChanage() {
        // Restarts the challenge from sentence 0: answers cleared, ticks dropped, step stopped and
        // attempt log reset to ";". The countdown is started before the index is reset, but it
        // only shows "3" now. It starts the first sentence three seconds later, when
        // mCurrPlaySectenceIndex is already 0.
        for (DialoguePaperItemBean dialoguePaperItemBean : mData) {
            dialoguePaperItemBean.setmAnswerBean(null);
        }
        mMainHandler.removeCallbacksAndMessages(null);
        mFlowWorkManager.stopStep();
        mCurrPlayTime = 0;
        mFlowworkId = ";";
        wasJump2ScoreDetail = false;
        mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
        wasPlayTipsAudio = false;
        mCountDown = 3;
        playCountDownAnim();
        updateListViewShow();
        hideAnswerAnim();
        stopProgAnim();
        mFlowWorkManager.setmCurrOperChildItemIndex(0);
        mCurrPlaySectenceIndex = 0;
        mLineProgressOnText.initProgress(mData.size(), mCurrPlaySectenceIndex);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLlExitTips, "alpha", 1, 0);
        objectAnimator.setDuration(200);
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //退出动画
                mLlExitTips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mLlExitTips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Shows the top and/or bottom fade images according to the scroll view's position callbacks.
     */
    private ScrollViewOnStatu.OnScrollerListener scrollListener = new ScrollViewOnStatu.OnScrollerListener() {
        @Override
        public void showTop() {
            mIvGradientTop.setVisibility(View.VISIBLE);
            mIvGradientBottom.setVisibility(View.INVISIBLE);
        }

        @Override
        public void showBottom() {
            mIvGradientTop.setVisibility(View.INVISIBLE);
            mIvGradientBottom.setVisibility(View.VISIBLE);
        }

        @Override
        public void showTopAndBottom() {
            mIvGradientTop.setVisibility(View.VISIBLE);
            mIvGradientBottom.setVisibility(View.VISIBLE);
        }
    };


    /**
     * 获取此次测试录音保存的基本位置
     *
     * @return
     */
    public String getBaseExamDir() {
        // Recordings root under APP_BASE_USER_DIR, named by the paper's folder name, which
        // initIntentData copies from the mock card; requires mDialoguepaperbean.
        File root = new File(SystemConstant.APP_BASE_USER_DIR, mDialoguepaperbean.getmFileName());
        return root.getAbsolutePath();
    }

    /**
     * 获取已经跟读的次数
     *
     * @return int
     */
    public int getPointCount() {
        // Attempts so far for the current sentence: 1 during the first attempt, 2 during the
        // retry.
        return getPointCount(mFlowworkId, mCurrPlaySectenceIndex);
    }

    /**
     * 获取一句已经跟读的次数
     *
     * @param flowworkId    跟读记录（mFlowworkId）
     * @param sentenceIndex 句子的位置
     * @return int
     */
    public static int getPointCount(String flowworkId, int sentenceIndex) {
        int substringCount = 0;
        String key = ";" + sentenceIndex + ";";
        if (flowworkId.length() > 0) {
            // flowworkId holds one "index;" entry per attempt after a leading ";", so
            // neighbouring entries share a separator. Each search starts one character back to
            // reuse it. Example: ";0;0;1;" with key ";0;" finds offsets 0 and 2, so sentence 0
            // counts 2 and sentence 1 counts 1.
            for (int index = 0; index < flowworkId.length(); index += key.length()) {
                // On the first pass index − 1 is −1, which indexOf treats as 0.
                index = flowworkId.indexOf(key, index - 1);

                if (index == -1) {
                    break;
                }
                substringCount++;
            }
        }
        return substringCount;
    }

    private void initIntentData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getSerializableExtra(BOOK_REPEAT_MOKEBEAN_KEY) != null) {
            mMockExamItemCardBean = (MockExamItemCardBean) intent.getSerializableExtra(BOOK_REPEAT_MOKEBEAN_KEY);
        }
        // jump_from defaults to 2, which the sync event reports as a practice answer; the
        // completion value defaults to 100.
        mJumpFrom = intent.getIntExtra("jump_from", 2);
        mWorkId = intent.getStringExtra("work_id");
        mComplate = intent.getFloatExtra("work_complate_key", 100);
        // After recreation the beans come from saved state rather than from the intent.
        if (savedInstanceState != null) {
            mMockExamItemCardBean = (MockExamItemCardBean) savedInstanceState.getSerializable(BOOK_REPEAT_MOKEBEAN_KEY);
            mDialoguepaperbean = (DialoguePaperBean) savedInstanceState.getSerializable(BOOK_REPEAT_DIALOGUE_BEAN_KEY);
        } else {
            mDialoguepaperbean = (DialoguePaperBean) intent.getSerializableExtra(BOOK_REPEAT_DIALOGUE_BEAN_KEY);
        }
        // The folder name is copied from the mock card, so a card must accompany any dialogue
        // bean.
        if (mDialoguepaperbean != null) {
            mDialoguepaperbean.setmFileName(mMockExamItemCardBean.getmFoldName());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the two beans are saved. The sentence index and attempt log are not, so a recreated
        // screen starts over from the countdown at sentence 0.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putSerializable(BOOK_REPEAT_MOKEBEAN_KEY, mMockExamItemCardBean);
        outState.putSerializable(BOOK_REPEAT_DIALOGUE_BEAN_KEY, mDialoguepaperbean);
        super.onSaveInstanceState(outState);
    }

    private void showPopwindow() {
        // Created on first use and then reused; onStop and a permission failure dismiss it.
        if (mBookRepeatChanageSoundPop == null) {
            mBookRepeatChanageSoundPop = new BookRepeatChanageSoundPop(this);
        }
        mBookRepeatChanageSoundPop.showAtLocation(mLlRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 暂停与播放
     */
    private void togglePlay() {
        // The button icon is the state: btn_play_icon is idle or paused play, play_step is
        // playing, icon_recording1 is recording, and recording is paused recording. Taps are
        // ignored when no child item is loaded, while the spoken comment plays, or during scoring.
        FileLogUtils.i(LOG_TAG, "togglePlay : begin");
        SysSharePrefUtils.putInt("TYPE_STOP_RECORD", 0);
        ChildPaperItemBean childPaperItemBean = mFlowWorkManager.getChildPaperItemBean();
        if (childPaperItemBean != null && !wasPlayScoreAudio && mViewProg.getVisibility() != View.VISIBLE) {
            hideAnswerAnim();
            // In a record step, tapping the paused icon resumes recording from child item 0.
            // Tapping while recording ends it early, through the same call playWait makes at the
            // natural end.
            if (SchemaUtils.isRecord(childPaperItemBean.getmType())) {
                if (mCircleProgressCenterStatuImg.getmCenterResId() == R.mipmap.recording) {
                    mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.icon_recording1);
                    mFlowWorkManager.setWasDialogueStopRecord(false);
                    mFlowWorkManager.continueFlowWorkOnChildItemPaper(0);
                } else {
                    mMainHandler.removeCallbacksAndMessages(null);
                    mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.recording);
                    mCircleProgressCenterStatuImg.setProg(10, 0);
                    SysSharePrefUtils.putInt("TYPE_STOP_RECORD", 0);
                    mFlowWorkManager.finshedStepOnDialogueRecord();
                }
            } else {
                if (mViewProg.getVisibility() != View.VISIBLE) {
                    mMainHandler.removeCallbacksAndMessages(null);
                    if (mCircleProgressCenterStatuImg.getmCenterResId() == R.mipmap.play_step) {
                        mFlowWorkManager.stopStep();
                        mCircleProgressCenterStatuImg.setProg(10, 0); //恢复初始状态
                        mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
                    } else if (mCircleProgressCenterStatuImg.getmCenterResId() == R.mipmap.btn_play_icon) {
                        // A result held back while in the background is shown first. Otherwise
                        // play resumes at the whole seconds of mCurrProgMaxPlayTime; 2400 ms, for
                        // example, resumes at 2 s.
                        if (wasShowAnswer) {
                            wasShowAnswer = false;
                            playProgAnim();
                            showPointResult();
                        } else {
                            mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.play_step);
                            wasFinshedCurrFlowwork = false;
                            mFlowWorkManager.continueFlowWorkOnChildItemPaper(mCurrProgMaxPlayTime / 1000);
                        }
                    } else if (mCircleProgressCenterStatuImg.getmCenterResId() == R.mipmap.recording) {
                        mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.play_step);
                        wasFinshedCurrFlowwork = false;
                        mFlowWorkManager.continueFlowWorkOnChildItemPaper(0);
                    } else if (mCircleProgressCenterStatuImg.getmCenterResId() == R.mipmap.icon_recording1) {
                        mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
                        mMainHandler.removeCallbacksAndMessages(null);
                    }
                }
            }

            FileLogUtils.i(LOG_TAG, "togglePlay : end");
        } else {
            FileLogUtils.i(LOG_TAG, "togglePlay : return first");
        }
    }

    /**
     * 开始播放
     */
    private void startFlowwork() {
        // Logs the first attempt in mFlowworkId and reloads the sentence's child flow before
        // starting. In the background the manager is only primed with the paper, sentence and item
        // 0, and the play icon shown, so a tap resumes it. wasOverTime resets for each sentence,
        // and wasFinshedCurrFlowwork is cleared even when the index is out of range.
        if (mCurrPlaySectenceIndex < mData.size()) {
            mFlowworkId += mCurrPlaySectenceIndex + ";";
            initChildJsonBean();
            if (UIUtils.isActForeground(this)) {
                mFlowWorkManager.startFlowWorkOnChildItemPaper(mChildPaperBean, mData.get(mCurrPlaySectenceIndex));
            } else {
                mFlowWorkManager.setmChildPaperBean(mChildPaperBean);
                mFlowWorkManager.setmDialoguePaperItemBean(mData.get(mCurrPlaySectenceIndex));
                mFlowWorkManager.setmCurrOperChildItemIndex(0);
                mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
                mCircleProgressCenterStatuImg.setProg(10, 0); //恢复初始状态
            }
            updateListViewShow();
            wasOverTime = false;
        }
        wasFinshedCurrFlowwork = false;
    }

    /**
     * 开始播放对话触发点播第一次进行播放
     */
    private void playAudio() {
        // Entry point from the countdown; starts the current sentence's flow.
        startFlowwork();
    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // Stops the shared audio helper, shows the play icon and cancels only the play ticks.
        if (mAudioPlayHelper != null) {
            mAudioPlayHelper.stop();
        }
        mCircleProgressCenterStatuImg.setCenterBg(R.mipmap.btn_play_icon);
        mMainHandler.removeMessages(PLAY_TIMER_WHAT);
    }
}
