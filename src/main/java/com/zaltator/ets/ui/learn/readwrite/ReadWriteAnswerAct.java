/*
 * Loads two requests in a chain, the paper's struct and then the answers with points. The set
 * endpoints are used when a set bean is present, the homework endpoints otherwise. The second
 * request starts only after the first succeeds, because the answer data is merged into the struct
 * it returns. showAnswers then splits the struct into parts for the answer card and lays all their
 * questions out in one list, in the same order as the pages of the question pager. A card tap
 * looks a question up by id in that list, and back closes the pager before it leaves the screen.
 */
package com.zaltator.ets.ui.learn.readwrite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.ReadWriteAnswerAdapter;
import com.zaltator.ets.adapter.RwAnswerMpAdapter;
import com.zaltator.ets.listener.OnAnswerClickListener;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.homework.HomeworkInfoRwRequest;
import com.zaltator.ets.request.homework.HomeworkInfoRwRes;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkStructRequest;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.homework.struct.WorkCombinationBean;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.request.readwrite.RwScoreDetailRequest;
import com.zaltator.ets.request.readwrite.RwStructRequest;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.composition.CompositionScoreDetailAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.webview.ReadWriteWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers and marks of a read-write practice, of a homework ("key_homework_item_bean") or a set
 * ("key_set_mock_bean", "key_rw_sync_combination_id" for one part): the paper's struct and the
 * answers the server keeps with their points, as an answer card per part (ReadWriteAnswerAdapter);
 * a tapped cell opens its question's page with the answers, keys and points (RwAnswerMpAdapter).
 * Opened right after handing in ("key_is_jump_form_exam"), leaving it returns
 * RESULT_RW_FORM_ANSWER so the practice screens close and the lists reload.
 */
public class ReadWriteAnswerAct extends BaseActivity implements ReadWriteWebView.GetRwOperatorListener {

    /**
     * At least one of mItemRes and mSetMockBean is set; where both are, the set bean wins for the
     * resource id, title and requests.
     */
    private HomeworkListItemRes mItemRes;
    private SetMockBean mSetMockBean;
    private String mCombinationId;
    private String mResId;
    private boolean isJumpFromExam;

    /**
     * Struct from the first request; the answers of the second are merged into it, and showAnswers
     * and onCompositionDetail read it.
     */
    private HomeworkStructRes mStructRes;
    /**
     * The card adapter holds this same list, so it is cleared and refilled in place, never
     * replaced.
     */
    private final List<List<WorkQuestionBean>> mParts = new ArrayList<>();
    /**
     * Every question of every part in order; index i is page i of the pager, which showQuestion
     * and onCompositionDetail rely on.
     */
    private final List<WorkQuestionBean> mQuestions = new ArrayList<>();
    private ReadWriteAnswerAdapter mCardAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_readwrite_answer);
        mItemRes = (HomeworkListItemRes) getIntent().getSerializableExtra("key_homework_item_bean");
        mSetMockBean = (SetMockBean) getIntent().getSerializableExtra("key_set_mock_bean");
        mCombinationId = getIntent().getStringExtra("key_rw_sync_combination_id");
        isJumpFromExam = getIntent().getBooleanExtra("key_is_jump_form_exam", false);
        // Without either bean there is nothing to load, so the screen closes before any view is
        // touched.
        if (mItemRes == null && mSetMockBean == null) {
            finish();
            return;
        }
        // The set's resource id is turned into a string with + "", and the homework's is used as
        // is.
        mResId = mSetMockBean != null ? mSetMockBean.getResId() + "" : mItemRes.getResource_id();
        setPageTitle("读写作答详情");
        initTopBarView("", mSetMockBean != null ? mSetMockBean.getExamTilte() : mItemRes.getName(), "");
        initDuckLoadView();
        initDuckFailView();

        ListView listView = (ListView) findViewById(R.id.lv_rw_answer_card);
        mCardAdapter = new ReadWriteAnswerAdapter(this, mParts);
        mCardAdapter.setShowAnswer(true);
        mCardAdapter.setOnAnswerClickListener(new OnAnswerClickListener() {
            @Override
            public void onClickPosition(String combinationId, String questionId, String order) {
                showQuestion(questionId);
            }
        });
        listView.setAdapter(mCardAdapter);
        mViewPager = (ViewPager) findViewById(R.id.vp_rw_answer);
        // Started last, after the adapter and the pager it fills exist.
        loadStruct();
    }

    /** The paper's struct, then the answers kept with their points. */
    private void loadStruct() {
        showDuckLoadView();
        UIDataListener<HomeworkStructRes> listener = new UIDataListener<HomeworkStructRes>() {
            @Override
            public void onSuccess(HomeworkStructRes data) {
                // The second argument is true for a homework and false for a set.
                RwUtils.dealRwStructData(data, mItemRes != null);
                mStructRes = data;
                // The answers are only requested once the struct is in; a failed first request
                // never reaches this.
                loadAnswers();
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                showError(errorMessage);
            }
        };
        if (mSetMockBean != null) {
            RwStructRequest request = new RwStructRequest(this);
            request.setExam_id(mSetMockBean.getId());
            request.setResourceId(mResId);
            request.setUiDataListener(listener);
            request.sendPostRequest();
        } else {
            HomeworkStructRequest request = new HomeworkStructRequest(this);
            request.setId(mItemRes.getId());
            request.setResourceId(mResId);
            request.setUiDataListener(listener);
            request.sendPostRequest();
        }
    }

    private void loadAnswers() {
        UIDataListener<HomeworkInfoRwRes> listener = new UIDataListener<HomeworkInfoRwRes>() {
            @Override
            public void onSuccess(final HomeworkInfoRwRes data) {
                RwUtils.dealHomeWorkInfoData(data.getScore(), mStructRes, false);
                // showAnswers changes views, so it runs on the UI thread.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAnswers();
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                showError(errorMessage);
            }
        };
        if (mSetMockBean != null) {
            RwScoreDetailRequest request = new RwScoreDetailRequest(this);
            request.setExam_id(mSetMockBean.getId());
            request.setResourceId(mResId);
            request.setUiDataListener(listener);
            request.sendPostRequest();
        } else {
            HomeworkInfoRwRequest request = new HomeworkInfoRwRequest(this);
            request.setHomework_id(mItemRes.getId());
            request.setResourceId(mResId);
            request.setUiDataListener(listener);
            request.sendPostRequest();
        }
    }

    /**
     * Either request failing shows its message, hides the loader and shows the fail view.
     */
    private void showError(final String message) {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                UIUtils.showShortToast(message);
                hideDuckLoadView(0, null);
                showDuckLoadFailView();
            }
        });
    }

    /** The score of what is shown (the part, or the paper), the answer card and the question pages. */
    private void showAnswers() {
        mParts.clear();
        // mCombinationId, when given, narrows the card to that part.
        mParts.addAll(RwUtils.parseStruct2PartList(mStructRes, mCombinationId));
        mQuestions.clear();
        float point = 0;
        float total = 0;
        int count = 0;
        int answered = 0;
        // For example, 4 answer items worth 2 points each, scored 2, 1.5, -1 and 0, with 3 of them
        // answered, show "3.5/8分" and a completion of 3 × MAX_COMPLETE_PROG / 4 in integer
        // division.
        for (List<WorkQuestionBean> part : mParts) {
            mQuestions.addAll(part);
            for (WorkQuestionBean question : part) {
                for (WorkInfoBean info : RwUtils.getRwAnswerSpData(question)) {
                    count++;
                    total += info.getPoint();
                    // A negative point counts as 0, both in the sum and in the example above.
                    point += Math.max(info.getCurPoint(), 0);
                    if (!StringUtils.strEmpty(info.getExamAnswer())) {
                        answered++;
                    }
                }
            }
        }
        ((TextView) findViewById(R.id.tv_rw_answer_score)).setText(
                StringUtils.removeLastZero(point, 1) + "/" + StringUtils.removeLastZero(total, 1) + "分");
        ((TextView) findViewById(R.id.tv_rw_answer_complete)).setText(
                "完成度" + (count == 0 ? 0 : answered * EtsConstant.MAX_COMPLETE_PROG / count) + "%");
        // The card's list was refilled in place, so it only needs to be told to redraw.
        mCardAdapter.notifyDataSetChanged();
        // A new question adapter is built over mQuestions each time the answers are shown.
        RwAnswerMpAdapter adapter = new RwAnswerMpAdapter(this, mQuestions);
        adapter.setmRwOperatorListener(this);
        mViewPager.setAdapter(adapter);
        hideDuckLoadView(0, null);
    }

    /**
     * A linear search by id over mQuestions; an id that matches no question leaves the card
     * showing.
     */
    private void showQuestion(String questionId) {
        for (int i = 0; i < mQuestions.size(); i++) {
            if (StringUtils.equals2Str(mQuestions.get(i).getId(), questionId)) {
                mViewPager.setVisibility(View.VISIBLE);
                mViewPager.setCurrentItem(i, false);
                return;
            }
        }
    }

    @Override
    public void onCompositionDetail(int position) {
        WorkQuestionBean question = mQuestions.get(position);
        // The first part whose questions include this one is opened in the composition detail.
        for (WorkCombinationBean part : RwUtils.getRwSyncDetailData(mStructRes)) {
            if (part.getQuestion().contains(question)) {
                // A homework has no exam id and sends an empty one.
                part.setmExamId(mSetMockBean != null ? mSetMockBean.getId() : "");
                part.setmResId(mResId);
                Intent intent = new Intent(this, CompositionScoreDetailAct.class);
                intent.putExtra("key_rw_combination_bean", part);
                intent.putExtra("key_homework_item_bean", mItemRes);
                startActivity(intent);
                return;
            }
        }
    }

    @Override
    public void onAnswer(int position, String order, String answer) {
        // Answers are only shown here.
    }

    /**
     * The web view's panel, layout and writing callbacks are left empty: this screen is read-only.
     */
    @Override
    public void onMainPanelSelect(int position, String order) {
    }

    @Override
    public void onSubPanelSelect(String order) {
    }

    @Override
    public void onMoveViewBottom(int position, int height) {
    }

    @Override
    public void onCompositionWrite(int position) {
    }

    @Override
    public void onCompositionContinue(int position) {
    }

    @Override
    public void back() {
        // Back first closes an open question page and returns to the card; only a second back
        // leaves.
        if (mViewPager != null && mViewPager.getVisibility() == View.VISIBLE) {
            mViewPager.setVisibility(View.GONE);
            return;
        }
        // Only a screen opened right after handing in returns the result.
        if (isJumpFromExam) {
            setResult(EtsConstant.RESULT_RW_FORM_ANSWER);
        }
        super.back();
    }
}
