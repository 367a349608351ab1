/*
 * Builds a pager of lesson items from a paper already stored on the device, each page with its web
 * view and three buttons: model audio, record, and replay of the recording. Only one sound runs at
 * a time. stopAll ends playback and any recording before anything new starts, on a page change, in
 * onPause and before the test opens. While a recording runs, mRecordingHolder holds its page.
 * mStopRecord, posted on the main handler, ends the recording after the item's play time. Every
 * way a recording can end goes through ended(), which clears that state and resets the buttons.
 */
package com.zaltator.ets.ui.learn.phonogram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.PhonoGramStudyHolder;
import com.zaltator.ets.listener.OnAudioPlayStateChanageListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.AudioPlayHelper;
import com.zaltator.ets.logic.FlowWorkDataManager;
import com.zaltator.ets.logic.RecorderHelper;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.request.report.PointTimeInfo;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.RecordUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.CircleProgressCenterStatuImg;

import java.io.File;
import java.util.List;

/**
 * Studies one phonogram lesson before its test: item by item (PhonoGramStudyHolder), the item's
 * page, its model audio (play), the student's own reading (record for the item's play time) and
 * that recording played back; "开始测试" opens the scored test (BasePhonogramExamAct). Opened from
 * the word map with key_set_mock_bean (SetMockBean), or in the older form with mock_exam_card_bean
 * (MockExamItemCardBean) and, for a homework, jump_type_key, work_id_key, work_complate_key,
 * key_work_exam_type, which go on to the test.
 */
public class PhonogramStudyAct extends BaseActivity {

    private MockExamItemCardBean mCardBean;
    private PaperBean mPaperBean;
    private List<SyncPracticeContentBean> mItems;
    private TextView mTvProgress;
    /**
     * Holder of the page now recording, or null; it is set in record() and cleared only in
     * ended(), on the UI thread, and is the flag that makes a second record tap stop instead of
     * start.
     */
    private PhonoGramStudyHolder mRecordingHolder;

    /**
     * One shared instance, so the timed stop posted in startRecord can be cancelled with
     * removeCallbacks before a manual or forced stop runs it directly.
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
        setContentView(R.layout.act_phonogram_study);
        Intent intent = getIntent();
        SetMockBean setMockBean = (SetMockBean) intent.getSerializableExtra("key_set_mock_bean");
        // A set bean from the word map wins; otherwise the card bean of the older callers is read
        // as is.
        mCardBean = setMockBean != null ? toCardBean(setMockBean)
                : (MockExamItemCardBean) intent.getSerializableExtra("mock_exam_card_bean");
        // Outside a homework, work_id_key is null and the jump type falls back to JUMP_FROM_SCORE.
        mPaperBean = EtsUtils.getLocalPaperBean(mCardBean, intent.getStringExtra("work_id_key"),
                intent.getIntExtra("jump_type_key", BasePhonogramExamAct.JUMP_FROM_SCORE), "4");
        if (mPaperBean != null) {
            mItems = FlowWorkDataManager.getInstance().getSyncPracticeContentBeanList(mPaperBean);
        }
        // A paper that is missing or has no items ends the screen before any view is set up, so
        // the adapter and showProgress never see an empty list.
        if (mItems == null || mItems.isEmpty()) {
            UIUtils.showShortToast("试题解析失败，请重新下载");
            finish();
            return;
        }
        setPageTitle("音标学习");
        initTopBarView("", mCardBean.getmTitle(), "");
        mTvProgress = (TextView) findViewById(R.id.tv_phonogram_study_progress);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_phonogram_study);
        viewPager.setAdapter(new StudyAdapter());
        // A page change stops the sound and recording of the page left behind, so neither goes on
        // for a page that is out of view.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                stopAll();
                showProgress(position);
            }
        });
        // ViewPager does not call onPageSelected for its first page, so the counter is set by
        // hand.
        showProgress(0);
        findViewById(R.id.tv_phonogram_study_exam).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String param) {
                stopAll();
                Intent exam = new Intent(PhonogramStudyAct.this, BasePhonogramExamAct.class);
                // All launch extras, such as homework id, jump type and progress, are copied to
                // the test; the card bean is then added under the key the test reads.
                exam.putExtras(getIntent());
                exam.putExtra("mock_exam_card_bean_key", mCardBean);
                startActivity(exam);
            }
        });
    }

    private void showProgress(int position) {
        // For example, position 0 of 5 items shows "1/5".
        mTvProgress.setText((position + 1) + "/" + mItems.size());
    }

    /**
     * The set as the older card bean that the older screens (BasePhonogramExamAct,
     * BookRepeatDialogueExamAct) read.
     */
    public static MockExamItemCardBean toCardBean(SetMockBean setMockBean) {
        // The set's id becomes the paper id and its link the zip URL, given to both the
        // constructor and the setter.
        MockExamItemCardBean cardBean = new MockExamItemCardBean(setMockBean.getId(), setMockBean.getLink(),
                setMockBean.getName(), setMockBean.getFoldName());
        cardBean.setmZipUrl(setMockBean.getLink());
        cardBean.setSize(setMockBean.getSize());
        cardBean.setType(setMockBean.getType());
        cardBean.setColumn(setMockBean.getColumn());
        cardBean.setUnit_name(setMockBean.getUnit_name());
        cardBean.setCover(setMockBean.getCover());
        cardBean.setFollow_type(setMockBean.getFollow_type());
        cardBean.setLock(setMockBean.getLock());
        return cardBean;
    }

    private File getRecordFile(SyncPracticeContentBean item) {
        // The path comes from the item and the paper id, so recording and replay of one item use
        // the same file.
        return StringUtils.getRecordFile(item.mChildPaperJsonBean, mPaperBean.getmId());
    }

    /**
     * Shared by the model audio and the replay of the recording; playView is the button that turns
     * into the stop icon.
     */
    private void play(final PhonoGramStudyHolder holder, File file, final View playView) {
        // A missing file, for example a replay before the first recording, only shows a toast and
        // leaves any running sound alone.
        if (!file.isFile()) {
            UIUtils.showShortToast("音频文件不存在");
            return;
        }
        // Whatever played or recorded before is stopped first, then the pressed button shows the
        // stop icon.
        stopAll();
        ((CircleProgressCenterStatuImg) playView).setCenterBg(R.mipmap.stop_step);
        // Completion and error both put every button of the page back to idle.
        AudioPlayHelper.getInstance().play(file, new OnAudioPlayStateChanageListener() {
            @Override
            public void onCompleteListener() {
                resetButtons(holder);
            }

            @Override
            public void onMediaPlayError(int what, int extra) {
                resetButtons(holder);
            }
        });
    }

    private void resetButtons(final PhonoGramStudyHolder holder) {
        // Player and recorder callbacks may arrive off the UI thread, so the views are changed on
        // it.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                holder.mPlayView.setCenterBg(R.mipmap.play_step);
                holder.mRecordLocal.setCenterBg(R.mipmap.play_step);
                // All three buttons and the ripple are reset, whichever one was active.
                holder.mRecordView.setCenterBg(R.mipmap.wait_record);
                holder.mRippleView.stopRippleAnimation();
            }
        });
    }

    private void record(final PhonoGramStudyHolder holder, final SyncPracticeContentBean item) {
        // A tap while any page records acts as stop: the timed stop is cancelled and run at once,
        // and no new recording starts.
        if (mRecordingHolder != null) {
            mMainHandler.removeCallbacks(mStopRecord);
            mStopRecord.run();
            return;
        }
        // No recording runs at this point, so this only stops playback.
        stopAll();
        // Set before startRecord so a quick second tap already finds the recording.
        mRecordingHolder = holder;
        holder.mRecordView.setCenterBg(R.mipmap.recording);
        RecorderHelper.getInstance().startRecord(getRecordFile(item), new RecordUtils.RecordListener() {
            @Override
            public void recording(long millisecond, int mVolume) {
            }

            @Override
            public void startRecord(File destFile) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.mRippleView.startRippleAnimation();
                    }
                });
                // Stops after the item's play time in seconds, at least one second: a play time of
                // 0 gives 1000 ms and 3 gives 3000 ms; 1000L keeps the product a long.
                mMainHandler.postDelayed(mStopRecord, Math.max(1, item.mChildPaperJsonBean.getPlaytime()) * 1000L);
            }

            @Override
            public void stopRecord(File destFile) {
                ended();
            }

            @Override
            public void finshRecord(File destFile, String ogg_file_path, PointTimeInfo pointTimeInfo) {
            }

            @Override
            public void recordError() {
                ended();
                UIUtils.showShortToast("录音失败，请重试");
            }

            @Override
            public void recordPermissionForbidden() {
                ended();
                UIUtils.showShortToast("无法录音，请检查录音权限");
            }

            @Override
            public void recordEmpty() {
                ended();
            }

            @Override
            public void streamData(byte[] bytes, int len) {
            }

            // The stop, error, permission and empty callbacks all run this, so a recording that
            // ends for any reason leaves the screen ready for the next tap.
            private void ended() {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A timed stop still pending would otherwise fire during a later
                        // recording.
                        mMainHandler.removeCallbacks(mStopRecord);
                        mRecordingHolder = null;
                        resetButtons(holder);
                    }
                });
            }
        });
    }

    /**
     * Playback is always stopped; a recording only when one runs. mRecordingHolder is left for
     * ended() to clear.
     */
    private void stopAll() {
        AudioPlayHelper.getInstance().stop();
        if (mRecordingHolder != null) {
            mMainHandler.removeCallbacks(mStopRecord);
            mStopRecord.run();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen, including for the test, stops playback and recording.
        stopAll();
    }

    private class StudyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view is its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.item_phonogram_study, container, false);
            final PhonoGramStudyHolder holder = new PhonoGramStudyHolder(view);
            final SyncPracticeContentBean item = mItems.get(position);
            holder.mWebView.setmBaseFile(mPaperBean.getmPaperFileDir());
            // The page file is <paper dir>/<section item id>/view/<view name>.
            holder.mWebView.loadHtmlFile(new File(mPaperBean.getmPaperFileDir(), item.mChildPaperJsonBean.mSectionItemId
                    + File.separator + "view" + File.separator + item.mChildPaperJsonBean.getView()));
            // A new page starts with idle buttons.
            resetButtons(holder);
            holder.mPlayView.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View v, String param) {
                    // The model audio is <paper dir>/material/<audio name>.
                    play(holder, new File(mPaperBean.getmPaperFileDir(), "material" + File.separator
                            + item.mChildPaperJsonBean.getAudio()), holder.mPlayView);
                }
            });
            holder.mRecordView.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View v, String param) {
                    record(holder, item);
                }
            });
            holder.mRecordLocal.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View v, String param) {
                    play(holder, getRecordFile(item), holder.mRecordLocal);
                }
            });
            // The tag keeps the holder so destroyItem can reach the page's web view.
            view.setTag(holder);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ((PhonoGramStudyHolder) view.getTag()).mWebView.destroy();
            container.removeView(view);
        }
    }
}
