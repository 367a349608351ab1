/*
 * Pages through read-write exam questions. Each page gets a web view that loads rw-index-2.html
 * from the common file path. For some question types a page also gets a bottom sub-panel with a
 * nested ViewPager of the question's info items. instantiateItem inflates a page and calls
 * initShowView, which decides whether the panel shows, sizes the panel and its drag bar, builds
 * the nested adapter through initSubData and injects the question once the HTML finishes loading.
 * Per-page state lives in view tags: the panel height under R.id.iv_move and the last reported
 * sub-page under R.id.vp_item, which initSubView and hideSubView later read or change. The answer
 * mode and listener should be set before pages are created, because they are copied into each
 * nested adapter when it is built.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.ReadWriteContentBean;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.DragRelativeView;
import com.zaltator.ets.widget.webview.ReadWriteWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 读写主页适配器
 */

public class ReadWriteExamMainPanelAdapter extends PagerAdapter {
    private static final String LOG_TAG = "ReadWriteExamMainPanelAdapter";
    private Context mContext;
    private List<ReadWriteContentBean> mData;
    private ReadWriteWebView.GetRwOperatorListener mRwOperatorListener;
    /**
     * Answer-review mode; it is read when a page is built and again by each web view's load
     * callback, so a change also affects pages whose HTML has not finished loading.
     */
    private boolean isShowAnswerDetail = false;

    /**
     * Keeps the caller's list itself rather than a copy; a null list yields zero pages.
     */
    public ReadWriteExamMainPanelAdapter(Context context, List<ReadWriteContentBean> source) {
        mContext = context;
        mData = source;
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
        View view = View.inflate(mContext, R.layout.item_readwrite_exam_content, null);
        container.addView(view);
        // The page index is stored under the layout id so code holding only the page view can tell
        // which question it shows.
        view.setTag(R.layout.item_readwrite_exam_content, position);
        initShowView(view, position);
        return view;
    }

    /**
     * 初始化主页显示
     */
    public void initShowView(View view, int position) {

        // Out-of-range positions leave the inflated page blank.
        if (mData == null || position >= mData.size()) {
            return;
        }

        // The holder is rebuilt by view lookups on every call rather than cached on the view.
        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);

        ReadWriteContentBean readWriteContentBean = mData.get(position);
        final WorkQuestionBean workQuestionBean = readWriteContentBean.getWorkQuestionBean();

        int type = workQuestionBean.getType();
        List<WorkInfoBean> subDataList = workQuestionBean.getInfo();

        // 题型 1..8 有子项；查看答案时 5 及以上显示子面板，否则仅 7 显示
        final boolean isSubVisiable;
        // Example: type 6 shows the panel only in answer mode, type 7 shows it in both modes, and
        // type 9 or an empty info list never shows it.
        if (subDataList.size() > 0 && type >= 1 && type <= 8) {
            if (isShowAnswerDetail) {  //查看答案
                isSubVisiable = type >= 5;
            } else {
                isSubVisiable = type == 7;
            }
        } else {
            isSubVisiable = false;
        }

        if (isSubVisiable) {
            examHolder.mLayoutItem.setVisibility(View.VISIBLE);
            examHolder.mLayoutMoveView.setVisibility(View.VISIBLE);
            // The bar's 30dp height plus its 184dp bottom margin puts its top edge at 214dp, level
            // with the top of the 214dp panel.
            int moveHeight = DisplayUtils.dp2Px(214.0f);
            int mainHeight = DisplayUtils.dp2Px(184.0f);
            setItemLayoutParams(moveHeight, examHolder);
            setMoveLayoutParams(mainHeight, examHolder);

        } else {
            examHolder.mLayoutItem.setVisibility(View.GONE);
            examHolder.mLayoutMoveView.setVisibility(View.GONE);
        }

        // The nested pager is built even when the panel is hidden, so initSubView can reveal it
        // later.
        initSubData(position, view);

        // Records the starting panel height; initSubView unboxes this tag, so it must exist before
        // initSubView runs on this page.
        view.setTag(R.id.iv_move, DisplayUtils.dp2Px(214.0f));

        // Dragging the bar reports its bottom offset; the panel height becomes that offset plus
        // the bar's own 30dp, is saved in the iv_move tag and is reported to the listener with
        // this page's index.
        examHolder.mLayoutMoveView.setOnDragViewPositionListener(new DragRelativeView.OnDragViewPositionListener() {
            @Override
            public void positionVertical(final int bottom) {
                // Posting defers the resize to a later pass of the UI thread's queue instead of
                // running it inside the drag callback.
                examHolder.mLayoutItem.post(new Runnable() {
                    @Override
                    public void run() {
                        int moveHeight = bottom + DisplayUtils.dp2Px(30.0f); //这里加30
                        setItemLayoutParams(moveHeight, examHolder);
                        view.setTag(R.id.iv_move, moveHeight);
                        if (mRwOperatorListener != null) {
                            mRwOperatorListener.onMoveViewBottom(position, moveHeight);
                        }
                    }
                });

            }
        });

        // When the HTML file is absent the page stays empty, and the listener and position are not
        // set on its web view.
        File answerHtml = new File(EtsUtils.getCommonFilePathStr(), "rw-index-2.html");
        if (answerHtml.exists()) {
            String questionStr = RwUtils.getQuestionJsonStr(workQuestionBean);
            // Only the first info item goes to the main page; an empty JSON object is sent when
            // there are none.
            String infoStr = "{}";
            if (workQuestionBean.getInfo() != null && workQuestionBean.getInfo().size() > 0) {
                infoStr = RwUtils.getInfoJsonStr(workQuestionBean.getInfo().get(0));
            }

            final String infoFinalStr = infoStr;
            // One more than the bean's current start index; the nested adapter receives the same
            // value.
            final int mStartIndex = readWriteContentBean.getmCurrentStartIndex() + 1;
            final String ansStr = RwUtils.getRwExamMainPanelAnswerJsonStr(workQuestionBean);
            // Data can only be injected once the page has loaded, so the client is attached before
            // loadHtmlFile; isShowAnswerDetail is read at that moment, not when the page was
            // built.
            examHolder.mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (isShowAnswerDetail) {  //查看答案
                        examHolder.mWebView.setDxAnswer(questionStr, infoFinalStr, mStartIndex, ansStr, true);
                    } else {
                        examHolder.mWebView.setDxQuestion(questionStr, infoFinalStr, mStartIndex, ansStr);
                    }

                    // Passes the 214dp panel height in pixels together with the screen density.
                    if (isSubVisiable) {
                        examHolder.mWebView.setDivHeight(DisplayUtils.dp2Px(214.0f), UIUtils.getContext().getResources().getDisplayMetrics().density);
                    }
                }
            });

            examHolder.mWebView.setmRwOperatorListener(mRwOperatorListener);
            examHolder.mWebView.setmPosition(position);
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

    /**
     * 初始化适配器子视图显示
     */
    public void initSubData(final int position, View view) {

        if (mData == null || position >= mData.size()) {
            return;
        }

        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);

        ReadWriteContentBean readWriteContentBean = mData.get(position);
        WorkQuestionBean workQuestionBean = readWriteContentBean.getWorkQuestionBean();

        List<WorkInfoBean> subData = workQuestionBean.getInfo();
        // The copy gives the nested adapter and the page-change callback one shared snapshot,
        // unaffected by later edits to the bean's list.
        final List<WorkInfoBean> mSubData = new ArrayList<>();
        mSubData.addAll(subData);
        // All setters run before setAdapter, because nested pages read these fields when they are
        // instantiated and when their HTML finishes loading.
        final ReadWriteExamSubPanelAdapter mExamSubAdapter = new ReadWriteExamSubPanelAdapter(mContext, mSubData);
        mExamSubAdapter.setmCombinationId(readWriteContentBean.getmCombinationId());
        mExamSubAdapter.setmQuestionId(readWriteContentBean.getmQuestionId());
        mExamSubAdapter.setmQuestionJsonStr(RwUtils.getQuestionJsonStr(workQuestionBean));
        mExamSubAdapter.setmPosition(position);
        mExamSubAdapter.setmStartIndex(readWriteContentBean.getmCurrentStartIndex() + 1);
        mExamSubAdapter.setmRwOperatorListener(mRwOperatorListener);
        mExamSubAdapter.setShowAnswerDetail(isShowAnswerDetail);
        // The last reported sub-page starts at 0, so selecting the first sub-page does not fire
        // onSubPanelSelect until initSubView changes the tag.
        view.setTag(R.id.vp_item, 0);
        examHolder.mVpItem.setAdapter(mExamSubAdapter);
        examHolder.mVpItem.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Here position is the sub-page index and shadows the outer page index; the
                // listener gets the item's order only when the selection differs from the vp_item
                // tag, so no sub-page is reported twice in a row.
                if (mRwOperatorListener != null && position < mSubData.size()) {
                    try {
                        int pagerPosition = (int) view.getTag(R.id.vp_item);

                        if (pagerPosition != position) {
                            view.setTag(R.id.vp_item, position);
                            mRwOperatorListener.onSubPanelSelect(mSubData.get(position).getOrder());
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 显示子界面详情
     */
    public void initSubView(final View view, int subPosition, boolean isComplete) {

        if (view != null) {
            final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
            // In the complete case -1 is stored, so any later selection passes the check in
            // onPageSelected; otherwise subPosition is stored first, so the setCurrentItem below
            // is not reported back to the listener.
            if (isComplete) {
                view.setTag(R.id.vp_item, -1);
            } else {
                view.setTag(R.id.vp_item, subPosition);
            }

            // Requires the tag written by initShowView or by a drag; on a page view without it,
            // unboxing fails.
            int moveHeight = (int) view.getTag(R.id.iv_move);

            examHolder.mVpItem.setCurrentItem(subPosition);
            setItemLayoutParams(moveHeight, examHolder);
            // The bar margin is the panel height minus the bar's 30dp, which keeps the bar on top
            // of the panel; the default 214dp tag gives the 184dp used in initShowView.
            setMoveLayoutParams(moveHeight - DisplayUtils.dp2Px(30.0f), examHolder);
            // Only the complete case forces the panel visible; otherwise it keeps its current
            // visibility.
            if (isComplete) {
                examHolder.mLayoutItem.setVisibility(View.VISIBLE);
                examHolder.mLayoutMoveView.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * 隐藏子界面
     */
    public void hideSubView(View view) {
        // Only visibility changes; the height tag and the nested pager stay intact, so initSubView
        // with isComplete set can show them again.
        if (view != null) {
            final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
            examHolder.mLayoutItem.setVisibility(View.GONE);
            examHolder.mLayoutMoveView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置子面板的高度
     */
    public void setItemLayoutParams(int bottomHeight, ReadWriteExamHolder examHolder) {
        // The cast requires a FrameLayout parent; with bottom gravity and no margin, bottomHeight
        // is how far the panel's top sits above the container's bottom.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) examHolder.mLayoutItem.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = bottomHeight;
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = 0;
        examHolder.mLayoutItem.setLayoutParams(params);
    }

    /**
     * 设置拖动条距底部的位置
     */
    public void setMoveLayoutParams(int mainHeight, ReadWriteExamHolder examHolder) {
        // The bar is a fixed 30dp tall and pinned to the bottom, so its top lies at mainHeight
        // plus 30dp.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) examHolder.mLayoutMoveView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = DisplayUtils.dp2Px(30.0f);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = mainHeight;
        examHolder.mLayoutMoveView.setLayoutParams(params);
    }


    /**
     * 是否显示答案细节
     */
    public void setShowAnswerDetail(boolean showAnswerDetail) {
        isShowAnswerDetail = showAnswerDetail;
    }

    public void setmRwOperatorListener(ReadWriteWebView.GetRwOperatorListener listener) {
        mRwOperatorListener = listener;
    }


    /**
     * 读写题对应的holder
     */
    public class ReadWriteExamHolder {
        private ReadWriteWebView mWebView;
        private FrameLayout mLayoutDrag;
        private FrameLayout mLayoutItem;
        private DragRelativeView mLayoutMoveView;
        private ViewPager mVpItem;
        private ImageView mIvMove;

        /**
         * Every construction repeats the lookups and links the drag view to its drag frame through
         * setParentView.
         */
        public ReadWriteExamHolder(View rootView) {
            mWebView = (ReadWriteWebView) rootView.findViewById(R.id.web_question);
            mLayoutDrag = (FrameLayout) rootView.findViewById(R.id.layout_drag_frame);
            mLayoutItem = (FrameLayout) rootView.findViewById(R.id.layout_item);
            mLayoutMoveView = (DragRelativeView) rootView.findViewById(R.id.layout_relative_move);
            mVpItem = (ViewPager) rootView.findViewById(R.id.vp_item);
            mIvMove = (ImageView) rootView.findViewById(R.id.iv_move);

            mLayoutMoveView.setParentView(mLayoutDrag);
        }
    }

}
