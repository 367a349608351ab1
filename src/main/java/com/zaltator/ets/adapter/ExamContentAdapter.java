/*
 * Builds a fresh page for each position the ViewPager asks for and keeps it in a SparseArray by
 * position. The screen uses that array to reach the page's web view, video surface and background
 * picture. When wasReExam is set, every page reports POSITION_NONE, so notifyDataSetChanged
 * destroys and rebuilds them. Both destroyItem and release destroy the web views of the pages they
 * drop.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zaltator.ets.R;
import com.zaltator.ets.logic.FlowWorkManager;
import com.zaltator.ets.model.bean.ChildPaperItemBean;
import com.zaltator.ets.utils.SchemaUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.widget.ExamSurfaceView;
import com.zaltator.ets.widget.ExamWebView;

import java.io.File;
import java.util.List;

/**
 * 考试页面：每个成页的流程步骤一页。网页步骤加载题目网页（新结构的题目网页加载后再传入模板数据），
 * 视频步骤显示视频画面。网页加载完成后通知 HtmlLoadStatuListener。
 */
public class ExamContentAdapter extends PagerAdapter {

    private List<ChildPaperItemBean> mData;
    private FlowWorkManager mFlowWorkManager;
    /**
     * The paper's folder may be null. When set, it is the web views' base, the root of
     * old-structure page paths and the fallback for background pictures.
     */
    private File mPaperFileDir;
    private Context mContext;
    private HtmlLoadStatuListener mHtmlLoadStatuListener;
    /**
     * Pages currently built, by position; filled in instantiateItem and emptied by destroyItem or
     * release.
     */
    private final SparseArray<View> mPages = new SparseArray<>();
    /** 重新考试：刷新时各页重新加载，不保留已作答的内容 */
    private boolean wasReExam;

    public ExamContentAdapter(List<ChildPaperItemBean> data, FlowWorkManager flowWorkManager, File paperFileDir,
                              Context context) {
        mData = data;
        mFlowWorkManager = flowWorkManager;
        mPaperFileDir = paperFileDir;
        mContext = context;
    }

    public void setHtmlLoadStatuListener(HtmlLoadStatuListener listener) {
        mHtmlLoadStatuListener = listener;
    }

    public void setWasReExam(boolean wasReExam) {
        this.wasReExam = wasReExam;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager drop each page on notifyDataSetChanged and build it
        // again; POSITION_UNCHANGED keeps the built pages.
        return wasReExam ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are not recycled; each call inflates a new one.
        View page = View.inflate(mContext, R.layout.item_exam_content, null);
        final ChildPaperItemBean item = mData.get(position);
        final ExamWebView webView = (ExamWebView) page.findViewById(R.id.wv_exam_content);
        ExamSurfaceView surfaceView = (ExamSurfaceView) page.findViewById(R.id.sv_exam_video_play);
        // The screen shows the surface whose tag is the page shown.
        surfaceView.setTag(position);
        // Video steps hide the web view and load no HTML.
        if (SchemaUtils.isVideo(item.getmType())) {
            webView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        } else {
            // For web steps, new-struct items and papers without a folder use the item's HTML
            // path. Otherwise folder /p, section item 3 and file a.html give /p/3/view/a.html.
            surfaceView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            if (mPaperFileDir != null) {
                webView.setmBaseFile(mPaperFileDir);
            }
            // The client is set before loading, so the finish callback covers this load.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Template data is passed only after the page has finished loading, and the
                    // listener is told after that.
                    if (item.isNewStruct()) {
                        webView.setTemplateData(item.getContentJsonStr());
                    }
                    if (mHtmlLoadStatuListener != null) {
                        mHtmlLoadStatuListener.htmlLoadFinshed(item, view);
                    }
                }
            });
            // A page of the old structure lies in the paper's folder: <paper>/<item>/view/<file>.
            webView.loadHtmlFile(item.isNewStruct() || mPaperFileDir == null ? new File(item.getHtmlFilePath())
                    : new File(mPaperFileDir, item.getmSectionItemId() + File.separator + "view" + File.separator + item.getmFileName()));
        }
        // Stored so the getters and setSubjectBg can reach the page later.
        mPages.put(position, page);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View page = (View) object;
        container.removeView(page);
        // A newer page already stored at this position is left in place; only the page being
        // destroyed is removed.
        if (mPages.get(position) == page) {
            mPages.remove(position);
        }
        ExamWebView webView = (ExamWebView) page.findViewById(R.id.wv_exam_content);
        if (webView != null) {
            // The web view is destroyed after it leaves the container.
            webView.destroy();
        }
    }

    /**
     * @return the page at position, null when it is not built
     */
    public View getViewByPosi(int position) {
        return mPages.get(position);
    }

    /**
     * @return the step shown at position, null when out of range
     */
    public ChildPaperItemBean getChildItemBean(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    /**
     * Null when the page is not built.
     */
    public ExamWebView getExamWebViewByPosi(int position) {
        View page = mPages.get(position);
        return page == null ? null : (ExamWebView) page.findViewById(R.id.wv_exam_content);
    }

    public ExamSurfaceView getSurfaceView(int position) {
        View page = mPages.get(position);
        return page == null ? null : (ExamSurfaceView) page.findViewById(R.id.sv_exam_video_play);
    }

    /**
     * Shows the picture subjectBg (in the paper folder, or a full path) behind the pages built.
     */
    public void setSubjectBg(String subjectBg) {
        // The path is tried as given, then relative to the paper folder. Only pages built at the
        // time of the call get the picture, each with its own decoded bitmap.
        if (StringUtils.strEmpty(subjectBg)) {
            return;
        }
        File file = new File(subjectBg);
        if (!file.exists() && mPaperFileDir != null) {
            file = new File(mPaperFileDir, subjectBg);
        }
        if (!file.exists()) {
            return;
        }
        for (int i = 0; i < mPages.size(); i++) {
            ImageView ivBg = (ImageView) mPages.valueAt(i).findViewById(R.id.iv_exam_subject_bg);
            if (ivBg != null) {
                ivBg.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        }
    }

    /**
     * Frees the pages' web views.
     */
    public void release() {
        // After this the array is empty, so the getters return null until new pages are built.
        for (int i = 0; i < mPages.size(); i++) {
            ExamWebView webView = (ExamWebView) mPages.valueAt(i).findViewById(R.id.wv_exam_content);
            if (webView != null) {
                webView.destroy();
            }
        }
        mPages.clear();
        mFlowWorkManager = null;
    }

    /**
     * Called only from web steps, once the page has finished loading.
     */
    public interface HtmlLoadStatuListener {
        void htmlLoadFinshed(ChildPaperItemBean childPaperItemBean, WebView view);
    }
}
