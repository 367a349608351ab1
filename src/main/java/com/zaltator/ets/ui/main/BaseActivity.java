package com.zaltator.ets.ui.main;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnHideViewListener;

/**
 * <b>带标题栏的基础Activity</b>
 * Top bar in two generations (initTitle: rl_top_bar, tv_left, tv_title, tv_right;
 * initTopBarView: layout_top_bar), a load-progress dialog, the "duck" loading and
 * loading-failed views laid over the content, and a main-thread handler that hands its messages
 * to dispatcherMsg.
 */
public class BaseActivity extends BaseSimpleAct {

    /** Older top bar (initTitle). */
    protected RelativeLayout mRlTopBar;
    protected TextView mTvLeft;
    protected TextView mTvTitle;
    protected TextView mTvRight;

    /** Newer top bar (initTopBarView). */
    protected RelativeLayout mLayoutTopBarContent;
    protected View mLayoutTopBarLeft;
    protected ImageView mIvTopBarLeft;
    protected TextView mTvTopBarTitle;
    protected ImageView mIvTopBarRight;
    protected ImageView mIvTopBarRightSecond;
    protected TextView mTvTopBarRightSecond;
    protected View mVTopBarLine;
    private TextView mTvTopBarLeft;
    private TextView mTvTopBarRight;

    /** 加载中 / 加载失败 views, made by initDuckLoadView / initDuckFailView. */
    protected View mLayoutDuckLoad;
    protected TextView mTvDuckLoadTip;
    protected View mLayoutDuckLoadFail;

    protected Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            dispatcherMsg(msg);
        }
    };

    private Dialog mLoadProgressDialog;
    private String mPageTitle;

    /**
     * Handles the messages sent to mMainHandler.
     */
    protected void dispatcherMsg(Message msg) {
    }

    /**
     * 返回：the top bar's left button and the back key come here.
     */
    public void back() {
        finish();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPageTitle != null) {
            TCAgent.onPageStart(this, mPageTitle);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPageTitle != null) {
            TCAgent.onPageEnd(this, mPageTitle);
        }
    }

    @Override
    protected void onDestroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Name of the page for the analytics.
     */
    public void setPageTitle(String pageTitle) {
        mPageTitle = pageTitle;
    }

    /**
     * 初始化标题栏 (older bar): binds rl_top_bar, tv_left, tv_title and tv_right of the layout and
     * sets their texts; the left one goes back.
     */
    protected void initTitle(String left, String title, String right) {
        mRlTopBar = (RelativeLayout) findViewById(R.id.rl_top_bar);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        if (mTvLeft != null) {
            mTvLeft.setText(left);
            mTvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
        if (mTvRight != null) {
            mTvRight.setText(right);
        }
    }

    /**
     * 初始化标题栏 (newer bar, layout_top_bar): binds its views and sets the texts; the left part
     * goes back. The right icons start hidden.
     */
    protected void initTopBarView(String left, String title, String right) {
        mLayoutTopBarContent = (RelativeLayout) findViewById(R.id.layout_top_bar_content);
        mLayoutTopBarLeft = findViewById(R.id.layout_top_bar_left);
        mIvTopBarLeft = (ImageView) findViewById(R.id.iv_top_bar_left);
        mTvTopBarLeft = (TextView) findViewById(R.id.tv_top_bar_left);
        mTvTopBarTitle = (TextView) findViewById(R.id.tv_top_bar_title);
        mTvTopBarRight = (TextView) findViewById(R.id.tv_top_bar_right);
        mIvTopBarRight = (ImageView) findViewById(R.id.iv_top_bar_right);
        mIvTopBarRightSecond = (ImageView) findViewById(R.id.iv_top_bar_right_second);
        mTvTopBarRightSecond = (TextView) findViewById(R.id.tv_top_bar_right_second);
        mVTopBarLine = findViewById(R.id.v_top_bar_line);
        if (mLayoutTopBarLeft != null) {
            mLayoutTopBarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
        if (mTvTopBarLeft != null) {
            mTvTopBarLeft.setText(left);
        }
        setTopBarTitle(title);
        if (mTvTopBarRight != null) {
            mTvTopBarRight.setText(right);
        }
    }

    public void setTopBarTitle(String title) {
        if (mTvTopBarTitle != null) {
            mTvTopBarTitle.setText(title);
        }
    }

    /**
     * Newer bar without background or bottom line, e.g. over a picture.
     */
    public void setTopBarTransparentBg() {
        if (mLayoutTopBarContent != null) {
            mLayoutTopBarContent.setBackgroundColor(Color.TRANSPARENT);
        }
        if (mVTopBarLine != null) {
            mVTopBarLine.setVisibility(View.GONE);
        }
    }

    /**
     * Newer bar in green with white back icon and title; the status bar takes the same colour.
     */
    public void setTopBarGreenBg() {
        int green = ContextCompat.getColor(this, R.color.color_05c1ae);
        if (mLayoutTopBarContent != null) {
            mLayoutTopBarContent.setBackgroundColor(green);
        }
        if (mVTopBarLine != null) {
            mVTopBarLine.setVisibility(View.GONE);
        }
        if (mIvTopBarLeft != null) {
            mIvTopBarLeft.setImageResource(R.mipmap.ic_top_back_white);
        }
        if (mTvTopBarLeft != null) {
            mTvTopBarLeft.setTextColor(Color.WHITE);
        }
        if (mTvTopBarTitle != null) {
            mTvTopBarTitle.setTextColor(Color.WHITE);
        }
        if (mTvTopBarRight != null) {
            mTvTopBarRight.setTextColor(Color.WHITE);
        }
        setStatusBarColor(green);
    }

    /**
     * Colour of the system status bar (Android 5.0 and later).
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Height of the system status bar in px.
     */
    public int getSystemStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 显示等待对话框
     */
    public void showLoadProgress() {
        if (isFinishing()) {
            return;
        }
        if (mLoadProgressDialog == null) {
            mLoadProgressDialog = new Dialog(this, R.style.MTransparentDialog);
            mLoadProgressDialog.setContentView(R.layout.layout_load_progress);
            mLoadProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.show();
        }
    }

    /**
     * 隐藏等待对话框
     */
    public void hidenLoadProgress() {
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
    }

    /**
     * Lays a view over the content, below the top bar when the layout has one.
     */
    private View addOverContent(int layoutId) {
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        View view = LayoutInflater.from(this).inflate(layoutId, content, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (findViewById(R.id.rl_top_bar) != null || findViewById(R.id.layout_top_bar_content) != null) {
            lp.topMargin = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        }
        view.setVisibility(View.GONE);
        content.addView(view, lp);
        return view;
    }

    /**
     * 初始化加载view (hidden until showDuckLoadView).
     */
    public void initDuckLoadView() {
        if (mLayoutDuckLoad == null) {
            mLayoutDuckLoad = addOverContent(R.layout.layout_duck_load);
            mTvDuckLoadTip = (TextView) mLayoutDuckLoad.findViewById(R.id.tv_duck_load_tip);
        }
    }

    /**
     * 初始化加载失败view (hidden until showDuckLoadFailView); callers set its click to reload.
     */
    public void initDuckFailView() {
        if (mLayoutDuckLoadFail == null) {
            mLayoutDuckLoadFail = addOverContent(R.layout.layout_duck_load_fail);
        }
    }

    public void showDuckLoadView() {
        if (mLayoutDuckLoad != null) {
            mLayoutDuckLoad.bringToFront();
            mLayoutDuckLoad.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the loading view now, then calls the listener with layoutShow.
     */
    public void hideDuckLoadView(int layoutShow, OnHideViewListener listener) {
        hideDelayDuckLoadView(layoutShow, 0, listener);
    }

    /**
     * Hides the loading view after delay ms, then calls the listener with layoutShow.
     */
    public void hideDelayDuckLoadView(final int layoutShow, int delay, final OnHideViewListener listener) {
        Runnable hide = new Runnable() {
            @Override
            public void run() {
                if (mLayoutDuckLoad != null) {
                    mLayoutDuckLoad.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.hideView(layoutShow);
                }
            }
        };
        if (delay > 0) {
            mMainHandler.postDelayed(hide, delay);
        } else {
            hide.run();
        }
    }

    public void showDuckLoadFailView() {
        if (mLayoutDuckLoadFail != null) {
            mLayoutDuckLoadFail.bringToFront();
            mLayoutDuckLoadFail.setVisibility(View.VISIBLE);
        }
    }

    public void hideDuckLoadFialView() {
        if (mLayoutDuckLoadFail != null) {
            mLayoutDuckLoadFail.setVisibility(View.GONE);
        }
    }
}
