/*
 * Runs a read-write practice. The question struct from the intent is flattened into one list of
 * questions, one pager page each, and the adapter reports answers, panel taps and composition
 * requests back through the listener methods. Each answer is written into the struct's info beans,
 * and the whole struct is saved as JSON under the exam, homework and resource ids before the
 * hand-in, composition or time-out screen opens. For a homework with a time limit, a one-second
 * tick on the main handler adds to the used time, saves it and redraws the header. The tick runs
 * while this screen is resumed, or while the hand-in screen asks for it through TimeDownEvent.
 */
package com.zaltator.ets.ui.learn.readwrite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.RwExamMpAdapter;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.event.TimeDownEvent;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.composition.CompositionAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.webview.ReadWriteWebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-write practice of a homework ("key_homework_item_bean") or a set ("key_set_mock_bean"),
 * with its question struct ("key_readwrite_struct_bean"); "key_rw_sync_combination_id" limits it
 * to one part. One page per question (RwExamMpAdapter, its blanks in the sub panel); each answer
 * is kept in the struct and its cache as the user gives it. A homework's time limit counts while
 * the practice (or its hand-in screen) shows and leads to ReadWriteTimeOutAct; the hand-in goes
 * through ReadWriteCommitAct, which may come back with a question to go to (216).
 */
public class ReadWriteExamAct extends BaseActivity implements ReadWriteWebView.GetRwOperatorListener {

    /**
     * Request code for CompositionAct only; the hand-in and time-out screens are started with 0
     * and told apart in onActivityResult by their result code.
     */
    private static final int REQUEST_COMPOSITION = 1;

    private HomeworkStructRes mStructRes;
    private HomeworkListItemRes mItemRes;
    private SetMockBean mSetMockBean;
    private String mCombinationId;
    /**
     * Only one of mExamId and mHomeworkId is filled, depending on the source; the other stays
     * empty, and both are always passed together as the cache key.
     */
    private String mExamId = "";
    private String mHomeworkId = "";
    /**
     * Resource id as text; for a set the numeric id is turned into a string by concatenation.
     */
    private String mResId;

    /**
     * Every question of every part in order; a pager position is an index into this list, so
     * positions from the adapter are looked up here.
     */
    private final List<WorkQuestionBean> mQuestions = new ArrayList<>();
    private ViewPager mViewPager;
    private RwExamMpAdapter mAdapter;
    private TextView mTvPart;
    private TextView mTvIndex;

    /**
     * Seconds used so far, restored from the saved use time so a homework's clock carries on
     * across openings; mLimitTime is set only for a homework, so a set stays at 0 and never
     * counts.
     */
    private int mUseTime;
    private int mLimitTime;
    /**
     * Keeps a second tick chain from starting when onResume and a DOWN_START event both call
     * startCounting.
     */
    private boolean isCounting;
    /**
     * True between onResume and onPause; tick reads it to decide whether this screen can open the
     * time-out screen itself.
     */
    private boolean isShowing;
    /**
     * One shared runnable, so removeCallbacks in stopCounting cancels whichever tick is pending.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_readwrite_exam);
        mStructRes = (HomeworkStructRes) getIntent().getSerializableExtra("key_readwrite_struct_bean");
        mItemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        mSetMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        mCombinationId = getIntent().getStringExtra("key_rw_sync_combination_id");
        // Without a usable struct and at least one source there is nothing to show, so the screen
        // closes before any view is set up.
        if (mStructRes == null || mStructRes.isCombinationEmpty() || (mItemRes == null && mSetMockBean == null)) {
            UIUtils.showShortToast("试题加载失败，请重试");
            finish();
            return;
        }
        String title;
        // A set takes priority when both sources are given; only a homework gets a time limit and
        // a restored use time.
        if (mSetMockBean != null) {
            mExamId = mSetMockBean.getId();
            mResId = mSetMockBean.getResId() + "";
            title = mSetMockBean.getExamTilte();
        } else {
            mHomeworkId = mItemRes.getId();
            mResId = mItemRes.getResource_id();
            title = mItemRes.getName();
            mLimitTime = mItemRes.getLimit_time();
            mUseTime = EtsUtils.getRwWorkUseTime(mHomeworkId, mResId);
        }
        setPageTitle("读写练习");
        initTopBarView("", title, "");
        // Parts come back as separate lists and are joined, so part boundaries show only through
        // each question's combination name in showIndex.
        for (List<WorkQuestionBean> part : RwUtils.parseStruct2PartList(mStructRes, mCombinationId)) {
            mQuestions.addAll(part);
        }
        mTvPart = (TextView) findViewById(R.id.tv_readwrite_exam_part);
        mTvIndex = (TextView) findViewById(R.id.tv_readwrite_exam_index);
        mViewPager = (ViewPager) findViewById(R.id.vp_readwrite_exam);
        mAdapter = new RwExamMpAdapter(this, mQuestions);
        mAdapter.setmRwOperatorListener(this);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        findViewById(R.id.tv_readwrite_exam_pre).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                // Clamped at the first page, so "previous" on page 0 stays on page 0.
                mViewPager.setCurrentItem(Math.max(0, mViewPager.getCurrentItem() - 1));
            }
        });
        findViewById(R.id.tv_readwrite_exam_next).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                // Clamped at the last question; e.g. with 5 questions on index 4 the pager stays
                // at 4.
                mViewPager.setCurrentItem(Math.min(mQuestions.size() - 1, mViewPager.getCurrentItem() + 1));
            }
        });
        findViewById(R.id.tv_readwrite_exam_commit).setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                toCommit();
            }
        });
        // Fills the header for the first page, which onPageSelected does not report.
        showIndex();
    }

    /**
     * Header text: the 1-based index over the count, e.g. position 2 of 10 gives "3/10", plus the
     * time left for a limited homework. With a limit of 600 and 605 used, Math.max shows 0 rather
     * than a negative time.
     */
    private void showIndex() {
        int index = mViewPager.getCurrentItem();
        mTvIndex.setText((index + 1) + "/" + mQuestions.size());
        String part = mQuestions.isEmpty() ? "" : mQuestions.get(index).getCombinationName();
        if (mLimitTime > 0) {
            part = part + "  " + getString(R.string.str_rw_exam_time_left,
                    DateUtils.getTimeCountFormat(Math.max(0, mLimitTime - mUseTime)));
        }
        mTvPart.setText(part);
    }

    // ---- answers ----

    @Override
    public void onAnswer(int position, String order, String answer) {
        // Answers for an unknown position or order are dropped without saving.
        WorkInfoBean info = findInfo(position, order);
        if (info == null) {
            return;
        }
        info.setExamAnswer(answer);
        // The whole struct is saved after each single answer, so the cache holds every answer
        // given so far.
        EtsUtils.setExamStructBean(mExamId, mHomeworkId, mResId, JsonUtils.toJson(mStructRes));
    }

    /**
     * Finds the question's blank by its order string in a linear search over the sub-panel data;
     * null for a position outside the list or an order with no match.
     */
    private WorkInfoBean findInfo(int position, String order) {
        if (position < 0 || position >= mQuestions.size()) {
            return null;
        }
        for (WorkInfoBean info : RwUtils.getRwExamSpData(mQuestions.get(position))) {
            if (StringUtils.equals2Str(info.getOrder(), order)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void onMainPanelSelect(int position, String order) {
        // A blank tapped on the main page opens the sub panel at that blank.
        showSubPanel(position, order, true);
    }

    /**
     * Looks up the index of the blank with this order among the question's infos and has the
     * adapter show that blank in the sub panel. Nothing happens when the page is not attached to
     * the pager or the question's type is -2. The loop does not stop at a match, so each info with
     * that order gets its own call.
     */
    private void showSubPanel(int position, String order, boolean fromMain) {
        View page = pageOf(position);
        List<WorkInfoBean> infos = RwUtils.getRwExamSpData(mQuestions.get(position));
        for (int i = 0; i < infos.size(); i++) {
            if (page != null && StringUtils.equals2Str(infos.get(i).getOrder(), order)
                    && mQuestions.get(position).getType() != -2) {
                mAdapter.initSubView(page, i, fromMain);
            }
        }
    }

    /** The page of the question at position, when the pager holds it. */
    private View pageOf(int position) {
        // Pages carry their question position as a tag under the item layout id; a page the pager
        // has dropped is not among its children and gives null.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            Object tag = page.getTag(R.layout.item_readwrite_exam_content);
            if (tag instanceof Integer && (Integer) tag == position) {
                return page;
            }
        }
        return null;
    }

    @Override
    public void onSubPanelSelect(String order) {
        // The sub panel shows the blank itself; the main page keeps its place.
    }

    @Override
    public void onMoveViewBottom(int position, int height) {
        // Passes the height, with the screen density, to the question's web view on that page; a
        // detached page is skipped.
        View page = pageOf(position);
        if (page != null) {
            ((ReadWriteWebView) page.findViewById(R.id.web_question)).setDivHeight(height, UIUtils.getDensity());
        }
    }

    @Override
    public void onCompositionWrite(int position) {
        // Write, continue and detail all open the same composition screen.
        toComposition(position);
    }

    @Override
    public void onCompositionContinue(int position) {
        toComposition(position);
    }

    @Override
    public void onCompositionDetail(int position) {
        toComposition(position);
    }

    /**
     * The writing part of the question at position, in CompositionAct; its text comes back with
     * the result.
     */
    private void toComposition(int position) {
        // Finds the combination that contains this question, stamps it with the exam and resource
        // ids, and opens CompositionAct with the position so the result can be mapped back. When
        // no combination contains the question, nothing opens.
        WorkQuestionBean question = mQuestions.get(position);
        for (WorkCombinationBean part : RwUtils.getRwSyncDetailData(mStructRes)) {
            if (part.getQuestion().contains(question)) {
                part.setmExamId(mExamId);
                part.setmResId(mResId);
                Intent intent = new Intent(this, CompositionAct.class);
                intent.putExtra("key_rw_combination_bean", part);
                intent.putExtra("key_homework_item_bean", mItemRes);
                intent.putExtra("key_rw_composition_position", position);
                startActivityForResult(intent, REQUEST_COMPOSITION);
                return;
            }
        }
    }

    // ---- hand-in ----

    private void toCommit() {
        // Saves the struct before the hand-in screen opens, so its cached copy matches the current
        // answers.
        EtsUtils.setExamStructBean(mExamId, mHomeworkId, mResId, JsonUtils.toJson(mStructRes));
        Intent intent = new Intent(this, ReadWriteCommitAct.class);
        intent.putExtra("key_readwrite_struct_bean", mStructRes);
        intent.putExtra("key_homework_item_bean", mItemRes);
        intent.putExtra("key_set_mock_bean", mSetMockBean);
        intent.putExtra("key_rw_sync_combination_id", mCombinationId);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The composition text goes into the first info of its question, is saved, and the page is
        // redrawn if the pager still holds it. A time-out result then opens the time-out screen
        // here, since the tick could not open it while the composition showed.
        if (requestCode == REQUEST_COMPOSITION) {
            if (data != null && data.hasExtra(EtsConstant.KEY_COMPOSITION_CONTENT_TEXT)) {
                // Defaults to the first question when no position comes back.
                int position = data.getIntExtra("key_rw_composition_position", 0);
                List<WorkInfoBean> infos = RwUtils.getRwExamSpData(mQuestions.get(position));
                if (!infos.isEmpty()) {
                    infos.get(0).setExamAnswer(data.getStringExtra(EtsConstant.KEY_COMPOSITION_CONTENT_TEXT));
                    EtsUtils.setExamStructBean(mExamId, mHomeworkId, mResId, JsonUtils.toJson(mStructRes));
                    View page = pageOf(position);
                    if (page != null) {
                        mAdapter.initCompositionView(position, page);
                    }
                }
            }
            if (resultCode == EtsConstant.RESULT_RW_COMPOSITON_TIMEOUT) {
                showTimeOut();
            }
        } else if (resultCode == EtsConstant.RESULT_RW_CLICK_COMMIT_ACT && data != null) {
            // "Go to question": the page of the tapped question, its blank in the sub panel.
            String questionId = data.getStringExtra("readwrite_question_id");
            // The first question whose id matches the returned id wins.
            for (int i = 0; i < mQuestions.size(); i++) {
                if (StringUtils.equals2Str(mQuestions.get(i).getId(), questionId)) {
                    // The jump is done without animation before the sub panel is looked up,
                    // because showSubPanel needs the page among the pager's children.
                    mViewPager.setCurrentItem(i, false);
                    showSubPanel(i, data.getStringExtra("readwrite_order_id"), true);
                    break;
                }
            }
        } else if (resultCode == EtsConstant.RESULT_RW_FORM_ANSWER || resultCode == EtsConstant.RESULT_RW_TIMEOUT_CLOSE) {
            // Handed in (and its answers seen), or out of time: the practice ends too.
            setResult(resultCode);
            finish();
        }
    }

    // ---- time ----

    @Override
    protected void onResume() {
        super.onResume();
        // Set before startCounting, so a tick that expires now knows this screen is in front.
        isShowing = true;
        startCounting();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counting stops while hidden; the hand-in screen restarts it with DOWN_START.
        isShowing = false;
        stopCounting();
    }

    /** The hand-in screen starts (1) and stops (2) the clock while it shows. */
    public void onEventMainThread(TimeDownEvent event) {
        if (event.getType() == TimeDownEvent.DOWN_START) {
            startCounting();
        } else if (event.getType() == TimeDownEvent.DOWN_STOP) {
            stopCounting();
        }
    }

    private void startCounting() {
        // Counting starts only for a limited homework that is not already counting and not
        // finishing; the first tick comes one second later.
        if (mLimitTime > 0 && !isCounting && !isFinishing()) {
            isCounting = true;
            mMainHandler.postDelayed(mTick, 1000);
        }
    }

    private void stopCounting() {
        // Clears the flag and removes any pending tick, so a later startCounting can post a fresh
        // one.
        isCounting = false;
        mMainHandler.removeCallbacks(mTick);
    }

    /**
     * Each tick adds one second, saves the used time, redraws the header and reposts itself until
     * the limit is reached. E.g. with a limit of 1800 and 1799 used, this tick makes 1800, which
     * is not below the limit, so counting stops and the struct is saved with the answers so far.
     */
    private void tick() {
        mUseTime++;
        EtsUtils.setRwWorkUseTime(mHomeworkId, mResId, mUseTime);
        showIndex();
        if (mUseTime < mLimitTime) {
            mMainHandler.postDelayed(mTick, 1000);
            return;
        }
        stopCounting();
        EtsUtils.setExamStructBean(mExamId, mHomeworkId, mResId, JsonUtils.toJson(mStructRes));
        // Only a screen in front opens the time-out screen directly.
        if (isShowing) {
            showTimeOut();
        } else {
            // The hand-in screen (it opens the time-out screen) or the composition (it comes back) shows.
            EventBus.getDefault().post(new TimeDownEvent(TimeDownEvent.DOWN_COMMIT));
        }
    }

    /**
     * ReadWriteTimeOutAct closes with RESULT_RW_TIMEOUT_CLOSE, which onActivityResult passes on
     * before finishing this practice too.
     */
    private void showTimeOut() {
        Intent intent = new Intent(this, ReadWriteTimeOutAct.class);
        intent.putExtra("key_readwrite_struct_bean", mStructRes);
        intent.putExtra("key_homework_item_bean", mItemRes);
        startActivityForResult(intent, 0);
    }
}
