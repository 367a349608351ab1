/*
 * Shows the entry screen for a special training paper: it loads the paper off the main thread,
 * merges the server's stored scores for it into the local paper, and then shows either the last
 * score with a start button or a grading notice. onCreate reads the intent and starts a worker
 * thread before laying out the views. The worker loads the PaperBean and requests the score
 * details, and both request callbacks end by posting message 4096 to a main-thread Handler, which
 * binds the views and hides the progress indicator. The merge writes answers and score changes
 * into the paper's sections and items. When every subitem is answered, the merge hands the paper
 * to saveFinshedHistoryRecord and resets its per-item history. The start index and the PaperBean
 * are then passed on to the training screen.
 */
package com.zaltator.ets.ui.learn.specialtraining;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.logic.FlowWorkDataManager;
import com.zaltator.ets.model.PaperParseBean;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.HistoryExamScoreOnView;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.point.SetGetScoreDetailItemRes;
import com.zaltator.ets.request.point.SetGetScoreDetailListRes;
import com.zaltator.ets.request.point.SetGetScoreDetailRequest;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.TextImgView;

import java.util.ArrayList;
import java.util.List;

public class SpecialTrainWelcomeAct extends BaseActivity {

    public static final String TRAIN_TYPE_NAME = "train_type_name";
    public static final String TRAIN_SUBJECT_NAME = "train_subject_name";
    public static final String TRAIN_OPERATOR_TYPE = "train_operator_type";
    /**
     * Values of the TRAIN_OPERATOR_TYPE extra. GRADE_OPERATOR makes dataBindView show the grading
     * tip and hide both the history score and the start button, while any other value shows them.
     * TRAIN_OPERATOR is also the default when the extra is absent.
     */
    public static final int TRAIN_OPERATOR = 1;
    public static final int GRADE_OPERATOR = 2;
    public static final String TRAIN_EXAM_ITEM_CARD_BEAN = "train_exam_item_card_bean";
    public static final String TRAIN_HISTORY_SCORE = "train_history_score";
    private String trainTypeName;
    private String trainSubjectName;
    private int trainOperType;
    private MockExamItemCardBean mockExamItemCardBean;
    private TextView mTvTrainTypeName;
    private TextView mTvTrainSubjectName;
    private Button mBtnStartTrain;
    private TextView mTvGradeTips;
    private TextImgView mTvHistoryScore;
    private LinearLayout mLlTranWelcome;
    private FlowWorkDataManager mFlowWorkDataManager;
    private PaperBean mPaperBean;
    /**
     * Raw total copied from the paper's mScore. A negative value hides the history entry, and
     * dataBindView replaces the value with the per-section average before showing it.
     */
    private float mHistoryScore;
    /**
     * Created in onCreate on the main thread, so the no-argument constructor binds it to the main
     * looper and dispatchMsg runs there.
     */
    private Handler mMainHanlder;
    private int startSectionIndex;
    /**
     * Index of the first unfinished section, handed to the training screen. It stays -1 until the
     * worker computes it, and it is computed again after the server response so merged answers
     * count.
     */
    private int mStartSectionIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_special_train_welcome);
        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The progress indicator stays up until dispatchMsg handles message 4096, which both
        // request callbacks send.
        showLoadProgress();
        // Must run before the worker starts, because the worker reads mockExamItemCardBean.
        initIntentData();
        mFlowWorkDataManager = FlowWorkDataManager.getInstance();
        mMainHanlder = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dispatchMsg(msg);
            }
        };
        // Paper loading and the score request run off the main thread, and views are touched only
        // after the handoff through mMainHanlder. That message is queued behind the running
        // onCreate, so initView has always run before dataBindView.
        new Thread() {
            @Override
            public void run() {
                PaperParseBean paperParseBean = new PaperParseBean();
                paperParseBean.setmPaperId(mockExamItemCardBean.getmId());
                paperParseBean.setmPaperFolderName(mockExamItemCardBean.getmFoldName());
                paperParseBean.setmZipUrl(mockExamItemCardBean.getmZipUrl());
                paperParseBean.setmPaperName(mockExamItemCardBean.getmTitle());
                mPaperBean = mFlowWorkDataManager.getPaperBean(paperParseBean, "3");
                // Computed from local data only; the request callbacks compute both values again
                // after merging server scores.
                mStartSectionIndex = getStartSectionIndex();
                mHistoryScore = mPaperBean.mScore;
                //从网络请求是否有历史成绩,并比较本地存储的是否相符,原则上以服务器为准
                initNetData();
            }
        }.start();
    }

    private void initNetData() {
        // The resource id comes from preferences keyed per logged-in phone number. When nothing is
        // stored, the default -1 is sent as the string "-1".
        String resId = SysSharePrefUtils.getInt("key_resource_id" + EtsApplication.userLoginInfo.getPhone(), -1) + "";
        SetGetScoreDetailRequest request = new SetGetScoreDetailRequest(this);
        request.setResource_id(resId);
        request.setSet_id(mPaperBean.getmId());
        request.setUiDataListener(new UIDataListener<SetGetScoreDetailListRes>() {
            @Override
            public void onSuccess(SetGetScoreDetailListRes data) {
                // An empty response leaves the local paper untouched, but the flow still continues
                // to the view binding.
                if (!data.isEmpty()) {
                    dealScoreDetailListData(data);
                }
                mStartSectionIndex = getStartSectionIndex();
                mHistoryScore = mPaperBean.mScore;
                // 4096 is the only message dispatchMsg handles; it binds the views and hides the
                // progress indicator.
                mMainHanlder.sendEmptyMessage(4096);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // A failed request falls back to the locally loaded paper, so the screen still
                // opens with local scores and the error is shown as a message.
                mStartSectionIndex = getStartSectionIndex();
                mHistoryScore = mPaperBean.mScore;
                mMainHanlder.sendEmptyMessage(4096);
                Log.e("", "get Score error: errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                UIUtils.showErrorMsg(errorCode);
            }
        });
        request.sendPostRequest();
    }

    private void dealScoreDetailListData(SetGetScoreDetailListRes data) {
        List<SetGetScoreDetailItemRes> setGetScoreDetailItemResList = data.getScore();//解析网络数据
        List<HistoryExamScoreOnView> historyExamScoreOnViews = mFlowWorkDataManager.getPaperHistoryExam(mPaperBean.getmId());
        // Server scores are applied to every item when there is no local history for this paper or
        // the paper score is below -0.99, so a -1 counts as no score. Otherwise only entries whose
        // local answer differs are applied.
        if (historyExamScoreOnViews == null || historyExamScoreOnViews.isEmpty() || mPaperBean.getmScore() < -0.99F) {//本地没有试题识别成绩信息
            for (int i = 0; i < setGetScoreDetailItemResList.size(); i++) {
                SetGetScoreDetailItemRes setGetScoreDetailItemRes = setGetScoreDetailItemResList.get(i);
               updatePaperBean(setGetScoreDetailItemRes);
            }
        } else {
            for (int i = 0; i < setGetScoreDetailItemResList.size(); i++) {
                SetGetScoreDetailItemRes setGetScoreDetailItemRes = setGetScoreDetailItemResList.get(i);
                // A non-null result means a local answer with the same id exists but differs in
                // audio or whole-number score. Server items that no local answer matches return
                // null and are skipped in this branch.
                HistoryExamScoreOnView historyExamScoreOnView = findNotEqHistoryScore(setGetScoreDetailItemRes, historyExamScoreOnViews);
                if (historyExamScoreOnView != null) {
                    updatePaperBean(setGetScoreDetailItemRes);
                }
            }
        }
        // Completion is judged after the merge, so server answers can complete a paper.
        boolean wasFinshed = getPaperFinshed();
        //整卷做完保存原录音和成绩
        if (wasFinshed) {
            mFlowWorkDataManager.saveFinshedHistoryRecord(mPaperBean);
            List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
            // The paper score becomes the sum of the section history scores, each read before it
            // is reset to -1. For example, sections at 8, 6 and 10 give 24.
            float historyScore = 0;
            for (int i = 0; i < sectionBeanList.size(); i++) {
                SectionBean sectionBean = sectionBeanList.get(i);
                historyScore += sectionBean.getmHistoryScore();
                // Resetting scores to -1 and giving each item an empty answer list and an empty
                // result path clears the per-item history, while mPaperBean keeps the total set
                // below.
                sectionBean.setmHistoryScore(-1);
                sectionBean.isUpLoad = false;
                List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
                for (int j = 0; j < sectionItemBeanList.size(); j++) {
                    SectionItemBean sectionItemBean = sectionItemBeanList.get(j);
                    sectionItemBean.setmHistoryScore(-1);
                    sectionItemBean.setmHistoryAnswerBeanList(new ArrayList<AnswerBean>());
                    sectionItemBean.setmResXmlPath("");
                }
            }
            mPaperBean.setmScore(historyScore);
        }
    }

    /**
     * 整卷是否做完
     * @return
     */
    public boolean getPaperFinshed() {
        List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
        for (int i = 0; i < sectionBeanList.size(); i++) {
            SectionBean sectionBean = sectionBeanList.get(i);
            List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
            for (int j = 0; j < sectionItemBeanList.size(); j++) {
                SectionItemBean sectionItemBean = sectionItemBeanList.get(j);
                // Only items whose caption is exactly "subitem" count. Null items and other
                // captions are skipped, so a paper with no such items counts as finished.
                if (sectionItemBean == null ||
                        !"subitem".equals(sectionItemBean.getmCaption())) {
                    continue;
                }
                // An item is done when its stored answer count equals getmItemCount. For example,
                // 3 answers out of 4 returns false at once.
                if (sectionItemBean.getmHistoryAnswerBeanList() == null
                        || sectionItemBean.getmItemCount() != sectionItemBean.getmHistoryAnswerBeanList().size()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Looks for the local answer whose id equals the server key entity_id + "_" + order, searching
     * every history view in order. It returns the view holding that answer only when the answer
     * differs; no match, or an equal match, gives null.
     */
    private HistoryExamScoreOnView findNotEqHistoryScore(SetGetScoreDetailItemRes setGetScoreDetailItemRes, List<HistoryExamScoreOnView> historyExamScoreOnViewList) {
        String tempStr = setGetScoreDetailItemRes.getEntity_id() + "_" + setGetScoreDetailItemRes.getOrder();
        for (int i = 0; i < historyExamScoreOnViewList.size(); i++) {
            HistoryExamScoreOnView historyExamScoreOnView = historyExamScoreOnViewList.get(i);
            List<AnswerBean> answerBeanList = historyExamScoreOnView.getmAnswerBeanList();
            for (int j = 0; j < answerBeanList.size(); j++) {
                AnswerBean answerBean = answerBeanList.get(j);
                String operId = answerBean.getmId();
                if (tempStr.equals(operId)) {
                    // Both scores are cast to int before comparing, so 4.6 and 4.2 count as equal
                    // when the audio matches, while 4.9 and 5.0 do not.
                    boolean wasEquals = answerBean.getmAnswer().equals(setGetScoreDetailItemRes.getAudio())
                            && ((int) answerBean.getmCurrScore() == (int) StringUtils.parseFloat(setGetScoreDetailItemRes.getReal_score(), 1));
                    if (wasEquals) {//成绩相同
                        return null;
                    }
                    // Only the first matching answer is checked; later answers with the same key
                    // are never examined.
                    return historyExamScoreOnView;
                }
            }
        }
        return null;
    }

    /**
     * Writes one server score into the paper. It finds the item whose operId equals the key
     * entity_id + "_" + order, records the answer on it, and adds the score change to both the
     * item's and its section's history scores.
     */
    private void updatePaperBean(SetGetScoreDetailItemRes setGetScoreDetailItemRes) {
        String tempStr = setGetScoreDetailItemRes.getEntity_id() + "_" + setGetScoreDetailItemRes.getOrder();
        int i;
        SectionBean sectionBean = null;
        SectionItemBean sectionItemBean = null;
        List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
        // The inner break only leaves the item loop, so the check below repeats the match to leave
        // the section loop too. Afterwards sectionBean is the section that holds the item.
        for (i = 0; i < sectionBeanList.size(); i++) {
            sectionBean = sectionBeanList.get(i);
            List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
            for (int j = 0; j < sectionItemBeanList.size(); j++) {
                sectionItemBean = sectionItemBeanList.get(j);
                String operId = sectionItemBean.getmOperId();
                if (tempStr.equals(operId)) {
                    break;
                }
            }
            if (sectionItemBean != null && tempStr.equals(sectionItemBean.getmOperId())) {
                break;
            }
        }
        // If no item matched, sectionItemBean is just the last item scanned, so this repeated
        // comparison is what stops the update.
        if (tempStr.equals(sectionItemBean.getmOperId())) {
            float currScore = StringUtils.parseFloat(setGetScoreDetailItemRes.getReal_score(), 1);
            AnswerBean answerBean = null;
            List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
            // preScore is what this answer already added to the totals, so rewriting an existing
            // answer does not count it twice; a new answer adds from 0.
            float preScore = 0;
            if (answerBeanList == null) {
                answerBeanList = new ArrayList<AnswerBean>();
                sectionItemBean.setmHistoryAnswerBeanList(answerBeanList);
                answerBean = new AnswerBean();
                answerBeanList.add(answerBean);
            } else if (!answerBeanList.isEmpty()) {
                for (i = 0; i < answerBeanList.size(); i++) {
                    answerBean = answerBeanList.get(i);
                    if (tempStr.equals(answerBean.getmId())) {
                        break;
                    }
                }
                if (!tempStr.equals(answerBean.getmId())) {
                    answerBean = new AnswerBean();
                    answerBeanList.add(answerBean);
                } else {
                    preScore = answerBean.getmCurrScore();
                    // A negative stored score is treated as no score.
                    if (preScore < 0) {
                        preScore = 0;
                    }
                }
            } else {
                answerBean = new AnswerBean();
                answerBeanList.add(answerBean);
            }
            answerBean.setmId(tempStr);
            answerBean.setmAnswer(setGetScoreDetailItemRes.getAudio());
            answerBean.setmMaxScore(sectionItemBean.getmMaxScore());
            answerBean.setmCurrScore(StringUtils.parseFloat(setGetScoreDetailItemRes.getReal_score(), 1));
            // Example: an old answer of 3, a server score of 5, an item history of 7 and a section
            // history of 20 give a change of 2, so the item becomes 9 and the section 22. An item
            // still at -1 that gets a new answer of 5 becomes 0 + 5 = 5.
            float changScore = currScore - preScore;
            float sectionitemScore = sectionItemBean.getmHistoryScore();
            if (sectionitemScore < 0) {
                sectionitemScore = 0;
            }
            sectionitemScore = sectionitemScore + changScore;
            sectionItemBean.setmHistoryScore(sectionitemScore);
            float sectionScore = sectionBean.getmHistoryScore();
            if (sectionScore < 0) {
                sectionScore = 0;
            }
            sectionScore = sectionScore + changScore;
            sectionBean.setmHistoryScore(sectionScore);
        }
    }


    private void initIntentData() {
        Intent intent = getIntent();
        trainTypeName = intent.getStringExtra(TRAIN_TYPE_NAME);
        // Drops CRLF pairs from the type name. The extra must be present, because replaceAll is
        // called on it.
        trainTypeName = trainTypeName.replaceAll("\r\n", "");
        trainSubjectName = intent.getStringExtra(TRAIN_SUBJECT_NAME);
        trainOperType = intent.getIntExtra(TRAIN_OPERATOR_TYPE, TRAIN_OPERATOR);
        // Must be present, because the worker started in initData reads its id, folder name, zip
        // URL and title.
        mockExamItemCardBean = (MockExamItemCardBean) intent.getExtras().get(TRAIN_EXAM_ITEM_CARD_BEAN);
    }

    private void initView() {
        initTitle();
        mTvTrainTypeName = (TextView) findViewById(R.id.tv_train_type_name);
        mTvTrainTypeName.setText(trainTypeName);
        mTvTrainSubjectName = (TextView) findViewById(R.id.tv_train_subject_name);
        // Removes two fixed phrases from the subject name before display. The edited name is also
        // what startTrain and historyScore pass on.
        trainSubjectName = trainSubjectName.replace("跟读与模仿", "");
        trainSubjectName = trainSubjectName.replace("专项", "");
        mTvTrainSubjectName.setText(trainSubjectName);
        mTvGradeTips = (TextView) findViewById(R.id.tv_grade_tips);
        mTvHistoryScore = (TextImgView) findViewById(R.id.tv_query_history_score);
        mBtnStartTrain = (Button) findViewById(R.id.btn_start_train);
        mLlTranWelcome = (LinearLayout) findViewById(R.id.ll_special_train_welcome);
        // The background is picked by exact match on the type name. Any name outside the five
        // listed falls back to the long-conversation image.
        if ("跟读与模仿".equals(trainTypeName)) {
            mLlTranWelcome.setBackgroundResource(R.mipmap.listen_and_repeat);
        } else if ("短对话理解".equals(trainTypeName)) {
            mLlTranWelcome.setBackgroundResource(R.mipmap.understanding_short_conversations);
        } else if ("朗读".equals(trainTypeName)) {
            mLlTranWelcome.setBackgroundResource(R.mipmap.read_aloud);
        } else if ("短文理解".equals(trainTypeName)) {
            mLlTranWelcome.setBackgroundResource(R.mipmap.short_passages);
        } else if ("听音选图".equals(trainTypeName)) {
            mLlTranWelcome.setBackgroundResource(R.mipmap.listen_select_pict);
        } else {
            mLlTranWelcome.setBackgroundResource(R.mipmap.understanding_long_conversation);
        }
    }

    private void dispatchMsg(Message msg) {
        // Only message 4096 is handled; any other code is ignored.
        switch (msg.what) {
            case 4096:
                dataBindView();
                hidenLoadProgress();
                break;
        }
    }

    private void dataBindView() {
        // Grading mode shows only the tip and a toast. The history entry and the start button are
        // hidden, so closing the screen is the only way to leave it.
        if (trainOperType == GRADE_OPERATOR) {
            mTvGradeTips.setVisibility(View.VISIBLE);
            UIUtils.showShortToast("温馨提示:关闭当前页面不影响评分结果,可以点击试题查看练习成绩");
            mTvHistoryScore.setVisibility(View.GONE);
            mBtnStartTrain.setVisibility(View.GONE);
        } else {
            mTvGradeTips.setVisibility(View.GONE);
            //历史分数
            if (mHistoryScore >= 0) {
                mTvHistoryScore.setVisibility(View.VISIBLE);
                // The stored total is turned into a per-section average; for example, 240 over 3
                // sections shows 80. The field keeps that average afterwards.
                mHistoryScore = mHistoryScore / mPaperBean.getmSectionBeanList().size();
                mTvHistoryScore.setText("查看上回成绩:" + StringUtils.parseFloat(mHistoryScore, 1) + "分");
                mTvHistoryScore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        historyScore();
                    }
                });
            } else {
                mTvHistoryScore.setVisibility(View.INVISIBLE);
            }
            mBtnStartTrain.setVisibility(View.VISIBLE);
            mBtnStartTrain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startTrain();
                }
            });
        }
    }

    private void startTrain() {
        UIUtils.showShortToast("开始训练");
        // The paper is wrapped in its own Bundle under exam_paper_bean, so the receiving screen
        // must read that Bundle first. The start index from getStartSectionIndex tells it where to
        // resume.
        Intent intent = new Intent(this, SpecialTrainingAct.class);
        intent.putExtra("exam_section_title", trainTypeName);
        intent.putExtra("exam_section_index", mStartSectionIndex);
        // Extras are read back by exact key string, so the spelling of keys such as
        // eaxm_type_of_reexam must stay as it is.
        intent.putExtra("eaxm_type_of_reexam", false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("exam_paper_bean", mPaperBean);
        intent.putExtra("exam_paper_bean", bundle);
        intent.putExtra("exam_train_type_name", trainTypeName);
        intent.putExtra("exam_train_subject_name", trainSubjectName);
        intent.putExtra("exam_on_column", mockExamItemCardBean.getColumn());
        startActivity(intent);
        // finish() removes this screen, so leaving the training screen does not come back here.
        finish();
    }

    /**
     * 历史成绩界面
     */
    private void historyScore() {
        // Unlike startTrain, this puts the paper directly as a Serializable extra, and this screen
        // stays open underneath.
        Intent intent = new Intent(this, SpecialTrainingAnswerAct.class);
        intent.putExtra("exam_paper_bean", mPaperBean);
        intent.putExtra("exam_train_type_name", trainTypeName);
        intent.putExtra("exam_train_subject_name", trainSubjectName);
        startActivity(intent);
    }

    protected void initTitle() {
        // Empty title texts and a transparent top bar let the welcome background show through.
        super.initTitle("", "", "");
        mRlTopBar.setBackgroundColor(android.graphics.Color.TRANSPARENT);
    }

    /**
     * 取得第一个未做完的大题下标
     */
    public int getStartSectionIndex() {
        // Counts sections until one has a subitem, by SchemaUtils.isSubItem, whose answer list is
        // missing or whose size differs from getmQueryNum, and returns that section's index. This
        // differs from getPaperFinshed, which uses the "subitem" caption and getmItemCount.
        int result = 0;
        if (mPaperBean != null) {
            List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
            for (int i = 0; i < sectionBeanList.size(); i++) {
                SectionBean sectionBean = sectionBeanList.get(i);
                List<SectionItemBean> sectionItemBeanList = sectionBean.getmSectionItemBean();
                for (int j = 0; j < sectionItemBeanList.size(); j++) {
                    SectionItemBean sectionItemBean = sectionItemBeanList.get(j);
                    List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();

                    if (SchemaUtils.isSubItem(sectionItemBean.getmCaption()) &&
                            (answerBeanList == null || sectionItemBean.getmQueryNum() != answerBeanList.size())) {
                        // Example: with three sections where only the third has a subitem with 2
                        // answers for 4 queries, this returns 2.
                        return result;
                    }
                }
                result++;
            }
            // When all sections are complete, the count equals the size and is clamped to the last
            // index, so 3 becomes 2. An empty section list gives -1 here.
            if (result >= sectionBeanList.size()) {
                result = sectionBeanList.size() - 1;
            }
        } else {
            // Without a loaded paper the index is 0.
            return result;
        }
        return result;
    }
}
