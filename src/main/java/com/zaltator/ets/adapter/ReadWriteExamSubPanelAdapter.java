/*
 * Supplies the pages of the nested sub-panel pager, one per info item of a question. Each page is
 * a web view that loads rw-index-1.html and, once loading finishes, receives the shared question
 * JSON plus that item's own info and answer JSON. The main-panel adapter sets the question JSON,
 * start index, page index, listener and answer mode through the setters before it attaches this
 * adapter. The load callback reads those fields when loading finishes rather than when the page is
 * created.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.widget.webview.ReadWriteWebView;

import java.io.File;
import java.util.List;

public class ReadWriteExamSubPanelAdapter extends PagerAdapter {
    private static final String LOG_TAG = "ReadWriteExamSubPanelAdapter";
    private Context mContext;
    private List<WorkInfoBean> mData;
    /**
     * Stays an empty string until the main-panel adapter supplies the question JSON.
     */
    private String mQuestionJsonStr = "";
    private ReadWriteWebView.GetRwOperatorListener mRwOperatorListener;
    private boolean isShowAnswerDetail = false;
    private String mCombinationId;
    private String mQuestionId;
    /**
     * Index of the owning main-panel page, not of a sub-page; every web view this adapter creates
     * receives it.
     */
    private int mPosition;
    private int mStartIndex;

    public ReadWriteExamSubPanelAdapter(Context context, List<WorkInfoBean> data) {
        mContext = context;
        // Keeps the given list itself; a null list yields zero pages.
        mData = data;
    }



    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_readwrite_exam_sub_content, null);
        container.addView(view);
        // Tags the page with its sub-page index under the sub layout id.
        view.setTag(R.layout.item_readwrite_exam_sub_content, position);
        initShowView(view, position);
        return view;
    }

    /**
     * 初始化某一项显示
     */
    public void initShowView(View view, int position) {

        // Out-of-range positions leave the inflated page blank.
        if (mData == null || position >= mData.size()) {
            return;
        }

        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);

        File answerHtml = new File(EtsUtils.getCommonFilePathStr(), "rw-index-1.html");
        // The listener, page index and false main-panel flag are set before the file check, so
        // even a page without HTML carries them.
        examHolder.mWebView.setmRwOperatorListener(mRwOperatorListener);
        examHolder.mWebView.setmPosition(mPosition);
        examHolder.mWebView.setFormMainPanel(false);
        if (answerHtml.exists()) {

            // Each sub-page gets its own info and answer JSON, while the question JSON and start
            // index are shared by all sub-pages.
            final WorkInfoBean infoBean = mData.get(position);
            final String infoStr = RwUtils.getInfoJsonStr(infoBean);
            final String ansStr = RwUtils.getRwInfoAnswerJsonStr(infoBean);

            // Fields are read at load completion, so setter calls made after instantiation but
            // before that point still apply; setDxAnswer gets false as its last argument here,
            // where the main panel passes true.
            examHolder.mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (isShowAnswerDetail) {  //查看答案
                        examHolder.mWebView.setDxAnswer(mQuestionJsonStr, infoStr, mStartIndex, ansStr, false);
                    } else {
                        examHolder.mWebView.setDxQuestion(mQuestionJsonStr, infoStr, mStartIndex, ansStr);
                    }
                }
            });
            // Forwards the page's JavaScript console output to the file log with its script line
            // number.
            examHolder.mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    FileLogUtils.i(LOG_TAG, "onConsoleMessage   " + consoleMessage.lineNumber() + "  " + consoleMessage.message());
                    return super.onConsoleMessage(consoleMessage);
                }
            });
            examHolder.mWebView.loadHtmlFile(answerHtml);

        }

    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public void setmRwOperatorListener(ReadWriteWebView.GetRwOperatorListener mRwOperatorListener) {
        this.mRwOperatorListener = mRwOperatorListener;
    }

    public void setmQuestionJsonStr(String mQuestionJsonStr) {
        this.mQuestionJsonStr = mQuestionJsonStr;
    }

    public void setmCombinationId(String mCombinationId) {
        this.mCombinationId = mCombinationId;
    }

    public void setmQuestionId(String mQuestionId) {
        this.mQuestionId = mQuestionId;
    }

    public void setmStartIndex(int mStartIndex) {
        this.mStartIndex = mStartIndex;
    }

    public void setShowAnswerDetail(boolean showAnswerDetail) {
        isShowAnswerDetail = showAnswerDetail;
    }

    /**
     * 读写中某项显示的Holder
     */
    public class ReadWriteExamHolder {
        private ReadWriteWebView mWebView;

        public ReadWriteExamHolder(View rootView) {
            mWebView = (ReadWriteWebView) rootView.findViewById(R.id.web_question);
        }
    }

}
