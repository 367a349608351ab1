/*
 * Full-screen popup that lists practice content items below an anchor view and hands the tapped
 * item to a listener. The constructor builds the view once from the given list, titles it with the
 * first item's section name, and dismisses on a list tap or a tap on the background view.
 * showAsDropDown works as a toggle: it always recomputes the list height first, then either shows
 * the window and plays the fade-in-then-slide-down sequence, or, if already showing, plays the
 * reverse sequence, which dismisses only when its fade-out ends. The list field is shared by the
 * adapter, the click handler and the height calculation.
 */
package com.zaltator.ets.widget.popwindow;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.SelectContentAdapter;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.List;

public class SelectContentPopWin extends PopupWindow {
    private List<SyncPracticeContentBean> mSyncPracticeContentBeanList;
    private SelectContentAdapter mSelectContentAdapter;
    private ListView mLvContent;
    private ItemClickListener mItemClickListener;

    private LinearLayout mLayoutContent;
    private LinearLayout mLayoutMove;
    /**
     * Display height read once in initView; updateListViewHeight caps the list at 63.2% of it.
     */
    private int mScreenHeight;
    private TextView mTvTitle;

    public SelectContentPopWin(List<SyncPracticeContentBean> syncPracticeContentBeanList
            , ItemClickListener itemClickListener) {
        super(UIUtils.getContext());
        mSyncPracticeContentBeanList = syncPracticeContentBeanList;
        mItemClickListener = itemClickListener;
        initView();
    }

    private void initView() {
        View mSelectContentPop = UIUtils.getView(R.layout.dlg_select_content_pop);
        mLayoutContent = (LinearLayout) mSelectContentPop.findViewById(R.id.layout_content);
        mLayoutMove = (LinearLayout) mSelectContentPop.findViewById(R.id.layout_move);
        mTvTitle = (TextView) mSelectContentPop.findViewById(R.id.tv_title_tips);
        // 20dp padding on the left and right of the title, none on the top and bottom.
        mTvTitle.setPadding(UIUtils.dip2px(20), 0, UIUtils.dip2px(20), 0);
        mLvContent = (ListView) mSelectContentPop.findViewById(R.id.lv_content);
        View mViewBg = mSelectContentPop.findViewById(R.id.v_bg);
        mScreenHeight = DisplayUtils.getDisplayHeight();
        //填充内容
        mSelectContentAdapter = new SelectContentAdapter(mSyncPracticeContentBeanList);
        mLvContent.setAdapter(mSelectContentAdapter);

        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickListener != null) {
                    // The position indexes the field list directly, so it must be the same list
                    // the adapter shows; setmSyncPracticeContentBeanList updates both together.
                    SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(position);
                    mItemClickListener.itemOnClick(syncPracticeContentBean);
                }
                // Dismisses at once, skipping the hide animation, whether or not a listener is
                // set.
                dismiss();
            }
        });

        // With a null or empty list the title keeps whatever text the layout gives it.
        if (mSyncPracticeContentBeanList != null && !mSyncPracticeContentBeanList.isEmpty()) {
            SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(0);
            mTvTitle.setText(syncPracticeContentBean.mSyncPraciticeScoreBean.mSectionName);
        }

        // Both sizes fill the parent; on API 24 and above showAsDropDown replaces the height with
        // the space below the anchor.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        // Fully transparent background (alpha 0).
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Outside touches do not close the window; the full-size background view's click listener
        // below does that instead.
        setOutsideTouchable(false);
        setContentView(mSelectContentPop);
        //设置动画
        setAnimationStyle(R.anim.null_anim);

        mViewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        //更新listview的高度
        updateListViewHeight();
        // A second call while showing runs hideViewAnimation, which calls dismiss only after both
        // of its stages finish.
        if (isShowing()) {
            hideViewAnimation();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //高度限制为锚点下方到屏幕底部的区域
                Rect anchorRect = new Rect();
                anchor.getGlobalVisibleRect(anchorRect);
                // Example: a real display height of 1920 px and an anchor bottom at 300 px give a
                // 1620 px window reaching from the anchor to the screen bottom. Below API 24 the
                // MATCH_PARENT height from initView stays.
                int realHeight = DisplayUtils.getDisplayRealHeight() - anchorRect.bottom;
                setHeight(realHeight);
            }
            super.showAsDropDown(anchor, xoff, yoff);
            //显示动画
            showViewAnimation();
        }
    }

    /**
     * Fades the content layout from 0 to 1 over 100 ms while the moving layout is hidden, then
     * shows the moving layout and attaches the 400 ms top-to-bottom animation to it.
     */
    private void showViewAnimation() {
        mLayoutMove.setVisibility(View.GONE);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(100);
        // Keeps the content at full opacity once the fade ends.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutMove.setVisibility(View.VISIBLE);
                Animation animation1 = AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.pop_top2bottom_anim);
                animation1.setDuration(400);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLayoutMove.setAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayoutContent.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    /**
     * Replaces the list used by the adapter, the click handler and the height calculation. The
     * list must be non-null because size() is called on it; an empty list leaves the previous
     * title.
     */
    public void setmSyncPracticeContentBeanList(List<SyncPracticeContentBean> mSyncPracticeContentBeanList) {
        this.mSyncPracticeContentBeanList = mSyncPracticeContentBeanList;
        mSelectContentAdapter.setData(mSyncPracticeContentBeanList);
        if (mSyncPracticeContentBeanList.size() > 0) {
            SyncPracticeContentBean syncPracticeContentBean = mSyncPracticeContentBeanList.get(0);
            mTvTitle.setText(syncPracticeContentBean.mSyncPraciticeScoreBean.mSectionName);
        }
    }

    /**
     * Reverse of showViewAnimation: a 400 ms bottom-to-top slide on the moving layout, then the
     * moving layout is hidden and the content fades from 1 to 0 over 200 ms, and dismiss runs at
     * the end. Until then isShowing stays true, so a repeated toggle starts this sequence again.
     */
    private void hideViewAnimation() {
        Animation animation1 = AnimationUtils.loadAnimation(UIUtils.getContext(), R.anim.pop_bottom2top_anim);
        animation1.setDuration(400);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutMove.setVisibility(View.GONE);
                final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                alphaAnimation.setDuration(200);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mLayoutContent.setAnimation(alphaAnimation);
                alphaAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mLayoutMove.setAnimation(animation1);

    }

    private void updateListViewHeight() {
        // Example: with a 1920 px screen the cap is 1213.44, cast to 1213. At 132 px per 44dp row,
        // 10 rows (1320 px) exceed it, so the list is fixed at 1213 px and scrolls; 5 rows (660
        // px) use WRAP_CONTENT.
        float listViewMaxHeight = mScreenHeight * 0.632f;// 设置布局最大高度
        float itemTotalHeight = mSyncPracticeContentBeanList.size() * UIUtils.dip2px(44);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLvContent.getLayoutParams();
        if (itemTotalHeight > listViewMaxHeight) {// listview总体实际高度大于设置的最大值，即可滚动
            lp.height = (int) listViewMaxHeight;
        } else {
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Receives the tapped item; the popup dismisses right after this call returns.
     */
    public interface ItemClickListener {
        void itemOnClick(SyncPracticeContentBean syncPracticeContentBean);
    }
}
