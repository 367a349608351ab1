/*
 * Shows a graded review of a practice exam or homework paper, with one ViewPager page for each
 * section. onCreate reads the paper and either a mock-exam bean or a homework item from the
 * Intent. It leaves early when data is missing or when a JUMP_ON_EXAM review is already marked
 * open for the paper id. initData may reset the paper and sync answers from the server, then
 * initPaperData folds each section's history answers into a HistoryScoreAnswerBean holding score
 * totals and JSON strings for the page's web view. flushView passes that list to the adapter on
 * the UI thread. Single pages reload when their section XML finishes downloading, and the inner
 * MyAnswerHelper plays audio and sets the top-bar buttons for the pages.
 */
package com.zaltator.ets.ui.learn.practiceexam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.AnswerVpAdapter;
import com.zaltator.ets.listener.OnSyncAnswerListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.AudioPlayHelper;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.HistoryScoreAnswerBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.event.DownloadXmlFininshedEvent;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.common.MulitAnswerTipsAct;
import com.zaltator.ets.ui.learn.helper.PracticeAnswerHelper;
import com.zaltator.ets.ui.learn.work.WorkRankingAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.WorkCommitTipsAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.PaperUtils;
import com.zaltator.ets.utils.PointUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.AnswerViewPager;
import com.zaltator.ets.widget.webview.AnswerWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PracticeExamAnswerAct extends BaseActivity {
    /**
     * Obtained once in initIntent and shared with MyAnswerHelper. It is stopped in onStop and
     * released in onDestroy.
     */
    private AudioPlayHelper mAudioPlayHelper;
    private AnswerViewPager mAnswerViewPager;
    /**
     * 答案数据
     */
    private List<HistoryScoreAnswerBean> mScoreAnswerData;
    /**
     * Built over the mScoreAnswerData list object itself. flushView therefore clears and refills
     * that same list instead of replacing it, so the adapter sees the new pages.
     */
    private AnswerVpAdapter mAnswerVpAdapter;
    /**
     * 当前选中的Item position
     */
    private int mSelectPagerIndex = 0;

    private PaperBean mPaperBean;
    private PracticeAnswerHelper mHelper;
    /**
     * mWorkId is only set for homework and stays null for a mock exam. Its emptiness picks the
     * server sync call in initData and gates the tips screen in jumpWorkComitTipsAct.
     */
    private String mWorkId, mCourseType, mWorkResId, mEngineArea, mExamTitle,mPaperId;
    private SetMockBean mSetMockBean;
    private HomeworkListItemRes mHomeworkListItemRes;
    /**
     * Defaults to 0 when the Intent has no "jump_type_key" extra.
     */
    private int mJumpType;
    /**
     * Page to select once the section pages are built, read from "select_answer_index" (default
     * 0).
     */
    private int mJumpSelectPageIndex = 0; //跳转时选中位置

    /**
     * The checks run in this order: no mock or homework bean, then no paper, then an exam-entry
     * review already marked open for this paper id. Each of these finishes the activity without
     * building a view. Only the last branch marks the paper id as open before building the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_answer);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        initIntent();
        FileLogUtils.i(LOG_TAG, "onCreate jumpType = " + mJumpType);
        if (mSetMockBean == null && mHomeworkListItemRes == null) {
            FileLogUtils.i(LOG_TAG, "bean == null");
            finish();
        } else if (mPaperBean == null) {
            FileLogUtils.i(LOG_TAG, "paper == null");
            finish();
        } else if (mJumpType == EtsConstant.JUMP_ON_EXAM &&EtsUtils.getIsOpenExamHistoryScoreAct(mPaperId) ){
            FileLogUtils.i(LOG_TAG, " PracticeExamHistoryScoreAct is opened ");
            finish();
        }  else{
            // 标记模考历史批改页面已打开
            EtsUtils.setIsOpenExamHistoryScoreAct(mPaperId,true);
            // initView must run first, because the sync listener started by initData fills
            // mScoreAnswerData and notifies the adapter that initView creates.
            initView();
            initData();
        }
    }

    /**
     * If both beans are present, the mock-exam bean wins and the homework fields stay unread. In
     * that case mWorkId stays null even though a homework item was passed.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mPaperBean = (PaperBean) intent.getSerializableExtra("key_paper_bean");
            mSetMockBean = (SetMockBean) intent.getSerializableExtra("key_set_mock_bean");
            mHomeworkListItemRes = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");

            mJumpType = intent.getIntExtra("jump_type_key", 0);
            mJumpSelectPageIndex = intent.getIntExtra("select_answer_index", 0);

            if (mSetMockBean != null) {
                // Concatenating with "" turns the resource id into a String, whatever its type.
                mWorkResId = "" + mSetMockBean.getResId();
                mEngineArea = mSetMockBean.getEngineArea();
                mCourseType = mSetMockBean.getmCourseType();
                mExamTitle = mSetMockBean.getExamTilte();
                mPaperId = mSetMockBean.getId();
            } else if (mHomeworkListItemRes != null) {
                mWorkId = mHomeworkListItemRes.getId();
                mCourseType = mHomeworkListItemRes.getmCourseType();
                mWorkResId = mHomeworkListItemRes.getResource_id();
                mEngineArea = mHomeworkListItemRes.getEngine_area();
                mExamTitle = mHomeworkListItemRes.getName();
                mPaperId = mHomeworkListItemRes.getmPaperId();
            }
        }
        // Set up outside the intent check, so the audio helper and answer helper exist even when
        // onCreate finishes early.
        mAudioPlayHelper = AudioPlayHelper.getInstance();
        mHelper = new MyAnswerHelper();
    }

    private void initView() {
        initTopBarView("", "", "");
        mAnswerViewPager = (AnswerViewPager) findViewById(R.id.avp_content);
        mScoreAnswerData = new ArrayList<>();
        mAnswerVpAdapter = new AnswerVpAdapter(this, mScoreAnswerData, mHelper);
        mAnswerViewPager.setAdapter(mAnswerVpAdapter);
        mAnswerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSelectPagerIndex = position;

                // Bounds check, since a page index can arrive that is not in the current list. The
                // page's section name is then shown in the top bar.
                if (mScoreAnswerData != null && mSelectPagerIndex < mScoreAnswerData.size()) {
                    initTopBarView("", mScoreAnswerData.get(mSelectPagerIndex).getSectionName(), "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // JUMP_ON_HISTOTY uses the paper as passed in, with no reset or server sync. Every other type
        // syncs first and builds the pages only in the listener. The listener is called whether or
        // not the sync succeeds.
        if (mJumpType != EtsConstant.JUMP_ON_HISTOTY) {
            // The paper is reset before syncing so the server answers are applied to it.
            // JUMP_ON_HISTOTY skips both steps and keeps the paper as passed in.
            PaperUtils.getInstance().resetPaperInfo(mPaperBean);
            PointUtils pointUtils = new PointUtils(mPaperBean, this, mWorkId, mCourseType, mWorkResId, mEngineArea);
            // An empty work id means a mock exam and uses the plain answer sync. A homework id
            // uses the work sync and passes the boolean true.
            if (StringUtils.strEmpty(mWorkId)) {
                pointUtils.syncServcerAnswer(syncAnswerListener, this, mCourseType);
            } else {
                pointUtils.syncServerWorkAnswer(this, mWorkId, syncAnswerListener, true, mCourseType);
            }
        } else {
            initPaperData(mPaperBean);
        }
    }

    /**
     * The success flag is ignored, so a failed sync still builds pages from whatever mPaperBean
     * holds. flushView posts to the UI thread, so this callback may come from any thread.
     */
    private OnSyncAnswerListener syncAnswerListener = new OnSyncAnswerListener() {
        @Override
        public void onResult(boolean success) {
            initPaperData(mPaperBean);
        }
    };

    /**
     * Each section becomes one HistoryScoreAnswerBean, added in order, so index always equals that
     * bean's page position in the pager. A null paper still reaches flushView with an empty list,
     * which clears the pages.
     */
    public void initPaperData(PaperBean paperBean) {
        List<HistoryScoreAnswerBean> historyData = new ArrayList<>();
        int index = 0;
        if (paperBean != null) {
            for (SectionBean sectionBean : paperBean.getmSectionBeanList()) {
                List<AnswerBean> tempAnswerData = new ArrayList<>();
                HistoryScoreAnswerBean scoreAnswerBean = new HistoryScoreAnswerBean();
                scoreAnswerBean.setFileName(sectionBean.getFileName());
                scoreAnswerBean.setNewStruct(sectionBean.isNewStruct());
                // Per-section totals. They are written to the bean after the item loop, and
                // dealFillInBlanks reads them.
                float itemCurScore = 0f, itemMaxScore = 0f;
                String category = sectionBean.getmCategory();
                StringBuilder builder = new StringBuilder("[");
                for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
                    // These are set inside the item loop, so the last item wins (for example, its
                    // XML path). A section with no items never gets its paper id, category, name
                    // or XML path set.
                    scoreAnswerBean.setPaperId(paperBean.getmId());
                    scoreAnswerBean.setSectionCategory(category);
                    scoreAnswerBean.setSectionName(sectionBean.getmCaption());
                    scoreAnswerBean.setSectionXmlPath(sectionItemBean.getmResXmlPath());
                    scoreAnswerBean.setCourseType(mCourseType);
                    // The maximum counts every item, including items with no history answers, so
                    // unanswered items still raise the section total.
                    itemMaxScore += sectionItemBean.getmMaxScore();
                    List<AnswerBean> answerBeanList = sectionItemBean.getmHistoryAnswerBeanList();
                    if (answerBeanList != null && answerBeanList.size() > 0) {
                        // The same AnswerBean objects go into the page data, so the score written
                        // back below is also seen there.
                        tempAnswerData.addAll(answerBeanList);
                        for (AnswerBean answerBean : answerBeanList) {
                            // The parsed score is written back into the bean. dealFillInBlanks
                            // later decides isCorrect by testing it with > 0.
                            float tempScore = StringUtils.parseFloat(answerBean.getmCurrScore(), 2);
                            answerBean.setmCurrScore(tempScore);
                            itemCurScore += tempScore;
                            String scoreStr = StringUtils.removeLastZero(tempScore, 2);
                            String allScoreStr = StringUtils.removeLastZero(answerBean.getmMaxScore(), 2);
                            String userAnswer = answerBean.getmAnswer();
                            String standAnwswer = answerBean.getmExamAnswer();
                            String numberStr = answerBean.getmId();
                            String answer;
                            // Choice sections get a renumbered id and quoted fields that include
                            // the standard and user answers. Other sections send only number,
                            // score and all_score, with both scores as unquoted numbers.
                            if (SchemaUtils.isChooseAnswer(category)) {
                                numberStr = getAnswerId(numberStr);
                                answer = "{\"number\":\"" + numberStr + "\",\"score\":\"" + scoreStr +
                                        "\",\"all_score\":\"" + allScoreStr + "\",\"stander_ans\":\"" +
                                        standAnwswer + "\",\"user_ans\":\"" + userAnswer + "\"}";
                            } else {
                                answer = "{\"number\":\"" + numberStr + "\",\"score\":" + scoreStr +
                                        ",\"all_score\":" + allScoreStr + "}";
                            }
                            // Every entry ends with a comma. The check below swaps the final comma
                            // for the closing bracket.
                            builder.append(answer).append(",");
                        }
                    }
                }
                // A length above 1 means at least one entry was added, so the last character is a
                // comma and becomes ']'. With no answers, the builder "[" becomes "[]".
                if (builder.length() > 1) {
                    builder.setCharAt(builder.length() - 1, ']');
                } else {
                    builder.append("]");
                }
                scoreAnswerBean.setSectionMaxScore(itemMaxScore);
                scoreAnswerBean.setSectionCurScore(itemCurScore);
                scoreAnswerBean.setSectionWebAnswer(builder.toString());
                scoreAnswerBean.setAnswerData(tempAnswerData);
                // Must follow the score setters above, because the fill-in-the-blanks format is
                // built from the section totals and replaces the web answer set just before.
                dealFillInBlanks(scoreAnswerBean);
                // index is passed so a download started there can reload exactly this page later.
                checkScoreText(scoreAnswerBean, sectionBean, index);
                index++;
                historyData.add(scoreAnswerBean);
            }
        }
        flushView(historyData, mJumpSelectPageIndex);
    }

    /**
     * The top bar is reset first with no multi-dimension button. MyAnswerHelper.showRightTopBar
     * can turn that button on later, once a page asks for it.
     */
    private void flushView(List<HistoryScoreAnswerBean> historyData, int selectPageIndex) {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                initTopBarRightView(false, false);
                mScoreAnswerData.clear();
                mScoreAnswerData.addAll(historyData);
                mAnswerVpAdapter.notifyDataSetChanged();
                // Selects the page requested through the Intent after the adapter holds the new
                // data.
                mAnswerViewPager.setCurrentItem(selectPageIndex);
                // Runs after the pages are filled. The tips screen only opens for homework reached
                // with JUMP_ON_EXAM, and only while this screen is in the foreground.
                jumpWorkComitTipsAct();
            }
        });
    }

    private void jumpWorkComitTipsAct() {
        //如果有workid，则是作业。而且只是在作业答案页显示。
        if (mJumpType == EtsConstant.JUMP_ON_EXAM && !StringUtils.strEmpty(mWorkId) &&
                UIUtils.isActForeground(this)) {
            Intent intent = new Intent(this, WorkCommitTipsAct.class);
            intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
            startActivity(intent);
            overridePendingTransition(R.anim.dlg_bottom_in, R.anim.push_bottom_out);
        }
    }

    /**
     * 对填空题目做特殊的处理，合并为一道题目，并修改为JS所需要的字段格式
     *
     * @param scoreAnswerBean 答案数据
     */
    private void dealFillInBlanks(HistoryScoreAnswerBean scoreAnswerBean) {
        // Fill-in-the-blanks sections are merged into one web entry plus a separate blanks list.
        // For example, answer ids "285_2_0" and "285_2_1" become blank ids "285_0" and "285_1",
        // and the merged number is "285_2". Ids that do not have exactly three parts are kept as
        // they are in the blanks list.
        if (SchemaUtils.isFillInTheBlanks(scoreAnswerBean.getSectionCategory())) {
            List<AnswerBean> answerData = scoreAnswerBean.getAnswerData();
            if (answerData != null && answerData.size() > 0) {
                StringBuilder buffer = new StringBuilder("[");
                for (AnswerBean answerBean : answerData) {
                    String[] arr = answerBean.getmId().split("_");
                    String id = answerBean.getmId();
                    if (arr.length == 3) {
                        id = arr[0] + "_" + arr[2];
                    }
                    String itemAnswer = "{'id':'" + id + "','answer':'" +
                            StringUtils.replaceAnswerSpecCharacter(answerBean.getmAnswer()) +
                            "','isCorrect':" + (answerBean.getmCurrScore() > 0f) + "},";
                    buffer.append(itemAnswer);
                }
                // The list is non-empty in this branch, so the buffer ends with a comma that can
                // be replaced.
                buffer.setCharAt(buffer.length() - 1, ']');
                // The merged number comes from the first answer's first two id parts and carries
                // the whole section's current and maximum scores.
                String[] arr = answerData.get(0).getmId().split("_");
                String sectionItemId = arr[0] + "_" + arr[1];
                String answer = "[{\"number\":\"" + sectionItemId + "\",\"score\":\"" +
                        StringUtils.removeLastZero(scoreAnswerBean.getSectionCurScore(), 2) +
                        "\",\"all_score\":\"" +
                        StringUtils.removeLastZero(scoreAnswerBean.getSectionMaxScore(), 2) + "\"}]";
                scoreAnswerBean.setSectionWebAnswer(answer);
                scoreAnswerBean.setSectionBlanksAnswer(buffer.toString());
            } else {
                // With no answers, both the web answer and the blanks answer are empty arrays.
                scoreAnswerBean.setSectionWebAnswer("[]");
                scoreAnswerBean.setSectionBlanksAnswer("[]");
            }
        }
    }

    /**
     * Keeps the first and third underscore-separated parts and drops the middle one. Parts after
     * the third are ignored, so "7_1_2_9" gives "choose_7_2". An empty id, or one with fewer than
     * three parts, gives "".
     */
    private String getAnswerId(String src) {
        String answerId;
        if (StringUtils.strEmpty(src)) {
            answerId = "";
        } else {
            String[] arr = src.split("_");
            //          285_0_0
            if (arr.length < 3) {
                answerId = "";
            } else {
                //          choose_285_0
                answerId = "choose_" + arr[0] + "_" + arr[2];
            }
        }
        return answerId;
    }

    /**
     * LS 特殊版本 朗读小节进行多维度处理
     *
     * @param scoreAnswerBean
     * @param sectionBean
     * @param index
     */
    public void checkScoreText(final HistoryScoreAnswerBean scoreAnswerBean, final SectionBean sectionBean, final int index) {
        // Applies only to read-chapter sections of LS-special course types. It marks the page for
        // multi-dimension display and copies the operation id of the first sub-item. An existing
        // local XML file wins. Otherwise, if the section's own XML file is missing, an .xml URL is
        // downloaded into the local XML directory and page index is reloaded when it arrives.
        // Download failures are ignored and nothing retries.
        if (StringUtils.isLsSpecial(scoreAnswerBean.getCourseType()) && SchemaUtils.isReadChapter(scoreAnswerBean.getSectionCategory())) {
            scoreAnswerBean.setShowMultiDimension(true);
            FileLogUtils.i(LOG_TAG, "checkScoreText : begin");
            String localXmlName = scoreAnswerBean.getLocalXmlName();
            if (!StringUtils.strEmpty(localXmlName)) {
                SectionItemBean sectionItemBean = null;
                for (SectionItemBean tmp : sectionBean.getmSectionItemBean()) {
                    if (SchemaUtils.isSubItem(tmp.getmCaption())) {
                        sectionItemBean = tmp;
                        break;
                    }
                }
                // Without a sub-item there is no operation id or network XML path to use, so the
                // bean keeps its current XML path.
                if (sectionItemBean == null) {
                    FileLogUtils.i(LOG_TAG, "checkScoreText sectionItemBean == null");
                    return;
                }
                scoreAnswerBean.setOperId(sectionItemBean.getmOperId());
                File mXmlFile = new File(scoreAnswerBean.getLocalXmlPath());
                if (mXmlFile.exists()) {
                    FileLogUtils.i(LOG_TAG, "checkScoreText mXmlFile is exists");
                    scoreAnswerBean.setSectionXmlPath(mXmlFile.getAbsolutePath());
                    return;
                }
                // If the last item's XML file is already on disk, the path stays unchanged and
                // nothing is downloaded.
                File tempXmlFile = new File(scoreAnswerBean.getSectionXmlPath());
                if (!tempXmlFile.exists()) {//本地没有xml文件，需要下载
                    String netXmlPath = sectionItemBean.getmNetResXmlPath();
                    FileLogUtils.i(LOG_TAG, "checkScoreText netXmlPath = " + netXmlPath);
                    if (!StringUtils.strEmpty(netXmlPath) && StringUtils.isUrl(netXmlPath) && netXmlPath.endsWith(".xml")) {
                        // The file name is the text after the last slash, so a URL ending in
                        // /b/sec.xml gives sec.xml.
                        String netXmlName = netXmlPath.substring(netXmlPath.lastIndexOf("/") + 1);
                        String xmlFileDir = scoreAnswerBean.getLocalXmlDir();
                        // The path is set before the download finishes. The page first shows
                        // without the file, and the reload after onResponse picks it up from this
                        // path.
                        scoreAnswerBean.setSectionXmlPath(xmlFileDir + File.separator + netXmlName);
                        FileLogUtils.i(LOG_TAG, "checkScoreText xmlFileDir = " + xmlFileDir);
                        DownloadFileHelper.getInstance().downloadFileWithoutToast(netXmlPath, xmlFileDir,
                                new DownloadFileHelper.DownloadFileListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onProgress(long read, long count) {

                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                    }

                                    @Override
                                    public void onResponse(String filePath) {
                                        FileLogUtils.i(LOG_TAG, "checkScoreText updateView i = " + index);
                                        updateView(index);
                                    }
                                });
                    }
                }
            } else {
                FileLogUtils.i(LOG_TAG, "checkScoreText localXmlName == null");
            }
        }
    }

    /**
     * Reloads the first page whose local XML name equals the downloaded name and stops there.
     * Names that match no page are ignored, and exceptions are only printed.
     */
    public void onEvent(DownloadXmlFininshedEvent event) {
        String urlName = event.getUrlName();
        if (!StringUtils.strEmpty(urlName)) {
            try {
                for (int i = 0; i < mScoreAnswerData.size(); i++) {
                    HistoryScoreAnswerBean scoreAnswerBean = mScoreAnswerData.get(i);
                    if (TextUtils.equals(scoreAnswerBean.getLocalXmlName(), urlName)) {
                        FileLogUtils.i(LOG_TAG,"downloadXml updateView i = " + i);
                        updateView(i);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The UI work is posted to the UI thread. The page is only reloaded if its view is currently
     * one of the pager's children, and otherwise nothing happens.
     */
    public void updateView(final int index) {
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (mScoreAnswerData != null && index <= mScoreAnswerData.size() - 1) {
                    View curView = getCurView(index);
                    if (curView != null) {
                        mAnswerVpAdapter.loadView(curView, index);
                    }
                }
            }
        });
    }

    /**
     * Finds an attached pager child by the page index stored as a tag under the
     * R.layout.item_answer key. The tag is cast to int, so every child is expected to carry an
     * Integer there. Returns null when no attached child matches.
     */
    public View getCurView(int index) {
        if (mAnswerViewPager != null) {
            int childCount = mAnswerViewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mAnswerViewPager.getChildAt(i);
                if (childAt != null && index == (int) childAt.getTag(R.layout.item_answer)) {
                    return childAt;
                }
            }
        }
        return null;
    }


    /**
     * The rank button is shown only for homework whose paper has exactly one section and whose
     * item allows ranking. With both buttons, rank takes the second slot and the question button
     * takes the main slot. Rank alone uses the main slot, and with neither both are hidden.
     */
    private void initTopBarRightView(boolean isShowMultiDimension, boolean isShowStandard) {
        boolean isShowRank = false; //是否显示书写练评的排行榜
        //显示书写练评的单元
        if (this.mPaperBean != null && this.mPaperBean.getmSectionBeanList().size() == 1 && this.mHomeworkListItemRes != null && mHomeworkListItemRes.isShowRank()) {
            isShowRank = true;
        }
        FileLogUtils.i(LOG_TAG, "initTopBarRightView showMultiDimension = " + isShowMultiDimension + " , showRank = " + isShowRank);
        if (isShowMultiDimension && isShowRank) {
            mIvTopBarRightSecond.setImageResource(R.mipmap.ic_topbar_rank);
            mIvTopBarRightSecond.setVisibility(View.VISIBLE);
            setRankListener(mIvTopBarRightSecond);

            mIvTopBarRight.setVisibility(View.VISIBLE);
            mIvTopBarRight.setImageResource(R.drawable.selector_question_gray);
            setMultiDimensionListener(mIvTopBarRight, isShowStandard);
        } else if (isShowMultiDimension) {
            mIvTopBarRightSecond.setVisibility(View.GONE);

            mIvTopBarRight.setVisibility(View.VISIBLE);
            mIvTopBarRight.setImageResource(R.drawable.selector_question_gray);
            setMultiDimensionListener(mIvTopBarRight, isShowStandard);
        } else if (isShowRank) {
            mIvTopBarRightSecond.setVisibility(View.GONE);
            mIvTopBarRight.setVisibility(View.VISIBLE);
            mIvTopBarRight.setImageResource(R.mipmap.ic_topbar_rank);
            setRankListener(mIvTopBarRight);
        } else {
            mIvTopBarRightSecond.setVisibility(View.GONE);
            mIvTopBarRight.setVisibility(View.GONE);
        }
        ViewGroup.LayoutParams lp = mTvTopBarTitle.getLayoutParams();
        // The title is given the screen width minus 100dp, and another 92dp is taken off when both
        // buttons show, leaving room for them.
        int width = DisplayUtils.getDisplayWidth() - DisplayUtils.dp2Px(100);
        //两个按钮
        if (isShowMultiDimension && isShowRank) {
            width = width - DisplayUtils.dp2Px(92);
        }
        lp.width = width;
        mTvTopBarTitle.setLayoutParams(lp);
        // Each call sets the title back to the exam title.
        setTopBarTitle(mExamTitle);
    }

    /**
     * 多维度批改按钮
     */
    public void setMultiDimensionListener(ImageView a_iv, final boolean isShowStandard) {
        a_iv.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                showParaphraseDialog(isShowStandard);
            }
        });
    }

    /**
     * 排行榜按钮
     */
    public void setRankListener(ImageView a_iv) {
        a_iv.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                jumpWorkRankingAct(); // 排行榜
            }
        });
    }

    /**
     * isShowStandard comes from the page through showRightTopBar and is passed on to the dialog.
     */
    private void showParaphraseDialog(boolean isShowStandard) {
        DialogUtils.showMultiDimensionParaphraseDialog(this, isShowStandard);
    }

    /**
     * Opened only from MyAnswerHelper.showMulitDialog.
     */
    private void jumpMulitAnswerTipsAct() {
        Intent intent = new Intent(this, MulitAnswerTipsAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.dlg_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * The ranking screen receives the same homework item used to enable the rank button.
     */
    private void jumpWorkRankingAct() {
        Intent intent = new Intent(this, WorkRankingAct.class);
        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
        startActivity(intent);
    }

    /**
     * Playback stops whenever the screen leaves the foreground, but the helper is only released in
     * onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mAudioPlayHelper != null && mAudioPlayHelper.isPlaying()) {
            mAudioPlayHelper.stop();
        }
    }

    /**
     * Destroys the WebView found under awv_content in each pager child that is attached at that
     * moment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FileLogUtils.i(LOG_TAG, "onDestroy");
        if (mAudioPlayHelper != null) {
            mAudioPlayHelper.release();
        }
        if (mAnswerViewPager != null) {
            for (int i = 0; i < mAnswerViewPager.getChildCount(); i++) {
                View tempView = mAnswerViewPager.getChildAt(i).findViewById(R.id.awv_content);
                if (tempView != null) {
                    WebView webView = (WebView) tempView;
                    webView.destroy();
                }
            }
        }
    }

    /**
     * Passed to the adapter as the pages' callback. Its methods use the activity's shared audio
     * helper, page list and top bar.
     */
    public class MyAnswerHelper extends PracticeAnswerHelper {
        @Override
        public void playOriginalAudio(File baseDirFile, String suffix, AnswerWebView a_webView) {
            // Original audio lives under material/. Playback already running is stopped first. A
            // missing file is retried with a case-insensitive lookup, and if it is still absent
            // nothing plays.
            File file = new File(baseDirFile, "material/" + suffix);
            if (mAudioPlayHelper.isPlaying()) {
                mAudioPlayHelper.stop();
            }
            if (!file.exists()) {
                file = FileUtils.getIngoreCaseFile(file);
            }
            if (file.exists()) {
                mAudioPlayHelper.play(file);
            }
        }

        @Override
        public void playRecordAudio(File baseDirFile, String recordName, AnswerWebView a_answerWebView) {
            // The id is the part of recordName before the first dot, so "285_0_0.mp3" gives
            // "285_0_0". It is matched against the current page's answers. If the matching answer
            // holds a URL, that URL is streamed. In every other case a local file under record/ is
            // tried, first by the name from getNewRecordName and then by the raw name.
            if (!StringUtils.strEmpty(recordName)) {
                if (mAudioPlayHelper.isPlaying()) {
                    mAudioPlayHelper.stop();
                }
                // Uses the pager's current item to pick the page, so the list must already hold
                // that page.
                List<AnswerBean> answerBeanList = mScoreAnswerData.get(mAnswerViewPager.getCurrentItem()).getAnswerData();
                if (answerBeanList != null && !answerBeanList.isEmpty()) {
                    int index = recordName.indexOf(".");
                    if (index < 0) {
                        return;
                    }
                    String temp = recordName.substring(0, index);
                    for (int i = 0; i < answerBeanList.size(); i++) {
                        AnswerBean answerBean = answerBeanList.get(i);
                        if (temp.equals(answerBean.getmId())) {
                            if (StringUtils.isUrl(answerBean.getmAnswer())) {
                                try {
                                    Uri uri = Uri.parse(answerBean.getmAnswer());
                                    mAudioPlayHelper.play(uri);
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Stops at the first matching id whether or not the URL played. A
                            // parse or playback exception also falls through to the local file.
                            break;
                        }
                    }
                }
                String newRecordName = StringUtils.getNewRecordName(recordName, mPaperId);
                File file = new File(baseDirFile, "/record/" + newRecordName);
                if (file.exists()) {
                    mAudioPlayHelper.play(file);
                } else if (!recordName.equals(newRecordName)) {
                    File oldNameFile = new File(baseDirFile, "/record/" + recordName);
                    if (oldNameFile.exists()) {
                        try {
                            mAudioPlayHelper.play(oldNameFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        UIUtils.showShortToast("录音文件不存在");
                    }
                }
            }
        }

        @Override
        public void showRightTopBar(boolean isShowStandard) {
            // A page asking for the top bar always turns on the multi-dimension button, and rank
            // still depends on the homework item.
            initTopBarRightView(true, isShowStandard);
        }

        @Override
        public void showMulitDialog() {
            // The tips screen opens on the UI thread only while EtsUtils reports it has not yet
            // been shown.
            boolean isMulitAnswerShowed = EtsUtils.getIsShowMulitAnswer();
            if (!isMulitAnswerShowed) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jumpMulitAnswerTipsAct();
                    }
                });
            }
        }
    }
}
