package com.zaltator.ets.logic;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.zaltator.ets.exception.PaperInCompleteException;
import com.zaltator.ets.listener.OnAudioPlayStateChanageListener;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.ChildPaperBean;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.request.point.AudioSyncMobileRequestHelper;
import com.zaltator.ets.request.point.PointHelper;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.request.point.pointbase.PointRequestBean;
import com.zaltator.ets.request.point.pointbase.PointResData;
import com.zaltator.ets.request.report.PointTimeInfo;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.ui.learn.helper.ExamViewOperHelper;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.PointUtils;
import com.zaltator.ets.utils.RecordUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.ExamSurfaceView;
import com.zaltator.ets.widget.webview.ExamWebView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the steps of a paper on an exam screen and scores what the student did.
 *
 * A section item's flow (its .ctrl, a ChildPaperBean) is a list of steps: html (show the page),
 * audio (play material/&lt;filename&gt; for playtime s, "begin,end" in playparams plays a slice),
 * wait (playtime s), record (record playtime s, scored against &lt;operId&gt;.txt) and video. The
 * screen (ExamViewOperHelper) shows each step with its timer and calls finshedStep when the timer
 * ran out. Two modes:
 * <ul>
 * <li>a section of a paper (special training): the steps of its items one after the other, then
 * finsheSectionExam. Recordings are scored by the evaluation service (PointHelper), choices and
 * blanks against the answer key; the answers go into the paper, the database and up to the
 * server (PointUtils), and the screen hears examPointFinshed once nothing is being scored.</li>
 * <li>one sentence of a repeat-after paper (book repeat): the steps of its child paper, then
 * finsheExam; the recording's score goes into the sentence (finsheChildPaperExam).</li>
 * </ul>
 * Steps run on one worker thread of their own, in order.
 */
public class FlowWorkManager extends AudioStreamPointManager {
    private static final String LOG_TAG = "FlowWorkManager";

    /** Service scores run 0~100; engine scores (book repeat) 0~5. */
    private static final float SERVICE_FULL_SCORE = 100f;
    private static final float ENGINE_FULL_SCORE = 5f;
    /** A video step with these file params plays in the background and is no page. */
    private static final String VIDEO_IN_BACKGROUND = "1";

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final FlowWorkDataManager mFlowWorkDataManager = FlowWorkDataManager.getInstance();

    private PaperBean mPaperBean;
    private ExamViewOperHelper mExamViewOperHelper;
    private int mSectionIndex;
    private int mSectionItemIndex;
    private int mCurrOperChildItemIndex;
    /** The step started last. */
    private ChildPaperItemBean mCurrStep;
    private List<ChildPaperItemBean> mPagerItemList;

    private boolean isSyncPractice;
    private boolean isExitExam;
    private boolean isStop;
    private String mWorkId;
    private String mExamType;
    private String mExamFirstColumId;
    private String mWorkResId;
    private String mEngineArea;
    private MockExamItemCardStatuBean mMockExamItemCardStatuBean;
    private PointUtils mPointUtils;

    /* book repeat mode */
    private String mBaseExamDir;
    private String mPaperId;
    private String mSubjectId;
    private ChildPaperBean mChildPaperBean;
    private DialoguePaperItemBean mDialoguePaperItemBean;
    private boolean wasDialogueStopRecord;
    /** A file played by playAudioFile, outside the flow. */
    private boolean isPlayingExtraAudio;

    /* media */
    private MediaPlayer mVideoPlayer;
    private boolean isVideoInBackground;
    private boolean isRecording;
    /** The recording stopped by stopStep is thrown away, not scored. */
    private boolean isRecordDiscarded;
    /** Answers were scored or sent since the last examPointFinshed. */
    private volatile boolean hasPointPending;

    /** Video callbacks for a screen that restores a video step (onResume). */
    public interface VideoPlayListenerOnUI {
        /** The video plays: its length and the start, in s. */
        void play(int during, int start);

        void error();
    }

    /** For scoring only (PointRequestHelper.rePoint with MyPointListener): runs no steps. */
    public FlowWorkManager(PaperBean paperBean) {
        mPaperBean = paperBean;
        mPaperId = paperBean == null ? null : paperBean.getmId();
    }

    /** Runs the section sectionIndex of the paper on the screen of helper. */
    public FlowWorkManager(PaperBean paperBean, int sectionIndex, ExamViewOperHelper helper) {
        this(paperBean);
        mSectionIndex = sectionIndex;
        mExamViewOperHelper = helper;
    }

    /** Book repeat: runs child papers of the sentences of subjectId; files under baseExamDir. */
    public FlowWorkManager(PaperBean paperBean, ExamViewOperHelper helper, String baseExamDir, String paperId,
                           String subjectId) {
        this(paperBean);
        mExamViewOperHelper = helper;
        mBaseExamDir = baseExamDir;
        mPaperId = paperId;
        mSubjectId = subjectId;
    }

    /**
     * Whether recordings of the paper are still being converted before they can be scored. The
     * recorder writes the WAV the evaluation takes, so there is never a conversion pending.
     */
    public static boolean wasExistConvertRecord(PaperBean paperBean) {
        return false;
    }

    /* ---------------------------------------------------------------- settings */

    public void setSyncPractice(boolean syncPractice) {
        isSyncPractice = syncPractice;
    }

    public void setmWorkId(String mWorkId) {
        this.mWorkId = mWorkId;
    }

    public void setmExamType(String mExamType) {
        this.mExamType = mExamType;
    }

    public void setmExamFirstColumId(String mExamFirstColumId) {
        this.mExamFirstColumId = mExamFirstColumId;
    }

    public void setWorkResId(String workResId) {
        this.mWorkResId = workResId;
    }

    public void setmEngineArea(String mEngineArea) {
        this.mEngineArea = mEngineArea;
    }

    public void setmSectionItemIndex(int mSectionItemIndex) {
        this.mSectionItemIndex = mSectionItemIndex;
    }

    public void setmCurrOperChildItemIndex(int mCurrOperChildItemIndex) {
        this.mCurrOperChildItemIndex = mCurrOperChildItemIndex;
    }

    /** The screen is gone (or going): no more steps run; scores still come in. */
    public void setExitExam(boolean exitExam) {
        isExitExam = exitExam;
    }

    public void setMockExamItemCardStatuBean(MockExamItemCardStatuBean mockExamItemCardStatuBean) {
        mMockExamItemCardStatuBean = mockExamItemCardStatuBean;
    }

    public void saveCardStatu2Db(MockExamItemCardStatuBean mockExamItemCardStatuBean, String paperId) {
        mFlowWorkDataManager.saveCardStatu2Db(mockExamItemCardStatuBean, paperId);
    }

    public ChildPaperBean getmChildPaperBean() {
        return mChildPaperBean;
    }

    public void setmChildPaperBean(ChildPaperBean mChildPaperBean) {
        this.mChildPaperBean = mChildPaperBean;
    }

    public DialoguePaperItemBean getmDialoguePaperItemBean() {
        return mDialoguePaperItemBean;
    }

    public void setmDialoguePaperItemBean(DialoguePaperItemBean mDialoguePaperItemBean) {
        this.mDialoguePaperItemBean = mDialoguePaperItemBean;
    }

    /** true: the sentence's recording was stopped by the student and is not scored. */
    public void setWasDialogueStopRecord(boolean wasDialogueStopRecord) {
        this.wasDialogueStopRecord = wasDialogueStopRecord;
    }

    /* ---------------------------------------------------------------- the steps */

    /**
     * The steps of the section that are pages (html, or a video that is not in the background).
     * Reads each item's .ctrl; null when one is broken (the paper folder is then deleted).
     */
    public List<ChildPaperItemBean> getPapgerItemList() {
        if (mPagerItemList == null && mPaperBean != null) {
            mPagerItemList = mFlowWorkDataManager.getChildPaperItemBeanPagerList(mPaperBean, mSectionIndex);
        }
        return mPagerItemList;
    }

    /** Clears the section's answers and scores, for doing it again. */
    public void initExamData() {
        if (mPaperBean != null) {
            mFlowWorkDataManager.initExamData(mPaperBean);
        }
    }

    /** Starts the flow at the set section item and step. */
    public void startFlowWork() {
        isStop = false;
        isExitExam = false;
        runStepAt(0);
    }

    /** Book repeat: starts the flow of one sentence. */
    public void startFlowWorkOnChildItemPaper(ChildPaperBean childPaperBean, DialoguePaperItemBean dialoguePaperItemBean) {
        mChildPaperBean = childPaperBean;
        mDialoguePaperItemBean = dialoguePaperItemBean;
        mCurrOperChildItemIndex = 0;
        wasDialogueStopRecord = false;
        startFlowWork();
    }

    /** Goes on with the current step after a pause, from startTime s. */
    public void continueFlowWork(int startTime) {
        isStop = false;
        runStepAt(startTime);
    }

    /** Book repeat: goes on with the current step of the sentence, from startTime s. */
    public void continueFlowWorkOnChildItemPaper(int startTime) {
        continueFlowWork(startTime);
    }

    /** Book repeat: the next start runs the sentence's recording again. */
    public void resetRecordIndex() {
        List<ChildPaperItemBean> steps = getSteps();
        for (int i = 0; i < steps.size(); i++) {
            if (SchemaUtils.isRecord(steps.get(i).getmType())) {
                mCurrOperChildItemIndex = i;
                return;
            }
        }
    }

    /** Starts step (a page the student turned to) from startTime s; the flow goes on from there. */
    public void startCurrStep(ChildPaperItemBean step, int startTime) {
        startCurrStep(step, startTime, true, null);
    }

    /**
     * Starts step from startTime s. With showStep false the screen's timer is not started: only
     * the media of the step starts (a video that is restored after a pause), and listener hears it.
     */
    public void startCurrStep(final ChildPaperItemBean step, final int startTime, final boolean showStep,
                              final VideoPlayListenerOnUI listener) {
        if (step == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                isStop = false;
                moveTo(step);
                startStep(step, startTime, showStep, listener);
            }
        });
    }

    /** The student turned to the page of step: it starts anew. */
    public void newStartStep(ChildPaperItemBean step) {
        post(new Runnable() {
            @Override
            public void run() {
                stopMedia(true);
            }
        });
        startCurrStep(step, 0);
    }

    /** The step's time is over (or the student skipped it): ends it and starts the next one. */
    public void finshedStep() {
        post(new Runnable() {
            @Override
            public void run() {
                if (isPlayingExtraAudio) {
                    isPlayingExtraAudio = false;
                    AudioPlayHelper.getInstance().stop();
                    return;
                }
                endStep();
                if (!isStop && !isExitExam) {
                    advance();
                }
            }
        });
    }

    /** Book repeat: the recording's time is over (or the student ended it). */
    public void finshedStepOnDialogueRecord() {
        wasDialogueStopRecord = false;
        finshedStep();
    }

    /** Pauses: the media of the step stop; a recording is thrown away. */
    public void stopStep() {
        isStop = true;
        if (mDialoguePaperItemBean != null && isRecording) {
            wasDialogueStopRecord = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                stopMedia(true);
            }
        });
    }

    /** Skips to the next step. */
    public void nextStep() {
        finshedStep();
    }

    /** Goes back to the step before the current one. */
    public void preStep() {
        post(new Runnable() {
            @Override
            public void run() {
                stopMedia(true);
                if (mCurrOperChildItemIndex > 0) {
                    mCurrOperChildItemIndex--;
                } else if (mChildPaperBean == null && mSectionItemIndex > 0) {
                    mSectionItemIndex--;
                    mCurrOperChildItemIndex = Math.max(0, getSteps().size() - 1);
                }
                isStop = false;
                runStepAtNow(0);
            }
        });
    }

    /** The next start runs the step before the current one again. */
    public void index2PreStep() {
        if (mCurrOperChildItemIndex > 0) {
            mCurrOperChildItemIndex--;
        }
    }

    /** The step the flow is at. */
    public ChildPaperItemBean getChildPaperItemBean() {
        List<ChildPaperItemBean> steps = getSteps();
        if (mCurrOperChildItemIndex >= 0 && mCurrOperChildItemIndex < steps.size()) {
            return steps.get(mCurrOperChildItemIndex);
        }
        return null;
    }

    /** The step before the one the flow is at, or null. */
    public ChildPaperItemBean getPrePaperChildItemBean() {
        List<ChildPaperItemBean> steps = getSteps();
        int index = mCurrOperChildItemIndex - 1;
        if (index >= 0 && index < steps.size()) {
            return steps.get(index);
        }
        return null;
    }

    /** The step started last. */
    public ChildPaperItemBean getCurrStep() {
        return mCurrStep;
    }

    public boolean isRecord() {
        return isRecording;
    }

    /** Whether the step started last is a recording. */
    public boolean preStepWasRecord() {
        return mCurrStep != null && SchemaUtils.isRecord(mCurrStep.getmType());
    }

    public boolean isPlayingVideo() {
        try {
            return mVideoPlayer != null && mVideoPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Whether a background video (no page of its own) is playing. */
    public boolean isPlayNotShowVideo() {
        return isVideoInBackground && isPlayingVideo();
    }

    /**
     * Book repeat: plays a file outside the flow (a comment on the score) with the screen's timer;
     * the next finshedStep only stops it.
     */
    public void playAudioFile(final File audioFile, final int startTime, final String tag) {
        post(new Runnable() {
            @Override
            public void run() {
                isPlayingExtraAudio = true;
                playAudio(audioFile, startTime, 0, tag, null);
            }
        });
    }

    /** Leaving: keeps the answers of the page shown and stops. */
    public void exitExam(View view, ChildPaperItemBean childPaperItemBean) {
        saveScore(view, childPaperItemBean);
        isExitExam = true;
        stopStep();
    }

    /** The screen is destroyed. */
    public void release() {
        isExitExam = true;
        isStop = true;
        post(new Runnable() {
            @Override
            public void run() {
                stopMedia(true);
            }
        });
        mExecutor.shutdown();
    }

    /** Runs r on the step thread, unless the manager was released. */
    private void post(Runnable r) {
        if (!mExecutor.isShutdown()) {
            mExecutor.execute(r);
        }
    }

    private List<ChildPaperItemBean> getSteps() {
        if (mChildPaperBean != null) {
            return mChildPaperBean.getmFlowWorkBeanList();
        }
        SectionItemBean item = getSectionItem(mSectionIndex, mSectionItemIndex);
        if (item != null && item.getmChildPaperBean() != null) {
            return item.getmChildPaperBean().getmFlowWorkBeanList();
        }
        return new ArrayList<ChildPaperItemBean>(0);
    }

    private void moveTo(ChildPaperItemBean step) {
        if (mChildPaperBean == null) {
            mSectionItemIndex = step.getmSectionItemIndex();
        }
        mCurrOperChildItemIndex = step.getmChildPaperIndex();
    }

    private void runStepAt(final int startTime) {
        post(new Runnable() {
            @Override
            public void run() {
                runStepAtNow(startTime);
            }
        });
    }

    /** On the worker: starts the step the flow is at, or ends the flow when there is none. */
    private void runStepAtNow(int startTime) {
        if (isStop || isExitExam) {
            return;
        }
        ChildPaperItemBean step = getChildPaperItemBean();
        if (step == null) {
            if (mChildPaperBean == null && getSectionItem(mSectionIndex, mSectionItemIndex) != null
                    && getSteps().isEmpty()) {
                // an item without steps
                advance();
            } else {
                flowFinished();
            }
            return;
        }
        startStep(step, startTime, true, null);
    }

    /** On the worker: moves to the next step (the next item's first at an item's end) and runs it. */
    private void advance() {
        mCurrOperChildItemIndex++;
        if (mCurrOperChildItemIndex >= getSteps().size()) {
            SectionBean section = getSection(mSectionIndex);
            if (mChildPaperBean != null || section == null
                    || mSectionItemIndex + 1 >= section.getmSectionItemBean().size()) {
                flowFinished();
                return;
            }
            mSectionItemIndex++;
            mCurrOperChildItemIndex = 0;
        }
        if (mChildPaperBean != null && mExamViewOperHelper != null) {
            mExamViewOperHelper.jumpNextFlowwork(getChildPaperItemBean());
        }
        runStepAtNow(0);
    }

    private void flowFinished() {
        if (mExamViewOperHelper == null) {
            return;
        }
        if (mChildPaperBean != null) {
            mExamViewOperHelper.finsheExam();
        } else {
            mExamViewOperHelper.finsheSectionExam(mSectionIndex, mSectionItemIndex);
        }
    }

    /** On the worker: starts the media and the screen's timer of one step. */
    private void startStep(final ChildPaperItemBean step, int startTime, boolean showStep,
                           VideoPlayListenerOnUI listener) {
        if (mExamViewOperHelper == null || isExitExam) {
            return;
        }
        mCurrStep = step;
        // a step of the flow runs again: a comment played before it (playAudioFile) is over
        isPlayingExtraAudio = false;
        String type = step.getmType();
        String tag = StringUtils.strEmpty(step.getmPlayHint()) ? "" : step.getmPlayHint();
        FileLogUtils.i(LOG_TAG, "startStep " + step);
        if (SchemaUtils.isHtml(type)) {
            // the screen turns to the page and ends the step itself
            mExamViewOperHelper.loadPager(step);
        } else if (SchemaUtils.isRecord(type)) {
            startRecord(step, tag.length() == 0 ? "录音中" : tag);
        } else if (SchemaUtils.isVideo(type)) {
            playVideo(step, startTime, showStep, listener, tag);
        } else if ("audio".equals(type)) {
            playAudio(getMaterialFile(step), startTime, step.getmPlayTime(), tag.length() == 0 ? "播放中" : tag,
                    step.getmPlayParams());
        } else if ("wait".equals(type)) {
            int max = step.getmPlayTime();
            mExamViewOperHelper.wait(startTime > 0 && startTime <= max ? startTime : max, max, tag);
        } else {
            // a step this app does not know: nothing to show
            finshedStep();
        }
    }

    private File getMaterialFile(ChildPaperItemBean step) {
        File base = mBaseExamDir != null ? new File(mBaseExamDir) : mPaperBean.getmPaperFileDir();
        return new File(base, "material" + File.separator + step.getmFileName());
    }

    /**
     * Plays file from startTime s with the screen's count-up timer of max s (the file's length
     * when max is 0); playParams "begin,end" (s) plays that slice.
     */
    private void playAudio(File file, int startTime, int max, final String tag, String playParams) {
        if (!file.exists()) {
            file = com.zaltator.ets.utils.FileUtils.getIngoreCaseFile(file);
        }
        if (!file.exists()) {
            FileLogUtils.i(LOG_TAG, "audio missing: " + file);
            mExamViewOperHelper.examPackErrorOnSelect(0);
            return;
        }
        int begin = 0;
        int end = -1;
        if (!StringUtils.strEmpty(playParams)) {
            String[] arr = playParams.split(",");
            if (arr.length == 2) {
                begin = (int) (StringUtils.parseFloat(arr[0]) * 1000);
                end = (int) (StringUtils.parseFloat(arr[1]) * 1000);
            }
        }
        final int seek = begin + startTime * 1000;
        final int sliceEnd = end;
        final int maxTime = max;
        final int start = startTime;
        AudioPlayHelper.getInstance().play(file, new OnAudioPlayStateChanageListener() {
            @Override
            public void onMediaPlayStart() {
                AudioPlayHelper player = AudioPlayHelper.getInstance();
                if (seek > 0) {
                    player.seekTo(seek);
                }
                int length = maxTime;
                if (length <= 0) {
                    int during = sliceEnd > 0 ? sliceEnd - seek + start * 1000 : player.getDuring();
                    length = Math.max(1, (during + 999) / 1000);
                }
                if (mExamViewOperHelper != null) {
                    mExamViewOperHelper.play(length, tag, start);
                }
            }

            @Override
            public void onMediaPlayError(int what, int extra) {
                if (mExamViewOperHelper != null) {
                    mExamViewOperHelper.examPackErrorOnSelect(0);
                }
            }
        });
    }

    private void playVideo(final ChildPaperItemBean step, final int startTime, final boolean showStep,
                           final VideoPlayListenerOnUI listener, final String tag) {
        releaseVideo();
        isVideoInBackground = VIDEO_IN_BACKGROUND.equals(step.getmFileParams());
        File file = getMaterialFile(step);
        final MediaPlayer player = new MediaPlayer();
        mVideoPlayer = player;
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(file.getAbsolutePath());
            ExamSurfaceView surfaceView = isVideoInBackground ? null : mExamViewOperHelper.getSurfaceView();
            if (surfaceView != null) {
                SurfaceHolder holder = surfaceView.getHolder();
                if (holder.getSurface() != null && holder.getSurface().isValid()) {
                    player.setDisplay(holder);
                }
                mExamViewOperHelper.showSuferView();
            }
            player.prepare();
            if (startTime > 0) {
                player.seekTo(startTime * 1000);
            }
            player.start();
        } catch (Exception e) {
            FileLogUtils.i(LOG_TAG, "video " + file + ": " + e);
            releaseVideo();
            if (listener != null) {
                listener.error();
            } else {
                mExamViewOperHelper.examPackError();
            }
            return;
        }
        int during = Math.max(1, (player.getDuration() + 999) / 1000);
        if (listener != null) {
            listener.play(during, startTime);
        }
        if (isVideoInBackground) {
            // the flow goes on while it plays
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mp == mVideoPlayer) {
                        releaseVideo();
                    }
                }
            });
            if (showStep) {
                finshedStep();
            }
        } else if (showStep) {
            mExamViewOperHelper.play(during, tag.length() == 0 ? "播放中" : tag, startTime);
        }
    }

    private void startRecord(final ChildPaperItemBean step, String tag) {
        final SectionItemBean item = mChildPaperBean == null ? getSectionItem(step.mSectionIndex, step.mSectionItemIndex) : null;
        final String paperId = mPaperId;
        final File recordFile = mDialoguePaperItemBean != null
                ? RecorderHelper.getRepeatRecordFile(mDialoguePaperItemBean, paperId, mSubjectId)
                : RecorderHelper.getRecordFile(step, paperId);
        final int recordTime = step.getmPlayTime();
        isRecordDiscarded = false;
        isRecording = true;
        if (item != null) {
            // tell the screen that opens the scores a recording is on its way
            EtsUtils.setSpecialStopRecordFlag(EtsConstant.OPT_PUT, paperId, item.getmOperId());
        }
        sendStreamPack(step, item);
        mExamViewOperHelper.record(recordTime, recordTime, tag);
        RecorderHelper.getInstance().startRecord(recordFile, new RecordUtils.RecordListener() {
            @Override
            public void recording(long millisecond, int mVolume) {
                if (mExamViewOperHelper != null) {
                    mExamViewOperHelper.showSoundWave(millisecond, mVolume);
                }
            }

            @Override
            public void finshRecord(File destFile, String ogg_file_path, PointTimeInfo pointTimeInfo) {
                if (isRecordDiscarded || (mDialoguePaperItemBean != null && wasDialogueStopRecord)) {
                    clearStopRecordFlag(item);
                    return;
                }
                if (!NetworkUtils.isNetworkConnected()) {
                    clearStopRecordFlag(item);
                    if (mExamViewOperHelper != null) {
                        mExamViewOperHelper.toastTips("网络异常，不能评分");
                    }
                    return;
                }
                commitRecord(step, item, destFile, ogg_file_path != null, pointTimeInfo);
            }

            @Override
            public void stopRecord(File destFile) {
                isRecording = false;
                AudioStreamPointManager.addEndAudioStreamData();
            }

            @Override
            public void startRecord(File destFile) {
            }

            @Override
            public void recordError() {
                isRecording = false;
                clearStopRecordFlag(item);
                if (mExamViewOperHelper != null) {
                    mExamViewOperHelper.toastTips("录音失败");
                }
            }

            @Override
            public void recordPermissionForbidden() {
                isRecording = false;
                clearStopRecordFlag(item);
                isStop = true;
                if (mExamViewOperHelper != null) {
                    mExamViewOperHelper.showRecordPermissionForbidden();
                }
            }

            @Override
            public void recordEmpty() {
                isRecording = false;
                clearStopRecordFlag(item);
            }

            @Override
            public void streamData(byte[] bytes, int len) {
                AudioStreamPointManager.addAudioStreamData(bytes, len);
            }
        });
    }

    private void sendStreamPack(ChildPaperItemBean step, SectionItemBean item) {
        com.zaltator.ets.model.audiostream.AudioStreamScorePack pack =
                new com.zaltator.ets.model.audiostream.AudioStreamScorePack();
        pack.paperId = mPaperId;
        if (item != null) {
            SectionBean section = getSection(step.mSectionIndex);
            pack.questId = item.getmOperId();
            pack.category = section == null ? "" : section.getmCategory();
            pack.region = item.getRegion();
            pack.markText = getPointText(item);
        } else if (mDialoguePaperItemBean != null) {
            pack.questId = mDialoguePaperItemBean.getOperId();
            pack.category = mDialoguePaperItemBean.getmCategory();
            pack.region = mDialoguePaperItemBean.getRegion();
            pack.markText = mDialoguePaperItemBean.getmTextContent();
        }
        AudioStreamPointManager.sendAudioStreamScorePack(pack);
    }

    private String getPointText(SectionItemBean item) {
        String text = mFlowWorkDataManager.getPointText(item, mPaperBean.getmPaperFileDir());
        return text == null ? "" : text;
    }

    private void clearStopRecordFlag(SectionItemBean item) {
        if (item != null) {
            EtsUtils.setSpecialStopRecordFlag(EtsConstant.OPT_REMOVE, mPaperId, item.getmOperId());
        }
    }

    /** On the worker: ends the media of the step started last; a recording goes on to scoring. */
    private void endStep() {
        stopMedia(false);
    }

    /** Stops what plays or records; discard: a running recording is not scored. */
    private void stopMedia(boolean discard) {
        if (mExamViewOperHelper != null) {
            mExamViewOperHelper.clearMsg();
        }
        AudioPlayHelper.getInstance().stop();
        isPlayingExtraAudio = false;
        if (isRecording) {
            if (discard) {
                isRecordDiscarded = true;
                RecorderHelper.getInstance().setPreMark();
                if (mCurrStep != null && mChildPaperBean == null) {
                    clearStopRecordFlag(getSectionItem(mCurrStep.mSectionIndex, mCurrStep.mSectionItemIndex));
                }
            }
            RecorderHelper.getInstance().stopRecord();
            isRecording = false;
        }
        if (mVideoPlayer != null && (discard || !isVideoInBackground)) {
            releaseVideo();
        }
    }

    private void releaseVideo() {
        MediaPlayer player = mVideoPlayer;
        mVideoPlayer = null;
        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isVideoInBackground && mExamViewOperHelper != null) {
                mExamViewOperHelper.hidenSuferView();
            }
        }
    }

    /* ---------------------------------------------------------------- scoring */

    /** Sends a recording to the evaluation service; MyPointListener gets the result. */
    private void commitRecord(ChildPaperItemBean step, SectionItemBean item, File recordFile, boolean hasOggFile,
                              PointTimeInfo pointTimeInfo) {
        PointRequestBean bean = new PointRequestBean();
        File resDir;
        if (item != null) {
            SectionBean section = getSection(step.mSectionIndex);
            bean.setPracticeType(item.getPracticeType());
            bean.setTxt(getPointText(item));
            bean.setNewStruct(item.isNewStruct());
            bean.setEntity_Order(item.getmOperId());
            bean.setType(section == null ? "" : section.getmCategory());
            bean.setEngineArea(StringUtils.strEmpty(item.getEngineArea()) ? mEngineArea : item.getEngineArea());
            resDir = new File(mPaperBean.getmPaperFileDir(), "res" + File.separator + item.getmOperId());
        } else {
            DialoguePaperItemBean sentence = mDialoguePaperItemBean;
            bean.setPracticeType(sentence.getPracticeType());
            bean.setTxt(StringUtils.strEmpty(sentence.getPointText()) ? sentence.getmTextContent() : sentence.getPointText());
            bean.setNewStruct(sentence.isNewStruct());
            bean.setEntity_Order(sentence.getOperId());
            bean.setType(sentence.getmCategory());
            bean.setEngineArea(StringUtils.strEmpty(sentence.getEngineArea()) ? mEngineArea : sentence.getEngineArea());
            resDir = new File(mBaseExamDir, "res" + File.separator + sentence.getOperId());
        }
        String name = recordFile.getName();
        int dot = name.lastIndexOf('.');
        bean.setPointResXmlDir(new File(resDir, (dot > 0 ? name.substring(0, dot) : name) + ".xml").getAbsolutePath());
        bean.setResource_id(mWorkResId);
        bean.setSet_id(mPaperId);
        bean.setWovpath(recordFile.getAbsolutePath(), hasOggFile);
        if (pointTimeInfo != null) {
            bean.setStart_use_time(pointTimeInfo.getStart_use_time());
        }
        bean.setPointTimeInfo(pointTimeInfo);
        hasPointPending = true;
        PointHelper pointHelper = new PointHelper(UIUtils.getContext());
        pointHelper.setPointListener(new MyPointListener());
        pointHelper.getPoint(bean);
        // handed to scoring: PointRequestHelper counts it from now on
        clearStopRecordFlag(item);
    }

    /**
     * Gets the scores of recordings (also those scored again by PointRequestHelper.rePoint) and
     * keeps them: in the item of the paper (and up to the server), or in the book repeat sentence.
     */
    public class MyPointListener implements PointHelper.PointListener {

        @Override
        public void onSuccess(PointResData pointResData) {
            hasPointPending = true;
            PointRequestBean request = pointResData.getPointRequestBean();
            String operId = request.getEntity_Order();
            float serviceScore = StringUtils.parseFloat(pointResData.getScore());
            if (mDialoguePaperItemBean != null && operId != null && operId.equals(mDialoguePaperItemBean.getOperId())) {
                onSentenceScored(mDialoguePaperItemBean, request, pointResData, serviceScore);
                return;
            }
            int[] place = findItem(operId);
            if (place == null) {
                return;
            }
            SectionBean section = getSection(place[0]);
            SectionItemBean item = section.getmSectionItemBean().get(place[1]);
            SyncPraciticeScoreBean scoreBean = new SyncPraciticeScoreBean();
            String resPath = pointResData.getXml();
            if (!StringUtils.strEmpty(resPath) && new File(resPath).exists()
                    && ScoreTextManager.getInstance().dealResXmlFile(resPath, section.getmCategory(), scoreBean)) {
                // not a reading of the text
                if (mExamViewOperHelper != null) {
                    mExamViewOperHelper.scoreError(place[0], place[1], 0, PointUtils.POINT_DIRTY_READ, "乱读");
                }
                checkPointFinished();
                return;
            }
            float maxScore = item.getmMaxScore();
            float score = StringUtils.parseFloatD2(serviceScore * maxScore / SERVICE_FULL_SCORE);
            AnswerBean answerBean = new AnswerBean(operId, new File(request.getWovpath()).getName(), maxScore);
            answerBean.setmCurrScore(score);
            answerBean.setmExamAnswer(resPath);
            answerBean.setmCategory(section.getmCategory());
            answerBean.setmAccuracy(scoreBean.mAccuracy);
            answerBean.setmFluency(scoreBean.mFluency);
            answerBean.setmFull(scoreBean.mFull);
            answerBean.setmUploadFileId(pointResData.getUpload_file_id());
            answerBean.setmUploadFileUrl(pointResData.getUpload_file_url());
            answerBean.setmDetailFileId(pointResData.getDetail_file_id());
            answerBean.setmDetailFileUrl(pointResData.getDetail_file_url());
            item.setmResXmlPath(resPath);
            item.setmNetResXmlPath(pointResData.getXmlUrl());
            List<AnswerBean> answers = new ArrayList<AnswerBean>(1);
            answers.add(answerBean);
            scoreBean.mCurrScore = score;
            scoreBean.mMaxScore = maxScore;
            keepAnswers(place[0], place[1], answers, scoreBean, pointResData);
            ChildPaperItemBean scoredStep = findRecordStep(item);
            if (mExamViewOperHelper != null && scoredStep != null) {
                mExamViewOperHelper.sectionScoreFinshed(scoredStep);
            }
        }

        @Override
        public void onError(String name, PointResData pointResData) {
            FileLogUtils.i(LOG_TAG, "point error " + name);
            hasPointPending = true;
            int[] place = findItem(pointResData.getPointRequestBean().getEntity_Order());
            if (mExamViewOperHelper != null) {
                mExamViewOperHelper.scoreError(place == null ? mSectionIndex : place[0],
                        place == null ? 0 : place[1], 0, PointUtils.POINT_OVERTIME, "评分超时");
            }
            if (mDialoguePaperItemBean != null && mExamViewOperHelper != null) {
                mExamViewOperHelper.finsheChildPaperExam(mPaperId, mSubjectId, true, mDialoguePaperItemBean);
            }
            checkPointFinished();
        }
    }

    private void onSentenceScored(DialoguePaperItemBean sentence, PointRequestBean request, PointResData pointResData,
                                  float serviceScore) {
        AnswerBean answerBean = new AnswerBean(sentence.getOperId(), new File(request.getWovpath()).getName(),
                sentence.getmMaxScore());
        answerBean.setmCurrScore(StringUtils.parseFloatD2(serviceScore * ENGINE_FULL_SCORE / SERVICE_FULL_SCORE));
        answerBean.setmExamAnswer(pointResData.getXml());
        answerBean.setmCategory(sentence.getmCategory());
        // the sentence's dimensions (engine scores) from its result, as its upload and score detail show them
        SyncPraciticeScoreBean dimensions = new SyncPraciticeScoreBean();
        ScoreTextManager.getInstance().dealResXmlFile(pointResData.getXml(), sentence.getmCategory(), dimensions);
        answerBean.setmAccuracy(dimensions.mAccuracy);
        answerBean.setmFluency(dimensions.mFluency);
        answerBean.setmFull(dimensions.mFull);
        answerBean.setmUploadFileId(pointResData.getUpload_file_id());
        answerBean.setmUploadFileUrl(pointResData.getUpload_file_url());
        answerBean.setmDetailFileId(pointResData.getDetail_file_id());
        answerBean.setmDetailFileUrl(pointResData.getDetail_file_url());
        sentence.setmAnswerBean(answerBean);
        if (mExamViewOperHelper != null) {
            mExamViewOperHelper.finsheChildPaperExam(mPaperId, mSubjectId, false, sentence);
        }
    }

    /**
     * Keeps the answers of an item: in the paper, the card state and history (through the screen's
     * chanageScore and the database) and on the server.
     */
    private void keepAnswers(int sectionIndex, int sectionItemIndex, List<AnswerBean> answers,
                             SyncPraciticeScoreBean scoreBean, PointResData pointResData) {
        SectionBean section = getSection(sectionIndex);
        SectionItemBean item = section.getmSectionItemBean().get(sectionItemIndex);
        item.setmHistoryAnswerBeanList(answers);
        float itemScore = 0f;
        for (AnswerBean answer : answers) {
            itemScore += answer.getmCurrScore();
        }
        item.setmHistoryScore(itemScore);
        hasPointPending = true;
        if (mExamViewOperHelper != null) {
            mExamViewOperHelper.chanageScore();
        }
        if (!isSyncPractice) {
            mFlowWorkDataManager.saveSpeciTrainHistory(section);
        }
        mFlowWorkDataManager.saveScore2Db(mPaperBean);
        getPointUtils().sendPointToServer(sectionIndex, sectionItemIndex, 0, answers, scoreBean,
                new MyPointStatuListener(), pointResData);
        checkPointFinished();
    }

    private PointUtils getPointUtils() {
        if (mPointUtils == null) {
            mPointUtils = new PointUtils(mPaperBean, UIUtils.getContext(), mWorkId, mExamType, mWorkResId, mEngineArea);
        }
        return mPointUtils;
    }

    /** Hears how the answers went up to the server. */
    private class MyPointStatuListener implements PointUtils.IPointStatuListener {
        @Override
        public void getScoreFinshed(int sectionIndex, int sectionItemIndex, int childIndex) {
        }

        @Override
        public void getScoreError(int sectionIndex, int sectionItemIndex, int childIndex, int errNo, String reason) {
        }

        @Override
        public void syncAnswerFinshed(int sectionBeanIndex, int sectionItemBeanIndex, int childIndex,
                                      List<AnswerBean> answerBeanList, SyncPraciticeScoreBean bean) {
            if (mExamViewOperHelper != null) {
                mExamViewOperHelper.sectionUploadPointFinshed(sectionBeanIndex, sectionItemBeanIndex);
            }
            checkPointFinished();
        }

        @Override
        public void syncAnswerError(int sectionBeanIndex, int sectionItemBeanIndex, int childIndex,
                                    String currentTypeCode, String currentReasoin) {
            checkPointFinished();
        }

        @Override
        public void syncAllAnswerFinshed() {
            checkPointFinished();
        }
    }

    /**
     * Once nothing of the paper is being scored or sent: keeps the paper for the score screens
     * and tells the exam screen (examPointFinshed) and the others (PointFinishedEvent).
     */
    private synchronized void checkPointFinished() {
        if (mPaperBean == null || mPaperId == null || !hasPointPending) {
            return;
        }
        if (PointRequestHelper.getInstance().getPoint_status(mPaperId) > 0
                || AudioSyncMobileRequestHelper.getInstance().hasAudioSyncMobileRequestBean() || isRecording
                || hasRecordNotCommitted()) {
            return;
        }
        hasPointPending = false;
        boolean failed = PointRequestHelper.getInstance().isPointFailedByPaperId(mPaperId);
        EtsUtils.setPointFinishValueFlag(EtsConstant.OPT_PUT, failed ? -1 : 1);
        String dataKey = EtsUtils.getPointFinishedPaperDataKey(mPaperId, mWorkId);
        ETSCache.getDataCache().put(dataKey, JsonUtils.toJson(mPaperBean));
        if (mExamViewOperHelper != null && !failed) {
            mExamViewOperHelper.examPointFinshed();
        }
        EventBus.getDefault().post(new PointFinishedEvent(dataKey, true));
    }

    /** Whether a recording of the section is made but not handed to scoring yet. */
    private boolean hasRecordNotCommitted() {
        SectionBean section = getSection(mSectionIndex);
        if (section == null || mExamViewOperHelper == null) {
            return false;
        }
        for (SectionItemBean item : section.getmSectionItemBean()) {
            if (EtsUtils.setSpecialStopRecordFlag(EtsConstant.OPT_GET, mPaperId, item.getmOperId()) == 1) {
                return true;
            }
        }
        return false;
    }

    /* ---------------------------------------------------------------- choices and blanks */

    /**
     * Keeps the choices (or filled blanks) of the page of childPaperItemBean: read from its web
     * page, marked against the answer key (&lt;operId&gt;.txt) and kept like a scored recording.
     */
    public void saveScore(View view, final ChildPaperItemBean childPaperItemBean) {
        if (view == null || childPaperItemBean == null || mPaperBean == null) {
            return;
        }
        final SectionBean section = getSection(childPaperItemBean.mSectionIndex);
        final SectionItemBean item = getSectionItem(childPaperItemBean.mSectionIndex, childPaperItemBean.mSectionItemIndex);
        // a main item (the part's directions) has no questions and no answer key
        if (section == null || item == null || item.isMainItem()) {
            return;
        }
        String category = section.getmCategory();
        boolean isChoose = SchemaUtils.isChooseAnswer(category);
        if (!isChoose && !SchemaUtils.isFillInTheBlanks(category)) {
            return;
        }
        ExamWebView webView = findExamWebView(view);
        if (webView == null) {
            return;
        }
        ExamWebView.WebAnswerListener listener = new ExamWebView.WebAnswerListener() {
            @Override
            public void webAnswer(List<AnswerBean> answerList) {
                markAnswers(childPaperItemBean.mSectionIndex, childPaperItemBean.mSectionItemIndex, answerList);
            }

            @Override
            public void webAnswer(List<AnswerBean> answerList, int total, int submited) {
                markAnswers(childPaperItemBean.mSectionIndex, childPaperItemBean.mSectionItemIndex, answerList);
            }
        };
        if (isChoose) {
            webView.getAnswerList(item.getmOperId(), listener);
        } else {
            webView.getFillInTheBlankAnswer(listener, item.getmOperId());
        }
    }

    private void markAnswers(final int sectionIndex, final int sectionItemIndex, final List<AnswerBean> userAnswers) {
        post(new Runnable() {
            @Override
            public void run() {
                SectionBean section = getSection(sectionIndex);
                SectionItemBean item = getSectionItem(sectionIndex, sectionItemIndex);
                if (section == null || item == null) {
                    return;
                }
                String operId = item.getmOperId();
                File keyFile = new File(mPaperBean.getmPaperFileDir(), operId + File.separator + operId + ".txt");
                List<AnswerBean> key;
                try {
                    key = mFlowWorkDataManager.getChooseCorrectAnswer(keyFile);
                } catch (PaperInCompleteException e) {
                    UIUtils.runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mExamViewOperHelper != null) {
                                mExamViewOperHelper.examPackErrorOnSelect(0);
                            }
                        }
                    });
                    return;
                }
                List<AnswerBean> answers = new ArrayList<AnswerBean>(key.size());
                for (AnswerBean right : key) {
                    String given = "";
                    for (AnswerBean user : userAnswers) {
                        if (right.getmId().equals(user.getmId())) {
                            given = user.getmAnswer() == null ? "" : user.getmAnswer().trim();
                            break;
                        }
                    }
                    AnswerBean answer = new AnswerBean(right.getmId(), given.length() == 0 ? "Z" : given,
                            right.getmMaxScore());
                    answer.setmExamAnswer(right.getmExamAnswer());
                    answer.setmCategory(section.getmCategory());
                    answer.setmCurrScore(given.equalsIgnoreCase(right.getmExamAnswer().trim()) ? right.getmMaxScore() : 0f);
                    answers.add(answer);
                }
                keepAnswers(sectionIndex, sectionItemIndex, answers, null, null);
                EtsUtils.setScoreFinishedFlag(EtsConstant.OPT_PUT, mPaperId, true);
            }
        });
    }

    private static ExamWebView findExamWebView(View view) {
        if (view instanceof ExamWebView) {
            return (ExamWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExamWebView found = findExamWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /* ---------------------------------------------------------------- the paper */

    private SectionBean getSection(int sectionIndex) {
        if (mPaperBean == null || sectionIndex < 0 || sectionIndex >= mPaperBean.getmSectionBeanList().size()) {
            return null;
        }
        return mPaperBean.getmSectionBeanList().get(sectionIndex);
    }

    private SectionItemBean getSectionItem(int sectionIndex, int sectionItemIndex) {
        SectionBean section = getSection(sectionIndex);
        if (section == null || sectionItemIndex < 0 || sectionItemIndex >= section.getmSectionItemBean().size()) {
            return null;
        }
        return section.getmSectionItemBean().get(sectionItemIndex);
    }

    /** The first record step of the item's flow, or null. */
    private static ChildPaperItemBean findRecordStep(SectionItemBean item) {
        if (item == null || item.getmChildPaperBean() == null) {
            return null;
        }
        for (ChildPaperItemBean step : item.getmChildPaperBean().getmFlowWorkBeanList()) {
            if (SchemaUtils.isRecord(step.getmType())) {
                return step;
            }
        }
        return null;
    }

    /** {section index, item index} of the item with that operId, or null. */
    private int[] findItem(String operId) {
        if (mPaperBean == null || operId == null) {
            return null;
        }
        List<SectionBean> sections = mPaperBean.getmSectionBeanList();
        for (int i = 0; i < sections.size(); i++) {
            List<SectionItemBean> items = sections.get(i).getmSectionItemBean();
            for (int j = 0; j < items.size(); j++) {
                if (operId.equals(items.get(j).getmOperId())) {
                    return new int[]{i, j};
                }
            }
        }
        return null;
    }
}
