/*
 * Shows how many questions of a read-write exercise are answered and then submits it, either as a
 * mock exam (SetMockBean) or as homework (HomeworkListItemRes). Tapping commit starts a chain of
 * steps: saveCompositionDraftText, then markRwComposition, then commitRwAnswer, then
 * submitRwAnswer. Each step skips straight to the next when its RwUtils list is empty; otherwise
 * it sends a request and calls the next step only on success. Every step reads and updates the
 * shared mHomeworkStructRes. An error hides the loading overlay and ends the chain. A successful
 * submit opens ReadWriteAnswerAct, and any non-cancelled result from a child screen is passed up
 * to the caller before this screen finishes.
 */
package com.zaltator.ets.ui.learn.readwrite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.ReadWriteCommitAdapter;
import com.zaltator.ets.listener.OnAnswerClickListener;
import com.zaltator.ets.listener.OnRwCompositionMarkListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.event.TimeDownEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.composition.CompositionSaveDraftRequest;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkStructRes;
import com.zaltator.ets.request.homework.HomeworkSubmitRequest;
import com.zaltator.ets.request.homework.HomeworkSubmitRes;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerBean;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRequest;
import com.zaltator.ets.request.readwrite.ReadWriteSyncAnswerRes;
import com.zaltator.ets.request.readwrite.RwSubmitRequest;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DateUtils;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ReadWriteCommitAct extends BaseActivity {

    /**
     * Must be non-null with a non-empty combination, or onCreate finishes at once. The sync steps
     * change its times in place and store it as JSON in the local cache, so later screens read the
     * updated copy.
     */
    private HomeworkStructRes mHomeworkStructRes;
    /**
     * At least one of this and mSetMockBean must be present. When both arrive, initIntent takes
     * its ids and title from mSetMockBean, and mHomeworkId stays empty.
     */
    private HomeworkListItemRes mHomeworkListItemRes = null;
    private SetMockBean mSetMockBean;
    private ImageView mIvLoading;

    private String mTitle = "";
    private RelativeLayout mLayoutLoading;
    private TextView mTvLoadingTip;
    private TextView mTvQuestionNum;
    private TextView mTvFinishedQuestion;
    private TextView mTvUnFinishedQuestion;
    private TextView mTvCommit;
    private ListView mListView;
    /**
     * A list of parts, each part holding its questions. The adapter holds this same list, so
     * initData refills it in place rather than replacing it.
     */
    private List<List<WorkQuestionBean>> mData;
    private ReadWriteCommitAdapter mCommitAdapter;
    /**
     * Read from local storage only for homework. For a mock exam it stays at the int default of 0,
     * and the mock submit sends a literal 0 anyway.
     */
    private int mCurrentUseTime;
    private RotateAnimation rotateAnimation;

    /**
     * Only one of mExamId and mHomeworkId is set by initIntent, and the other stays "". Whether
     * mHomeworkId is empty decides which submit request submitRwAnswer sends.
     */
    private String mExamId = "";
    private String mHomeworkId = "";
    private String mWorkResId;
    /**
     * May be null. It is passed to every RwUtils list and reset call and forwarded to the answer
     * screen. The mock submit sends it only when it is non-empty.
     */
    private String mRwSyncCombinationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_readwrite_commit);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        initIntent();
        // If there is no source bean or no usable struct, the screen closes before any view is
        // bound, so the later methods can assume these fields are set.
        if ((mHomeworkListItemRes == null && mSetMockBean == null) || mHomeworkStructRes == null
                || mHomeworkStructRes.isCombinationEmpty()) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    public void initIntent() {
        Intent intent = getIntent();
        mHomeworkStructRes = (HomeworkStructRes) intent.getSerializableExtra("key_readwrite_struct_bean");
        mHomeworkListItemRes = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
        mSetMockBean = (SetMockBean) intent.getSerializableExtra("key_set_mock_bean");
        mRwSyncCombinationId = intent.getStringExtra("key_rw_sync_combination_id");
        if (mSetMockBean != null) {
            mExamId = mSetMockBean.getId();
            mTitle = mSetMockBean.getExamTilte();
            // Concatenating with "" turns the resource id into the String the requests expect.
            mWorkResId = mSetMockBean.getResId() + "";
        } else if (mHomeworkListItemRes != null) {
            mHomeworkId = mHomeworkListItemRes.getId();
            mTitle = mHomeworkListItemRes.getName();
            mWorkResId = mHomeworkListItemRes.getResource_id();
        }
    }

    public void initView() {
        this.initTopBarView("", mTitle, "");
        mIvTopBarLeft.setImageResource(R.mipmap.ic_top_close_black);
        mTvQuestionNum = (TextView) findViewById(R.id.tv_question_num);
        mTvFinishedQuestion = (TextView) findViewById(R.id.tv_question_finished);
        mTvUnFinishedQuestion = (TextView) findViewById(R.id.tv_question_unfinished);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mListView = (ListView) findViewById(R.id.lv);
        // The button is disabled at once and re-enabled 500 ms later, after checkAnswerIsCommit
        // has run. It posts the same TimeDownEvent type (2) that onPause posts before the check
        // starts. During a submit, the loading overlay covers the screen and stops further taps.
        mTvCommit.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                mTvCommit.setEnabled(false);
                EventBus.getDefault().post(new TimeDownEvent(2));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAnswerIsCommit();
                        mTvCommit.setEnabled(true);
                    }
                }, 500);
            }
        });

        mLayoutLoading = (RelativeLayout) findViewById(R.id.layout_loading);
        mIvLoading = (ImageView) findViewById(R.id.iv_composition_loading);
        mTvLoadingTip = (TextView) findViewById(R.id.tv_composition_tip);
        mTvLoadingTip.setText("正在评分");
        mLayoutLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截加载层下方的点击
            }
        });
        mData = new ArrayList<>();
        mCommitAdapter = new ReadWriteCommitAdapter(this, mData);
        mListView.setAdapter(mCommitAdapter);
        // Tapping a question sends its combination id, question id and order back to the caller as
        // this screen's result and closes the screen.
        mCommitAdapter.setOnAnswerClickListener(new OnAnswerClickListener() {
            @Override
            public void onClickPosition(String combinationId, String questionId, String order) {
                Intent intent = new Intent();
                intent.putExtra("readwrite_combination_id", combinationId);
                intent.putExtra("readwrite_question_id", questionId);
                intent.putExtra("readwrite_order_id", order);
                // This result carries the ids of the tapped question back to the caller, which
                // opens that question.
                setResult(EtsConstant.RESULT_RW_CLICK_COMMIT_ACT, intent);
                finish();
            }
        });
    }

    /**
     * Counts answered and unanswered questions and fills the list. A question with sub-questions
     * counts each sub-question and not itself. For example, one info with 3 sub-questions, 2 of
     * them answered, adds 2 to finished and 1 to unfinished. A question without sub-questions
     * counts once, by whether its exam answer is empty.
     */
    public void initData() {
        int totalQuestion = 0;
        int finishedQuestion = 0;
        int unFinishedQuestion = 0;
        List<List<WorkQuestionBean>> mPartList = RwUtils.parseStruct2PartList(mHomeworkStructRes, mRwSyncCombinationId);
        for (List<WorkQuestionBean> readWriteContentBeans : mPartList) {
            for (WorkQuestionBean readWriteContentBean : readWriteContentBeans) {
                totalQuestion = readWriteContentBean.getStructInfoSize();
                for (WorkInfoBean subInfoBean : readWriteContentBean.getInfo()) {
                    if (subInfoBean.getSub_question_info().size() > 0) {
                        for (WorkInfoBean subSubInfoBean : subInfoBean.getSub_question_info()) {
                            if (StringUtils.strEmpty(subSubInfoBean.getExamAnswer())) {
                                unFinishedQuestion++;
                            } else {
                                finishedQuestion++;
                            }
                        }
                    } else {
                        if (StringUtils.strEmpty(subInfoBean.getExamAnswer())) {
                            unFinishedQuestion++;
                        } else {
                            finishedQuestion++;
                        }
                    }
                }
            }
        }
        mTvQuestionNum.setText(String.format("共%s道题", totalQuestion));
        mTvFinishedQuestion.setText("已完成(" + finishedQuestion + ")");
        mTvUnFinishedQuestion.setText("未完成(" + unFinishedQuestion + ")");
        // Clearing first and then calling notifyDataSetChanged keeps the adapter's list in step
        // with the parsed parts.
        mData.clear();
        mData.addAll(mPartList);
        mCommitAdapter.notifyDataSetChanged();
    }

    /**
     * 检查所有题目是否已练习,未完成时确认后再交卷
     */
    public void checkAnswerIsCommit() {
        // When some questions are unpracticed, a dialog that cannot be cancelled asks for
        // confirmation. Confirm continues the chain. Cancel posts TimeDownEvent type 1, the same
        // type onResume posts.
        if (!RwUtils.isAllPraticed(mHomeworkStructRes, mRwSyncCombinationId)) {
            DialogUtils.showOkCancelNotCancelableDlg(this, "还有未完成的练习,确认交卷?"
                    , "确认交卷", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveCompositionDraftText();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new TimeDownEvent(1));

                        }
                    });
        } else {
            saveCompositionDraftText();
        }
    }


    /**
     * 保存草稿信息
     */
    public void saveCompositionDraftText() {
        if (mHomeworkStructRes != null) {
            // Only homework reads the locally stored use time. A mock exam keeps the current
            // value.
            if (mHomeworkListItemRes != null) {//获取本地记录的用时
                mCurrentUseTime = EtsUtils.getRwWorkUseTime(mHomeworkId, mWorkResId);
            }
            // The same timestamp goes into the detail list and, after success, into
            // resetStructResCompositonTime, so the struct records exactly the time that was sent.
            final String client_time = DateUtils.getCurTimeStr();
            List<ReadWriteSyncAnswerBean> list = RwUtils.getRwCommitCompositionDetailList(mHomeworkStructRes, mRwSyncCombinationId,
                    client_time);
            int sizeNow = list.size();
            FileLogUtils.i(LOG_TAG, "saveCompositionDraftText size = " + sizeNow);
            // With nothing to save, no request is sent and marking starts directly.
            if (sizeNow == 0) {
                markRwComposition();
            } else {
                startLoadingAnimation();

                CompositionSaveDraftRequest request = new CompositionSaveDraftRequest(this);
                request.setUse_time(mCurrentUseTime);
                request.setHomework_id(mHomeworkId);
                request.setResource_id(mWorkResId);
                request.setExam_id(mExamId);
                request.setDetailList(list);
                request.setUiDataListener(new UIDataListener<ReadWriteSyncAnswerRes>() {
                    @Override
                    public void onSuccess(ReadWriteSyncAnswerRes data) {

                        // The struct is updated before it is serialized into the cache on the next
                        // line. Reversing the order would cache the old times.
                        RwUtils.resetStructResCompositonTime(mHomeworkStructRes, client_time);

                        //保存草稿后，更新本地缓存的结构
                        EtsUtils.setExamStructBean(mExamId, mHomeworkId, mWorkResId, JsonUtils.toJson(mHomeworkStructRes));
                        // updateScoreByRwSync returns whether the mock bean changed. It is posted
                        // on the EventBus only then, so subscribers refresh on real changes.
                        if (EtsUtils.updateScoreByRwSync(mSetMockBean, data)) {
                            EventBus.getDefault().post(mSetMockBean);
                        }
                        if (mHomeworkListItemRes != null) {
                            EtsUtils.setWorkTabFlushFlag(true);
                        }

                        EventBus.getDefault().post(new TimeDownEvent(4, mHomeworkStructRes));

                        // The loading overlay stays visible, because the next step continues under
                        // it.
                        markRwComposition();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // The chain stops here, and the user must tap commit again to restart from
                        // saving.
                        stopLoadingAnimation();

                        // A toast is shown only when isErrorCodeDialog did not already show a
                        // dialog for this code.
                        if (!isErrorCodeDialog(errorCode)) {
                            UIUtils.showShortToast("请检查网络后重试");
                        }
                    }
                });
                request.sendPostRequest();
            }
        }
    }

    /**
     * Second step: sends the mark list through RwUtils.dealRwCompositionMark and moves on to
     * commitRwAnswer on success, or directly when the list is empty.
     */
    public void markRwComposition() {
        List<ReadWriteSyncAnswerBean> markList = RwUtils.getRwCompositionMarkList(mHomeworkStructRes, mRwSyncCombinationId);

        int sizeNow = markList.size();
        FileLogUtils.i(LOG_TAG, "markRwComposition size = " + sizeNow);
        if (sizeNow == 0) {
            commitRwAnswer();
        } else {
            startLoadingAnimation();
            RwUtils.dealRwCompositionMark(this, markList, mWorkResId, mExamId, mHomeworkId, new OnRwCompositionMarkListener() {
                @Override
                public void onSuccess() {
                    commitRwAnswer();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    stopLoadingAnimation();

                    if (!isErrorCodeDialog(errorCode)) {
                        UIUtils.showShortToast("请检查网络后重试");
                    }
                }
            });
        }
    }

    /**
     * Third step: syncs the answers with ReadWriteSyncAnswerRequest, then calls submitRwAnswer.
     * The use time is read again here because this step can be reached without the save step
     * sending a request.
     */
    public void commitRwAnswer() {
        if (mHomeworkStructRes != null) {
            if (mHomeworkListItemRes != null) {//获取本地记录的用时
                mCurrentUseTime = EtsUtils.getRwWorkUseTime(mHomeworkId, mWorkResId);
            }
            final String client_time = DateUtils.getCurTimeStr();
            // The true flag and the combination id passed here are passed again to
            // resetHomeworkStructResTime on success, so the reset covers the same set of answers
            // that were sent.
            List<ReadWriteSyncAnswerBean> list = RwUtils.getRwCommitDetailList(mHomeworkStructRes, client_time, true, mRwSyncCombinationId);
            if (list.size() == 0) {
                submitRwAnswer();
            } else {
                startLoadingAnimation();

                ReadWriteSyncAnswerRequest request = new ReadWriteSyncAnswerRequest(this);
                request.setHomework_id(mHomeworkId);
                request.setResourceId(mWorkResId);
                request.setExam_id(mExamId);
                request.setDetailList(list);
                request.setUse_time(mCurrentUseTime);
                request.setUiDataListener(new UIDataListener<ReadWriteSyncAnswerRes>() {
                    @Override
                    public void onSuccess(ReadWriteSyncAnswerRes data) {

                        if (EtsUtils.updateScoreByRwSync(mSetMockBean, data)) {
                            EventBus.getDefault().post(mSetMockBean);
                        }
                        if (mHomeworkListItemRes != null) {
                            EtsUtils.setWorkTabFlushFlag(true);
                        }

                        // The reset happens before caching so the stored struct carries the new
                        // client_time.
                        RwUtils.resetHomeworkStructResTime(mHomeworkStructRes, client_time, true, mRwSyncCombinationId);
                        //同步答案后，更新本地缓存的结构
                        EtsUtils.setExamStructBean(mExamId, mHomeworkId, mWorkResId, JsonUtils.toJson(mHomeworkStructRes));

                        submitRwAnswer();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        stopLoadingAnimation();

                        if (!isErrorCodeDialog(errorCode)) {
                            UIUtils.showShortToast("请检查网络后重试");
                        }
                    }
                });
                request.sendPostRequest();
            }
        }
    }

    /**
     * Final step: homework is submitted with HomeworkSubmitRequest, and a mock exam with
     * RwSubmitRequest. With neither source bean, the overlay is simply hidden.
     */
    public void submitRwAnswer() {
        if (mSetMockBean != null || mHomeworkListItemRes != null) {
            startLoadingAnimation();

            // mHomeworkId is non-empty only for homework, so this branch is the homework submit.
            if (!StringUtils.strEmpty(mHomeworkId)) {
                HomeworkSubmitRequest request = new HomeworkSubmitRequest(this);
                request.setId(mHomeworkId);
                request.setResourceId(mWorkResId);
                request.setUse_time(mCurrentUseTime);
                request.setUiDataListener(new UIDataListener<HomeworkSubmitRes>() {
                    @Override
                    public void onSuccess(HomeworkSubmitRes data) {
                        // The work tab flush flag is set even when the response body is null.
                        EtsUtils.setWorkTabFlushFlag(true);
                        if (data != null) {
                            if (mHomeworkListItemRes != null) {
                                mHomeworkListItemRes.setPoint(StringUtils.parseFloat(data.getPoint()));
                                mHomeworkListItemRes.setAvg_point(StringUtils.parseFloat(data.getAvg_point()));
                                mHomeworkListItemRes.setTotal_point(StringUtils.parseFloat(data.getTotal_point()));
                                // The returned scores are copied onto the list item and then
                                // cached. The cached struct is cleared with "", and the stored use
                                // time is reset to 0.
                                mHomeworkListItemRes.setComplete(StringUtils.parseInt5(data.getComplete()));
                                mHomeworkListItemRes.setUse_time(mCurrentUseTime);

                                EtsUtils.setExamStructBean(mExamId, mHomeworkId, mWorkResId, "");
                                EtsUtils.setRwWorkUseTime(mHomeworkId, mWorkResId, 0);
                                //缓存数据
                                EtsUtils.cacheWorkPoint2Local(mHomeworkListItemRes.getId(), data.getPoint());
                            }
                        }
                        stopLoadingAnimation();
                        toAnswerDetail();
                        // The use time is cleared once more 1000 ms later, so a value written to
                        // it in that second is also reset to 0.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EtsUtils.setRwWorkUseTime(mHomeworkId, mWorkResId, 0);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        stopLoadingAnimation();
                        if (!isErrorCodeDialog(errorCode)) {
                            UIUtils.showShortToast("请检查网络后重试");
                        }
                    }
                });
                request.sendPostRequest();
            } else {
                RwSubmitRequest request = new RwSubmitRequest(this);
                request.setExam_id(mExamId);
                // The mock submit always sends a use time of 0.
                request.setUse_time(0);
                request.setResourceId(mWorkResId);
                if (!StringUtils.strEmpty(mRwSyncCombinationId)) {
                    request.setCombination_id(mRwSyncCombinationId);
                }
                request.setUiDataListener(new UIDataListener<HomeworkSubmitRes>() {
                    @Override
                    public void onSuccess(HomeworkSubmitRes data) {
                        if (data != null) {
                            if (mSetMockBean != null) {
                                // The last argument tells updateScoreByRwCommit whether a
                                // combination id was used. The updated bean is posted, and its
                                // cached struct is cleared.
                                EtsUtils.updateScoreByRwCommit(mSetMockBean, data, !StringUtils.strEmpty(mRwSyncCombinationId));
                                EventBus.getDefault().post(mSetMockBean);
                                EtsUtils.setExamStructBean(mExamId, mHomeworkId, mWorkResId, "");
                            }
                        }
                        stopLoadingAnimation();
                        toAnswerDetail();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        stopLoadingAnimation();
                        if (!isErrorCodeDialog(errorCode)) {
                            UIUtils.showShortToast("请检查网络后重试");
                        }
                    }
                });
                request.sendPostRequest();
            }
        } else {
            // Hides the overlay an earlier step may have shown, because nothing can be submitted
            // without a source bean.
            stopLoadingAnimation();
        }
    }

    /**
     * Returns true after showing a dialog for a known error code, and false otherwise. If a code
     * matches both checks, only the not-practised dialog appears.
     */
    public boolean isErrorCodeDialog(String errorCode) {
        if (EtsUtils.isWorkNotPractice(errorCode) || EtsUtils.isExamUnClock(errorCode)) {
            if (EtsUtils.isWorkNotPractice(errorCode)) {
                DialogUtils.showWorkIsNotPracticeDialog(this);
            } else if (EtsUtils.isExamUnClock(errorCode)) {
                DialogUtils.showExamUnClockDialog(this);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 详情
     */
    public void toAnswerDetail() {
        // Passes on the same source beans and the combination id, and sets the jump-from-exam
        // flag. It is started for a result so that onActivityResult can forward that result.
        Intent intent = new Intent(this, ReadWriteAnswerAct.class);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        intent.putExtra("key_set_mock_bean", mSetMockBean);
        intent.putExtra("key_is_jump_form_exam", true);
        intent.putExtra("key_rw_sync_combination_id", mRwSyncCombinationId);
        startActivityForResult(intent, 0);
    }

    @Override
    public void back() {
        // Back is ignored while the loading overlay is showing, so the screen cannot be left while
        // a request is running.
        if (mLayoutLoading.getVisibility() != View.VISIBLE) {
            super.back();
        }
    }

    /**
     * Runs on the UI thread because network callbacks call it. The rotation animation is created
     * on first use and reused after that.
     */
    public void startLoadingAnimation() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mLayoutLoading.setVisibility(View.VISIBLE);
                if (rotateAnimation == null)
                    rotateAnimation = EtsUtils.getRotateAnimation();
                mIvLoading.setAnimation(rotateAnimation);
                rotateAnimation.start();
            }
        });
    }

    public void stopLoadingAnimation() {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mLayoutLoading.setVisibility(View.GONE);
                // The animation is cancelled only if it was ever created; stopLoadingAnimation may
                // run before any start.
                if (rotateAnimation != null)
                    rotateAnimation.cancel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume posts TimeDownEvent type 1, and every pause posts type 2, so the EventBus
        // subscribers receive both around each visibility change.
        EventBus.getDefault().post(new TimeDownEvent(1));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new TimeDownEvent(2));
    }

    /**
     * Only type 3 is handled. It opens ReadWriteTimeOutAct with the struct and homework item, but
     * not the mock bean, using the bottom slide animations.
     */
    public void onEventMainThread(TimeDownEvent event) {
        if (event != null && event.getType() == 3) {
            FileLogUtils.i(LOG_TAG, "onEventMainThread TimeDownEvent DOWN_COMMIT");
            Intent intent = new Intent(this, ReadWriteTimeOutAct.class);
            intent.putExtra("key_readwrite_struct_bean", mHomeworkStructRes);
            intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.dlg_bottom_in, R.anim.push_bottom_out);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled, from either child screen, is passed to the caller as
        // this screen's result without data, and the screen closes. A cancelled return leaves it
        // open.
        if (resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }
}
