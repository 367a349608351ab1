/*
 * Drives an answer page shown in a web view. Java pushes answers, scores and reading text into
 * page functions through invokeJs, and the page calls back through the bridge object registered as
 * "webInteraction". Page callbacks run on the bridge thread, so work that touches views is moved
 * to the UI thread. Two listeners receive those callbacks: one gets audio playback requests, and
 * one gets reading-text HTML, which getReadingAloud stores before asking the page. The base file
 * directory has to be set before star or big images can be resolved.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.zaltator.ets.ui.common.BigImgAct;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作答题目用的webView
 */
public class AnswerWebView extends BaseWebView {
    /**
     * Chains down to the three-argument constructor, which registers the bridge, so every
     * construction path exposes "webInteraction" to the page.
     */
    public AnswerWebView(Context context) {
        this(context, null);
    }

    /**
     * Set by getReadingAloud and read when the page calls getReadingAloudContent; each later
     * request replaces the earlier listener.
     */
    private GetWebHtmlListener mGetWebHtmlListener;
    /**
     * Receives audio playback requests from the page; while it is null those requests are dropped.
     */
    private WebInteractionLinstener mWebInteractionLinstener;

    public AnswerWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the base constructor has registered "commInteract", so the page sees both
        // bridge names.
        initJsFun() ;
    }

    private void initJsFun() {
        // webView 也可以有js 对外接口
        addJavascriptInterface(new WebInteractionBean(), "webInteraction");
    }

    /**
     * 设置获取星标的初始状态
     *
     * @param maxScore  总分
     * @param currScore 当前分数
     */
    public void setTopScore(String maxScore, String currScore) {
        // Delegates with an expand value of 0; the three-argument form never reads expand.
        setTopScore(maxScore, currScore, 0);
    }

    public void setTopScore(String maxScore, String currScore, int expand) {
        // Both values are joined as raw script arguments, so "5" and "3" reach the page as
        // showScore(5,3) or setScore(5,3); text values would need their own quotes.
        String params = maxScore + "," + currScore;
        File halfFile = new File(mBaseFilePath, "/resources/images/half_star.png");
        // Picks the page function from the resources on disk: showScore when the half-star image
        // exists under the base directory, setScore otherwise.
        if (halfFile.exists()) {
            // 半星图片存在时用showScore显示
            invokeJs("showScore", params);
        } else {
            invokeJs("setScore", params);
        }
    }

    /**
     * 设置自测报告数据样式
     */
    public void setScore(String scoreJsonStr) {
        // The JSON text is spliced in unquoted, so the page receives it as an object literal, not
        // as a string.
        invokeJs("setScoreAnswer", scoreJsonStr);
    }

    public void setPicChAnswer(String s) {
        invokeJs("setPicChAnswer", s);
    }

    public void setCDHAnswer(String s) {
        invokeJs("setCDHAnswer", s);
    }

    public void setChooseAnswer(String tempStr) {
        // Choices whose user answer is Z are removed before the array reaches the page.
        tempStr = dealChooseParams(tempStr);
        invokeJs("setChooseAnswer", tempStr);
    }

    /**
     * 去除选择题答案中的Z
     */
    public String dealChooseParams(String tempStr) {
        // Builds the JSON array text by hand: each kept element is followed by a comma, and the
        // last comma is removed afterwards.
        StringBuffer tempParams = new StringBuffer("[");
        try {
            JSONArray jsonArray = new JSONArray(tempStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements whose user_ans is Z are skipped. An element that is not an object or
                // has no user_ans throws, and the input is then returned unchanged. Example:
                // [{"user_ans":"A"},{"user_ans":"Z"}] becomes [{"user_ans":"A"}].
                if (!StringUtils.equals2Str("Z", jsonArray.getJSONObject(i).getString("user_ans"))) {
                    // Concatenating the element calls its toString, which writes compact JSON.
                    tempParams.append(jsonArray.get(i) + ",");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the page still receives the original text.
            return tempStr;
        }
        // A length above 1 means at least one element was appended, so the last character is the
        // trailing comma; if every element was Z the result is "[]".
        if (tempParams.length() > 1) {
            tempParams = tempParams.deleteCharAt(tempParams.length() - 1);
        }
        tempParams.append("]");
        return tempParams.toString();
    }

    /**
     * 重新设置自测报告朗读题的评分提示
     */
    public void setOldReadingAloud(String scoreJsonStr) {
        // 先加载js方法，然后再调用。
        String jsMethod = "function setOldReadingAloud(tips){" +
                "  if($('.dwd_score').length > 0){" +
                "    $('.dwd_score').empty() ;" +
                "    $('.dwd_score').html(tips) ;" +
                "  }" +
                "}";
        // The function is defined in the page and then called, because the page script may not
        // contain it. The tips are passed as raw script, so they must already be a quoted string.
        loadJsMethodAndInvoke(jsMethod, "setOldReadingAloud", scoreJsonStr);
    }

    /**
     * 自测报告，重复录音时，样音按钮状态，需要重置
     */
    public void finshedStandAudioPlay() {
        // The argument carries its own single quotes, so the page receives the string
        // stander_record.
        invokeJs("reset_mkButtonView", "'stander_record'");
    }

    /**
     * 自测报告，重复录音时，录音按钮状态，需要重置
     */
    public void finshRecordAudioPlay() {
        // Same reset as above, aimed at the my_record button.
        invokeJs("reset_mkButtonView", "'my_record'");
    }


    /**
     * 在UI线程中调用页面的js方法
     */
    @Override
    public void invokeJs(final String funName, final String params) {
        // Uses UIUtils.runUiThread where the base version posts to the view's queue. loadUrl then
        // switches to the UI thread again and ignores calls made after destroy.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: funName "setScore" with params "5,3" gives javascript:setScore(5,3);.
                String jscriptStr = "javascript:" + funName + "(" + params + ");";
                AnswerWebView.this.loadUrl(jscriptStr);
            }
        });
    }

    /**
     * 设置webView背景色
     */
    public void setHtmlBgColor() {
        String jsMethod = "function showTranslateBg(){" +
                "  $('body').css('background','transparent');" +
                "    $('html').css('background','transparent');" +
                "  } ";
        // Defining and calling the function in one step clears the background even when the page
        // has no such function.
        loadJsMethodAndInvoke(jsMethod, "showTranslateBg", "");
    }

    /**
     * 设置评分详情
     */
    public void setScoreDetail(int mAccuracy, int mFluency, int mFull) {
        // The three integers go in as bare numbers, for example setScoreDetail(80,90,100).
        invokeJs("setScoreDetail", mAccuracy + "," + mFluency + "," + mFull);
    }
    public void setScoreDetail(int mAccuracy, int mFluency, int mFull, int mStandard) {
        invokeJs("setScoreDetail", mAccuracy + "," + mFluency + "," + mFull + "," + mStandard);
    }

    /**
     * 获取朗读题中的朗读内容html
     */
    public void getReadingAloud(GetWebHtmlListener getWebHtmlListener) {
        // The listener is stored before the page is asked; the HTML comes back later through
        // getReadingAloudContent.
        mGetWebHtmlListener = getWebHtmlListener;
        invokeJs("getReadingAloud", "");
    }

    /**
     * 设置朗读内容
     */
    public void setReadingAloud(String contentHtml) {
        // Empty content sends nothing, so the page text stays as it was.
        if (!StringUtils.strEmpty(contentHtml)) {
            // The page's own setReadingAloud is called first. A function with the same name is
            // then defined and called, and that definition replaces the page's one for any later
            // calls.
            invokeJs("setReadingAloud", contentHtml);

            // 再动态加载同名js方法并调用
            String jsMethod = "function setReadingAloud(content){" +
                    "  $('.test_con .recordText_con').html(content); " +
                    "}";
            // Carriage returns and newlines are stripped because the content is spliced into a
            // single javascript: URL; the text goes in unquoted, so it must already be a valid
            // script expression.
            loadJsMethodAndInvoke(jsMethod, "setReadingAloud", contentHtml.replaceAll("\r", "").replaceAll("\n", ""));
        }
    }

    public WebInteractionLinstener getmWebInteractionLinstener() {
        return mWebInteractionLinstener;
    }

    public void setmWebInteractionLinstener(WebInteractionLinstener mWebInteractionLinstener) {
        this.mWebInteractionLinstener = mWebInteractionLinstener;
    }

    public interface GetWebHtmlListener {
        void getReadingAloud(String content);
    }

    /**
     * 和网页互动内容
     */
    public class WebInteractionBean {
        /**
         * 播放原音
         */
        @JavascriptInterface
        public void playOrgAudio(String orgAudioFileName) {
            // The listener also receives this view, so it can answer on the same page.
            if (mWebInteractionLinstener != null) {
                mWebInteractionLinstener.playOrgAudio(orgAudioFileName, AnswerWebView.this);
            }
        }

        /**
         * 播放录音
         */
        @JavascriptInterface
        public void playRecordAudio(String orgAudioFileName, String recordFileName) {
            // The page sends the recording name without an extension, and .wav is appended, so
            // "rec1" becomes "rec1.wav".
            String wavFileName = recordFileName + ".wav";
            if (mWebInteractionLinstener != null) {
                mWebInteractionLinstener.playRecordAudio(orgAudioFileName,wavFileName,AnswerWebView.this);
            }
        }

        /**
         * 展示大图
         */
        @JavascriptInterface
        public void showBigImg(final String imgUrl) {
            // Needs both an image URL and a base directory; otherwise the request is ignored.
            if (!StringUtils.strEmpty(imgUrl) && !StringUtils.strEmpty(mBaseFilePath)) {
                // Only the part from "material" on is kept and resolved against the base
                // directory, so "../../material/a.png" becomes <base>/material/a.png. URLs that do
                // not contain "material" are ignored.
                int index = imgUrl.indexOf("material");
                if (index >= 0) {
                    final String relativePath = imgUrl.substring(index);
                    final File imgFile = new File(mBaseFilePath, relativePath);
                    UIUtils.runUiThread(new Runnable() {  // 切到主线程跳转activity
                        @Override
                        public void run() {
                            Intent intent = new Intent(UIUtils.getContext(), BigImgAct.class);
                            // The application context is not an activity, so the new-task flag is
                            // needed to start an activity from it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("big_img_path", imgFile.getAbsolutePath());
                            UIUtils.getContext().startActivity(intent);
                        }
                    });
                }
            }
        }

        /**
         * 获取中间内容的html
         */
        @JavascriptInterface
        public void getReadingAloudContent(String htmlContent) {
            // Empty HTML is not forwarded, and nothing happens if no request stored a listener.
            if (!StringUtils.strEmpty(htmlContent) && mGetWebHtmlListener != null) {
                mGetWebHtmlListener.getReadingAloud(htmlContent);
            }
        }


    }

    /**
     * Implemented by the host screen. Each call passes this view so the implementation can act on
     * the page that asked.
     */
    public interface WebInteractionLinstener {
        void playOrgAudio(String mp3FileFullPath, AnswerWebView answerWebView);
        void playRecordAudio(String mp3FileFullPath, String av, AnswerWebView answerWebView);
    }

    public void setFillBlankAnswer(String fillBlankAnswer) {
        // JSONObject.quote wraps the answer in double quotes and escapes it, so the page receives
        // one string argument, unlike the unquoted calls above.
        invokeJs("kttb_setAllInputAnswer", JSONObject.quote(fillBlankAnswer));
    }

    public void reset_gifToPng() {
        // Empty params produce the call reset_gifToPng();.
        invokeJs("reset_gifToPng", "");
    }
}
