/*
 * Shows a full-page loading or failure prompt, plus a separate dialog-based local loading
 * indicator, over a container. On the page path, showPageLoading inflates a layout that holds an
 * ExceptionalSituationPromptView, adds it to this frame with top and bottom margins taken from the
 * status bar, navigation bar and header heights, and can move this view into mRoot.
 * showNetworkError switches the prompt to LOAD_FAILED, a tap on the prompt goes through
 * tryRefreshAgain back to LOADING and notifies the listener, and stopPageLoading removes
 * everything. The page methods post their work to a main-looper Handler, so it runs later on the
 * UI thread in call order, and mFullView and mExceptionalSituationPromptView are always set or
 * cleared together.
 */
package com.iflytek.elpmobile.pocket.ui.widget.page.loadingview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.iflytek.elpmobile.framework.ui.widget.ExceptionalSituationPromptView;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.utils.NavigationBarUtils;

/**
 * 页面加载View
 */

public class PageLoadingView extends FrameLayout implements ExceptionalSituationPromptView.OnPromptClickListener ,IPageLoadingView{

    /**
     * Notified after a retry tap has switched the prompt back to loading; may be null.
     */
    private OnPageLoadingViewListener mOnPageLoadingViewListener;

    public void setOnPageLoadingViewListener(OnPageLoadingViewListener onPageLoadingViewListener){
        this.mOnPageLoadingViewListener = onPageLoadingViewListener;
    }

    /**
     * 是否需要进行状态栏偏移 true 则偏移，false 则不偏移
     */
    private boolean needSetStatusBarMargin = true;

    /**
     * 是否需要进行标题栏偏移，true 则偏移，false 则不偏移
     */
    private boolean needSetHeadBarMargin = true;

    /**
     * 是否显示加载缺省页视图,是否显示全局loading
     */
    private boolean showPageLoading = true;

    /**是否能够取消本地LOADING*/
    private boolean localLoadingCancelable = true;



    /**
     * Shared by all instances; -1 means not yet measured, and initBarHeight fills it in once.
     */
    private static int sStatusBarHeight = -1;

    private static int sNavigationBarHeight = -1;



    /** 需要显示加载缺省页面的容器 */
    private ViewGroup mRoot;

    /**是否要添加到显示加载视图的容器**/
    private boolean needAddToShowContainer = true;

    /**
     * showPageLoading shows nothing while this is null, so it must be set before the first show.
     */
    public void setShowPageLoadingContainer(ViewGroup root){
        this.mRoot = root;
    }

    /**
     * When false, this view is neither moved into nor removed from mRoot, so the caller must place
     * it in the hierarchy; mRoot must still be non-null for anything to show.
     */
    public void setNeedAddToShowContainer(boolean needAddToShowContainer){
        this.needAddToShowContainer = needAddToShowContainer;
    }

    /**全局loading的全屏view*/
    private View mFullView;
    /** 全屏Loading带有异常处理 */
    private ExceptionalSituationPromptView mExceptionalSituationPromptView;

    /**自定义的LoadingDialog*/
    private LoadingDialog mLoadingDialog ;

    /**
     * The local-loading methods do nothing while no dialog has been set.
     */
    public void setLoadingDialog(LoadingDialog loadingDialog){
        this.mLoadingDialog = loadingDialog;
    }

    /**
     * Posting lets callers use the page methods from any thread, but the work runs after the
     * current message, so isPageLoading read right after showPageLoading can still be false.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * 是否需要进行标题栏偏移
     * @param needSetHeadBarMargin
     */
    public void setHeadBarMargin(boolean needSetHeadBarMargin){
        this.needSetHeadBarMargin = needSetHeadBarMargin;
    }

    /**
     * 是否需要进行状态栏偏移
     * @param needSetStatusBarMargin
     */
    public void setStatusBarMargin(boolean needSetStatusBarMargin){
        this.needSetStatusBarMargin = needSetStatusBarMargin;
    }

    public PageLoadingView(@NonNull Context context) {
        this(context,null);
    }

    /**
     * 创建PageLoadingView 并指定添加其到ShowContainer
     * @param root
     */
    public PageLoadingView(ViewGroup root){
        // The root must be non-null, since its context is read here.
        this(root.getContext());
        setShowPageLoadingContainer(root);
    }

    /**
     * 创建PageLoadingView 并指定添加其到ShowContainer 并指定Listener
     * @param root
     * @param onPageLoadingViewListener
     */
    public PageLoadingView(ViewGroup root,OnPageLoadingViewListener onPageLoadingViewListener){
        this(root);
        setOnPageLoadingViewListener(onPageLoadingViewListener);
    }

    public PageLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 获取（offsetTop,offsetBottom）margin数组
     *
     * @return x 值为 offsetTop，y 值为 offsetBottom
     */
    private int[] getMargin() {
        // For example, with both flags on, a 60px status bar, a 96px navigation bar and a 120px
        // header, this returns {180, 96}; with only the header flag it returns {120, 0}.
        int offsetTop = 0;
        int offsetBottom = 0;
        // 判断是否需要设置 margin
        if (needSetStatusBarMargin) {
            // 设置顶部margin为状态栏的高度，底部margin为虚拟按键高度
            initBarHeight(getContext());
            offsetTop += sStatusBarHeight;
            offsetBottom += sNavigationBarHeight;
        }

        //顶部再偏移标题栏高度
        if(needSetHeadBarMargin){
            // The header offset is added whether or not the bar offsets apply.
            offsetTop += getResources().getDimensionPixelSize(R.dimen.p_head_height);
        }
        int margins[] = {offsetTop,offsetBottom};
        return margins;
    }

    /**
     * 是否显示全局loading
     * @param showPageLoading
     */

    public void setShowPageLoading(boolean showPageLoading){
        this.showPageLoading = showPageLoading;
    }

    public void showPageLoading() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A prompt that is still loading is kept as it is; one that shows a failure is
                // torn down and rebuilt so the page starts loading again.
                if (mFullView != null && mExceptionalSituationPromptView != null) {
                    if (isPageLoading()) {
                        return;
                    }
                    // 立即移除旧视图，避免延后的移除把新视图一并去掉
                    mExceptionalSituationPromptView.dismiss();
                    PageLoadingView.this.removeView(mFullView);
                    // Both fields are cleared together, so the null check above stays a valid test
                    // for whether anything is shown.
                    mExceptionalSituationPromptView = null;
                    mFullView = null;
                }
                // At this point any old prompt is already gone, so a disabled page loading or a
                // missing root leaves nothing on screen.
                if(!showPageLoading || mRoot == null){
                    return;
                }
                // Inflated without a parent, so the layout params built below are the ones that
                // apply.
                mFullView = View.inflate(getContext(), R.layout.view_p_full_page_loading, null);
                mExceptionalSituationPromptView = (ExceptionalSituationPromptView) mFullView.findViewById(R.id.espv);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                int[] margins = getMargin();
                params.setMargins(0, margins[0], 0, margins[1]);
                addView(mFullView, params);
                // The view is detached from its current parent first, because Android throws when
                // a view that already has a parent is added again.
                if(needAddToShowContainer) {
                    ViewParent parent = PageLoadingView.this.getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(PageLoadingView.this);
                    }
                    mRoot.addView(PageLoadingView.this);
                }

                // Registered on each show, because every show inflates a fresh prompt view.
                mExceptionalSituationPromptView.setOnClickRefreshListener(PageLoadingView.this);
                mExceptionalSituationPromptView.show(ExceptionalSituationPromptView.ExceptionType.LOADING);

            }
        });

    }

    /**
     * True only while the prompt is in its loading state; after a failure it is false, so
     * showPageLoading rebuilds the prompt.
     */
    public boolean isPageLoading() {
        return mFullView != null && mExceptionalSituationPromptView != null && mExceptionalSituationPromptView.isLoading();
    }

    public void stopPageLoading() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing if no prompt is shown. The view only exists if mRoot was non-null
                // when it was shown.
                if (mFullView != null && mExceptionalSituationPromptView != null) {
                    mExceptionalSituationPromptView.dismiss();
                    PageLoadingView.this.removeView(mFullView);
                    if(needAddToShowContainer) {
                        mRoot.removeView(PageLoadingView.this);
                    }
                    //置为空，否则再次加载时无法重新显示
                    mExceptionalSituationPromptView = null;
                    mFullView = null;
                }
            }
        });

    }

    /**
     * Changes only a prompt that already exists; because both calls are posted, a showPageLoading
     * made earlier has run by then.
     */
    public void showNetworkError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFullView != null && mExceptionalSituationPromptView != null) {
                    mExceptionalSituationPromptView.show(ExceptionalSituationPromptView.ExceptionType.LOAD_FAILED);
                }
            }
        });

    }

    /**
     * Runs the same body as showNetworkError; the retry comes from the click listener registered
     * when the prompt was shown.
     */
    public void showNetworkErrorWithRefresh() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFullView != null && mExceptionalSituationPromptView != null) {

                    mExceptionalSituationPromptView.show(ExceptionalSituationPromptView.ExceptionType.LOAD_FAILED);

                }
            }
        });

    }

    @Override
    public void setLocalLoadingCancelable(boolean cancelable) {
        localLoadingCancelable = cancelable;
    }

    @Override
    public void showLocalLoading(String loadingText) {
        // A null or empty text falls back to the default string resource.
        if (TextUtils.isEmpty(loadingText)) {
            loadingText = getResources().getString(R.string.str_p_local_loading_default_txt);
        }

        if(mLoadingDialog != null) {
            mLoadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.SPECIALSTYLE);
            // Cancelable dialogs go through showDialog, and non-cancelable ones go through
            // showDialogWithNoTimeOut.
            if(localLoadingCancelable) {
                mLoadingDialog.showDialog(loadingText, localLoadingCancelable);
            }else {
                mLoadingDialog.showDialogWithNoTimeOut(loadingText,localLoadingCancelable);
            }
        }
    }

    public boolean isLocalLoading() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    public void stopLocalLoading() {
        if(mLoadingDialog != null) {
            mLoadingDialog.dismissDialog();
        }
    }

    /**
     * 网络异常状态下再次刷新
     */
    public void tryRefreshAgain() {
        // Runs at once rather than being posted, so it must be called on the UI thread, as the
        // prompt tap is.
        if(mFullView != null && mExceptionalSituationPromptView != null) {
            mExceptionalSituationPromptView.show(ExceptionalSituationPromptView.ExceptionType.LOADING);
        }
        if(mOnPageLoadingViewListener != null){
            mOnPageLoadingViewListener.onTryRefreshAgain();
        }
    }

    /**
     * Called by the prompt view when the user taps it, which starts the retry path.
     */
    @Override
    public void promptClick() {
        tryRefreshAgain();
    }

    /**
     * 初始化状态栏、虚拟按键高度
     *
     * @param context 上下文
     */
    private static void initBarHeight(Context context) {
        // Both heights are measured again while either one is still negative; after that they are
        // kept for the life of the process.
        if (sNavigationBarHeight < 0 || sStatusBarHeight < 0) {
            sStatusBarHeight = getStatusBarHeight(context);
            sNavigationBarHeight = NavigationBarUtils.getNavigationBarHeight(context);
        }
    }

    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimen by name; when it is not found the id is 0 and the height
        // stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public interface OnPageLoadingViewListener {
        void onTryRefreshAgain();
    }

}
