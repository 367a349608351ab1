/*
 * Pages a list of question beans in a ViewPager, inflating one content layout per page and filling
 * it by question type. Type -2 pages show the native composition panel and load a local
 * composition HTML page into the page's web view. Every other type loads a different local HTML
 * page and builds a draggable sub panel whose nested pager is fed by RwExamSpAdapter, shown only
 * for type 7 with info entries. Per-page state lives in view tags (page position, last reported
 * sub page, sub panel height), which initSubView reads back later. The listener is copied into
 * each web view and sub adapter when a page is built, so pages built before setmRwOperatorListener
 * keep a null listener there.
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

public class RwExamMpAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Kept as the caller's list; page positions index straight into it, and a null list yields
     * zero pages.
     */
    private List<WorkQuestionBean> mData;

    //监听器
    private ReadWriteWebView.GetRwOperatorListener mRwOperatorListener;

    public RwExamMpAdapter(Context mContext, List<WorkQuestionBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own inflated root view, so the view doubles as the pager's key object
        // and identity comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are never recycled; a page scrolled back into range is inflated and filled again
        // from mData.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added by hand, so the pager container owns the page.
        View view = View.inflate(mContext, R.layout.item_readwrite_exam_content, null);
        container.addView(view);
        // The layout id is used as the tag key to record which position this page shows.
        view.setTag(R.layout.item_readwrite_exam_content, position);

        initShowView(view, position);

        return view;
    }

    /**
     * 初始化显示区域
     * @param view
     * @param position
     */
    public void initShowView(final View view, final int position){

        // A position past the list end leaves the inflated layout added but unfilled.
        if(mData == null || position >= mData.size()){

            return;
        }

        // No holder is cached on the view; each helper builds a fresh holder, looking the children
        // up again by id.
        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);

        final WorkQuestionBean workQuestionBean = mData.get(position);
        final int type = workQuestionBean.getType();
        List<WorkInfoBean> info = workQuestionBean.getInfo();

        boolean isItemVisiable = false;

        // -2: composition question
        if(type == -2){

            // Sets up the native composition panel before the page loads, so the write prompt or
            // saved text shows even if the HTML file is missing.
            initCompositionView(position, view);

            final File answerFile = new File(EtsUtils.getCommonFilePathStr(), "composition_text.html");

            if(answerFile.exists()){

                // The client is installed before loadHtmlFile so the text and div height are
                // pushed only once the page has loaded.
                examHolder.mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        String descriptionStr = "";
                        boolean isHasUserAnswer = false;
                        // An empty info list throws here and is swallowed, leaving an empty
                        // description and the 50dp height.
                        try{

                            descriptionStr = StringUtils.replaceCompositionSpecCharacter(workQuestionBean.getInfo().get(0).getAnswer());
                            if(!StringUtils.strEmpty(workQuestionBean.getInfo().get(0).getExamAnswer())){

                                isHasUserAnswer = true;
                            }
                        }catch (Exception e){

                        }

                        examHolder.mWebView.setCompositionTextBg();
                        examHolder.mWebView.setCompositonText(descriptionStr);

                        // These heights match the ones initCompositionView sets: 203dp when the
                        // user has an answer, 50dp otherwise; change both together.
                        if(isHasUserAnswer){

                            examHolder.mWebView.setDivHeight(DisplayUtils.dp2Px(200 + 3), UIUtils.getDensity());
                        }else{

                            examHolder.mWebView.setDivHeight(DisplayUtils.dp2Px(50), UIUtils.getDensity());
                        }
                    }
                });
                examHolder.mWebView.setmRwOperatorListener(mRwOperatorListener);
                examHolder.mWebView.setmPosition(position);
                examHolder.mWebView.loadHtmlFile(answerFile);
            }
        }else{

            // the sub panel is only shown for type 7 with info
            if(info.size() > 0 && type == 7){

                isItemVisiable = true;
            }

            // The sub panel and its drag handle show only for type 7 with at least one info entry;
            // every other type hides both.
            if(!isItemVisiable){

                examHolder.mLayoutItem.setVisibility(View.GONE);
                examHolder.mLayoutMoveView.setVisibility(View.GONE);
            }else{

                examHolder.mLayoutItem.setVisibility(View.VISIBLE);
                examHolder.mLayoutMoveView.setVisibility(View.VISIBLE);

                // The panel is 300dp tall and the 30dp handle sits 270dp above the bottom, on its
                // top edge (270 + 30 = 300).
                setItemLayoutParams(DisplayUtils.dp2Px(300), examHolder);
                setMoveLayoutParams(DisplayUtils.dp2Px(270), examHolder);

                isItemVisiable = true;
            }

            // Final copy so the page-load callback below can read the visibility decision.
            final boolean isSubVisiable = isItemVisiable;
            // The sub pager gets its adapter even when the panel is hidden, so initSubView can
            // show it later.
            initSubData(position, view);

            // Initial panel height in pixels, stored even for hidden panels; initSubView reads
            // this tag back.
            view.setTag(R.id.iv_move, DisplayUtils.dp2Px(300));
            examHolder.mLayoutMoveView.setOnDragViewPositionListener(new DragRelativeView.OnDragViewPositionListener() {
                @Override
                public void positionVertical(final int bottom) {

                    // Deferred with post so the layout change runs after the current drag callback
                    // returns.
                    examHolder.mLayoutItem.post(new Runnable() {
                        @Override
                        public void run() {

                            // The panel extends 30dp past the handle's reported bottom; for
                            // example, a bottom of 600px at density 3 gives 600 + 90 = 690px,
                            // which is stored for initSubView and sent to the listener.
                            int height = bottom + DisplayUtils.dp2Px(30);

                            setItemLayoutParams(height, examHolder);
                            view.setTag(R.id.iv_move, height);

                            if(mRwOperatorListener != null){

                                mRwOperatorListener.onMoveViewBottom(position, height);
                            }
                        }
                    });

                }
            });

            // Non-composition pages use this page; sub pages use rw-index-1.html.
            final File answerFile = new File(EtsUtils.getCommonFilePathStr(), "rw-index-2.html");

            if(answerFile.exists()){


                examHolder.mWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        // The page gets the question JSON, the first info entry, the stored start
                        // index plus one (0 becomes 1) and the main-panel answers.
                        String questionStr = RwUtils.getQuestionJsonStr(workQuestionBean);
                        String infoStr = RwUtils.getRwQuestionFirstInfoJsonStr(workQuestionBean);
                        int mStartIndex = workQuestionBean.getCurStartIndex() + 1;
                        String ansStr = RwUtils.getRwExamMainPanelAnswerJsonStr(workQuestionBean);

                        examHolder.mWebView.setDxQuestion(questionStr, infoStr, mStartIndex, ansStr);

                        // The div height matches the panel's initial 300dp only when the panel
                        // shows; drag changes go to the listener through onMoveViewBottom instead.
                        if(isSubVisiable){

                            examHolder.mWebView.setDivHeight(DisplayUtils.dp2Px(300), UIUtils.getDensity());
                        }
                    }
                });

                examHolder.mWebView.setmRwOperatorListener(mRwOperatorListener);
                examHolder.mWebView.setmPosition(position);
                examHolder.mWebView.loadHtmlFile(answerFile);
            }
        }
    }


    /**
     * 初始化作文显示
     * @param position
     * @param view
     */
    public void initCompositionView(final int position, View view){

        // A null view is also rejected here because the holder lookup needs it.
        if(mData == null || position >= mData.size() || view == null){

            return;
        }

        ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
        WorkQuestionBean workQuestionBean = mData.get(position);

        // The composition layout replaces the sub panel; the grading detail layout stays hidden in
        // both branches below.
        examHolder.mLayoutItem.setVisibility(View.GONE);
        examHolder.mLayoutMoveView.setVisibility(View.GONE);
        examHolder.mLayoutComposition.setVisibility(View.VISIBLE);

        String userAns = "";
        // A missing info entry is swallowed and treated the same as an empty answer.
        try{

            userAns = workQuestionBean.getInfo().get(0).getExamAnswer();
        }catch (Exception e){

        }
        if(StringUtils.strEmpty(userAns)){

            examHolder.mTvCompositionWrite.setVisibility(View.VISIBLE);
            examHolder.mLayoutCompositionContent.setVisibility(View.GONE);
            examHolder.mLayoutCompositionDetail.setVisibility(View.GONE);

            // This runs before the page has loaded; initShowView's onPageFinished sets the same
            // height again once it has.
            examHolder.mWebView.setDivHeight(DisplayUtils.dp2Px(50), UIUtils.getDensity());

            examHolder.mTvCompositionWrite.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View v, String tag) {

                    if(mRwOperatorListener != null){

                        // Only the outer position is passed; the listener decides how to open the
                        // editor.
                        mRwOperatorListener.onCompositionWrite(position);
                    }
                }
            });
        }else{

            examHolder.mTvCompositionWrite.setVisibility(View.GONE);
            examHolder.mLayoutCompositionContent.setVisibility(View.VISIBLE);
            examHolder.mLayoutCompositionDetail.setVisibility(View.GONE);
            // Saved text is shown natively in the text view rather than in the web page.
            examHolder.mTvCompositionContent.setText(userAns);

            examHolder.mWebView.setDivHeight(DisplayUtils.dp2Px(200 + 3), UIUtils.getDensity());

           examHolder.mBtnContinueEdit.setOnClickListener(new OnViolentClickListener() {
               @Override
               public void onClick(View v, String tag) {

                   if(mRwOperatorListener != null){

                       mRwOperatorListener.onCompositionContinue(position);
                   }
               }
           });
        }
    }

    /**
     * 初始化子作答区域
     * @param position
     * @param view
     */
    public void initSubData(final int position, final View view){

        if(mData == null || position >= mData.size()){

            return;
        }


        final ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);
        WorkQuestionBean workQuestionBean = mData.get(position);

        // A private copy shared by the sub adapter and the selection callback, so both index the
        // same entries.
        final List<WorkInfoBean> mSubData = new ArrayList<>();
        mSubData.addAll(RwUtils.getRwExamSpData(workQuestionBean));

        // Sub pages share the main page's question JSON and start index and report with the outer
        // page position.
        RwExamSpAdapter mExamSubAdapter = new RwExamSpAdapter(mContext, mSubData);
        mExamSubAdapter.setmQuestionJsonStr(RwUtils.getQuestionJsonStr(workQuestionBean));
        mExamSubAdapter.setmPosition(position);
        mExamSubAdapter.setmStartIndex(workQuestionBean.getCurStartIndex() + 1);
        mExamSubAdapter.setmRwOperatorListener(mRwOperatorListener);

        // Records the sub page last reported, starting at 0, so that page is never reported as a
        // change.
        view.setTag(R.id.vp_item, 0);

        examHolder.mVpItem.setAdapter(mExamSubAdapter);
        examHolder.mVpItem.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Here position is the sub page index, shadowing the outer page position.
                if(mRwOperatorListener == null || position >= mSubData.size()){
                    return;
                }

                try{

                    // Only a change against the tag is reported; initSubView writes the tag before
                    // jumping so that a jump it makes is not echoed back, unless it writes -1.
                    int subPosition = (int) view.getTag(R.id.vp_item);
                    //子滑动跳转
                    if(subPosition != position){

                        view.setTag(R.id.vp_item, position);
                        // The listener receives the entry's order value, not its index in the sub
                        // pager.
                        mRwOperatorListener.onSubPanelSelect(mSubData.get(position).getOrder());
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 跳转到子页面
     * @param view
     */
    public void initSubView(View view, int subPosition, boolean showSub){

        if(view == null){
            return;
        }
        ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);

        // With showSub the tag becomes -1, so if the jump fires onPageSelected it is reported to
        // the listener; otherwise it stays silent.
        if(showSub){

            view.setTag(R.id.vp_item, -1);
        }else{

            view.setTag(R.id.vp_item, subPosition);
        }

        // Needs a page built through the non-composition path, the only place this tag is set.
        int moveHeight = (int) view.getTag(R.id.iv_move);
        examHolder.mVpItem.setCurrentItem(subPosition);

        setItemLayoutParams(moveHeight, examHolder);
        // Keeps the 30dp handle on the panel's top edge; for example, a 300dp panel puts the
        // handle's bottom margin at 270dp.
        setMoveLayoutParams(moveHeight - DisplayUtils.dp2Px(30), examHolder);

        // Without showSub the visibility is left as it is, so a hidden panel stays hidden at its
        // new size.
        if(showSub){

            examHolder.mLayoutItem.setVisibility(View.VISIBLE);
            examHolder.mLayoutMoveView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏子滑动页面
     * @param view
     */
    public void hideSubView(View view){

        if(view == null){
            return;
        }

        ReadWriteExamHolder examHolder = new ReadWriteExamHolder(view);

        // Only visibility changes; the stored height and sub page tags stay, so the next
        // initSubView restores the last size.
        examHolder.mLayoutItem.setVisibility(View.GONE);
        examHolder.mLayoutMoveView.setVisibility(View.GONE);
    }


    /**
     * Assumes the panel sits in a FrameLayout; it pins the panel to the bottom with the given
     * pixel height.
     */
    public void setItemLayoutParams(int height, ReadWriteExamHolder examHolder){

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) examHolder.mLayoutItem.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = 0;
        examHolder.mLayoutItem.setLayoutParams(layoutParams);
    }

    /**
     * The handle is always 30dp tall and lifted from the bottom by the given pixel margin.
     */
    public void setMoveLayoutParams(int bottom, ReadWriteExamHolder examHolder){

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) examHolder.mLayoutMoveView.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = DisplayUtils.dp2Px(30);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.bottomMargin = bottom;
        examHolder.mLayoutMoveView.setLayoutParams(layoutParams);
    }

    public void setmRwOperatorListener(ReadWriteWebView.GetRwOperatorListener mRwOperatorListener) {
        this.mRwOperatorListener = mRwOperatorListener;
    }

    public class ReadWriteExamHolder {

        private ReadWriteWebView mWebView;
        private ViewPager mVpItem;
        private FrameLayout mLayoutDrag;
        private FrameLayout mLayoutItem;
        private DragRelativeView mLayoutMoveView;
        private ImageView mIvMove;

        private FrameLayout mLayoutComposition;//作文布局

        private TextView mTvCompositionWrite;             //填写
        private LinearLayout mLayoutCompositionContent;   //内容
        private TextView mTvCompositionContent;           //作文内容
        private Button mBtnContinueEdit;                  //继续编辑

        private RelativeLayout mLayoutCompositionDetail;  //作文批改详情
        private RatingbarView mRbvProg;                   //进度条
        private TextView mTvCompositionScore;             //进度分数

        public ReadWriteExamHolder(View mRootView) {

            mWebView = (ReadWriteWebView) mRootView.findViewById(R.id.web_question);
            mLayoutDrag = (FrameLayout) mRootView.findViewById(R.id.layout_drag_frame);
            mLayoutItem = (FrameLayout) mRootView.findViewById(R.id.layout_item);
            mLayoutMoveView = (DragRelativeView) mRootView.findViewById(R.id.layout_relative_move);
            mVpItem = (ViewPager) mRootView.findViewById(R.id.vp_item);
            mIvMove = (ImageView) mRootView.findViewById(R.id.iv_move);

            // Gives the drag view the frame it moves within, each time a holder is built.
            mLayoutMoveView.setParentView(mLayoutDrag);

            //作文
            mLayoutComposition = (FrameLayout) mRootView.findViewById(R.id.layout_composition);
            mTvCompositionWrite = (TextView) mRootView.findViewById(R.id.tv_composition_write);
            mLayoutCompositionContent = (LinearLayout) mRootView.findViewById(R.id.layout_composition_content);
            mTvCompositionContent = (TextView) mRootView.findViewById(R.id.tv_composition_content);
            mBtnContinueEdit = (Button) mRootView.findViewById(R.id.btn_continue_edit);

            mLayoutCompositionDetail = (RelativeLayout) mRootView.findViewById(R.id.layout_composition_detail);
            mRbvProg = (RatingbarView) mRootView.findViewById(R.id.rbv_score_prog);
            mTvCompositionScore = (TextView) mRootView.findViewById(R.id.tv_history_score);
        }
    }
}
