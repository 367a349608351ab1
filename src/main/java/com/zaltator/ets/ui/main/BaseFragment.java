package com.zaltator.ets.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnHideViewListener;
import com.zaltator.ets.ui.frg.BaseFrgPage;

import de.greenrobot.event.EventBus;

/**
 * <b>基础Fragment</b>
 * Builds the page from the subclass's root view and starts it, in either of two generations:
 * getFrgView / initView / initData (the tab fragments of ui.frg; the two hooks are declared in
 * BaseFrgPage), or the older getView / initTaskView / initTaskData. Gives the "duck" loading and
 * loading-failed views laid over the page, and registers with the EventBus while it lives if the
 * subclass declares onEvent methods.
 */
public class BaseFragment extends BaseFrgPage {

    protected final String LOG_TAG = getClass().getSimpleName();

    protected Activity mActivity;
    /** The subclass's page. */
    protected View mRootView;
    /** Holds mRootView with the duck views over it. */
    private FrameLayout mContentLayout;
    /** Message count of the oldest learn page (LearnFragment1). */
    protected TextView mTvMsgNum;

    protected View mLayoutDuckLoad;
    protected TextView mTvDuckLoadTip;
    protected View mLayoutDuckLoadFail;

    private boolean isRegisterEventBus = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BaseSimpleAct.hasOnEventMethod(getClass())) {
            EventBus.getDefault().register(this);
            isRegisterEventBus = true;
        }
    }

    @Override
    public void onDestroy() {
        if (isRegisterEventBus) {
            EventBus.getDefault().unregister(this);
            isRegisterEventBus = false;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getFrgView();
        if (root == null) {
            // Older fragments hand their page through getView().
            root = getView();
        }
        if (root == null) {
            return null;
        }
        mRootView = root;
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        mLayoutDuckLoad = null;
        mTvDuckLoadTip = null;
        mLayoutDuckLoadFail = null;
        mContentLayout = new FrameLayout(inflater.getContext());
        mContentLayout.addView(root, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initPage();
        initTaskView();
        initTaskData();
        return mContentLayout;
    }

    /**
     * 页面的根view (this generation); null to use getView().
     */
    public View getFrgView() {
        return null;
    }

    /** 初始化view (older generation) */
    public void initTaskView() {
    }

    /** 初始化数据 (older generation) */
    public void initTaskData() {
    }

    private View addOverPage(int layoutId) {
        View view = LayoutInflater.from(mContentLayout.getContext()).inflate(layoutId, mContentLayout, false);
        view.setVisibility(View.GONE);
        mContentLayout.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * 初始化加载view (hidden until showDuckLoadView).
     */
    public void initDuckLoadView() {
        if (mLayoutDuckLoad == null && mContentLayout != null) {
            mLayoutDuckLoad = addOverPage(R.layout.layout_duck_load);
            mTvDuckLoadTip = (TextView) mLayoutDuckLoad.findViewById(R.id.tv_duck_load_tip);
        }
    }

    /**
     * 初始化加载失败view (hidden until showDuckLoadFailView); callers set its click to reload.
     */
    public void initDuckFailView() {
        if (mLayoutDuckLoadFail == null && mContentLayout != null) {
            mLayoutDuckLoadFail = addOverPage(R.layout.layout_duck_load_fail);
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
        if (delay > 0 && mContentLayout != null) {
            mContentLayout.postDelayed(hide, delay);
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

    public boolean isDuckFailViewVisibile() {
        return mLayoutDuckLoadFail != null && mLayoutDuckLoadFail.getVisibility() == View.VISIBLE;
    }

    /**
     * Loading on every tab of the main screen (the tabs share one e-card), or on this page alone
     * elsewhere.
     */
    public void showAllLoadDuckView() {
        Activity activity = getActivity();
        if (activity instanceof MainTabAct) {
            ((MainTabAct) activity).showAllLoadView();
        } else {
            showDuckLoadView();
            hideDuckLoadFialView();
        }
    }

    /**
     * Loading failed on every tab of the main screen, or on this page alone elsewhere.
     */
    public void showAllFailDuckView() {
        Activity activity = getActivity();
        if (activity instanceof MainTabAct) {
            ((MainTabAct) activity).showAllFailView();
        } else {
            showDuckLoadFailView();
            hideDelayDuckLoadView(0, 0, null);
        }
    }

    /**
     * Hides the loading and failed views on every tab of the main screen, or on this page alone.
     */
    public void hideAllDuckView() {
        Activity activity = getActivity();
        if (activity instanceof MainTabAct) {
            ((MainTabAct) activity).hideAllDuckView();
        } else {
            hideDuckLoadFialView();
            hideDelayDuckLoadView(0, 0, null);
        }
    }
}
