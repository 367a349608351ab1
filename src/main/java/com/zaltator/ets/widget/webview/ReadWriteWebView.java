package com.zaltator.ets.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.zaltator.ets.utils.UIUtils;

import org.json.JSONObject;

/**
 * A page of a read-write question (common rw-index-2.html for the main panel, rw-index-1.html
 * for a blank of the sub panel, composition_text.html for a writing part). The app hands the
 * page its data by the page's functions; the page reports the user's answers and taps through
 * "rwInteraction" to the GetRwOperatorListener, with the position of the question.
 */
public class ReadWriteWebView extends BaseWebView {

    private int mPosition;
    private boolean isFormMainPanel = true;
    private GetRwOperatorListener mRwOperatorListener;

    /**
     * What the question pages and their panels report.
     */
    public interface GetRwOperatorListener {

        /** The user answered the blank order of the question at position. */
        void onAnswer(int position, String order, String answer);

        /** The user tapped the blank order on the main panel of the question at position. */
        void onMainPanelSelect(int position, String order);

        /** The sub panel turned to the blank order. */
        void onSubPanelSelect(String order);

        /** The sub panel of the question at position was dragged to height px. */
        void onMoveViewBottom(int position, int height);

        void onCompositionWrite(int position);

        void onCompositionContinue(int position);

        void onCompositionDetail(int position);
    }

    public ReadWriteWebView(Context context) {
        this(context, null);
    }

    public ReadWriteWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new RwInteraction(), "rwInteraction");
    }

    public void setmPosition(int position) {
        mPosition = position;
    }

    public void setFormMainPanel(boolean formMainPanel) {
        isFormMainPanel = formMainPanel;
    }

    public void setmRwOperatorListener(GetRwOperatorListener rwOperatorListener) {
        mRwOperatorListener = rwOperatorListener;
    }

    /** Shows the question with its blank (info) numbered from startIndex and the user's answers, to answer. */
    public void setDxQuestion(String question, String info, int startIndex, String answer) {
        invokeJs("setDxQuestion", JSONObject.quote(question) + "," + JSONObject.quote(info) + "," + startIndex
                + "," + JSONObject.quote(answer) + "," + isFormMainPanel);
    }

    /** Shows the question with the user's answers, the keys and the points. */
    public void setDxAnswer(String question, String info, int startIndex, String answer, boolean isMain) {
        invokeJs("setDxAnswer", JSONObject.quote(question) + "," + JSONObject.quote(info) + "," + startIndex
                + "," + JSONObject.quote(answer) + "," + isMain);
    }

    /** As setDxAnswer, for a question read as a whole (main panel) or one sub-question (partNum, from 1). */
    public void setTaskReadAnswer(String question, int startIndex, String answer, boolean isMain, String info, int partNum) {
        invokeJs("setTaskReadAnswer", JSONObject.quote(question) + "," + startIndex + "," + JSONObject.quote(answer)
                + "," + isMain + "," + JSONObject.quote(info) + "," + partNum);
    }

    /** Leaves px (at the screen's density) free at the page's bottom, under the sub panel. */
    public void setDivHeight(int px, float density) {
        invokeJs("setDivHeight", px + "," + (density > 0 ? density : 1));
    }

    public void setCompositionTextBg() {
        invokeJs("setCompositionTextBg", "");
    }

    /** Shows the task of a writing part (HTML). */
    public void setCompositonText(String text) {
        invokeJs("setCompositonText", JSONObject.quote(text));
    }

    /**
     * Called by the page (JavaScript, on its own thread); handed on on the main thread.
     */
    public class RwInteraction {

        @JavascriptInterface
        public void setAnswer(final String order, final String answer) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRwOperatorListener != null) {
                        mRwOperatorListener.onAnswer(mPosition, order, answer);
                    }
                }
            });
        }

        @JavascriptInterface
        public void selectBlank(final String order) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mRwOperatorListener != null && isFormMainPanel) {
                        mRwOperatorListener.onMainPanelSelect(mPosition, order);
                    }
                }
            });
        }
    }
}
