/*
 * Plays the dialogue audio of one exam paper folder, highlights the sentence being spoken and
 * scrolls it toward the middle of the list. The card bean from the intent or saved state gives the
 * folder, which is parsed into items. A DATA_LOAD_FINSHED_WHAT message then builds one row per
 * item below a header view and measures the row heights. During playback a 200 ms PLAY_TIMER_WHAT
 * tick advances mCurrPlayTime, which drives the seek bar, the time text and the highlighted row;
 * the tick does not read the player's position. The seek bar writes the same clock back, and the
 * screen also shows a past score and opens the score detail or exam screens.
 */
package com.zaltator.ets.ui.learn.bookrepeat;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.holder.DialogueHolder;
import com.zaltator.ets.listener.OnAudioPlayStateChanageListener;
import com.zaltator.ets.logic.AudioPlayHelper;
import com.zaltator.ets.logic.ExamFolderResParse;
import com.zaltator.ets.model.bean.DialoguePaperBean;
import com.zaltator.ets.model.bean.DialoguePaperItemBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.receiver.SoundChanageRecevier;
import com.zaltator.ets.request.resource.ResourceDetailResScoreBean;
import com.zaltator.ets.ui.main.LightingScreenAct;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.RatingbarView;
import com.zaltator.ets.widget.ScrollViewOnStatu;
import com.zaltator.ets.widget.popwindow.BookRepeatChanageSoundPop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:人机对话 原文试听界面
 */
public class BookRepeatDialogueAct extends LightingScreenAct implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String LOG_TAG = "BookRepeatDialogueAct";
    private LinearLayout mLlPlayWidget;
    private ImageView mIvPlayStatu;
    private LinearLayout mLlBottomFun;
    private Button mBtnChallenge;
    private ImageView mIvGradientTop;
    private ImageView mIvGradientBottom;
    private LinearLayout mLlItemList;
    private SeekBar mSbPlayProg;
    private TextView mTvPlayProg;
    /**
     * Software clock in milliseconds, advanced only by playTime, reset by playFinshed or
     * togglePlay, and overwritten by seek bar drags through updateListViewShow(int).
     */
    private int mCurrPlayTime = 0;//ms
    /**
     * End time of the last item, used as the seek bar maximum and as the point where the tick loop
     * finishes.
     */
    private int mMaxPlayTime = 0;//ms
    /**
     * One of the three FUNWORD_STATU values; togglePlay picks its branch from it.
     */
    private int mPlayStatu = FUNWORD_STATU_PAUSE;
    private static final int FUNWORD_STATU_PLAYING = 3;
    private static final int FUNWORD_STATU_PAUSE = 4;
    private static final int FUNWORD_STATU_PLAY_FINSHED = 5;
    private List<DialoguePaperItemBean> mData;
    private AudioPlayHelper mAudioPlayHelper;
    private static final int PLAY_TIMER_WHAT = 2;
    private static final int DATA_LOAD_FINSHED_WHAT = 1;
    /**
     * -1 means no sentence has been painted yet, so the next updateListViewShow always repaints
     * and scrolls.
     */
    private int mCurrPlaySectenceIndex = -1;
    private ScrollViewOnStatu mSvContent;
    private LinearLayout mLlRootView;
    private RatingbarView mRbvProg;
    private LinearLayout mLlHistoryLayout;
    private TextView mTvHistoryScore;
    private SoundChanageRecevier mSoundChanageRecevier;
    private BookRepeatChanageSoundPop mBookRepeatChanageSoundPop;
    private TextView mHeaderView;
    public static final String MOCK_EXAM_CARD_BEAN = "mock_exam_card_bean";
    /**
     * mHeights[i] is the measured height of row i, which is child i+1 of mLlItemList because child
     * 0 is the header; it is filled after layout, so values are 0 until then.
     */
    private int[] mHeights;
    /**
     * True while the user drags the seek bar, so the list may scroll even when the scroll view is
     * not idle.
     */
    private boolean wasSeekBarScroller = false;
    private float mWorkScoreRation;
    /**
     * Bottom padding given to every row; set to 30 dp in initData before the rows are built.
     */
    private int mDividHeight = 0;
    private int mCurrListViewStatu;
    private DialoguePaperBean mDialoguepaperbean;
    /**
     * Sum of all row heights, the upper clamp for updateItemPosi.
     */
    private int mMaxHeight;
    /**
     * Score shown in the history area and passed on to the score detail screen.
     */
    private int mMockScore = 0;
    private MockExamItemCardBean mMockExamItemCardBean;
    /**
     * Value 1 takes the score from the intent's ratio and completion; any other value reads the
     * score cache. The intent default is 2.
     */
    private int mJumpFrom;
    private String mWorkId;
    private float mWorkComplate;
    private ValueAnimator mValueAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.i(LOG_TAG, "onCreate");
        setContentView(R.layout.act_dialogue);
        setStatusBarColor(getResources().getColor(R.color.top_bar_background_1));
        // initView must run first: it creates mHeaderView and the seek bar that the data-loaded
        // message later uses.
        initView();
        initData(savedInstanceState);
    }

    /**
     * Handler messages from mMainHandler are routed here by what code.
     */
    @Override
    protected void dispatcherMsg(Message msg) {
        switch (msg.what) {
            case PLAY_TIMER_WHAT:
                playTime();
                break;
            case DATA_LOAD_FINSHED_WHAT:
                loadDataFinshed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stopPlay sets the state to paused but keeps mCurrPlayTime, so returning to the screen
        // resumes from the same time.
        stopPlay();
        if (mBookRepeatChanageSoundPop != null && mBookRepeatChanageSoundPop.isShowing()) {
            mBookRepeatChanageSoundPop.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in initView; clearing the field keeps a second call from
        // unregistering it twice.
        if (mSoundChanageRecevier != null) {
            unregisterReceiver(mSoundChanageRecevier);
            mSoundChanageRecevier = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        // Only the card bean is saved; initIntentData restores it, but an intent extra of the same
        // key replaces it.
        outState.putSerializable(MOCK_EXAM_CARD_BEAN, mMockExamItemCardBean);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the top and bottom gradient overlays according to the scroll position that
     * ScrollViewOnStatu reports.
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
     * Each tick adds 200 ms. With mMaxPlayTime 1050: 1000 becomes 1200, which passes the end while
     * 1000 did not, so a message with delay 1050-1200 = -150 is sent; Handler treats a negative
     * delay as 0. The next tick gives 1400, and since 1200 >= 1050 playback finishes.
     */
    private void playTime() {
        mCurrPlayTime += 200;
        updateListViewShow();
        updateTextProgShow(mCurrPlayTime);
        if (mCurrPlayTime >= mMaxPlayTime) {
            mSbPlayProg.setProgress(mMaxPlayTime);
            if (mCurrPlayTime - 200 >= mMaxPlayTime) {
                playFinshed();
                mMainHandler.removeMessages(PLAY_TIMER_WHAT);
            } else {
                int newDelay = mMaxPlayTime - mCurrPlayTime;
                mMainHandler.sendEmptyMessageDelayed(PLAY_TIMER_WHAT, newDelay);
            }
        } else {
            mSbPlayProg.setProgress(mCurrPlayTime);
            mMainHandler.sendEmptyMessageDelayed(PLAY_TIMER_WHAT, 200);
        }
    }

    /**
     * Resetting the clock to 0 moves the highlight back to the first row; the finished state makes
     * togglePlay restart from 0.
     */
    private void playFinshed() {
        mIvPlayStatu.setImageResource(R.mipmap.play_audio);
        mPlayStatu = FUNWORD_STATU_PLAY_FINSHED;
        mCurrPlayTime = 0;
        mSbPlayProg.setProgress(mCurrPlayTime);
        updateListViewShow();
    }

    private void updateListViewShow() {
        updateListViewShow(mCurrPlayTime);
    }

    /**
     * The play time always follows the given time; the list is repainted only when the sentence
     * index changes. stopPlay and onMediaPlayStart set mCurrPlaySectenceIndex to -1 so that the
     * next call always repaints and scrolls.
     */
    private void updateListViewShow(int time) {
        int position = getItemIndexByPlayTime(time);
        mCurrPlayTime = time;
        if (position != mCurrPlaySectenceIndex) {
            updateItemColor(position);
            // Scrolling happens only when the user is not scrolling by hand, unless the seek bar
            // is being dragged.
            if (mSvContent.getmCurrStatu() == ScrollViewOnStatu.SCROLLVIEW_ON_IDAL || wasSeekBarScroller) {
                updateItemPosi(position);
            }
            mCurrPlaySectenceIndex = position;
        }
    }

    /**
     * Puts the top of the row at the vertical centre. Example: view height 800, header 30, heights
     * [100, 120], position 2 gives -400 + 30 + 220 = -150, which clamps to 0. The result is kept
     * within 0..mMaxHeight.
     */
    private void updateItemPosi(int position) {
        int distance = -mSvContent.getHeight() / 2 + mHeaderView.getHeight();
        for (int i = 0; i < position; i++) {
            distance += mHeights[i];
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
     * The loop starts at 1 to skip the header. Child i shows mData[i-1], and the current row is
     * child position+1.
     */
    private void updateItemColor(int position) {
        for (int i = 1; i < mLlItemList.getChildCount(); i++) {
            View view = mLlItemList.getChildAt(i);
            if (view != null) {
                DialogueHolder holder = (DialogueHolder) view.getTag();
                if (holder != null) {
                    DialoguePaperItemBean dialoguePaperItemBean = mData.get(i - 1);
                    int roleResBg = getRoleResByRoleIndex(dialoguePaperItemBean.getmRoleIndex(), position + 1, i);
                    holder.mIvRoleIcon.setBackgroundResource(roleResBg);
                    // Before playback has started at time 0, every row is grey, including the
                    // current one, though its icon still gets the selected background.
                    if (wasInitContent() || i != position + 1) {
                        holder.mTvRoleText.setTextColor(0xffbbbbbb);
                        holder.mTvSententce.setTextColor(0xffbbbbbb);
                    } else {
                        holder.mTvSententce.setTextColor(0xff3c3c3c);
                        holder.mTvRoleText.setTextColor(0xff3c3c3c);
                    }
                }
            }
        }
    }

    /**
     * The role index modulo 5 picks one of five icon sets, with the _nor_ variant for the current
     * row. Example: index 6 gives 6 % 5 = 1, the person2 set. Java's remainder is negative for a
     * negative index, so only negative indexes reach the last branch.
     */
    private int getRoleResByRoleIndex(int roleIndex, int currSelectIndex, int viewPosi) {
        int roleResBg;
        if (roleIndex % 5 == 0) {
            if (currSelectIndex == viewPosi) {
                roleResBg = R.drawable.dialogue_person1_nor_bg;
            } else {
                roleResBg = R.drawable.dialogue_person1_bg;
            }
        } else if (roleIndex % 5 == 1) {
            if (currSelectIndex == viewPosi) {
                roleResBg = R.drawable.dialogue_person2_nor_bg;
            } else {
                roleResBg = R.drawable.dialogue_person2_bg;
            }
        } else if (roleIndex % 5 == 2) {
            if (currSelectIndex == viewPosi) {
                roleResBg = R.drawable.dialogue_person3_nor_bg;
            } else {
                roleResBg = R.drawable.dialogue_person3_bg;
            }
        } else if (roleIndex % 5 == 3) {
            if (currSelectIndex == viewPosi) {
                roleResBg = R.drawable.dialogue_person4_nor_bg;
            } else {
                roleResBg = R.drawable.dialogue_person4_bg;
            }
        } else if (roleIndex % 5 == 4) {
            if (currSelectIndex == viewPosi) {
                roleResBg = R.drawable.dialogue_person5_nor_bg;
            } else {
                roleResBg = R.drawable.dialogue_person5_bg;
            }
        } else {
            if (currSelectIndex == viewPosi) {
                roleResBg = R.drawable.dialogue_person6_nor_bg;
            } else {
                roleResBg = R.drawable.dialogue_person6_bg;
            }
        }
        return roleResBg;
    }

    /**
     * The order matters: rows must exist before initHeights posts its measuring pass, and the seek
     * bar max must be set before any progress is applied.
     */
    private void loadDataFinshed() {
        initItemContents();
        initHeights();
        mSbPlayProg.setMax(mMaxPlayTime);
        updateTextProgAndHistoryScore();
        initHeaderFooterHeight();
    }

    private void initItemContents() {
        // The header is re-added as child 0 so that child i keeps mapping to mData[i-1].
        mLlItemList.removeAllViews();
        mLlItemList.addView(mHeaderView);
        List<String> roleList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            DialoguePaperItemBean dialoguePaperItemBean = mData.get(i);
            //添加选项view
            View view = View.inflate(this, R.layout.item_dialogue, null);
            DialogueHolder holder = new DialogueHolder(view);
            // With no role name the icon shows the row index and the role label is hidden;
            // otherwise the icon shows the role's first character.
            if (StringUtils.strEmpty(dialoguePaperItemBean.getmRole())) {
                holder.mIvRoleIcon.setText(i + "");
                holder.mTvRoleText.setVisibility(View.GONE);
            } else {
                holder.mIvRoleIcon.setText(dialoguePaperItemBean.getmRole().substring(0, 1) + "");
                holder.mTvRoleText.setText(dialoguePaperItemBean.getmRole() + "");
                holder.mTvRoleText.setVisibility(View.VISIBLE);
            }

            holder.mTvSententce.setText(dialoguePaperItemBean.getmTextContent());
            // roleList keeps distinct role names in order of first appearance, and each item's
            // role index is that position. Example: roles A, B, A, C give indexes 0, 1, 0, 2.
            if (!roleList.contains(dialoguePaperItemBean.getmRole()))
                roleList.add(dialoguePaperItemBean.getmRole());
            dialoguePaperItemBean.setmRoleIndex(roleList.indexOf(dialoguePaperItemBean.getmRole()));
            holder.mRootView.setPadding(0, 0, 0, mDividHeight);
            mLlItemList.addView(view);
        }
        // mCurrPlaySectenceIndex is still -1 here, so the initial highlight is always painted.
        updateListViewShow();
    }

    /**
     * True only before playback at time 0; it is false while mAudioPlayHelper is null.
     */
    private boolean wasInitContent() {
        return mCurrPlayTime < 1 && mAudioPlayHelper != null && !mAudioPlayHelper.isPlaying();
    }

    private void updateListViewOnAlpa() {

    }

    /**
     * mHeights is non-empty only when data loaded, so the 30 dp header height is applied only when
     * rows exist.
     */
    private void initHeaderFooterHeight() {
        if (mHeights != null && mHeights.length > 0) {
            mHeaderView.setMinimumHeight(UIUtils.dip2px(30));
        }
    }

    /**
     * Posting to the scroll view delays the reading until after layout, when getHeight returns
     * real sizes. mMaxHeight is added to here, starting from 0.
     */
    private void initHeights() {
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

    private void updateTextProgShow(long currTime) {
        // The clock can pass the end by up to one 200 ms tick, so the displayed current time is
        // capped at the maximum.
        String currProgText = StringUtils.formatTimeOnMilliSecond(currTime > mMaxPlayTime ? mMaxPlayTime : currTime);
        String maxProgText = StringUtils.formatTimeOnMilliSecond(mMaxPlayTime);
        String showText = currProgText + "/" + maxProgText;
        mTvPlayProg.setText(showText);
    }

    /**
     * 更新播放进度信息
     */
    private void updateTextProgAndHistoryScore() {
        // The score shows only when completion is at least 100; the rating bar uses 100 as its
        // maximum.
        updateTextProgShow(mCurrPlayTime);
        mMockScore = 0;
        if (mJumpFrom == 1) {
            if (mWorkComplate >= 100) {
                mLlHistoryLayout.setVisibility(View.VISIBLE);
                // In work mode the score is the intent's ratio truncated to an int, e.g. 87.6
                // gives 87.
                mMockScore = (int) mWorkScoreRation;
                mRbvProg.setProg(100, mMockScore);
                int textColor = ScoreUtils.getCompositionScoreColor(mMockScore, 100);
                mTvHistoryScore.setTextColor(textColor);
                String showText = mMockScore + "分";
                mTvHistoryScore.setText(showText);
            } else {
                mLlHistoryLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            // Otherwise the cached score for this card's id is used; complete and avg_point are
            // strings parsed to numbers.
            ResourceDetailResScoreBean resourceDetailResScoreBean = ResourceDataCache.getInstance().getPaperScore(mMockExamItemCardBean.getmId());
            if (resourceDetailResScoreBean != null && StringUtils.parseFloat(resourceDetailResScoreBean.getComplete()) >= 100) {
                mMockScore = StringUtils.parseInt(resourceDetailResScoreBean.getAvg_point());
                mLlHistoryLayout.setVisibility(View.VISIBLE);
                mRbvProg.setProg(100, mMockScore);
                int textColor = ScoreUtils.getCompositionScoreColor(mMockScore, 100);
                mTvHistoryScore.setTextColor(textColor);
                String showText = mMockScore + "分";
                mTvHistoryScore.setText(showText);
            } else {
                mLlHistoryLayout.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void initData(Bundle savedInstanceState) {
        // mData is set to an empty list first, so it is not null even if initIntentData or parsing
        // leads to finish.
        mData = new ArrayList<>();
        initIntentData(savedInstanceState);
        // mMockExamItemCardBean must be non-null here, from either the saved state or the intent.
        String path = SystemConstant.APP_BASE_USER_DIR + File.separator + mMockExamItemCardBean.getmFoldName();
        mDialoguepaperbean = ExamFolderResParse.getInstance().parseDialoguePaperBean(path);
        // An unparsable folder or an empty item list closes the screen at once.
        if (null == mDialoguepaperbean) {
            finish();
            return;
        }
        mDialoguepaperbean.setmFileName(mMockExamItemCardBean.getmFoldName());
        mData = mDialoguepaperbean.getmPaperItemList();
        if (mData != null && !mData.isEmpty()) {
            DialoguePaperItemBean dialoguePaperItemBean = mData.get(mData.size() - 1);
            // The total length is taken from the last item's end time, assuming items are in time
            // order.
            mMaxPlayTime = dialoguePaperItemBean.getEndTimeOnMilliSecond();
            mAudioPlayHelper = AudioPlayHelper.getInstance();
            mDividHeight = UIUtils.dip2px(30);
            // Row building is deferred to the handler message rather than done inline in onCreate.
            mMainHandler.sendEmptyMessage(DATA_LOAD_FINSHED_WHAT);
        } else {
            finish();
        }
    }

    private void initIntentData(Bundle savedInstanceState) {
        // Saved state is read first; a non-null intent extra then takes precedence.
        if (savedInstanceState != null) {
            mMockExamItemCardBean = (MockExamItemCardBean) savedInstanceState.getSerializable(MOCK_EXAM_CARD_BEAN);
        }
        Intent intent = getIntent();
        if (intent.getSerializableExtra(MOCK_EXAM_CARD_BEAN) != null)
            mMockExamItemCardBean = (MockExamItemCardBean) intent.getSerializableExtra(MOCK_EXAM_CARD_BEAN);
        mJumpFrom = intent.getIntExtra("jump_from", 2);
        mWorkId = intent.getStringExtra("work_id");
        mWorkScoreRation = intent.getFloatExtra("work_ratio", 0);
        mWorkComplate = intent.getFloatExtra("work_complate_key", 0);
    }

    private void initView() {
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        mRlTopBar.setBackgroundColor(Color.TRANSPARENT);
        mSvContent = (ScrollViewOnStatu) findViewById(R.id.sv_content);
        mLlItemList = (LinearLayout) findViewById(R.id.ll_item_list);
        mLlPlayWidget = (LinearLayout) findViewById(R.id.ll_play_widget);
        mIvPlayStatu = (ImageView) findViewById(R.id.iv_play_statu);
        mSbPlayProg = (SeekBar) findViewById(R.id.sb_play_prog);
        mTvPlayProg = (TextView) findViewById(R.id.tv_play_prog);
        mLlBottomFun = (LinearLayout) findViewById(R.id.fl_bottom_fun);
        mBtnChallenge = (Button) findViewById(R.id.btn_challenge);
        mIvGradientTop = (ImageView) findViewById(R.id.iv_gradient_top);
        mIvGradientBottom = (ImageView) findViewById(R.id.iv_gradient_bottom);
        mLlRootView = (LinearLayout) findViewById(R.id.ll_root_view);
        mRbvProg = (RatingbarView) findViewById(R.id.rate_score_prog);
        mLlHistoryLayout = (LinearLayout) findViewById(R.id.layout_history_score);
        mTvHistoryScore = (TextView) findViewById(R.id.tv_history_score);
        // This replaces the transparent background set above, so the top bar ends up white.
        mRlTopBar.setBackgroundColor(0xffffffff);
        initTitle("", "原文试听", "");
        Drawable leftDrawable = ContextCompat.getDrawable(this, R.mipmap.back_icon);
        leftDrawable.setBounds(0, 0, DisplayUtils.dp2Px(12), DisplayUtils.dp2Px(20));
        mTvLeft.setCompoundDrawables(leftDrawable, null, null, null);
        mTvTitle.setTextColor(0xff3c3c3c);
        Drawable rightDraw = ContextCompat.getDrawable(this, R.mipmap.top_more_gray);
        rightDraw.setBounds(0, 0, DisplayUtils.dp2Px(24), DisplayUtils.dp2Px(24));
        mTvRight.setCompoundDrawables(rightDraw, null, null, null);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindow();
            }
        });
        mBtnChallenge.setOnClickListener(this);
        mIvPlayStatu.setOnClickListener(this);
        mSbPlayProg.setOnSeekBarChangeListener(this);
        mSvContent.setmOnScrollerListener(scrollListener);
        mLlHistoryLayout.setOnClickListener(this);
        registerSoundReceiver();
        // An empty TextView used as a top spacer and kept as child 0; its height is counted by
        // updateItemPosi.
        mHeaderView = new TextView(this);
        mLlItemList.addView(mHeaderView);
        mSbPlayProg.setProgress(0);
    }

    /**
     * Forwards system volume changes to the sound popup, but only while it is showing.
     */
    public void registerSoundReceiver() {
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

    /**
     * The popup is created once and reused.
     */
    private void showPopwindow() {
        if (mBookRepeatChanageSoundPop == null) {
            mBookRepeatChanageSoundPop = new BookRepeatChanageSoundPop(this);
        }
        mBookRepeatChanageSoundPop.showAtLocation(mLlRootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Playing stops but keeps the clock, so pausing and resuming continues where it left off;
     * finished restarts from 0.
     */
    private void togglePlay() {
        if (mPlayStatu == FUNWORD_STATU_PLAYING) {
            stopPlay();
            mIvPlayStatu.setImageResource(R.mipmap.play_audio);
        } else if (mPlayStatu == FUNWORD_STATU_PAUSE) {
            mPlayStatu = FUNWORD_STATU_PLAYING;
            mIvPlayStatu.setImageResource(R.mipmap.stop_audio);
            playAudio();
        } else if (mPlayStatu == FUNWORD_STATU_PLAY_FINSHED) {
            mCurrPlayTime = 0;
            mPlayStatu = FUNWORD_STATU_PLAYING;
            mIvPlayStatu.setImageResource(R.mipmap.stop_audio);
            playAudio();
        }
    }

    /**
     * The timer is not started here; it starts in onMediaPlayStart, once the player reports that
     * it has begun.
     */
    private void playAudio() {
        if (mDialoguepaperbean != null) {
            File audioFile = mDialoguepaperbean.getAudioAbsolutePath();
            mAudioPlayHelper.play(audioFile, new OnAudioPlayStateChanageListener() {
                @Override
                public void onMediaPlayStart() {
                    // A start time outside 0..duration falls back to 0 before the player seeks to
                    // the clock.
                    if (mCurrPlayTime < 0 || mCurrPlayTime > mAudioPlayHelper.getDuring()) {
                        mCurrPlayTime = 0;
                    }
                    mAudioPlayHelper.seekTo(mCurrPlayTime);
                    // Resetting the index forces the highlight and scroll to refresh for the seek
                    // position.
                    mCurrPlaySectenceIndex = -1;
                    updateListViewShow();
                    mMainHandler.sendEmptyMessage(PLAY_TIMER_WHAT);
                }

                @Override
                public void onMediaPlayStop() {

                }

                @Override
                public void onCompleteListener() {

                }
            });
        }
    }

    /**
     * Pending ticks are removed so the clock stops; mCurrPlayTime is kept for resuming.
     */
    private void stopPlay() {
        if (mAudioPlayHelper != null) {
            mAudioPlayHelper.stop();
        }
        mPlayStatu = FUNWORD_STATU_PAUSE;
        mCurrPlaySectenceIndex = -1;
        updateListViewShow();
        mMainHandler.removeMessages(PLAY_TIMER_WHAT);
        mIvPlayStatu.setImageResource(R.mipmap.play_audio);
    }

    /**
     * Returns 0 for time <= 0 or no data, and the last index at or past the last end time;
     * otherwise it returns the first item whose [begin, end) holds the time. Example: items [0,
     * 2000) and [2500, 4000): 2200 falls in the gap and gives 0, 3000 gives 1, 4000 gives 1.
     */
    public int getItemIndexByPlayTime(int time) {
        if (time > 0 && mData != null && !mData.isEmpty()) {
            DialoguePaperItemBean dialoguePaperItemBean = mData.get(mData.size() - 1);
            if (dialoguePaperItemBean.getEndTimeOnMilliSecond() <= time) {
                return mData.size() - 1;
            }
            for (int i = 0; i < mData.size(); i++) {
                DialoguePaperItemBean paperItem = mData.get(i);
                if (time < paperItem.getEndTimeOnMilliSecond() && time >= paperItem.getBeginTimeOnMilliSecond())
                    return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play_statu:
                togglePlay();
                break;
            case R.id.btn_challenge:
                jump2Chanagle();
                break;
            case R.id.layout_history_score:
                jump2ScoreDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the score detail only when a card bean is present.
     */
    private void jump2ScoreDetail() {
        if (mMockExamItemCardBean != null) {
            Intent intent = new Intent(this, BookRepeatScoreDetailAct.class);
            intent.putExtra(MOCK_EXAM_CARD_BEAN, mMockExamItemCardBean);
            intent.putExtra("mock_exam_card_score_key", mMockScore);
            intent.putExtra("jump_from", mJumpFrom);
            intent.putExtra("work_id", mWorkId);
            startActivity(intent);
        }
    }

    /**
     * Starts the exam with request code 0; the result is handled in onActivityResult.
     */
    private void jump2Chanagle() {
        Intent intent = new Intent(this, BookRepeatDialogueExamAct.class);
        intent.putExtra("book_repeat_dialogue_bean_key", mDialoguepaperbean);
        intent.putExtra("book_repeat_mokebean_key", mMockExamItemCardBean);
        intent.putExtra("jump_from", mJumpFrom);
        intent.putExtra("work_id", mWorkId);
        intent.putExtra("work_complate_key", mWorkComplate);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags move the clock. If nothing is playing, playback starts, and
        // onMediaPlayStart seeks to the dragged time.
        if (fromUser) {
            updateListViewShow(progress);
            if (mAudioPlayHelper != null && !mAudioPlayHelper.isPlaying()) {
                mIvPlayStatu.setImageResource(R.mipmap.stop_audio);
                mPlayStatu = FUNWORD_STATU_PLAYING;
                playAudio();
            }
            // A finished state becomes paused, so togglePlay resumes from the dragged time instead
            // of restarting at 0.
            if (mPlayStatu == FUNWORD_STATU_PLAY_FINSHED) {
                mPlayStatu = FUNWORD_STATU_PAUSE;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Lets updateListViewShow scroll while the user drags.
        wasSeekBarScroller = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        wasSeekBarScroller = false;
        // While playing, the player is moved only once the drag ends; when not playing,
        // onMediaPlayStart performs the seek instead.
        if (mAudioPlayHelper != null && mAudioPlayHelper.isPlaying()) {
            mAudioPlayHelper.seekTo(seekBar.getProgress());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the exam screen's result up; any result other than cancelled closes this screen
        // as well.
        setResult(resultCode);
        if (resultCode != RESULT_CANCELED) {
            finish();
        }
    }

}
