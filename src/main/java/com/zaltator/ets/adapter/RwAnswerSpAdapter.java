/*
 * Provides the nested sub-panel pages, one per WorkInfoBean, each a ReadWriteWebView that loads
 * rw-index-1.html from the common file directory. The owning adapter sets the question JSON,
 * main-page position, start index and listener through the setters before attaching this adapter,
 * and instantiateItem and the page-load callback read those fields. When a page finishes loading,
 * an info that is not a sub item goes through setDxAnswer, and a sub item goes through
 * setTaskReadAnswer with its part index plus one.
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

public class RwAnswerSpAdapter extends PagerAdapter {

    private Context mContext;
    private List<WorkInfoBean> mData;
    private ReadWriteWebView.GetRwOperatorListener mRwOperatorListener;
    /**
     * Stays an empty string until setmQuestionJsonStr is called, and is read only when a page
     * finishes loading.
     */
    private String mQuestionJsonStr = "";
    /**
     * The main pager's question index, which every sub page passes to its WebView; it is not the
     * sub page's own index.
     */
    private int mPosition;
    private int mStartIndex;

    public RwAnswerSpAdapter(Context context,List<WorkInfoBean> data) {
        this.mContext = context;
        this.mData = data;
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
        view.setTag(R.layout.item_readwrite_exam_sub_content,position);
        initShowView(view,position);
        return view;
    }

    public void initShowView(final View view, final int position) {
        if (mData == null || position >= mData.size()) {
            return;
        }
        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
        File file = new File(EtsUtils.getCommonFilePathStr(), "rw-index-1.html");
        // Listener, position and the sub-panel flag are set even when the HTML file is missing.
        examHolder.mWebView.setmRwOperatorListener(mRwOperatorListener);
        examHolder.mWebView.setmPosition(mPosition);
        examHolder.mWebView.setFormMainPanel(false);
        if (file.exists()) {
            final WorkInfoBean infoBean = mData.get(position);
            examHolder.mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (!infoBean.isSub()) {
                        String mQuestionInfoJsonStr = RwUtils.getInfoJsonStr(infoBean);
                        String mAnswerJsonStr = RwUtils.getRwInfoAnswerJsonStr(infoBean);
                        // The last argument is false here, while the main panel passes true;
                        // mStartIndex is read when loading finishes, not when the page is created.
                        examHolder.mWebView.setDxAnswer(mQuestionJsonStr,mQuestionInfoJsonStr,mStartIndex,mAnswerJsonStr,false);
                    }else{
                        String mQuestionInfoJsonStr = RwUtils.getInfoJsonStr(infoBean);
                        String mAnswerJsonStr = RwUtils.getRwAnsSpTaskReadJsonStr(infoBean);
                        // The part index is passed plus one; for example, a part index of 0
                        // becomes 1.
                        examHolder.mWebView.setTaskReadAnswer(mQuestionJsonStr,mStartIndex,mAnswerJsonStr,false,mQuestionInfoJsonStr,infoBean.getPartIndexOfQuestion() + 1);
                    }
                }
            });
            examHolder.mWebView.loadHtmlFile(file);
        }
    }

    public void setmPosition(int position) {
        this.mPosition = position;
    }

    public void setmRwOperatorListener(ReadWriteWebView.GetRwOperatorListener rwOperatorListener) {
        mRwOperatorListener = rwOperatorListener;
    }

    public void setmQuestionJsonStr(String questionJsonStr) {
        mQuestionJsonStr = questionJsonStr;
    }

    public void setmStartIndex(int startIndex) {
        this.mStartIndex = startIndex;
    }


    /**
     * Only the WebView is needed on a sub page, so the holder resolves just that view.
     */
    public class ReadWriteExamHolder {
        private ReadWriteWebView mWebView;

        public ReadWriteExamHolder(View rootView) {
            mWebView = (ReadWriteWebView) rootView.findViewById(R.id.web_question);
        }
    }

}
