/*
 * Walks through the items of one sync-practice paper read from local files, one item at a time:
 * showItem loads the item's HTML page into a web view and shows its score state. Recording
 * excludes playback and navigation through isRecord, and it stops on a second tap or after the
 * item's play time. A finished recording is scored through PointUtils with a ScoreListener bound
 * to that item, which is flagged while scoring runs, and its label is redrawn only if it is still
 * the item shown. The unit score comes from the set or homework first and later from
 * SyncScoreFinishedEvent. Subclasses swap the item list, web view, scoring call and page name
 * through the protected hooks.
 */
package com.zaltator.ets.ui.learn.syncpractice;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnAudioPlayStateChanageListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.AudioPlayHelper;
import com.zaltator.ets.logic.RecorderHelper;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.point.AudioSyncMobileRes;
import com.zaltator.ets.request.report.PointTimeInfo;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.PaperUtils;
import com.zaltator.ets.utils.PointUtils;
import com.zaltator.ets.utils.RecordUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.BaseWebView;
import com.zaltator.ets.widget.webview.SyncPraciticeWebView;

import java.io.File;
import java.util.List;

/**
 * One unit of textbook sync practice, from a set ("key_set_mock_bean") or a homework
 * ("key_homework_item_bean"), whose files are on the device: item by item, its page, the model
 * audio (play), the answer (record for the item's play time), scored by the eval service
 * (PointUtils), uploaded (m/audio/sync-mobile) and shown with the unit's score.
 */
public class SyncPracticeAct extends BaseActivity {

    /**
     * Protected so subclasses can reach the paper, scorer, items, current index and page.
     */
    protected PaperBean mPaperBean;
    protected PointUtils mPointUtils;
    protected List<? extends SyncPracticeContentBean> mItems;
    protected int mIndex;
    protected BaseWebView mWebView;
    private String mCourseType;
    /**
     * True from startRecord until recordEnded; while set, previous, next and play are ignored and
     * the record button stops the recording.
     */
    private boolean isRecord;

    private TextView mTvScore;
    private TextView mTvProgress;
    private TextView mTvItemScore;
    private TextView mTvPlay;
    private TextView mTvRecord;
    private TextView mTvNext;

    /**
     * One shared runnable, so the timed stop can be cancelled when the user stops early or the
     * recording ends another way.
     */
    private final Runnable mStopRecord = new Runnable() {
        @Override
        public void run() {
            RecorderHelper.getInstance().stopRecord();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sync_practice);
        SetMockBean setMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        HomeworkListItemRes itemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        // At least one source is needed to find the paper.
        if (setMockBean == null && itemRes == null) {
            finish();
            return;
        }
        // A homework takes priority over a set when both are given, here and in the ids below.
        mCourseType = itemRes != null ? itemRes.getmCourseType() : setMockBean.getmCourseType();
        // The paper is read from the device; a missing paper or an empty item list ends the screen
        // with a toast.
        mPaperBean = PaperUtils.getInstance().getLocalPaperBean(setMockBean, itemRes, mCourseType);
        mItems = mPaperBean == null ? null : loadItems(mPaperBean);
        if (mItems == null || mItems.isEmpty()) {
            UIUtils.showShortToast("试题解析失败，请重新下载");
            finish();
            return;
        }
        String workId = itemRes != null ? itemRes.getId() : "";
        // For a set the numeric resource id is turned into a string.
        String resId = itemRes != null ? itemRes.getResource_id() : String.valueOf(setMockBean.getResId());
        String engineArea = itemRes != null ? itemRes.getEngine_area() : setMockBean.getEngineArea();
        mPointUtils = new PointUtils(mPaperBean, this, workId, mCourseType, resId, engineArea);
        setPageTitle(getPageName());
        initTopBarView("", itemRes != null ? itemRes.getName() : setMockBean.getName(), "");
        initView();
        // A homework counts as scored once its completion is above 0; a set carries its own flag.
        if (itemRes != null) {
            showUnitScore(itemRes.getComplete() > 0, itemRes.getAvg_point(), itemRes.getComplete());
        } else {
            showUnitScore(setMockBean.isScore_hasScore(), setMockBean.getScore_avg_point(), setMockBean.getScore_complete());
        }
        // Practice always opens at the first item.
        showItem(0);
    }

    /** The items of the paper, in the order they are practised. */
    protected List<? extends SyncPracticeContentBean> loadItems(PaperBean paperBean) {
        return PaperUtils.getInstance().getSyncData(paperBean);
    }

    /** The web view that shows an item's page. */
    protected BaseWebView createWebView() {
        return new SyncPraciticeWebView(this);
    }

    /** Sends the recording of the item to be scored; the listener hears the score and the upload. */
    protected void commitRecord(File file, SyncPracticeContentBean item, boolean hasOggFile, PointTimeInfo pointTimeInfo,
                                PointUtils.IPointStatuListener listener) {
        mPointUtils.commitSyncRecordGetScore(file, item, hasOggFile, pointTimeInfo, listener);
    }

    /** Name of the page for the analytics. */
    protected String getPageName() {
        return "同步练习";
    }

    private void initView() {
        mTvScore = (TextView) findViewById(R.id.tv_sync_practice_score);
        mTvProgress = (TextView) findViewById(R.id.tv_sync_practice_progress);
        mTvItemScore = (TextView) findViewById(R.id.tv_sync_practice_item_score);
        mTvPlay = (TextView) findViewById(R.id.tv_sync_practice_play);
        mTvRecord = (TextView) findViewById(R.id.tv_sync_practice_record);
        mTvNext = (TextView) findViewById(R.id.tv_sync_practice_next);
        mWebView = createWebView();
        mWebView.setmBaseFile(mPaperBean.getmPaperFileDir());
        ((FrameLayout) findViewById(R.id.fl_sync_practice_page)).addView(mWebView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.tv_sync_practice_pre).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                // On the first item showItem ignores index -1, so "previous" does nothing.
                if (!isRecord) {
                    showItem(mIndex - 1);
                }
            }
        });
        mTvNext.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                if (isRecord) {
                    return;
                }
                // On the last item "next" reads "完成" and closes the screen.
                if (mIndex >= mItems.size() - 1) {
                    finish();
                } else {
                    showItem(mIndex + 1);
                }
            }
        });
        mTvPlay.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                if (isRecord) {
                    return;
                }
                // The play button toggles between stopping the current audio and playing this
                // item's audio.
                if (AudioPlayHelper.getInstance().isPlaying()) {
                    stopPlay();
                } else {
                    play(mIndex);
                }
            }
        });
        mTvRecord.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                // Stopping early removes the timed stop first, then runs it now, so the timer
                // can't call stopRecord a second time.
                if (isRecord) {
                    mMainHandler.removeCallbacks(mStopRecord);
                    mStopRecord.run();
                } else {
                    startRecord();
                }
            }
        });
    }

    /**
     * Out-of-range indexes are ignored. Audio is stopped before switching, so the old item's sound
     * does not play over the new page; the last item's next button reads "完成".
     */
    protected void showItem(int index) {
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        stopPlay();
        mIndex = index;
        SyncPracticeContentBean item = mItems.get(index);
        mTvProgress.setText(item.getSectionName() + "  " + (index + 1) + "/" + mItems.size());
        mTvNext.setText(index >= mItems.size() - 1 ? "完成" : "下一题");
        mWebView.loadHtmlFile(new File(item.getViewAbsolutePath()));
        showItemScore(item);
    }

    /**
     * Scoring in progress takes precedence over an old score; a negative mCurrScore counts as not
     * practised. E.g. 86.5 shows as "得分 87".
     */
    private void showItemScore(SyncPracticeContentBean item) {
        SyncPraciticeScoreBean scoreBean = item.mSyncPraciticeScoreBean;
        if (item.isGetScore) {
            mTvItemScore.setText("正在评分...");
        } else if (scoreBean != null && scoreBean.mCurrScore >= 0) {
            mTvItemScore.setText("得分 " + Math.round(scoreBean.mCurrScore));
        } else {
            mTvItemScore.setText("未练习");
        }
    }

    /**
     * The average is rounded to a whole number, e.g. 72.4 gives "平均分72分".
     */
    private void showUnitScore(boolean hasScore, float avgPoint, int complete) {
        if (hasScore) {
            mTvScore.setText("平均分" + Math.round(avgPoint) + "分，完成度" + complete + "%");
        } else {
            mTvScore.setText("还没有练习成绩");
        }
    }

    /** Plays the model audio of the item; returns false when it has none on the device. */
    protected boolean play(int index, OnAudioPlayStateChanageListener listener) {
        File audio = new File(mItems.get(index).getAudioAbsolutePath());
        if (StringUtils.strEmpty(mItems.get(index).getAudio()) || !audio.exists()) {
            return false;
        }
        mTvPlay.setText("停止");
        AudioPlayHelper.getInstance().play(audio, listener);
        return true;
    }

    /**
     * Plays with a listener that puts the label back to "播放" on completion or error, and toasts
     * when no audio file exists.
     */
    private void play(int index) {
        boolean played = play(index, new OnAudioPlayStateChanageListener() {
            @Override
            public void onCompleteListener() {
                mTvPlay.setText("播放");
            }

            @Override
            public void onMediaPlayError(int what, int extra) {
                mTvPlay.setText("播放");
            }
        });
        if (!played) {
            UIUtils.showShortToast("音频文件不存在");
        }
    }

    protected void stopPlay() {
        AudioPlayHelper.getInstance().stop();
        // mTvPlay is null when onCreate returned before initView, e.g. when the paper failed to
        // load.
        if (mTvPlay != null) {
            mTvPlay.setText("播放");
        }
    }

    /**
     * No new recording starts while the item's previous answer is still being scored. The record
     * file is derived from the item's section and child paper bean plus the paper id.
     */
    private void startRecord() {
        final SyncPracticeContentBean item = mItems.get(mIndex);
        if (item.isGetScore) {
            return;
        }
        stopPlay();
        isRecord = true;
        mTvRecord.setText("停止录音");
        File recordFile = StringUtils.getRecordFile(mPaperBean.getmSectionBeanList().get(item.getSectionIndex())
                .getmSectionItemBean().get(item.getSectionItemIndex()).getmChildPaperJsonBean(), mPaperBean.getmId());
        RecorderHelper.getInstance().startRecord(recordFile, new RecordUtils.RecordListener() {
            @Override
            public void recording(long millisecond, int mVolume) {
            }

            @Override
            public void startRecord(File destFile) {
                // The timer starts when the recorder reports the start, not at the tap, and lasts
                // at least one second: play time 0 gives 1000 ms, 15 gives 15000 ms.
                mMainHandler.postDelayed(mStopRecord, Math.max(1, item.getPlaytime()) * 1000L);
            }

            @Override
            public void stopRecord(File destFile) {
                // Every end path (stop, error, no permission, empty) goes through recordEnded to
                // reset the button and the timer.
                recordEnded();
            }

            @Override
            public void finshRecord(final File destFile, final String ogg_file_path, final PointTimeInfo pointTimeInfo) {
                // The work is moved to the UI thread, since it changes views and the item's flag.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Without a network the recording is not scored and the item stays as it
                        // was.
                        if (!NetworkUtils.isNetworkConnected()) {
                            UIUtils.showShortToast("网络异常，不能评分");
                            return;
                        }
                        // The flag is set before the commit, so showItem and startRecord see the
                        // item as being scored.
                        item.isGetScore = true;
                        refreshItem(item);
                        // hasOggFile is true whenever the recorder returned an ogg path.
                        commitRecord(destFile, item, ogg_file_path != null, pointTimeInfo, new ScoreListener(item));
                    }
                });
            }

            @Override
            public void recordError() {
                recordEnded();
                UIUtils.showShortToast("录音失败，请重试");
            }

            @Override
            public void recordPermissionForbidden() {
                recordEnded();
                UIUtils.showShortToast("无法录音，请检查录音权限");
            }

            @Override
            public void recordEmpty() {
                recordEnded();
                UIUtils.showShortToast("没有录到声音，请重试");
            }

            @Override
            public void streamData(byte[] bytes, int len) {
            }
        });
    }

    /**
     * Runs on the UI thread: cancels a pending timed stop and clears isRecord so the buttons work
     * again.
     */
    private void recordEnded() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mMainHandler.removeCallbacks(mStopRecord);
                isRecord = false;
                mTvRecord.setText("录音");
            }
        });
    }

    /**
     * indexOf uses equals; the label is redrawn only when the scored item is still the one shown,
     * since the user may have moved on.
     */
    private void refreshItem(SyncPracticeContentBean item) {
        if (mItems.indexOf(item) == mIndex) {
            showItemScore(item);
        }
    }

    /** The score and the upload of one item's answer. */
    private class ScoreListener implements PointUtils.IPointStatuListener {
        private final SyncPracticeContentBean mItem;

        ScoreListener(SyncPracticeContentBean item) {
            mItem = item;
        }

        @Override
        public void getScoreFinshed(int sectonItemBeanIndex, int sectionBean, int childIndex) {
        }

        @Override
        public void getScoreError(int sectonItemBeanIndex, int sectionBean, int childIndex, int errNo, final String reason) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag lets the item be recorded again after a scoring failure.
                    mItem.isGetScore = false;
                    refreshItem(mItem);
                    UIUtils.showShortToast("评分失败：" + reason);
                }
            });
        }

        @Override
        public void syncAnswerFinshed(int sectionBeanIndex, int sectionItemBeanIndex, int childIndex,
                                      final List<AnswerBean> answerBeanList, SyncPraciticeScoreBean bean) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    mItem.isGetScore = false;
                    // a book sync item comes without a score bean (PaperUtils.getBookSyncData)
                    if (mItem.mSyncPraciticeScoreBean == null) {
                        mItem.mSyncPraciticeScoreBean = new SyncPraciticeScoreBean();
                    }
                    // The score comes from the first answer in the list.
                    mItem.mSyncPraciticeScoreBean.mCurrScore = ScoreUtils.parseEngineScore(answerBeanList.get(0).getmCurrScore());
                    refreshItem(mItem);
                }
            });
        }

        @Override
        public void syncAnswerError(int sectionBeanIndex, int sectionItemBeanIndex, int childIndex, String currentTypeCode,
                                    final String currentReasoin) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared, and the item's earlier score stays unchanged.
                    mItem.isGetScore = false;
                    refreshItem(mItem);
                    UIUtils.showShortToast("成绩上传失败：" + currentReasoin);
                }
            });
        }

        @Override
        public void syncAllAnswerFinshed() {
        }
    }

    /** The unit's score after an upload of this paper. */
    public void onEventMainThread(SyncScoreFinishedEvent event) {
        // Applies only to events for this paper's id; other papers' uploads and empty events are
        // ignored.
        AudioSyncMobileRes res = event == null ? null : event.getAudioSyncMobileRes();
        if (res != null && mPaperBean != null && mPaperBean.getmId().equals(event.getPaperId())) {
            showUnitScore(true, res.getAvg_point(), res.getComplete());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Audio stops whenever the screen leaves the front.
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recording still running is stopped here after setPreMark on the recorder; the web view
        // is destroyed last.
        if (isRecord) {
            RecorderHelper.getInstance().setPreMark();
            RecorderHelper.getInstance().stopRecord();
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
