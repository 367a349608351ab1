/*
 * Shows the saved answer review for one section of a paper in an answer web page, including
 * scores, answers and audio playback. The paper comes from a cached JSON string or the intent. A
 * worker thread then reads the stored history answer and, for read-aloud chapters, finds or
 * downloads the scoring XML. It posts message 4096, which loads the section's answer HTML. When
 * the page finishes loading, initJsInvokeParams pushes scores and answers into it according to the
 * question type. The inner helper plays original or recorded audio through one shared player, and
 * flags record which kind is playing so a repeated tap stops it.
 */
package com.zaltator.ets.ui.learn.specialtraining;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltator.ets.R;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.database.dao.HistoryExamScore;
import com.zaltator.ets.listener.OnAudioPlayStateChanageListener;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.logic.AudioPlayHelper;
import com.zaltator.ets.logic.FlowWorkDataManager;
import com.zaltator.ets.logic.ScoreTextManager;
import com.zaltator.ets.model.bean.AnswerBean;
import com.zaltator.ets.model.bean.HistoryExamScoreOnView;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.bean.SectionItemBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.ui.common.MulitAnswerTipsAct;
import com.zaltator.ets.ui.learn.helper.AnswerViewInteractionHelper;
import com.zaltator.ets.ui.learn.work.WorkRankingAct;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.WorkCommitTipsAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemBarUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.AnswerWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SpecialTrainingAnswerAct extends BaseActivity {
    private AnswerWebView mAnswerWebView;
    public PaperBean mPaperBean;
    /**
     * Zero-based section index from the intent; initIntentData clamps it down to the last section
     * when it is too large.
     */
    private int mSectionIndex;
    private String mTrainSubjectName;
    private SectionBean mSectionBean;
    private HistoryExamScoreOnView mHistoryExamScoreOnView;
    private AudioPlayHelper mAudioPlayHelper;
    /**
     * Paper directory: original audio is read from its "material" folder, and recordings from a
     * "record" folder two levels above it.
     */
    private File mExamBaseDirFile;
    private AnswerViewInteractionHelper mAnswerViewInteractionHelper;
    private FlowWorkDataManager mFlowWordDataManager;
    /**
     * Time of the last recording tap, compared against a 400 ms window in playRecordAudio.
     */
    private long mPreRecordClickTime;
    private HomeworkListItemRes mHomeworkListItemRes;
    private SyncPraciticeScoreBean mSyncPraciticeScoreBean;

    private int mJumpFromType;//1 作业 2 专项训练
    /**
     * Completion percentage passed in for homework; showFirstFinshedTips raises it to 100 so the
     * commit tip opens at most once per activity instance.
     */
    private float mComplate;

    /**
     * Scoring XML for read-aloud chapters; stays null until checkScoreText finds a local copy or a
     * download completes.
     */
    private File mXmlFile = null;
    private String mWorkId;//作业id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_answer_on_special_train);
        SystemBarUtils.getInstance().setStatusBarLightMode(this);
        initIntentData();
        // Later steps index into the section list without checks, so the activity closes at once
        // when there is no paper or no section.
        if (mPaperBean == null || mPaperBean.getmSectionBeanList() == null || mPaperBean.getmSectionBeanList().size() == 0) {
            FileLogUtils.i(LOG_TAG, "mPaperBean == null");
            finish();
        } else {
            // initView must run before initData, because dataLoadFinshed only loads the page when
            // mAnswerWebView is already set.
            initView();
            initData();
            initTopBarRankView();
        }
    }

    /**
     * The tip is shown only for homework (jump type 1), only when the completion passed in was
     * below 100, and only while the activity is in front. mComplate is set to 100 before the paper
     * check, so a second 4096 message (sent after an XML download) does not open the tip again.
     */
    private void showFirstFinshedTips() {
        if (mJumpFromType == 1 && mComplate < 100f && UIUtils.isActForeground(this)) {
            mComplate = 100f;
            boolean currFinshed = StringUtils.paperFinshed(mPaperBean);
            if (currFinshed) {
                Intent intent = new Intent(this, WorkCommitTipsAct.class);
                intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                startActivity(intent);
                overridePendingTransition(R.anim.dlg_bottom_in, R.anim.push_bottom_out);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAudioPlayHelper != null && mAudioPlayHelper.isPlaying()) {
            mAudioPlayHelper.stop();
        }
        if (mAnswerWebView != null) {
            mAnswerWebView.finshedStandAudioPlay();
            mAnswerWebView.finshRecordAudioPlay();
        }
    }

    private void initData() {
        mFlowWordDataManager = FlowWorkDataManager.getInstance();
        mAudioPlayHelper = AudioPlayHelper.getInstance();
        // The helper must exist before the page loads, because the web listener set in
        // showWebViewAnswer hands taps straight to it.
        mAnswerViewInteractionHelper = new MyAnswerViewInteractionHelper();
        // The database lookup and the XML check run off the UI thread. mSectionBean and
        // mHistoryExamScoreOnView are written here and read on the UI thread only after message
        // 4096 arrives.
        new Thread() {
            @Override
            public void run() {
                mSectionBean = mPaperBean.getmSectionBeanList().get(mSectionIndex);
                HistoryExamScore historyExamScore = mFlowWordDataManager.getHistoryExamScore(mSectionBean);
                mHistoryExamScoreOnView = mFlowWordDataManager.parseDbHistoryAnswer2ViewAnswer(historyExamScore);
                String category = mSectionBean.getmCategory();
                boolean isReadChatper = SchemaUtils.isReadChapter(category);
                // Only read-aloud chapters need the scoring XML, because it drives the per-word
                // coloring and the multi-dimension scores.
                if (isReadChatper) { //矫正文本着色
                    checkScoreText();
                }
                mMainHandler.sendEmptyMessage(4096);
            }
        }.start();
    }

    @Override
    public void dispatcherMsg(Message msg) {
        switch (msg.what) {
            // Can arrive twice for read-aloud chapters: once from initData and once after the XML
            // download succeeds. The second arrival reloads the page, so setMultiDimension then
            // sees the file.
            case 4096:
                dataLoadFinshed();
                break;
        }
    }

    private void dataLoadFinshed() {
        if (mAnswerWebView != null && mPaperBean != null) {
            this.showWebViewAnswer();
            mAnswerWebView.setmBaseFile(mPaperBean.mPaperFileDir);
        }
        showFirstFinshedTips();
    }

    private void showWebViewAnswer() {
        // Page name is built from the one-based section number; for example, section index 0 gives
        // "/Answer/Answer/" + prefix + "1.html", resolved under the paper directory.
        String answerName = "/Answer/Answer/" + SystemConstant.ANSWER_HTML_PREFIX + (mSectionIndex + 1) + ".html";
        mAnswerWebView.setmWebInteractionLinstener(new AnswerWebView.WebInteractionLinstener() {
            @Override
            public void playOrgAudio(String orgAudioFileName, AnswerWebView answerWebView) {
                mAnswerViewInteractionHelper.playOriginalAudio(orgAudioFileName, answerWebView);
            }

            @Override
            public void playRecordAudio(String parentId, String recordFileName, AnswerWebView answerWebView) {
                // The parent id from the page is not passed on; recordings are looked up by file
                // name alone.
                mAnswerViewInteractionHelper.playRecordAudio(recordFileName, answerWebView);
            }
        });
        File answerHtmlFile = new File(mPaperBean.getmPaperFileDir(), answerName);
        mAnswerWebView.loadHtmlFile(answerHtmlFile);
        // Answer data is injected only in onPageFinished, because the page's script functions
        // exist only once loading is complete.
        mAnswerWebView.setWebViewClient(new WebViewClient() {
                                            @Override
                                            public void onPageFinished(WebView view, String url) {
                                                super.onPageFinished(view, url);
                                                initJsInvokeParams((AnswerWebView) view);
                                            }
                                        }
        );
    }

    /**
     * Reads the history type and the prepared answer string, sets the top score line, then calls
     * the page function that matches the question type.
     */
    private void initJsInvokeParams(final AnswerWebView answerWebView) {
        String type = mHistoryExamScoreOnView.getmType();
        String params = mHistoryExamScoreOnView.getmWebViewAnswer();
        answerWebView.setBackgroundColor(0);
        answerWebView.setHtmlBgColor();
        // Defaults to "0" when the stored score is zero or negative; otherwise the stored float is
        // turned into text before removeLastZero.
        String score = "0";
        if (mHistoryExamScoreOnView.getmScore() > 0) {
            score = StringUtils.removeLastZero(mHistoryExamScoreOnView.getmScore() + "");
        }
        int expand = mHistoryExamScoreOnView.getExpand();
        answerWebView.setTopScore(StringUtils.removeLastZero(ScoreUtils.parseEngineScore(mHistoryExamScoreOnView.getmMaxScore()) + ""),
                StringUtils.removeLastZero(ScoreUtils.parseEngineScore(score) + ""), expand);

        // Read-aloud chapters also get the multi-dimension details and text coloring before their
        // score string is set.
        if (SchemaUtils.isReadChapter(type)) {// 朗读短文
            setMultiDimension(answerWebView, type);
            answerWebView.setScore(params);

        } else if (SchemaUtils.isSimpleExpression(type)) {//简单表述
            answerWebView.setScore(params);
        } else if (SchemaUtils.isTopic(type)) {//情景交际
            answerWebView.setScore(params);

        } else if (SchemaUtils.isReadSentence(type)) {//朗读句子
            answerWebView.setScore(params);

        } else if (SchemaUtils.isChooseAnswer(type)) {//选做
            answerWebView.setChooseAnswer(params);

        } else if (SchemaUtils.isFillInTheBlanks(type)) { //填选
            // Collects the history answers of the sub-items in the section whose id matches the
            // history's section id; other sections add nothing.
            List<AnswerBean> answerBeanList = new ArrayList<>();
            for (SectionBean sectionBean : mPaperBean.getmSectionBeanList()) {
                if (mHistoryExamScoreOnView.getmSectionId().equals(sectionBean.getmId())) {
                    for (SectionItemBean sectionItemBean : sectionBean.getmSectionItemBean()) {
                        if (SchemaUtils.isSubItem(sectionItemBean.getmCaption())) {
                            if (sectionItemBean.getmHistoryAnswerBeanList() != null) {
                                answerBeanList.addAll(sectionItemBean.getmHistoryAnswerBeanList());
                            }
                        }
                    }
                }
            }
            // With no answers, the method returns before setting any score or fill answer, so the
            // page shows only the top score.
            if (answerBeanList == null || answerBeanList.isEmpty()) {
                return;
            }
            StringBuffer buffer = new StringBuffer("[");
            float scoreF = 0.0f;
            for (AnswerBean answerBean : answerBeanList) {
                // An id with exactly three underscore parts is cut to its first and third, for
                // example "a_b_c" becomes "a_c"; any other id is sent whole.
                String[] arr = answerBean.getmId().split("_");
                String id = answerBean.getmId();
                if(arr.length == 3){
                    id = arr[0] + "_" + arr[2];
                }
                // The section score is the sum of the item scores, and an item counts as correct
                // when its score is above zero.
                scoreF += answerBean.getmCurrScore();
                buffer.append("{'id':'" + id + "',");
                buffer.append("'answer':'" + StringUtils.replaceAnswerSpecCharacter(answerBean.getmAnswer()) + "',");
                buffer.append("'isCorrect':" + (answerBean.getmCurrScore() > 0) + "},");
            }
            // Turns the trailing comma into the closing bracket. The list is non-empty here, so
            // for example "[{..},{..}," becomes "[{..},{..}]".
            buffer.setCharAt(buffer.length() - 1, ']');
            // The item number comes from the first two parts of the first answer's id, for example
            // "a_b_c" gives "a_b". That id needs at least one underscore for arr[1] to exist.
            String arr[] = answerBeanList.get(0).getmId().split("_");
            String sectionItemId = arr[0] + "_" + arr[1];
            StringBuffer scoreBuffer = new StringBuffer("[" + "{\"number\":\"" + sectionItemId + "\",\"all_score\":\"" + mHistoryExamScoreOnView.getmMaxScore() + "\",");
            scoreBuffer.append("\"score\":\"" + ScoreUtils.parseEngineScore(scoreF) + "\"}" + "]");
            // The score is set before the fill answers, and the score array holds one object with
            // the item number, the maximum score and the summed score.
            answerWebView.setScore(scoreBuffer.toString());
            answerWebView.setFillBlankAnswer(buffer.toString());
        }
    }

    private void initIntentData() {
        Intent intent = getIntent();
        mHomeworkListItemRes = (HomeworkListItemRes) intent.getSerializableExtra("key_homework_item_bean");
        mWorkId = intent.getStringExtra("work_id_key");
        String paperId = intent.getStringExtra("exam_paper_id");
        // The cache key combines paper id and work id, so the same paper under different homework
        // keeps separate cached data.
        String dataKey = EtsUtils.getPointFinishedPaperDataKey(paperId, mWorkId);
        String paperJsonStr = ETSCache.getDataCache().getAsString(dataKey);

        mPaperBean = JsonUtils.fromJson(paperJsonStr, PaperBean.class);
        if (mPaperBean == null) {
            // The serialized paper in the intent is used only when the cached JSON is missing or
            // does not parse.
            mPaperBean = (PaperBean) intent.getSerializableExtra("exam_paper_bean");
        }
        if (mPaperBean != null) {
            List<SectionBean> sectionBeanList = mPaperBean.getmSectionBeanList();
            if (sectionBeanList != null && sectionBeanList.size() > 0) {
                mExamBaseDirFile = mPaperBean.getmPaperFileDir();
                mSectionIndex = intent.getIntExtra("exam_section_index", 0);
                // For example, an index of 5 with 3 sections becomes 2.
                if (mSectionIndex >= sectionBeanList.size()) {
                    mSectionIndex = sectionBeanList.size() - 1;
                }
                SectionBean sectionBean = mPaperBean.getmSectionBeanList().get(mSectionIndex);
                mTrainSubjectName = sectionBean.getmCaption();
                initTopBarView("", mTrainSubjectName, "");

                // Defaults are jump type 2 and completion 0 when the caller sends no values. They
                // are set only when the paper has sections, since otherwise onCreate finishes.
                mJumpFromType = intent.getIntExtra("jump_type_key", 2);
                mComplate = intent.getFloatExtra("work_complate_key", 0f);
            }
        }
    }

    private void initView() {
        mAnswerWebView = (AnswerWebView) findViewById(R.id.awv_content);
    }

    /**
     * Runs on the worker thread from initData. It starts each load with a fresh score bean,
     * because setMultiDimension fills it from the XML later.
     */
    public void checkScoreText() {
        FileLogUtils.i(LOG_TAG, "checkScoreText : begin");
        mSyncPraciticeScoreBean = new SyncPraciticeScoreBean();

        if (mHistoryExamScoreOnView != null) {
            String localXmlName = mHistoryExamScoreOnView.getLocalXmlName();
            if (!StringUtils.strEmpty(localXmlName)) {
                SectionItemBean sectionItemBean = null;
                // Only the first sub-item of the section is used to place the XML.
                for (SectionItemBean tmp : mSectionBean.getmSectionItemBean()) {
                    if (SchemaUtils.isSubItem(tmp.getmCaption())) {
                        sectionItemBean = tmp;
                        break;
                    }
                }
                if (sectionItemBean != null) {
                    // Expected location is paper directory/res/<oper id>/<local XML name>; when
                    // that file exists nothing more is done here.
                    mXmlFile = new File(mPaperBean.getmPaperFileDir(), "res" + File.separator + sectionItemBean.getmOperId() + File.separator + localXmlName);
                    if (!mXmlFile.exists()) {
                        String netXmlPath = mHistoryExamScoreOnView.getmXmlPath();
                        // A stored path that is not a URL is treated as a local file and used if
                        // it exists. If it does not, the sub-item's network XML path is used for
                        // the download. A URL stored path is downloaded directly.
                        if (!StringUtils.isUrl(netXmlPath)) {
                            File storedXmlFile = new File(netXmlPath);
                            if (storedXmlFile.exists()) {
                                mXmlFile = storedXmlFile;
                                return;
                            }
                            netXmlPath = sectionItemBean.getmNetResXmlPath();
                        }
                        if (!StringUtils.strEmpty(netXmlPath)) {
                            // Downloads into the folder of the expected file. Only a successful
                            // response replaces mXmlFile and posts 4096 again. Start, progress and
                            // failure do nothing, so on failure the page keeps the plain
                            // read-aloud text.
                            DownloadFileHelper.getInstance().downloadFileWithoutToast(netXmlPath, mXmlFile.getParent(), new DownloadFileHelper.DownloadFileListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onProgress(long currentSize, long totalSize) {

                                }

                                @Override
                                public void onFailure(String msg) {

                                }

                                @Override
                                public void onResponse(String filePath) {
                                    mXmlFile = new File(filePath);
                                    mMainHandler.sendEmptyMessage(4096);
                                }
                            });
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs on each page load for read-aloud chapters. Without a readable XML it shows the plain
     * text message and skips scoring details and coloring.
     */
    public void setMultiDimension(final AnswerWebView answerWebView, final String type) {
        if (mXmlFile == null || !mXmlFile.exists() || !mXmlFile.canRead()) {
            answerWebView.setOldReadingAloud("\"<span class='dwd_name'>再练一次，可获得多维度评分</span>\"");
            return;
        }
        // Parses the XML into mSyncPraciticeScoreBean; the returned flag marks a reading whose
        // scores should not be shown.
        boolean isDirtyRead = ScoreTextManager.getInstance().dealResXmlFile(mXmlFile.getAbsolutePath(), type, mSyncPraciticeScoreBean); //解析xml,获取标准分数

        // A flagged reading shows all four detail scores as 0 and still offers the help dialog
        // with the standard item.
        if(isDirtyRead){      //分数异常
            answerWebView.setScoreDetail(0, 0, 0, 0);
            initTopBarRightView(true);

        } else{             //评分正常
            // A standard score of 0 sends only accuracy, fluency and completeness, and the help
            // dialog then leaves out the standard item.
            if(mSyncPraciticeScoreBean.mStandard == 0.0f){      //standard_score = 0
                answerWebView.setScoreDetail(ScoreUtils.getExamScore(100.0f, mSyncPraciticeScoreBean.mAccuracy),
                        ScoreUtils.getExamScore(100.0f, mSyncPraciticeScoreBean.mFluency),
                        ScoreUtils.getExamScore(100.0f, mSyncPraciticeScoreBean.mFull));
                initTopBarRightView(false);
            } else {        //standard_score != 0
                answerWebView.setScoreDetail(ScoreUtils.getExamScore(100.0f, mSyncPraciticeScoreBean.mAccuracy),
                        ScoreUtils.getExamScore(100.0f, mSyncPraciticeScoreBean.mFluency),
                        ScoreUtils.getExamScore(100.0f, mSyncPraciticeScoreBean.mFull),
                        ScoreUtils.getExamScore(100.0f, mSyncPraciticeScoreBean.mStandard));
                initTopBarRightView(true);
            }
            FileLogUtils.i(LOG_TAG, "SpecialTraining: standard score = " + mSyncPraciticeScoreBean.mStandard);
        }

        // Coloring runs in both the flagged and normal branches, using whatever the XML parse
        // filled in.
        colorChapterText(answerWebView, mSyncPraciticeScoreBean, true, isDirtyRead);
        boolean isMulitAnswerShowed = EtsUtils.getIsShowMulitAnswer();
        if (!isMulitAnswerShowed) {
            // The tips screen opens on the UI thread whenever the stored flag reports it has not
            // been shown; the flag is only read here.
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SpecialTrainingAnswerAct.this, MulitAnswerTipsAct.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.dlg_bottom_in, R.anim.push_bottom_out);
                }
            });
        }
    }

    /**
     * 显示多维度评分圆圈及说明
     * @param isShowStandard
     */
    private void initTopBarRightView(final boolean isShowStandard){
        // Replaces the icon and click that initTopBarRankView put on the right button. When
        // ranking is allowed, the rank entry is moved to the second button below.
        mIvTopBarRight.setVisibility(View.VISIBLE);
        mIvTopBarRight.setImageResource(R.drawable.selector_question_gray);
        mIvTopBarRight.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String tag) {
                DialogUtils.showMultiDimensionParaphraseDialog(SpecialTrainingAnswerAct.this, isShowStandard);
            }
        });

        if (mPaperBean.getmSectionBeanList().size() == 1 && mHomeworkListItemRes != null) {
            if (mHomeworkListItemRes.isShowRank()) {
                mIvTopBarRightSecond.setImageResource(R.mipmap.ic_topbar_rank);
                mIvTopBarRightSecond.setVisibility(View.VISIBLE);
                mIvTopBarRightSecond.setOnClickListener(new OnViolentClickListener() {
                    @Override
                    public void onClick(View v, String tag) {
                        Intent intent = new Intent(SpecialTrainingAnswerAct.this, WorkRankingAct.class);
                        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Runs once from onCreate. For read-aloud chapters with an XML, initTopBarRightView later
     * takes this button over and shows the rank entry on the second button.
     */
    private void initTopBarRankView() {
        //只有一个大题且作业允许显示排行时才显示排行榜入口
        if (mPaperBean.getmSectionBeanList().size() == 1 && mHomeworkListItemRes != null) {
            if (mHomeworkListItemRes.isShowRank()) {
                mIvTopBarRight.setImageResource(R.mipmap.ic_topbar_rank);
                mIvTopBarRight.setVisibility(View.VISIBLE);
                mIvTopBarRight.setOnClickListener(new OnViolentClickListener() {
                    @Override
                    public void onClick(View v, String tag) {
                        Intent intent = new Intent(SpecialTrainingAnswerAct.this, WorkRankingAct.class);
                        intent.putExtra("key_homework_item_bean", mHomeworkListItemRes);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    private void colorChapterText(final AnswerWebView answerWebView, final SyncPraciticeScoreBean syncPraciticeScoreBean, final boolean isMark, final boolean isDirtyRead) {
        // The page returns its read-aloud HTML through a callback. Only non-empty content is
        // replaced, and only when isMark is true, with the version colored by the score bean.
        answerWebView.getReadingAloud(new AnswerWebView.GetWebHtmlListener() {
            @Override
            public void getReadingAloud(String htmlContent) {
                if (!StringUtils.strEmpty(htmlContent)) {
                    if (isMark) {
                        answerWebView.setReadingAloud(ScoreUtils.getColorAriticeContent(htmlContent, syncPraciticeScoreBean));
                    }
                }
            }
        });
    }

    private String mPreOrigFileName = null;  // 记录上次播放原声音频资源名
    /**
     * Last recording started; together with wasRecordPlay, a second tap on the same recording
     * stops it instead of restarting it.
     */
    private String mPreRecordFileName = null;
    /**
     * The two flags record which kind of audio the shared player holds; the completion and stop
     * callbacks clear them.
     */
    private boolean wasOrigPlay = false;
    private boolean wasRecordPlay = false;

    /**
     * Routes audio taps from the answer page to the shared player. Original audio and recordings
     * use one player, so starting one stops the other and ends the other's indicator in the page.
     */
    public class MyAnswerViewInteractionHelper implements AnswerViewInteractionHelper {

        @Override
        public void playOriginalAudio(final String fileName, final AnswerWebView answerWebView) {
            // Names that are empty or have no extension are ignored.
            if (StringUtils.strEmpty(fileName) || fileName.indexOf(".") == -1) {
                return;
            }
            // The recording indicator is ended first, because the shared player is about to be
            // used for original audio.
            answerWebView.finshRecordAudioPlay();
            if (mAudioPlayHelper.isPlaying()) {
                wasRecordPlay = false;
                // Toggle rule: tapping "a.mp3" plays it, tapping "a.mp3" again while it plays
                // stops it, and tapping "b.mp3" instead stops a and plays b.
                if (wasOrigPlay && fileName.equals(mPreOrigFileName)) {
                    mAudioPlayHelper.stop();
                    mAnswerWebView.reset_gifToPng();
                    mAnswerWebView.finshedStandAudioPlay();
                    return;
                }
                mAudioPlayHelper.stop();
            }

            wasOrigPlay = true;
            // Original audio is looked up in the paper's material folder; if the file is missing,
            // nothing plays.
            File file = new File(mExamBaseDirFile, "material/" + fileName);
            if (file.exists()) {
                mPreOrigFileName = fileName;
                mAudioPlayHelper.play(file, new OnAudioPlayStateChanageListener() {
                    @Override
                    public void onCompleteListener() {
                        super.onCompleteListener();
                        wasOrigPlay = false;
                        // Any exception from the page calls during completion is ignored, so the
                        // playback callback always returns normally.
                        try {
                            answerWebView.reset_gifToPng();
                            answerWebView.finshedStandAudioPlay();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onMediaPlayStop() {
                        super.onMediaPlayStop();
                        wasOrigPlay = false;
                        answerWebView.finshedStandAudioPlay();
                    }

                    @Override
                    public void onMediaPlayStart() {
                        super.onMediaPlayStart();
                    }
                });
            }
        }

        @Override
        public void playRecordAudio(final String fileName, final AnswerWebView answerWebView) {
            // Within 400 ms of the last recording tap, an empty or extension-less name only resets
            // the indicators. For example, a tap at 1000 ms and an empty name at 1300 ms reset and
            // return.
            if ((StringUtils.strEmpty(fileName) || fileName.indexOf(".") == -1) && System.currentTimeMillis() - mPreRecordClickTime < 400) {
                answerWebView.reset_gifToPng();
                answerWebView.finshRecordAudioPlay();
                return;
            }

            answerWebView.finshedStandAudioPlay();

            // The tap time is stored before the toggle check, so a stopping tap also starts a new
            // 400 ms window.
            mPreRecordClickTime = System.currentTimeMillis();
            if (mAudioPlayHelper.isPlaying()) {
                wasOrigPlay = false;
                // Same toggle rule as original audio: the same recording tapped while it plays is
                // stopped and its indicators reset.
                if (wasRecordPlay && fileName.equals(mPreRecordFileName)) {
                    answerWebView.reset_gifToPng();
                    answerWebView.finshRecordAudioPlay();
                    mAudioPlayHelper.stop();
                    return;
                }
                mAudioPlayHelper.stop();
            }
            wasRecordPlay = true;

            // Online path: when history answers exist and the network is up, the name without its
            // extension, for example "q1_2" from "q1_2.mp3", is matched to an answer id. A URL
            // answer is streamed and the method returns.
            List<AnswerBean> answerBeanList = mHistoryExamScoreOnView.getmAnswerBeanList();
            if (answerBeanList != null && !answerBeanList.isEmpty() && NetworkUtils.isNetworkConnected()) {
                int index = fileName.indexOf(".");
                if (index < 0) {
                    return;
                }
                String temp = fileName.substring(0, index);
                for (int i = 0; i < answerBeanList.size(); i++) {
                    AnswerBean answerBean = answerBeanList.get(i);
                    if (temp.equals(answerBean.getmId())) {
                        if (!StringUtils.isUrl(answerBean.getmAnswer())) {
                            // A matched answer that is not a URL, or a stream that throws, ends
                            // the search and falls through to the local files.
                            break;
                        }
                        Uri uri = Uri.parse(answerBean.getmAnswer());
                        mPreRecordFileName = fileName;
                        try {
                            mAudioPlayHelper.play(uri, new OnAudioPlayStateChanageListener() {

                                @Override
                                public void onCompleteListener() {
                                    wasRecordPlay = false;
                                    String category = mSectionBean.getmCategory();
                                    answerWebView.reset_gifToPng();
                                    answerWebView.finshRecordAudioPlay();
                                }

                                @Override
                                public void onMediaPlayStop() {
                                    super.onMediaPlayStop();
                                    wasRecordPlay = false;
                                    answerWebView.finshRecordAudioPlay();
                                }
                            });
                            return;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            // Local path: the "record" folder two levels above the paper directory, first under
            // the name built from the file name and paper id, then under the raw file name if the
            // two differ.
            String recordName = StringUtils.getNewRecordName(fileName, mPaperBean.getmId());
            File file = new File(mExamBaseDirFile.getParentFile().getParentFile(), "/record/" + recordName);
            answerWebView.finshedStandAudioPlay();
            if (file.exists()) {
                mPreRecordFileName = fileName;
                mAudioPlayHelper.play(file, new OnAudioPlayStateChanageListener() {

                    @Override
                    public void onCompleteListener() {
                        wasRecordPlay = false;
                        String category = mSectionBean.getmCategory();
                        answerWebView.reset_gifToPng();
                        answerWebView.finshRecordAudioPlay();
                    }

                    @Override
                    public void onMediaPlayStop() {
                        super.onMediaPlayStop();
                        wasRecordPlay = false;
                        answerWebView.finshRecordAudioPlay();
                    }
                });

            } else if (!fileName.equals(recordName)) {
                file = new File(mExamBaseDirFile.getParentFile().getParentFile(), "/record/" + fileName);
                if (file.exists()) {
                    mPreRecordFileName = fileName;
                    mAudioPlayHelper.play(file, new OnAudioPlayStateChanageListener() {

                        @Override
                        public void onCompleteListener() {
                            wasRecordPlay = false;
                            String category = mSectionBean.getmCategory();
                            answerWebView.reset_gifToPng();
                            answerWebView.finshRecordAudioPlay();
                        }

                        @Override
                        public void onMediaPlayStop() {
                            super.onMediaPlayStop();
                            wasRecordPlay = false;
                            answerWebView.finshRecordAudioPlay();
                        }
                    });
                } else {
                    // Shown only when the built name differs from the raw name and neither file
                    // exists; when the names are equal and the file is missing, nothing is shown.
                    UIUtils.showShortToast("录音文件不存在");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        FileLogUtils.i(LOG_TAG, "onCreate");
        // The field is set to null after release, so later code treats the player as gone.
        if (mAudioPlayHelper != null) {
            mAudioPlayHelper.release();
            mAudioPlayHelper = null;
        }
        if (mAnswerWebView != null) {
            // The web view is destroyed before super.onDestroy and the field is cleared, so
            // dataLoadFinshed and onStop skip it if called later.
            mAnswerWebView.destroy();
            mAnswerWebView = null;
        }
        super.onDestroy();
    }
}
