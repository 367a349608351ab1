/*
 * A popup that shows the current score over a sync-practice web view. It spans the screen width
 * minus a 10dp margin on each side, has a transparent background, takes focus and closes on an
 * outside touch. The five-argument show first fills in the score text, then calls the overridden
 * showAtLocation. That method always pins the window's left edge at spacing and shifts y down by
 * half of mHeight. It moves the indicator inside the popup so that it sits under the caller's x.
 */
package com.zaltator.ets.widget.popwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.SyncPracticeContentBean;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.SyncPraciticeWebView;

/**
 * @功能说明 实例化一个PopupWindow对象，显示当前得分提示
 */
public class WordTipsPopWin extends PopupWindow {

    /**
     * 选择内容弹出框
     */
    public View mSelectContentPop;
    public View mVIndicator;
    public TextView mTvScore;
    /**
     * mHeight is used only for the vertical offset. The constructor replaces this width default;
     * for example, a 1080px screen at density 3 gives spacing 30 and mWidth 1020.
     */
    public int mHeight = UIUtils.dip2px(100);
    public int mWidth = UIUtils.dip2px(300);
    public int spacing;

    public WordTipsPopWin() {
        super(UIUtils.getContext());
        int screenW = DisplayUtils.getDisplayWidth();
        spacing = UIUtils.dip2px(10);
        mWidth = screenW - spacing * 2;
        this.initView();
    }

    private void initView() {
        mSelectContentPop = UIUtils.getView(R.layout.dlg_word_tips_pop);
        mVIndicator = mSelectContentPop.findViewById(R.id.v_indicator);
        mTvScore = (TextView) mSelectContentPop.findViewById(R.id.tv_score);
        // 设置弹出窗体的宽
        this.setWidth(mWidth);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        // 设置弹出窗体的布局
        this.setContentView(mSelectContentPop);
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // At density 3, mHeight is 300px, so y grows by 150.
        y = y + mHeight / 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVIndicator.getLayoutParams();
        // The window starts at spacing, so x minus spacing turns a screen x into popup
        // coordinates. Subtracting half the indicator width centres it. For example, x 500,
        // spacing 30 and width 20 give a margin of 460. Before layout, getWidth returns 0.
        layoutParams.leftMargin = x - spacing - mVIndicator.getWidth() / 2;
        super.showAtLocation(parent, gravity, spacing, y);

    }

    public void showAtLocation(SyncPraciticeWebView parent,
                               int gravity, int x, int y, SyncPracticeContentBean syncPracticeContentBean) {
        // The score number becomes text by string concatenation before it is formatted.
        String score = "" + syncPracticeContentBean.mSyncPraciticeScoreBean.mCurrScore;
        mTvScore.setText("当前得分为:" + StringUtils.reserveDigitsStr(score, 1));
        showAtLocation(parent, gravity, x, y);

    }

}
