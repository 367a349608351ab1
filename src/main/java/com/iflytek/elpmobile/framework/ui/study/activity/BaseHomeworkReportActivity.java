/*
 * Shows the answer report for a finished homework package. onCreate sets the layout, lets a
 * subclass read its intent, wires views and listeners, then asks the subclass to fetch data. Once
 * the static mQuestion and mConfig are filled, initialize() builds the topic list, fills the
 * answer sheet and inflates exactly one of three summary stubs: correct-count, score or rate.
 * Scores, time spent and rates are shown as SpannableStrings whose units or trailing parts are
 * resized or recoloured. Answer-sheet taps, the analysis button, the continue button and the
 * prompt's refresh all route to abstract methods a subclass supplies.
 */
package com.iflytek.elpmobile.framework.ui.study.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.study.common.CommonConfigHelper;
import com.iflytek.elpmobile.framework.ui.study.model.AnswerRecordInfo;
import com.iflytek.elpmobile.framework.ui.study.model.CommonHomeworkConfig;
import com.iflytek.elpmobile.framework.ui.study.model.CommonSubTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopic;
import com.iflytek.elpmobile.framework.ui.study.model.CommonTopicPackageQuestion;
import com.iflytek.elpmobile.framework.ui.study.model.TopicErrorInfo;
import com.iflytek.elpmobile.framework.ui.study.view.CommonAnswerSheetView;
import com.iflytek.elpmobile.framework.ui.widget.ExceptionalSituationPromptView;
import com.iflytek.elpmobile.framework.ui.widget.HeadView;
import com.iflytek.elpmobile.framework.utils.MathUtils;
import com.iflytek.elpmobile.framework.utils.StudyUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseHomeworkReportActivity extends BaseActivity implements ExceptionalSituationPromptView.OnPromptClickListener, View.OnClickListener {

    /**
     * Static, so the value is shared by every instance of this class and its subclasses.
     * initialize() and the summary helpers dereference it without a null check, so it must be set
     * first.
     */
    protected static CommonTopicPackageQuestion mQuestion;

    /**
     * Read only through CommonConfigHelper.getConfig, with the keys "show_score_report",
     * "show_analysis" and "retest_before_work".
     */
    protected static HashMap<String, CommonHomeworkConfig> mConfig;

    protected HeadView mHeadView;

    protected ExceptionalSituationPromptView mPromptView;

    protected ScrollView mScrollView;

    protected TextView mTxtDesc;

    protected ViewStub mVSRateView;

    protected CommonAnswerSheetView mAnswerSheetView;

    protected TextView mTxtScore;

    protected TextView mTxtAverageScore;

    protected TextView mTxtTime;

    protected TextView mTxtCount;

    protected TextView mTxtCorrectRate;

    protected TextView mTxtCostTime;

    protected ViewStub mVSScoreView;

    protected ViewStub mVSTopicNumView;

    private TextView mTxtTopicRight;

    protected Button mBtnAnalysis;

    protected Button mBtnGoOn;

    protected TextView mTxtTips;

    protected LinearLayout mLayoutTips;

    /**
     * Rebuilt from scratch by each call to initialize(); the score view sums over it.
     */
    protected ArrayList<CommonTopic> mTopicList;

    protected ArrayList<TopicErrorInfo> mTopicErrorList;
    /**
     * Read only inside initialize(). When true it overrides the score/rate choice made from the
     * config.
     */
    private boolean isShowTopicRightNum = false;
    /**
     * The order matters: the layout must exist before initView's findViewById calls, and
     * initIntent runs before getData so that a subclass can use intent values when fetching.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.assignment_activity_common_homeworkreport);

        initIntent();

        initView();

        getData();
    }

    /*
   * 获得意图封装对象
   */
    protected void initIntent() {

    }

    /**
     * Takes effect only if called before initialize(), since that is the only place the flag is
     * read.
     */
    protected void setShowTopicRightNum(boolean isShow) {
        this.isShowTopicRightNum = isShow;
    }

    private void initView() {

        mHeadView = (HeadView) findViewById(R.id.head_view);
        mPromptView = (ExceptionalSituationPromptView) findViewById(R.id.prompt_view);
        mBtnAnalysis = (Button) findViewById(R.id.btn_analysis);
        mBtnGoOn = (Button) findViewById(R.id.btn_goon);
        mAnswerSheetView = (CommonAnswerSheetView) findViewById(R.id.answer_sheet_view);
        mTxtDesc = (TextView) findViewById(R.id.txt_study_desc);
        mVSScoreView = (ViewStub) findViewById(R.id.viewstub_score_view);
        mVSRateView = (ViewStub) findViewById(R.id.viewstub_rate_view);
        mVSTopicNumView = (ViewStub) findViewById(R.id.viewstub_topic_num_view);
        mLayoutTips = (LinearLayout) findViewById(R.id.layout_tips);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mHeadView.setHeadTitle("答题报告");
        mHeadView.setRightViewStatus(View.GONE);

        mHeadView.setHeadListener(new HeadView.HeadListener() {
            @Override
            public void onRightViewClick(View v, View txtView) {
            }
            @Override
            public void onLeftViewClick() {

                BaseHomeworkReportActivity.this.finish();

            }
        });

        mPromptView.setPromptViewTop(true);
        mPromptView.setOnClickRefreshListener(this);
        mBtnAnalysis.setOnClickListener(this);
        mBtnGoOn.setOnClickListener(this);


        // Tapping a cell opens the parse screen at that position and reports an analytics event.
        mAnswerSheetView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                showParseActivity(position);
                LogInfoClient.getInstance().report("zyzx_homework", "1004", null);
            }
        });

    }

    /**
     * Subclasses call this after mQuestion and mConfig are loaded. It must run only once per
     * activity, because an inflated ViewStub is removed from its parent and cannot be inflated
     * again.
     */
    protected void initialize() {
        mTopicList = new ArrayList<CommonTopic>();

        // During a retest, the retest topics come ahead of the regular topics in the list.
        if (isRetest()) {

            mTopicList.addAll(mQuestion.getTopicRetestList());

            mTopicList.addAll(mQuestion.getTopicList());

        } else {

            mTopicList.addAll(mQuestion.getTopicList());
        }

        mBtnAnalysis.setVisibility(View.VISIBLE);
        Log.i("reportlog", "showAnswerSheet start =" + new Date(System.currentTimeMillis()));
        mAnswerSheetView.showAnswerSheet(mTopicList, StudyUtils.ActivityType.PARSE, mConfig);
        Log.i("reportlog", "showAnswerSheet end =" + new Date(System.currentTimeMillis()));
        if (isShowTopicRightNum) {
            mVSTopicNumView.inflate();

            initTopicNumView();

        } else {

            if (CommonConfigHelper.getConfig(mConfig, "show_score_report")) {
                mVSScoreView.inflate();

                initScoreView();

            } else {
                mVSRateView.inflate();

                initRateView();
            }
        }


        // Posted so that the scroll happens after the newly inflated views are laid out; otherwise
        // the view could stay scrolled down.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * Shows correct over total, such as "8/10". Unlike the score view, it reads
     * getAnswerRecordInfo() without a null check.
     */
    private void initTopicNumView() {

        mTxtTopicRight = (TextView) findViewById(R.id.txt_topic_num);

        mTxtTopicRight.setText(mQuestion.getAnswerRecordInfo().getCorrectTopicCount()
                + "/" + (mQuestion.getAnswerRecordInfo().getTotalCount()));
    }

    /**
     * When "show_analysis" is off, only the tips layout and the "answers not yet published" text
     * appear, and the score fields stay unset.
     */
    private void initScoreView() {

        mTxtScore = (TextView) findViewById(R.id.txt_score);

        mTxtAverageScore = (TextView) findViewById(R.id.txt_average_score);

        mTxtTime = (TextView) findViewById(R.id.txt_time);

        if (!CommonConfigHelper.getConfig(mConfig, "show_analysis")) {

            mLayoutTips.setVisibility(View.VISIBLE);
            mTxtDesc.setText("老师暂未公布答案");

        } else {

            double score = 0;
            double markscore = 0;

            // For each topic, only the sub-topic chosen by getSubTopicIndex is counted. The mark
            // scores are summed to the left of the slash and the scores to the right.
            for (int i = 0; i < mTopicList.size(); i++) {

                CommonTopic topic = mTopicList.get(i);
                CommonSubTopic subtopic = topic.getSubTopics().get(topic.getSubTopicIndex());

                score = MathUtils.doubleAdd(score, subtopic.getScore());
                markscore = MathUtils.doubleAdd(markscore, subtopic.getMarkScore());
            }

            String strscore = MathUtils.removePointZero(markscore) + "/" + MathUtils.removePointZero(score);
            SpannableString ss = new SpannableString(strscore);
            // Only the part after the slash is resized. In "7.5/10", the span covers "10".
            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.px30)), strscore.indexOf("/") + 1, strscore.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTxtScore.setText(ss);

            // If there is no answer record, "- -" is shown in place of the class average.
            mTxtAverageScore.setText((mQuestion.getAnswerRecordInfo() == null ? "- -" : ("" + mQuestion.getAnswerRecordInfo().getClazzAvgScore())));

            setCostTime(mTxtTime);
        }
    }

    /**
     * Fills the rate summary: the topic count, the correct rate with an enlarged "%", a tips line
     * with its digits coloured, and the time spent.
     */
    private void initRateView() {

        mTxtCount = (TextView) findViewById(R.id.txt_count);

        mTxtCorrectRate = (TextView) findViewById(R.id.txt_correct_rate);

        mTxtCostTime = (TextView) findViewById(R.id.txt_cost_time);

        mTxtTips = (TextView) findViewById(R.id.txt_tips);

        mTxtCount.setText(mQuestion.getAnswerRecordInfo().getTotalCount() + "");

        // The tips string resource takes two values: the submit-time rank and the correct-rate
        // rank.
        String tips = String.format(getResources().getString(R.string.str_homework_report_tips), mQuestion.getAnswerRecordInfo().getSubmitTimeRank(), mQuestion.getAnswerRecordInfo().getCorrectRateRank());

        // For example, a scoring rate of 85 gives "85%", and only the "%" gets the px30 size.
        mTxtCorrectRate.setText(setLastCharSize(mQuestion.getAnswerRecordInfo().getScoringRate() + "%", getResources().getDimensionPixelOffset(R.dimen.px30)));
        // Every run of digits the pattern finds in the tips text, such as each rank number, gets
        // the colour resource.
        mTxtTips.setText(setRegCharColor(tips, R.color.color_05c1ae, "[0-9]*"));

        setCostTime(mTxtCostTime);
    }

    /**
     * Builds the time spent from hours, minutes and seconds, leaving out zero parts. For example,
     * 1h 0m 30s gives "1小时30秒", 0h 5m 0s gives "5分", and a missing record gives "0秒".
     */
    private void setCostTime(TextView v) {
        String time = "";

        if (mQuestion.getAnswerRecordInfo() == null || mQuestion.getAnswerRecordInfo().getTotalTimeCost() == null) {
            time = "0秒";

        } else {

            AnswerRecordInfo.AvgTimeCostBean totalTimeCostTime =  mQuestion.getAnswerRecordInfo().getTotalTimeCost();
            if (totalTimeCostTime.getHour() > 0) {
                time = totalTimeCostTime.getHour() + "小时";

                // With hours set, minutes and seconds are added only when they are non-zero. 2h 0m
                // 0s therefore gives just "2小时".
                if (totalTimeCostTime.getMinute() > 0 && totalTimeCostTime.getSecond() > 0) {
                    time += totalTimeCostTime.getMinute() + "分" + totalTimeCostTime.getSecond() + "秒";

                } else if (totalTimeCostTime.getMinute() > 0) {
                    time += totalTimeCostTime.getMinute() + "分";

                } else if (totalTimeCostTime.getSecond() > 0) {
                    time += totalTimeCostTime.getSecond() + "秒";
                }
            } else if (totalTimeCostTime.getMinute() > 0) {
                time = totalTimeCostTime.getMinute() + "分";

                if (totalTimeCostTime.getSecond() > 0) {
                    time += totalTimeCostTime.getSecond() + "秒";
                }
            } else {

                // Reached when hours and minutes are both zero, so even 0 seconds prints as "0秒".
                time = totalTimeCostTime.getSecond() + "秒";

            }

        }

        SpannableString ss = new SpannableString(time);

        // Each unit marker is resized to px30 while the numbers keep the TextView's size. "小时" is
        // two characters, hence the span length of 2.
        if (time.indexOf("小时") > -1) {

            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.px30)), time.indexOf("小时"), time.indexOf("小时") + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        if (time.indexOf("分") > -1) {

            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.px30)), time.indexOf("分"), time.indexOf("分") + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        if (time.indexOf("秒") > -1) {

            ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelOffset(R.dimen.px30)), time.indexOf("秒"), time.indexOf("秒") + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        v.setText(ss);
    }

    /**
     * Resizes only the final character, for example the "%" of "85%". Returns null for null or
     * empty input, which setText then receives as-is.
     */
    private SpannableString setLastCharSize(String str, int size) {

        if (!TextUtils.isEmpty(str)) {

            SpannableString ss = new SpannableString(str);

            ss.setSpan(new AbsoluteSizeSpan(size), str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return ss;

        } else {

            return null;
        }
    }

    /**
     * Compiles the pattern case-insensitively and colours every match with the colour resource id
     * passed in. Returns null for null or empty input.
     */
    public SpannableString setRegCharColor(String str, int color, String regExp) {

        if (!TextUtils.isEmpty(str)) {

            SpannableString ss = new SpannableString(str);

            Pattern pattern = Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(str);

            while (matcher.find()) {

                int start = matcher.start(0);
                int end = matcher.end(0);

                ss.setSpan(new ForegroundColorSpan(getResources().getColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return ss;
        } else {

            return null;
        }
    }

    /*
  * 获取数据
  */
    protected abstract void getData();

    /*
    * 跳转到解析页
    */
    protected abstract void showParseActivity(int index);

    /*
 	* 是否有更正(订正待讲评)
 	*/
    protected boolean isRetest() {

        // True only when the config enables retesting and the question has at least one retest
        // topic. A null list counts as no retest.
        return CommonConfigHelper.getConfig(mConfig, "retest_before_work")
                && mQuestion.getTopicRetestList() != null && mQuestion.getTopicRetestList().size() > 0;
    }

    /**
     * These prompt helpers do nothing if mPromptView was not found in the layout.
     */
    protected void showErrorView(String msg) {

        if (mPromptView != null) {
            mPromptView.show(msg, R.drawable.excepion_empty_message);
        }
    }

    protected void showNetWorkEroorView(String msg) {
        if (mPromptView != null) {
            // The refresh button's listener is this activity, so tapping it calls promptClick and
            // fetches the data again.
            mPromptView.show(msg, R.drawable.excepion_network_error, "刷新", this);
        }
    }

    protected void showLoading() {
        if (mPromptView != null) {
            mPromptView.show(ExceptionalSituationPromptView.ExceptionType.LOADING);
        }
    }

    protected void dismissLoading() {
        if (mPromptView != null) {
            mPromptView.dismiss();
        }
    }


    /**
     * Retries loading after a network error by calling the subclass's getData again.
     */
    @Override
    public void promptClick() {
        getData();
    }

    @Override
    public void onClick(View v) {
        Log.i("reportlog", "onClick___base");
        // The analysis button always opens the parse screen at the first topic, index 0.
        if (v.getId() == R.id.btn_analysis) {

            showParseActivity(0);

        } else if (v.getId() == R.id.btn_goon) {

            continueExercise();
        }

    }

    /**
     * 继续答题方法
     */
    protected abstract void continueExercise();
}
