package com.zaltator.ets.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

/**
 * 答案页面（新旧两种试题结构）：在 widget.AnswerWebView 之上，新结构的页面先收到试题内容
 * (setQuestions)，再显示答案；页面里的播放按钮通过 WebInteractionLinstener 回调，带上本页面。
 */
public class AnswerWebView extends com.zaltator.ets.widget.AnswerWebView {

    private WebInteractionLinstener mAnswerListener;
    private boolean mNewStruct;

    public AnswerWebView(Context context) {
        this(context, null);
    }

    public AnswerWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Takes over the page's "webInteraction" object, so the play buttons reach this listener.
        addJavascriptInterface(new AnswerInteraction(), "webInteraction");
    }

    /**
     * @param newStruct true for a page of the new paper structure (common answer template)
     */
    public void setNewStruct(boolean newStruct) {
        mNewStruct = newStruct;
    }

    /**
     * Gives the common answer template its questions (a JSON array) and the folder of their
     * pictures and sounds.
     */
    public void setQuestions(String questionsJson, String materialPath) {
        invokeJs("setQuestions", questionsJson + ",'" + materialPath.replace("'", "\\'") + "'");
    }

    /**
     * Makes room for the multi-dimension scores of a reading answer.
     */
    public void setDwdContainer() {
        invokeJs("setDwdContainer", "");
    }

    /**
     * Shows the answer part once its data is set.
     */
    public void showContainer() {
        invokeJs("showContainer", "");
    }

    public void setmWebInteractionLinstener(WebInteractionLinstener listener) {
        mAnswerListener = listener;
    }

    public interface WebInteractionLinstener {
        void playOrgAudio(String orgAudioFileName, AnswerWebView webView);

        /**
         * @param parentId       the item the recording answers
         * @param recordFileName the recording's file name
         */
        void playRecordAudio(String parentId, String recordFileName, AnswerWebView webView);
    }

    /**
     * What the page calls. The old structure names a recording without its ".wav".
     */
    public class AnswerInteraction extends WebInteractionBean {

        @Override
        @JavascriptInterface
        public void playOrgAudio(String orgAudioFileName) {
            if (mAnswerListener != null) {
                mAnswerListener.playOrgAudio(orgAudioFileName, AnswerWebView.this);
            }
        }

        @Override
        @JavascriptInterface
        public void playRecordAudio(String parentId, String recordFileName) {
            if (mAnswerListener != null) {
                String name = mNewStruct ? recordFileName : recordFileName + ".wav";
                mAnswerListener.playRecordAudio(parentId, name, AnswerWebView.this);
            }
        }
    }
}
