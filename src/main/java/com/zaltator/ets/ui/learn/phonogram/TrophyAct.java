/*
 * Shows the score summary page for a phonogram paper. It gets a PaperBean from the launching
 * intent or from local storage, groups its sections by caption prefix, and totals each item's
 * scores against its maximum. makePageBean builds a flat list of header and item rows, then posts
 * LOAD_DATA_FINSHED_WHAT to the main handler. dispatcherMsg answers by calling loadFinshed, which
 * fills the header (either the count of missing sub-questions or a trophy with a score bar), binds
 * the adapter and may open a commit tip page. Server syncs and answer-sync events replace or
 * reload the paper and rerun makePageBean. Every exit goes through finshAct, which hands the
 * caller a type code and the completion value.
 */
package com.zaltator.ets.ui.learn.phonogram;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.PhonogramTrophyResultAdapter;
import com.zaltator.ets.logic.FlowWorkDataManager;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.ChildPaperJsonBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.PhonogramTrophyDetailItemBean;
import com.zaltator.ets.model.bean.PhonogramTrophyDetailListBean;
import com.zaltator.ets.model.bean.PhonogramTrophyResultBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.event.SyncAnswerFinshedEvent;
import com.zaltator.ets.request.homework.HomeworkInfoRes;
import com.zaltator.ets.request.point.SetGetScoreDetailListRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.WorkCommitTipsAct;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.PointUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.ThreadUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.RatingbarView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activity handles clicks on the back arrow and the next-step button itself; list row clicks
 * arrive through the adapter's own listener in flushDetailContent.
 */
public class TrophyAct extends BaseActivity implements View.OnClickListener {

    /**
     * Result type sent back when no paper could be obtained. It shares the value 1 with
     * LOAD_DATA_FINSHED_WHAT, but one travels in a result extra and the other as a handler message
     * code, so they never meet.
     */
    public static final int PAPER_BEAN_VALIDATE = 1;


    /**
     * Message code that makePageBean sends to the main handler and dispatcherMsg turns into
     * loadFinshed.
     */
    public static final int LOAD_DATA_FINSHED_WHAT = 1;

    public static final int DATA_SYNC_FINSHED = 2;

    /**
     * This is the default for the "work_type" extra. On this entry the paper comes inside the
     * intent and detail clicks go back to the caller.
     */
    public static int JUMP_ON_EXAM = 1;

    /**
     * On this entry the paper is read from local storage and detail clicks open the exam page
     * directly.
     */
    public static int JUMP_ON_NAV = 2;

    /**
     * Key of the result extra carrying one of the click codes below or PAPER_BEAN_VALIDATE.
     */
    public static final String BACK_TYPE_NAME = "type";

    public static final int BACK_CLICK = 3; //后退按钮退出的

    public static final int NEXT_STEP_CLICK = 2;  //下一步

    public static final int CLICK_DETAIL_ITEM = 4; //点击详情条目


    private FrameLayout mFlTopMark;  //顶部背景
    private ImageView mIvTopBack;  //返回
    private ImageView mIvThrophy; //奖杯 或者 未完成  图片

    /**************未完成**************/
    private FrameLayout mFlUnFinshedTips; //未完成提示  容器
    private TextView mTvUnFinshedTips; //还差几个小题

    /**************完成*****************/
    private FrameLayout mFlFinshedTips; //得分容器
    private RatingbarView mRbvScoreProg; //显示进度

    private Button mBtnNextStep; //下一步


    private ListView mLvDetailContent;
    /**
     * Reset and recounted by each flushTopInfo call. loadFinshed reads it right afterwards to
     * decide whether to set the list animation.
     */
    private int unFinshedSubjectCount = 0; //未完成的小题数

    /**
     * This flag, isTrophyAnim and the score bar's own animation state together block detail-row
     * clicks while any entry animation is running.
     */
    private boolean isListAnim = false; //列表入场动画是否执行中

    private boolean isTrophyAnim = false; //奖杯动画是否执行中

    /************数据容器*****************/
    private PaperBean mPaperBean;  //页面数据
    private MockExamItemCardBean mMockExamItemCardBean;

    private List<PhonogramTrophyDetailListBean> mPhonogramTrophyDetailListBeanList; //分数详情列表 需要根据paperbean生成

    private List<PhonogramTrophyResultBean> mPhonogramTrophyResultBeanList; //新的结果列表

    private PhonogramTrophyResultAdapter mPhonogramTrophyResultAdapter; //适配器

    /**
     * Read from "jump_type_key" with a default of 2. The value 1 forces the local-paper path and
     * the homework answer sync, whatever mJumpInType holds.
     */
    private int mJumpType;

    private int mJumpInType;

    private String mWorkId; //work Id

    /**
     * Completion percentage passed in by the caller. It is set to 100 once the commit tip has been
     * shown, so the tip opens at most once per page. It is returned by finshAct and forwarded to
     * the exam page.
     */
    private float mComplate; //上次的进度

    private boolean wasClickWorkScore = false; //有作业id时为true，不显示下一步

    private int mWorkExamType;  //当前测试类型

    /**
     * Created only on the local-paper path of initData; getNetData and getWorkNetData depend on
     * it.
     */
    private PointUtils mPointUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData changes the button's visibility and
        // the list's layout params.
        setContentView(R.layout.act_trophy);
        initView();
        initData();
    }

    private void showFirstFinshedTips() {
        // The commit tip applies only to homework, which is identified by a non-empty work id.
        if(StringUtils.strEmpty(mWorkId)) {
            return;
        }
        // Skipped when the caller already reported full completion, or when another page is in
        // front.
        if(mComplate >= 100 || !UIUtils.isActForeground(this)){
            return;
        }
        boolean currFinshed = StringUtils.paperFinshed(mPaperBean);
        if(currFinshed){
            // Setting 100 here keeps later rebuilds from this page (syncs, events) from opening
            // the tip a second time.
            mComplate = 100;
            Intent intent = new Intent(this,WorkCommitTipsAct.class);
            startActivity(intent);
            overridePendingTransition(R.anim.dlg_bottom_in, R.anim.push_bottom_out);
        }
    }

    private void initView() {
        mFlTopMark = findViewById(R.id.fl_top_mark);
        mIvTopBack = findViewById(R.id.iv_back);
        mIvThrophy = findViewById(R.id.iv_throphy);
        mFlUnFinshedTips = findViewById(R.id.fl_not_finshed_tips);
        mTvUnFinshedTips = findViewById(R.id.tv_not_finshed_tips);

        mFlFinshedTips = findViewById(R.id.fl_finshed_tips);
        mRbvScoreProg = findViewById(R.id.rbv_score_prog);
        mBtnNextStep = findViewById(R.id.btn_next_step);

        mLvDetailContent = findViewById(R.id.lv_score_detail_content);
        // Listeners are attached once here. Later rebuilds only replace the data.
        setListener();
    }

    private void setListener() {
        mIvTopBack.setOnClickListener(this);
        mBtnNextStep.setOnClickListener(this);

        mLvDetailContent.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Driven by the layout animation that loadFinshed installs. The flag blocks row
                // clicks until the animation ends.
                isListAnim = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isListAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mJumpInType = intent.getIntExtra("work_type", JUMP_ON_EXAM);
        mJumpType = intent.getIntExtra("jump_type_key", 2);
        mWorkId = intent.getStringExtra("work_id_key");
        mComplate = intent.getFloatExtra("work_complate_key",0);
        mWorkExamType = intent.getIntExtra("key_work_exam_type",0);
        wasClickWorkScore = intent.getBooleanExtra("work_score_was_click",false);
        // The work id alone decides this flag: a non-empty id makes it true, whatever the extra
        // held.
        this.wasClickWorkScore = !StringUtils.strEmpty(mWorkId);

        // Exam entry: the paper was already filled in by the exam page and is passed as a
        // serializable extra, so no server sync is made.
        if(mJumpInType == JUMP_ON_EXAM && mJumpType != 1) {
            mPaperBean = (PaperBean) intent.getSerializableExtra("paper_bean_key");
            if(mPaperBean == null) {
                // Without a paper there is nothing to show, so the page closes and reports
                // PAPER_BEAN_VALIDATE.
                finshAct(PAPER_BEAN_VALIDATE);
                return;
            }
            makePageBean();
        }else if(mJumpInType == JUMP_ON_NAV || mJumpType == 1){
            mMockExamItemCardBean = (MockExamItemCardBean) intent.getSerializableExtra("mock_exam_card_bean_key");
            // Loads the stored paper for this card and work id. The answers shown come from the
            // local cache until a sync replaces them.
            mPaperBean = EtsUtils.getLocalPaperBean(mMockExamItemCardBean,mWorkId,mJumpType,"4");  //本地Paper数据
            if(mPaperBean == null) {
                finshAct(PAPER_BEAN_VALIDATE);
                return;
            }
            // The page is drawn from local data first, so something shows before the network sync
            // finishes.
            mPointUtils = new PointUtils(mPaperBean,this,"6");
            makePageBean();
            // A homework jump syncs that homework's answers; otherwise the general score detail is
            // synced.
            if(mJumpType == 1) {
                getWorkNetData();
            } else {
                if(!wasClickWorkScore){
                    mBtnNextStep.setVisibility(View.VISIBLE);
                }
                getNetData();
            }
        }

        // When a work id is present there is no next-step button, so the list's bottom margin is
        // set to 0 and it extends to the bottom edge.
        if(wasClickWorkScore){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLvDetailContent.getLayoutParams();
            layoutParams.bottomMargin = 0;
            mLvDetailContent.setLayoutParams(layoutParams);
            mBtnNextStep.setVisibility(View.GONE);
        }else {
            mBtnNextStep.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 生成页面详细数据
     * 读词语、读句子和朗读文本每个小题按5分计算，其他取配置的总分
     * 每个PhonogramTrophyDetailListBean  就是一个分组  每个PhonogramTrophyDetailItemBean  就是分组下面的每个小题目
     */
    private void makePageBean(){
        // Recreated on each call, so a rebuild after a sync does not add items to the previous
        // groups.
        mPhonogramTrophyDetailListBeanList = new ArrayList<>(); //生成

        // The loop index i is kept as mSectionIndex, and getStartIndex and getChildPaperJsonBean
        // later use it to address the same section.
        for(int i =0; i < mPaperBean.getmSectionBeanList().size(); i ++){ //拿到每一个section进行计算
            SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(i);
            // Sections whose captions share a prefix return the same group, so one group can
            // collect items from several sections.
            PhonogramTrophyDetailListBean phonogramTrophyDetailListBean = getPhonogramTrophyDetailListBean(sectionBean);//当前section所属的分组
            if(phonogramTrophyDetailListBean.mPhonogramTrophyDetailItemBeanList == null){  //生成item数据  每个分组只初始化一次
                phonogramTrophyDetailListBean.mPhonogramTrophyDetailItemBeanList = new ArrayList<>();
            }

            for(int j = 0; j < sectionBean.getmSectionItemBean().size(); j ++){
                SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(j);//下面的每个小题目
                PhonogramTrophyDetailItemBean phonogramTrophyDetailItemBean = new PhonogramTrophyDetailItemBean();
                phonogramTrophyDetailItemBean.mSectionIndex = i;
                phonogramTrophyDetailItemBean.mSectionItemIndex = j;

                phonogramTrophyDetailItemBean.mCaption = sectionItemBean.getmCaption();

                String category = phonogramTrophyDetailListBean.mCategory;
                // The rule is chosen by the group's category, not the item's own section. For
                // example, a read-word item with 3 sub-items gets a maximum of 15.
                if(SchemaUtils.isReadChapter(category) || SchemaUtils.isReadSentence(category) || SchemaUtils.isReadWord(category)){
                    phonogramTrophyDetailItemBean.mMaxScore = sectionItemBean.getmItemCount() * 5;
                }else{
                    phonogramTrophyDetailItemBean.mMaxScore = sectionItemBean.getmMaxScore(); //配置总分直接拿
                }
                List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                phonogramTrophyDetailItemBean.mMaxSubject = sectionItemBean.mQueryNum;
                // An item counts as practised when it has any history answer. For answers scored 4
                // and 3.5, mFinshedSubject is 2 and mCurrScore is 7.5.
                if(answerBeanList != null && !answerBeanList.isEmpty()) { //已完成
                    phonogramTrophyDetailItemBean.wasExcise = true;
                    phonogramTrophyDetailItemBean.mFinshedSubject = answerBeanList.size();
                    float currScore = 0;
                    for(AnswerBean answerBean : answerBeanList){ //把分数累加起来
                        currScore += answerBean.getmCurrScore();
                    }
                    phonogramTrophyDetailItemBean.mCurrScore = currScore;
                }else{
                    phonogramTrophyDetailItemBean.wasExcise = false; //没练
                    phonogramTrophyDetailItemBean.mFinshedSubject = 0;
                    phonogramTrophyDetailItemBean.mCurrScore = 0;
                }
                phonogramTrophyDetailListBean.mPhonogramTrophyDetailItemBeanList.add(phonogramTrophyDetailItemBean);
            }
        }

        //需要把新的数据设置到适配器去
        mPhonogramTrophyResultBeanList = new ArrayList<>();
        // Flattens the groups into the adapter list: one header row with mType 1, followed by that
        // group's item rows, which do not set mType here.
        for(PhonogramTrophyDetailListBean phonogramTrophyDetailListBean : mPhonogramTrophyDetailListBeanList){
            PhonogramTrophyResultBean phonogramTrophyResultBean = new PhonogramTrophyResultBean();
            phonogramTrophyResultBean.mName = phonogramTrophyDetailListBean.mName;
            phonogramTrophyResultBean.mCaption = phonogramTrophyDetailListBean.mCaption;
            phonogramTrophyResultBean.mCategory = phonogramTrophyDetailListBean.mCategory;
            phonogramTrophyResultBean.mType = 1;
            mPhonogramTrophyResultBeanList.add(phonogramTrophyResultBean); //第一个 类型

            for(PhonogramTrophyDetailItemBean phonogramTrophyDetailItemBean : phonogramTrophyDetailListBean.mPhonogramTrophyDetailItemBeanList){
                PhonogramTrophyResultBean phonogramTrophyResultBean1 = new PhonogramTrophyResultBean();
                phonogramTrophyResultBean1.mSectionIndex = phonogramTrophyDetailItemBean.mSectionIndex;
                phonogramTrophyResultBean1.mSectionItemIndex = phonogramTrophyDetailItemBean.mSectionItemIndex;
                phonogramTrophyResultBean1.mMaxScore = phonogramTrophyDetailItemBean.mMaxScore;
                phonogramTrophyResultBean1.mCurrScore = phonogramTrophyDetailItemBean.mCurrScore;
                phonogramTrophyResultBean1.wasExcise = phonogramTrophyDetailItemBean.wasExcise;
                phonogramTrophyResultBean1.mCategory = phonogramTrophyDetailListBean.mCategory;
                phonogramTrophyResultBean1.mName = phonogramTrophyDetailListBean.mName;
                phonogramTrophyResultBean1.mCaption = phonogramTrophyDetailListBean.mCaption;
                // Item rows repeat the group's name, caption and category so the adapter can draw
                // each row without looking up its header.
                mPhonogramTrophyResultBeanList.add(phonogramTrophyResultBean1);
            }
        }
        // The list is built here but drawn through the main handler.
        mMainHandler.sendEmptyMessage(LOAD_DATA_FINSHED_WHAT);
    }

    /**
     * 按section标题查找已有分组，没有则新建  标题格式为 前缀|名称
     */
    private PhonogramTrophyDetailListBean getPhonogramTrophyDetailListBean(SectionBean sectionBean){
        // split takes a regex, so the pipe is escaped. "A|Words" gives ["A", "Words"]; a caption
        // with no pipe gives one element.
        String findName = sectionBean.getmCaption().trim();
        String [] findNameArr = findName.split("\\|");
        PhonogramTrophyDetailListBean phonogramTrophyDetailListBean ;
        for(Iterator<PhonogramTrophyDetailListBean> iterator = mPhonogramTrophyDetailListBeanList.iterator(); iterator.hasNext();){
            phonogramTrophyDetailListBean = iterator.next();
            String sectionName = phonogramTrophyDetailListBean.mCaption.trim();
            String [] sectionNameArr = sectionName.split("\\|");
             // Groups match only when their part counts are equal. With two parts only the prefix
             // is compared, so "A|Words" and "A|Sentences" share one group. Any other count needs
             // the whole trimmed caption to match.
             if(sectionNameArr.length == findNameArr.length){
                 boolean isContain = false;
                 if(sectionNameArr.length == 2){
                     isContain = sectionNameArr[0].equals(findNameArr[0]);
                 }else{
                     isContain = findName.equals(sectionName);
                 }

                 if(isContain){
                     return phonogramTrophyDetailListBean;
                 }
             }
        }
        // A new group takes its caption and category from the first section that creates it. Later
        // sections merged into it use this category for the five-points rule.
        phonogramTrophyDetailListBean = new PhonogramTrophyDetailListBean();
        phonogramTrophyDetailListBean.mCaption = findName;
        phonogramTrophyDetailListBean.mCategory = sectionBean.getmCategory();
        if(findNameArr.length == 2){
            // A two-part caption is displayed by its second part. Any other caption is displayed
            // in full.
            phonogramTrophyDetailListBean.mName = findNameArr[1];
        }else{
            phonogramTrophyDetailListBean.mName = findName;
        }

        mPhonogramTrophyDetailListBeanList.add(phonogramTrophyDetailListBean);
        return phonogramTrophyDetailListBean;
    }

    @Override
    protected void dispatcherMsg(Message message) {
        // Runs on the main thread, so loadFinshed can touch views however the rebuild was started.
        if(message.what == LOAD_DATA_FINSHED_WHAT) {
            loadFinshed();
        }
    }


    public void loadFinshed(){
        // flushTopInfo must run first, because it recomputes unFinshedSubjectCount, and both the
        // tip check and the animation check below depend on it.
        flushTopInfo();
        flushDetailContent();
        showFirstFinshedTips();

        // The layout animation is installed only when nothing is left unanswered. An unfinished
        // page shows its list without an entry effect.
        if(unFinshedSubjectCount < 1){ //全部完成则配置列表动画
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.trophy_lv_enter_anim);
            LayoutAnimationController lac = new LayoutAnimationController(animation);

            // Each row starts a quarter of the animation's duration after the one before it, in
            // list order.
            lac.setDelay(0.25f);
            lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
            mLvDetailContent.setLayoutAnimation(lac);
        }
    }

    public void flushDetailContent() {
        // The first call creates and binds the adapter. Later calls replace its data and post
        // notifyDataSetChanged to the list's message queue.
        if(mPhonogramTrophyResultAdapter == null){
            mPhonogramTrophyResultAdapter = new PhonogramTrophyResultAdapter(this,mPhonogramTrophyResultBeanList,new MyPhonogramTrophyViewHelper());
            mPhonogramTrophyResultAdapter.setmOnMyDetailItemClickListener(new PhonogramTrophyResultAdapter.OnMyDetailItemClickListener() {
                @Override
                public void onDetailItemClick(int position,int sectionIndex, int sectionItemIndex,int type) {
                    // Clicks are ignored while the list, trophy or score-bar animation is still
                    // running.
                    if(isListAnim || isTrophyAnim || mRbvScoreProg.wasPlayAnim()){
                        return;
                    }
                    // The caller is the exam page, so the section and item indexes are returned as
                    // a CLICK_DETAIL_ITEM result and that page jumps there itself.
                    if(mJumpInType == JUMP_ON_EXAM && mJumpType != 1) { //跳转区别  是直接关闭页面还是跳转测试页面
                        Intent intent = new Intent();
                        intent.putExtra(BACK_TYPE_NAME,CLICK_DETAIL_ITEM);
                        intent.putExtra("sectionIndex",sectionIndex);
                        intent.putExtra("sectionItemIndex",sectionItemIndex);
                        setResult(RESULT_OK,intent);
                        finish();
                    }else{
                        // Otherwise a new exam page is opened at the flattened question index, and
                        // this page closes.
                        int startIndex = getStartIndex(sectionIndex,sectionItemIndex);

                        Intent intent = new Intent(TrophyAct.this,BasePhonogramExamAct.class);
                        // This passes 2, the JUMP_ON_NAV value, along with this page's jump type,
                        // work id, card and completion, so the exam page gets the same context.
                        intent.putExtra("work_type",2);
                        intent.putExtra("currentIndex",startIndex);
                        intent.putExtra("jump_type_key", mJumpType);
                        intent.putExtra("work_id_key", mWorkId);
                        intent.putExtra("mock_exam_card_bean_key", mMockExamItemCardBean);
                        intent.putExtra("work_complate_key", mComplate);
                        intent.putExtra("work_score_was_click", wasClickWorkScore);
                        intent.putExtra("key_work_exam_type",mWorkExamType);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            mLvDetailContent.setAdapter(mPhonogramTrophyResultAdapter);
        }else{
            mPhonogramTrophyResultAdapter.setData(mPhonogramTrophyResultBeanList);
            mLvDetailContent.post(new Runnable() {
                @Override
                public void run() {
                    mPhonogramTrophyResultAdapter.notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * Counts the items of all earlier sections and adds the item index. For section sizes 3 and 4,
     * (2, 1) gives 3 + 4 + 1 = 8. sectionIndex must not exceed the section count.
     */
    private int getStartIndex(int sectionIndex, int sectionItemIndex) {
        int afterStartIndex  = 0;
        if(mPaperBean == null){
            return 0;
        }
        List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
        for(int i = 0; i < sectionIndex; i ++){
            SectionBean sectionBean = sectionBeanList.get(i);
            afterStartIndex = afterStartIndex + sectionBean.getmSectionItemBean().size();
        }

        return afterStartIndex + sectionItemIndex;
    }


    /**
     * Recomputes the header totals over items whose caption SchemaUtils.isSubItem accepts. Other
     * items are left out of both the score and the unfinished count.
     */
    public void flushTopInfo() {
        float maxScore = 0;
        float currScore = 0;
        unFinshedSubjectCount = 0;
        for(SectionBean sectionBean : mPaperBean.getmSectionBeanList()){
            for(SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()){
                if(SchemaUtils.isSubItem(sectionItemBean.getmCaption())){
                    int finshedSubjectCount;
                    List<AnswerBean> answerBeanList;
                    if(sectionItemBean.getmHistoryAnswerBeanList() == null) {
                        finshedSubjectCount = 0;
                        answerBeanList = null;
                    }else{
                        finshedSubjectCount = sectionItemBean.getmHistoryAnswerBeanList().size();
                        answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                    }
                    // Adds each item's shortfall. With 5 sub-items and 3 answers it adds 2; extra
                    // answers never lower the count.
                    if(sectionItemBean.getmItemCount() > finshedSubjectCount){ //当前完成的小题个数
                        unFinshedSubjectCount = unFinshedSubjectCount + sectionItemBean.getmItemCount() - finshedSubjectCount;
                    }
                    // Same five-points-per-sub-item rule as makePageBean, but here it is tested on
                    // the section's own category rather than the group's category.
                    if(SchemaUtils.isReadWord(sectionBean.getmCategory()) || SchemaUtils.isReadSentence(sectionBean.getmCategory()) || SchemaUtils.isReadChapter(sectionBean.getmCategory())){
                        maxScore = maxScore + sectionItemBean.getmItemCount() * 5;
                    }else {
                        maxScore = maxScore + sectionItemBean.getmMaxScore();
                    }

                    // answerBeanList is null only when the count is 0, so this check also protects
                    // the loop.
                    if(finshedSubjectCount > 0){
                        for(AnswerBean answerBean : answerBeanList){
                            currScore+=answerBean.getmCurrScore();
                        }
                    }
                }
            }
        }

        // With 2 missing, the text reads "还差2个小题~". The template has no digits, so indexOf finds
        // the count, and it is drawn pink at 24dp.
        if(unFinshedSubjectCount > 0){ //未完成
            String finshedTips = "" + unFinshedSubjectCount;
            String showText = String.format("还差%s个小题~",finshedTips);
            int startIndex = showText.indexOf(finshedTips);
            int endIndex  = startIndex + finshedTips.length();
            SpannableStringBuilder style=new SpannableStringBuilder(showText);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF6268);//粉红色
            style.setSpan(colorSpan,startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(24,true);
            style.setSpan(sizeSpan,startIndex,endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            mTvUnFinshedTips.setText(style);
            mFlTopMark.setBackgroundResource(R.mipmap.unfinshed_top_bg);
            // The status bar colour is changed together with the header background, so the two
            // match in the unfinished state.
            setStatusBarColor(getResources().getColor(R.color.top_bar_background_2));

            mFlFinshedTips.setVisibility(View.GONE);
            mFlUnFinshedTips.setVisibility(View.VISIBLE);
            mIvThrophy.setImageResource(R.mipmap.unfinshed_work);

            // Hidden until everything is answered, since the next step makes sense only for a
            // finished paper.
            mBtnNextStep.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLvDetailContent.getLayoutParams();
            layoutParams.bottomMargin = 0;
        }else{
            // The score bar gets the total maximum and the earned total. The trophy then pops in
            // by scaling from 0 through 1.1 and 0.9 to 1 over 800 ms.
            mRbvScoreProg.setProg(maxScore,currScore);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(mIvThrophy, "scaleX", 0.0f,1.1f,0.9f,1f),
                    ObjectAnimator.ofFloat(mIvThrophy, "scaleY",0.0f,1.1f,0.9f,1f));
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isTrophyAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isTrophyAnim = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Cancel also clears the flag; otherwise row clicks would stay blocked.
                    isTrophyAnim = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.setDuration(800);
            animatorSet.start();
            mFlTopMark.setBackgroundResource(R.mipmap.finshed_top_bg);
            setStatusBarColor(getResources().getColor(R.color.top_bar_background));
            mFlFinshedTips.setVisibility(View.VISIBLE);
            mFlUnFinshedTips.setVisibility(View.GONE);
            mIvThrophy.setImageResource(R.mipmap.finshed_work);
            // Homework views never show the next-step button, matching initData.
            if(wasClickWorkScore){
                mBtnNextStep.setVisibility(View.GONE);
            }else {
                mBtnNextStep.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLvDetailContent.getLayoutParams();
                // A 55dp bottom margin keeps the last rows clear of the visible next-step button.
                layoutParams.bottomMargin = UIUtils.dip2px(55);
            }

        }
    }

    /**
     * 同步服务器成绩
     */
    public void getNetData() {
        // Fetches the server score details for this paper. On success the page is rebuilt from
        // mPaperBean; on failure only the error code is shown.
        mPointUtils.syncServcerAnswer(new PointUtils.ISyncAnswerStatuListener() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                UIUtils.showErrorMsg(errorCode);
            }
            @Override
            public void onSuccess(SetGetScoreDetailListRes data, PaperBean paperBean) {
                makePageBean();
            }
        },this);
    }

    /**
     * 同步作业的服务器答题数据
     */
    public void getWorkNetData(){
        // Fetches the server answers for this homework. A returned paper replaces mPaperBean and
        // the page is rebuilt; errors leave the current page as it is.
        mPointUtils.syncServerWorkAnswer(this, mWorkId + "", new PointUtils.ISyncWorkAnswerStatuListener() {
            @Override
            public void onError(String errorCode, String errorMessage) {

            }

            @Override
            public void onSuccess(HomeworkInfoRes data, PaperBean paperBean) {
                if (paperBean != null){
                    mPaperBean = paperBean;
                    makePageBean();
                }
            }
        });
    }


    /**
     * The event arrives here, but the cache read runs on a worker thread; the page is rebuilt on
     * the main thread, as the network syncs do. Only type "6" events are handled, the same type
     * given to PointUtils, and only while this page is in front.
     */
    public void onEvent(SyncAnswerFinshedEvent syncAnswerFinshedEvent){
        // The local cache read is run off the main thread through ThreadUtils.
        ThreadUtils.executeTask(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.equals("6", syncAnswerFinshedEvent.getmExamType()) && UIUtils.isActForeground(TrophyAct.this) && mPaperBean != null){
                    PaperBean paperBeanTmp;
                    // Without a work id the plain paper cache is read; with one, the cache for
                    // that homework is read.
                    if(StringUtils.strEmpty(mWorkId)){
                        paperBeanTmp = EtsUtils.readCachePaperDataFromLocal(mPaperBean.getmId(), mPaperBean.getmPaperFileDir());
                    }else{
                        paperBeanTmp = EtsUtils.readCacheWorkPaperDataFromLocal(mPaperBean.getmId(),mWorkId, mPaperBean.getmPaperFileDir());
                    }
                    if (paperBeanTmp != null){
                        final PaperBean paperBean = paperBeanTmp;
                        // The paper is swapped and rebuilt on the UI thread, so the field, the
                        // adapter data and the handler message all change on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPaperBean = paperBean;
                                makePageBean(); //不需要去计算服务器
                            }
                        });
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Next step opens the phonogram study page and closes this one with NEXT_STEP_CLICK. Back
        // closes with BACK_CLICK.
        switch (v.getId()){
            case R.id.btn_next_step:  //跳转音标学习页面
                Intent intent = new Intent(this,BasePhonogramAct.class);
                startActivity(intent);
                finshAct(NEXT_STEP_CLICK);
                break;
            case R.id.iv_back:  //返回
                finshAct(BACK_CLICK);
                break;
        }
    }

    @Override
    public void back() {
        finshAct(BACK_CLICK);
    }

    /**
     * Always sends RESULT_OK; the real outcome is in the "type" extra. It calls super.back()
     * rather than back(), because the overridden back() calls finshAct again.
     */
    private void finshAct(int type){
        Intent intent = new Intent();
        intent.putExtra(BACK_TYPE_NAME,type);
        intent.putExtra("work_complate_key",mComplate);
        setResult(RESULT_OK,intent);
        super.back();
    }

    /**
     * Passed to the adapter so a row can load the child paper JSON for its section and item
     * indexes.
     */
    class MyPhonogramTrophyViewHelper implements PhonogramTrophyResultAdapter.PhonogramTrophyViewHelper{

        @Override
        public ChildPaperJsonBean getChildPaperJsonBean(int sectionIndex, int sectionItemIndex) {
            // Out-of-range indexes, a missing paper or a missing file all return null rather than
            // throwing.
            if(mPaperBean != null && mPaperBean.getmSectionBeanList().size() > sectionIndex){
                SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(sectionIndex);
                if(sectionBean.getmSectionItemBean().size() > sectionItemIndex){
                    SectionItemBean sectionItemBean = sectionBean.getmSectionItemBean().get(sectionItemIndex);
                    // The expected layout is <paper dir>/<operId>/<operId>.json under the paper's
                    // file directory.
                    File fileJson = new File(mPaperBean.getmPaperFileDir(),sectionItemBean.getmOperId()+File.separator+sectionItemBean.getmOperId() + ".json");

                    if(fileJson.exists()){
                        return FlowWorkDataManager.getInstance().getChildPaperJsonBean(fileJson);
                    }
                }
            }
            return null;
        }
    }

}
