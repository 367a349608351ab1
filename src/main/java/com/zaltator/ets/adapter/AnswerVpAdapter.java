/*
 * Pages through a list of history answer records, one page per record, each showing an
 * AnswerWebView built from unzipped cache files. instantiateItem inflates a page and calls
 * loadView. loadView points the view at the record's directory, routes its audio callbacks to the
 * helper, and loads either a shared template or a per-question HTML file. When the page finishes
 * loading, new-structure records get their question JSON injected, and then initJsInvokeParams
 * pushes scores and answers. Sections that are neither fill-in nor choice can also read a score
 * XML to show per-dimension scores and coloured article text.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltator.ets.R;
import com.zaltator.ets.logic.ScoreTextManager;
import com.zaltator.ets.model.bean.HistoryScoreAnswerBean;
import com.zaltator.ets.model.bean.SyncPraciticeScoreBean;
import com.zaltator.ets.ui.learn.helper.PracticeAnswerHelper;
import com.zaltator.ets.utils.FileConstantUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.PaperUtils;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.ScoreUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.widget.webview.AnswerWebView;

import java.io.File;
import java.util.List;

public class AnswerVpAdapter extends PagerAdapter {


    private PracticeAnswerHelper mHelper;
    /**
     * Held by reference. getCount tolerates null, but loadView and initJsInvokeParams index into
     * it directly.
     */
    private List<HistoryScoreAnswerBean> mHistoryData;
    private Context mContext;


    public AnswerVpAdapter(Context context, List<HistoryScoreAnswerBean> historyData,PracticeAnswerHelper helper) {
        mHistoryData = historyData;
        mContext = context;
        mHelper = helper;
    }

    @Override
    public int getCount() {
        return mHistoryData == null ? 0 : mHistoryData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key object that instantiateItem returns.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_answer, null);
        // Stores the page position on the view, keyed by the layout id.
        view.setTag(R.layout.item_answer, position);
        loadView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void loadView(View view, final int position) {
        final AnswerWebView answerWebView = (AnswerWebView) view.findViewById(R.id.awv_content);
        // If the layout lacks the web view, the call is logged and the page stays empty.
        if (answerWebView == null) {
            FileLogUtils.i("AnswerVpAdapter", "answerWebView == null ");
            return;
        }
        HistoryScoreAnswerBean scoreAnswerBean = mHistoryData.get(position);
        // Each record's files sit in a cache subdirectory named after its file name. Audio
        // playback and old-structure HTML both resolve against this path.
        final File baseDirFile = new File(FileConstantUtils.getCacheUnZipDir(), scoreAnswerBean.getFileName());


        answerWebView.setmBaseFile(baseDirFile);
        answerWebView
                .setmWebInteractionLinstener(new AnswerWebView.WebInteractionLinstener() {

                    @Override
                    public void playRecordAudio(String parentId, String recordFileName, AnswerWebView webView) {

                        mHelper.playRecordAudio(baseDirFile, recordFileName, webView);
                    }

                    @Override
                    public void playOrgAudio(String orgAudioFileName, AnswerWebView webView) {

                        mHelper.playOriginalAudio(baseDirFile, orgAudioFileName, webView);

                    }
                });

        final boolean newStruct = scoreAnswerBean.isNewStruct();
        File answerHtmlFile;
        // New-structure records share one common template and get their questions injected after
        // load. Old ones use a numbered HTML file, starting from 1. For example, position 0 loads
        // /Answer/Answer/ plus the prefix plus "1.html" under the base directory.
        if (newStruct) {
            answerHtmlFile = new File(FileConstantUtils.getCommonDir(), "templet_common_answer.html");
            answerWebView.loadHtmlFile(answerHtmlFile);

        } else {
            StringBuilder answerWebUrlBuilder = new StringBuilder();
            answerWebUrlBuilder.append("/Answer/Answer/")
                    .append(SystemConstant.ANSWER_HTML_PREFIX)
                    .append(position + 1).append(".html");

            answerHtmlFile = new File(baseDirFile, answerWebUrlBuilder
                    .toString());
            answerWebView.loadHtmlFile(answerHtmlFile);

        }

        // 旧结构，为兼容我们步 进行页面的显示
        answerWebView.setNewStruct(newStruct);

        // All script-side setup waits for onPageFinished, so the calls reach the page that has
        // just loaded.
        answerWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 当为新结构时，先进行初始化
                if (newStruct) {

                    String baseDir = baseDirFile.getAbsolutePath();
                    String webQuestion = PaperUtils.getInstance().readConntentJsonStr(baseDir);
                    StringBuilder materialPath = new StringBuilder();
                    materialPath.append(baseDir)
                            .append(File.separator)
                            .append("material");
                    // The content JSON, after special characters are replaced, is wrapped in
                    // brackets so the page receives an array.
                    String questions = "[" + StringUtils.replacePracticeSpecCharacter(webQuestion) + "]";
                    answerWebView.setQuestions(questions, materialPath.toString());
                }
                initJsInvokeParams(position, (AnswerWebView) view);
            }

        });
    }


    private void initJsInvokeParams(int position, final AnswerWebView view) {
        HistoryScoreAnswerBean scoreAnswerBean = mHistoryData.get(position);
        String sectionCategory = scoreAnswerBean.getSectionCategory();
        String answer = scoreAnswerBean.getSectionWebAnswer();
        // Float.valueOf throws if either score string is null or not numeric.
        view.setTopScore(
                StringUtils.removeLastZero(Float.valueOf(scoreAnswerBean
                        .getSectionMaxScore()), 2),
                StringUtils.removeLastZero(Float.valueOf(scoreAnswerBean
                        .getSectionCurScore()), 2));

        view.setBackgroundColor(Color.TRANSPARENT);
        view.setHtmlBgColor();

        // Fill-in sections get the score and blank answers, choice sections only the chosen
        // answer. Every other section gets the score, optionally preceded by the multi-dimension
        // container.
        if (SchemaUtils.isFillInTheBlanks(sectionCategory)) {// 填空题
            view.setScore(answer);
            view.setFillBlankAnswer(scoreAnswerBean
                    .getSectionBlanksAnswer());
        } else if (SchemaUtils.isChooseAnswer(sectionCategory)) { // 选择题
            view.setChooseAnswer(answer);
        } else {
            if (scoreAnswerBean.isShowMultiDimension()) {
                view.setDwdContainer();
                setMultiDimension(view, scoreAnswerBean, sectionCategory);
            }

            view.setScore(answer);
        }

        // Called last, after all data has been pushed to the page.
        view.showContainer();
    }


    // 多维度评分设置
    private void setMultiDimension(final AnswerWebView view, HistoryScoreAnswerBean scoreAnswerBean , String sectionCategory) {

        // Without a readable XML file, no scores are shown; the page gets a prompt text instead.
        final File mXmlFile = new File(scoreAnswerBean.getSectionXmlPath());
        FileLogUtils.i("setMultiDimension", "setMultiDimension " + mXmlFile.getAbsolutePath());
        if (mXmlFile.exists() && mXmlFile.canRead()) {
            FileLogUtils.i("setMultiDimension", "1 ");
            final SyncPraciticeScoreBean syncPraciticeScoreBean = new SyncPraciticeScoreBean();
            // Fills the bean in place and returns true when the recording was rejected.
            boolean isReject = ScoreTextManager.getInstance().dealResXmlFile(mXmlFile.getAbsolutePath(), sectionCategory, syncPraciticeScoreBean);
            if (isReject) { // 拒识情况
                // Rejection shows four zero scores, and the top bar is still shown.
                view.setScoreDetail(0, 0, 0, 0);


                if (mHelper != null) {

                    mHelper.showRightTopBar(true);
                }

            } else {
                float accuracyScore = syncPraciticeScoreBean.mAccuracy;
                float fluencyScore = syncPraciticeScoreBean.mFluency;
                float fullScore = syncPraciticeScoreBean.mFull;
                float standardScore = syncPraciticeScoreBean.mStandard;

                // Each dimension is converted against a full mark of 100.
                int accuracyExamScore = ScoreUtils.getExamScore(100f, accuracyScore);
                int fluencyExamScore = ScoreUtils.getExamScore(100f, fluencyScore);
                int fullExamScore = ScoreUtils.getExamScore(100f, fullScore);
                int standardExamScore = ScoreUtils.getExamScore(100f, standardScore);

                // A pronunciation value of exactly 0 counts as absent. In that case only three
                // scores are shown and the top bar is hidden; otherwise all four are shown and the
                // bar is shown.
                if (syncPraciticeScoreBean.mStandard == 0) { // 如果 当前没有发音评分

                    view.setScoreDetail(accuracyExamScore, fluencyExamScore,
                            fullExamScore);
                    if (mHelper != null) {

                        mHelper.showRightTopBar(false);
                    }
                } else { // 有发音评分
                    view.setScoreDetail(accuracyExamScore, fluencyExamScore,
                            fullExamScore, standardExamScore);
                    if (mHelper != null) {

                        mHelper.showRightTopBar(true);
                    }
                }


            }

            // Coloring and the dialog run in both the rejected and the scored case.
            colorChapterText(view, syncPraciticeScoreBean);

            if (mHelper != null) {
                mHelper.showMulitDialog();
            }


        } else { // 如果没有，设置上次的文章
            view.setOldReadingAloud("\"<span class='dwd_name'>再练一次，可获得多维度评分</span>\"");
        }

    }


    private void colorChapterText(final AnswerWebView view, final SyncPraciticeScoreBean syncPraciticeScoreBean) {

        // Asynchronous: the article HTML is read back from the page, coloured using the bean's
        // scores, and written back. Empty content leaves the page unchanged.
        view.getReadingAloud(new AnswerWebView.GetWebHtmlListener() {

            @Override
            public void getReadingAloud(String articleContent) {
                if (!StringUtils.strEmpty(articleContent)) view.setReadingAloud(ScoreUtils.getColorAriticeContent(articleContent, syncPraciticeScoreBean));

            }
        });
    }

}
