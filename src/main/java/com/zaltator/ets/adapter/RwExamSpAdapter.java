/*
 * Supplies the pages of the nested sub pager, one per info entry, each a web view that loads
 * rw-index-1.html and, once loaded, receives the shared question JSON, its own entry's info and
 * answer JSON, and the start index. The outer adapter configures it through setters before
 * attaching it. The listener and outer position are copied into each web view when a page is
 * built, while the question JSON and start index are read only when that page finishes loading.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltator.ets.R;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.widget.webview.ReadWriteWebView;

import java.io.File;
import java.util.List;

public class RwExamSpAdapter extends PagerAdapter {

    /**
     * The outer page position, passed to every sub page's web view instead of the sub page index.
     */
    private int mPosition; // 标识位置
    private Context mContext;
    private List<WorkInfoBean> mData;
    /**
     * Defaults to an empty string so a page that loads before setmQuestionJsonStr still passes a
     * non-null value.
     */
    private String mQuestionJsonStr = ""; // 题目json字符串
    private int mStartIndex;           // 起始index

    //监听器
    private ReadWriteWebView.GetRwOperatorListener mRwOperatorListener;

    public RwExamSpAdapter(Context mContext, List<WorkInfoBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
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
        view.setTag(R.layout.item_readwrite_exam_sub_content, position);

        initShowView(view, position);

        return view;
    }


    public void initShowView(View view, final int position){

        if(mData == null || position >= mData.size()){

            return;
        }
        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
        final File answerFile = new File(EtsUtils.getCommonFilePathStr(), "rw-index-1.html");

        // These are set even when the HTML file is missing.
        examHolder.mWebView.setmRwOperatorListener(mRwOperatorListener);
        examHolder.mWebView.setmPosition(mPosition);
        // Marks the web view as a sub panel rather than the main panel.
        examHolder.mWebView.setFormMainPanel(false);

        if(answerFile.exists()){

            // Each page captures its own entry, so only its info and answers differ from the other
            // sub pages.
            final WorkInfoBean infoBean = mData.get(position);
            examHolder.mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    String infoStr = RwUtils.getInfoJsonStr(infoBean);
                    String ansStr = RwUtils.getRwInfoAnswerJsonStr(infoBean);
                    // The question JSON and start index are read here at load time, so setter
                    // calls made after the page was built still apply.
                    examHolder.mWebView.setDxQuestion(mQuestionJsonStr, infoStr, mStartIndex, ansStr);
                }
            });
            examHolder.mWebView.loadHtmlFile(answerFile);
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

    public void setmStartIndex(int mStartIndex) {
        this.mStartIndex = mStartIndex;
    }

    public class ReadWriteExamHolder {

        private ReadWriteWebView mWebView;

        public ReadWriteExamHolder(View mRootView) {

            mWebView = (ReadWriteWebView) mRootView.findViewById(R.id.web_question);
        }
    }
}
