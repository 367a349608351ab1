/*
 * Builds one ViewPager page per WorkQuestionBean: a ReadWriteWebView that loads a local HTML file,
 * optionally with a draggable bottom panel that holds a nested ViewPager of RwAnswerSpAdapter
 * pages. instantiateItem inflates a page and hands it to initShowView, which sends type -2 to the
 * composition layout and every other type to the question page with its sub panel. Per-page state
 * lives in view tags: R.id.iv_move holds the sub panel height and R.id.vp_item holds the last
 * reported sub-page index, both read later by initSubView and the page-change listener. The
 * listener is passed into each WebView and sub adapter when a page is built, so
 * setmRwOperatorListener should come before pages are created.
 */
package com.zaltator.ets.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.request.homework.struct.WorkInfoBean;
import com.zaltator.ets.request.homework.struct.WorkQuestionBean;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.RwUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.DragRelativeView;
import com.zaltator.ets.widget.RatingbarView;
import com.zaltator.ets.widget.webview.ReadWriteWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RwAnswerMpAdapter extends PagerAdapter {

    private Context mContext;
    private List<WorkQuestionBean> mData;
    /**
     * Receives page events; it may be null, so each call on it in this class is guarded.
     */
    private ReadWriteWebView.GetRwOperatorListener mRwOperatorListener;

    public RwAnswerMpAdapter(Context context,List<WorkQuestionBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than an exception.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by their root view because instantiateItem returns that view as the
        // page key.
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
        // Stores the question index on the page view under the layout id, so it can be read back
        // from the view alone.
        view.setTag(R.layout.item_readwrite_exam_content,position);
        initShowView(view,position);
        return view;
    }

    public void initShowView(final View view, final int position) {
        // Guards against a position past the end of the list, which leaves the inflated page
        // unfilled.
        if (mData == null || position >= mData.size()) {
            return;
        }
        // The holder is rebuilt from the page view on each call, so every method here works from
        // the view alone with no cached holder.
        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
        final WorkQuestionBean workQuestionBean = mData.get(position);
        int type = workQuestionBean.getType();
        final List<WorkInfoBean> info = workQuestionBean.getInfo();
        // type -2 is a composition question
        if(type == -2) {
            initCompositionView(position,view);
            // The composition page is rendered only if composition_text.html exists in the common
            // file directory; otherwise the WebView loads nothing.
            File file = new File(EtsUtils.getCommonFilePathStr(),"composition_text.html");
            if(file.exists()) {
                examHolder.mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Stays empty if the first info entry or its answer cannot be read, so the
                        // page then shows no composition text.
                        String values = "";
                        try {
                            values = StringUtils.replaceCompositionSpecCharacter(workQuestionBean.getInfo().get(0).getAnswer());
                        } catch (Exception e) {}
                        // The text and the 50dp div height are applied only after the page has
                        // finished loading, because they act on the loaded document.
                        examHolder.mWebView.setCompositionTextBg();
                        examHolder.mWebView.setCompositonText(values);
                        examHolder.mWebView.setDivHeight(DisplayUtils.dp2Px(50.0F),UIUtils.getDensity());
                    }
                });
                // Listener and position are set before loading, so the WebView already holds them
                // when the page comes up.
                examHolder.mWebView.setmRwOperatorListener(mRwOperatorListener);
                examHolder.mWebView.setmPosition(position);
                examHolder.mWebView.loadHtmlFile(file);
            }
        }else{
            // the draggable sub panel is shown only for some question types
            boolean isVisiable = false;
            // Taken together, the bounds allow only types 5 to 8 and 11, and only when the
            // question has at least one info entry; for example, type 3, 9 or 10 keeps the panel
            // hidden.
            if (info.size() > 0 && type >= 1 && type <= 11 && type >= 5 && type != 9 && type != 10) {
                isVisiable = true;
            }
            if (!isVisiable) {
                examHolder.mLayoutItem.setVisibility(View.GONE);
                examHolder.mLayoutMoveView.setVisibility(View.GONE);
            }else {
                examHolder.mLayoutItem.setVisibility(View.VISIBLE);
                examHolder.mLayoutMoveView.setVisibility(View.VISIBLE);
                // Initial layout: the item panel is 300dp tall and the 30dp move bar sits 270dp
                // above the bottom, so the bar overlays the top 30dp strip of the panel.
                setItemLayoutParams(DisplayUtils.dp2Px(300.0F),examHolder);
                setMoveLayoutParams(DisplayUtils.dp2Px(270.0F),examHolder);
            }
            // Final copy so the page-load callback below can read the visibility decision.
            final boolean isSubVisiable = isVisiable;
            // The sub adapter is built even when the panel is hidden, so initSubView can reveal it
            // later without rebuilding.
            initSubData(position,view);
            // Records the starting panel height whatever the visibility; initSubView reads this
            // tag back.
            view.setTag(R.id.iv_move,DisplayUtils.dp2Px(300.0F));
            examHolder.mLayoutMoveView.setOnDragViewPositionListener(new DragRelativeView.OnDragViewPositionListener() {
                @Override
                public void positionVertical(final int bottom) {
                    // Posting defers the resize to the UI thread's queue, after the current drag
                    // callback returns.
                    examHolder.mLayoutItem.post(new Runnable() {
                        @Override
                        public void run() {
                            // The panel height is the dragged value plus 30dp; for example, at
                            // density 2 a reported 500px gives 500 + 60 = 560px.
                            int itemlength = bottom + DisplayUtils.dp2Px(30.0F);
                            setItemLayoutParams(itemlength,examHolder);
                            // Saving the height lets initSubView restore the same size, and the
                            // listener gets the question index with it.
                            view.setTag(R.id.iv_move,itemlength);
                            if(mRwOperatorListener != null) {
                                mRwOperatorListener.onMoveViewBottom(position,itemlength);
                            }
                        }
                    });
                }
            });
            File file = new File(EtsUtils.getCommonFilePathStr(), "rw-index-2.html");
            if (file.exists()) {
                examHolder.mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // Type 10 is filled through the task-read call with an empty info string
                        // and 0 as its last arguments; every other type goes through setDxAnswer
                        // with the first-info JSON.
                        if (type != 10) {
                            String mQuestionJsonStr = RwUtils.getQuestionJsonStr(workQuestionBean);
                            String mMainInfoJsonStr = RwUtils.getRwQuestionFirstInfoJsonStr(workQuestionBean);
                            // Passes getCurStartIndex() plus one; for example, 4 becomes 5.
                            int mIndex = workQuestionBean.getCurStartIndex() + 1;
                            String mAnswerJsonStr = RwUtils.getRwExamMainPanelAnswerJsonStr(workQuestionBean);
                            // The last argument is true here, while the sub-panel pages pass
                            // false.
                            examHolder.mWebView.setDxAnswer(mQuestionJsonStr,mMainInfoJsonStr,mIndex,mAnswerJsonStr,true);
                        }else{
                            String mQuestionJsonStr = RwUtils.getQuestionJsonStr(workQuestionBean);
                            int mIndex = workQuestionBean.getCurStartIndex() + 1;
                            String mAnswerJsonStr = RwUtils.getRwAnsMpTaskReadJsonStr(workQuestionBean);
                            examHolder.mWebView.setTaskReadAnswer(mQuestionJsonStr,mIndex,mAnswerJsonStr,true,"",0);
                        }
                        // The div height is set to the panel's initial 300dp only when the sub
                        // panel is shown.
                        if(isSubVisiable) {
                            examHolder.mWebView.setDivHeight(DisplayUtils.dp2Px(300.0F),UIUtils.getDensity());
                        }
                    }
                });
                examHolder.mWebView.setmRwOperatorListener(mRwOperatorListener);
                examHolder.mWebView.setmPosition(position);
                examHolder.mWebView.loadHtmlFile(file);
            }
        }
    }

    /**
     * Switches the page to the composition layout: the sub panel is hidden, and the detail row
     * shows the score and reports taps.
     */
    public void initCompositionView(final int position, final View view) {
        if (mData == null || position >= mData.size()) {
            return;
        }
        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
        final WorkQuestionBean workQuestionBean = mData.get(position);
        examHolder.mLayoutItem.setVisibility(View.GONE);
        examHolder.mLayoutMoveView.setVisibility(View.GONE);
        examHolder.mLayoutComposition.setVisibility(View.VISIBLE);
        examHolder.mTvCompositionWrite.setVisibility(View.GONE);
        examHolder.mLayoutCompositionContent.setVisibility(View.GONE);
        examHolder.mLayoutCompositionDetail.setVisibility(View.VISIBLE);
        float total = workQuestionBean.getCombinationTotalPoint();
        // cur stays 0 if the first info entry is missing, and a negative point value is clamped to
        // 0, so the rating never goes below zero.
        float cur = 0;
        try {
            cur = workQuestionBean.getInfo().get(0).getCurPoint();
        } catch (Exception e) {
        }
        if(cur < 0) {
            cur = 0;
        }
        examHolder.mRbvProg.setProg(total,cur);
        // Both numbers go through removeLastZero with 2, joined as current over total, each
        // followed by the 分 unit.
        String scoreText = StringUtils.removeLastZero(cur,2) + "分/" + StringUtils.removeLastZero(total,2) + "分";
        examHolder.mTvCompositionScore.setText(scoreText);
        examHolder.mWebView.setDivHeight(DisplayUtils.dp2Px(50.0F),UIUtils.getDensity());
        // A tap sends only the question index through onCompositionDetail; nothing happens when no
        // listener is set.
        examHolder.mLayoutCompositionDetail.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v,String tag) {
                if(mRwOperatorListener != null) {
                    mRwOperatorListener.onCompositionDetail(position);
                }
            }
        });
    }

    /**
     * Fills the nested pager from RwUtils.getRwAnswerSpData. The sub adapter's setters run before
     * setAdapter because its pages read those fields when they are created.
     */
    public void initSubData(int position,View view) {
        if (mData == null || position >= mData.size()) {
            return;
        }
        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
        final WorkQuestionBean workQuestionBean = mData.get(position);
        // A fresh list is shared by the sub adapter and the page-change listener, so the
        // listener's bounds check matches the pages that exist.
        final List<WorkInfoBean> mSubData = new ArrayList<>();
        mSubData.addAll(RwUtils.getRwAnswerSpData(workQuestionBean));
        RwAnswerSpAdapter mAnswerSpAdapter = new RwAnswerSpAdapter(mContext, mSubData);
        mAnswerSpAdapter.setmQuestionJsonStr(RwUtils.getQuestionJsonStr(workQuestionBean));
        mAnswerSpAdapter.setmPosition(position);
        mAnswerSpAdapter.setmStartIndex(workQuestionBean.getCurStartIndex() + 1);
        mAnswerSpAdapter.setmRwOperatorListener(mRwOperatorListener);
        // Resets the stored index to 0, the pager's first page, so landing on page 0 is not
        // reported as a change.
        view.setTag(R.id.vp_item,0);
        examHolder.mVpItem.setAdapter(mAnswerSpAdapter);
        examHolder.mVpItem.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A selection is reported only when a listener exists and the index is within the
                // list; a missing or non-integer tag is swallowed by the catch.
                if (mRwOperatorListener != null && position < mSubData.size()) {
                    try {
                        int curindex = (int) view.getTag(R.id.vp_item);
                        // Reports only a real change from the stored index, then stores the new
                        // index so a repeat selection stays silent.
                        if(curindex != position) {
                            view.setTag(R.id.vp_item,position);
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
     * Moves the nested pager to showIndex and restores the panel size from the height stored under
     * R.id.iv_move.
     */
    public void initSubView(View view,int showIndex,boolean isFromMainRefresh) {
        if(view == null) {
            return;
        }
        ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
        // With -1 stored, any following selection differs and gets reported. Storing showIndex
        // instead means the onPageSelected that setCurrentItem may trigger matches it, so
        // onSubPanelSelect is not called.
        if(isFromMainRefresh) {
            view.setTag(R.id.vp_item,-1);
        }else {
            view.setTag(R.id.vp_item,showIndex);
        }
        // The move bar's bottom margin is the stored height minus 30dp; for example, a 560px
        // height at density 2 gives 500px, which keeps the bar over the panel's top strip.
        int itemlength = (int) view.getTag(R.id.iv_move);
        examHolder.mVpItem.setCurrentItem(showIndex);
        setItemLayoutParams(itemlength,examHolder);
        setMoveLayoutParams(itemlength-DisplayUtils.dp2Px(30.0F),examHolder);
        // Visibility is forced on only for a main refresh; otherwise it stays as it was.
        if(isFromMainRefresh) {
            examHolder.mLayoutItem.setVisibility(View.VISIBLE);
            examHolder.mLayoutMoveView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the panel and its move bar, leaving the stored height and index tags unchanged.
     */
    public void hideSubView(View view) {
        if(view == null) {
            return;
        }
        ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
        examHolder.mLayoutItem.setVisibility(View.GONE);
        examHolder.mLayoutMoveView.setVisibility(View.GONE);
    }

    /**
     * The cast requires the panel to sit in a FrameLayout; the panel is pinned to the bottom at
     * full width, so a larger height makes it grow upward.
     */
    public void setItemLayoutParams(int height, ReadWriteExamHolder examHolder) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) examHolder.mLayoutItem.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = 0;
        examHolder.mLayoutItem.setLayoutParams(layoutParams);
    }

    /**
     * The move bar is always 30dp tall and pinned to the bottom, so bottomMargin alone sets how
     * high it rides.
     */
    public void setMoveLayoutParams(int bottomMargin, ReadWriteExamHolder examHolder) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) examHolder.mLayoutMoveView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = DisplayUtils.dp2Px(30.0F);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = bottomMargin;
        examHolder.mLayoutMoveView.setLayoutParams(layoutParams);
    }

    public void setmRwOperatorListener(ReadWriteWebView.GetRwOperatorListener rwOperatorListener) {
        mRwOperatorListener = rwOperatorListener;
    }


    /**
     * Looks up one page's views by id; it is built anew on each use and keeps no other state.
     */
    public class ReadWriteExamHolder {
        private ReadWriteWebView mWebView;
        private FrameLayout mLayoutDrag;
        private FrameLayout mLayoutItem;
        private DragRelativeView mLayoutMoveView;
        private ViewPager mVpItem;
        private ImageView mIvMove;

        private FrameLayout mLayoutComposition;
        private TextView mTvCompositionWrite;
        private LinearLayout mLayoutCompositionContent;
        private TextView mTvCompositionContent;
        private Button mBtnContinueEdit;
        private RelativeLayout mLayoutCompositionDetail;
        private RatingbarView mRbvProg;
        private TextView mTvCompositionScore;

        public ReadWriteExamHolder(View rootView) {
            mWebView = (ReadWriteWebView) rootView.findViewById(R.id.web_question);
            mLayoutDrag = (FrameLayout) rootView.findViewById(R.id.layout_drag_frame);
            mLayoutItem = (FrameLayout) rootView.findViewById(R.id.layout_item);
            mLayoutMoveView = (DragRelativeView) rootView.findViewById(R.id.layout_relative_move);
            mVpItem = (ViewPager) rootView.findViewById(R.id.vp_item);
            mIvMove = (ImageView) rootView.findViewById(R.id.iv_move);
            // Ties the move view to the drag frame each time a holder is built for the page.
            mLayoutMoveView.setParentView(mLayoutDrag);

            mLayoutComposition = (FrameLayout) rootView.findViewById(R.id.layout_composition);
            mTvCompositionWrite = (TextView) rootView.findViewById(R.id.tv_composition_write);
            mLayoutCompositionContent = (LinearLayout) rootView.findViewById(R.id.layout_composition_content);
            mTvCompositionContent = (TextView) rootView.findViewById(R.id.tv_composition_content);
            mBtnContinueEdit = (Button) rootView.findViewById(R.id.btn_continue_edit);
            mLayoutCompositionDetail = (RelativeLayout) rootView.findViewById(R.id.layout_composition_detail);
            mRbvProg = (RatingbarView) rootView.findViewById(R.id.rbv_score_prog);
            mTvCompositionScore = (TextView) rootView.findViewById(R.id.tv_history_score);
        }
    }

}
