/*
 * Keeps the header as child 0 and appends the footer after inflation. Both bars move only through
 * the header's top margin, so header, content and footer shift together. onInterceptTouchEvent
 * takes over the gesture once startPull accepts a move past the touch slop in a direction the
 * content cannot scroll. After that onTouchEvent feeds half of each finger move to movePull. On
 * release, endPull either starts a refresh or snaps back. While either bar refreshes, touches are
 * left to the children, so no second pull can start.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh container around one scrolling view (the content declared in the layout).
 * Pulling down at the top of the content shows a header and, past its height, asks
 * OnHeaderRefreshListener to refresh; in DropMode.ALL pulling up at the bottom does the same with
 * a footer and OnFooterRefreshListener. The bars stay shown until the matching
 * on*RefreshComplete call.
 *
 * The bars sit above and below the content; they are shown by moving the header's top margin
 * between -barHeight (nothing shown), 0 (header shown) and -2 * barHeight (footer shown).
 */
public class DropdownFreshView extends LinearLayout {

    public enum DropMode {
        /** Pull down only. */
        HEAD,
        /** Pull down and pull up. */
        ALL
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(DropdownFreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(DropdownFreshView view);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private DropMode mDropMode = DropMode.ALL;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterRefreshListener mFooterListener;

    /**
     * 56 dp in pixels, e.g. 168 px at a density of 3.0; the margin limits below are all multiples
     * of it.
     */
    private final int mBarHeight;
    private final int mTouchSlop;
    private Bar mHeader;
    /**
     * Null until onFinishInflate; a view built only in code never gets a footer, so pulling up
     * never starts there.
     */
    private Bar mFooter;

    /**
     * Raw screen Y, because the view moves under the finger as the margin changes and view-local Y
     * would distort the deltas.
     */
    private float mLastY;
    private int mPullState = PULL_NONE;
    private boolean mHeaderRefreshing;
    private boolean mFooterRefreshing;

    public DropdownFreshView(Context context) {
        this(context, null);
    }

    public DropdownFreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new Bar(context, "下拉刷新", "松开刷新", "正在刷新...");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight);
        // The negative margin pushes the header fully above the view's top.
        lp.topMargin = -mBarHeight;
        // Index 0 puts the header before any content the layout inflates.
        addView(mHeader.view, 0, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation, so the footer comes after the content.
        mFooter = new Bar(getContext(), "上拉加载更多", "松开加载", "正在加载...");
        addView(mFooter.view, new LayoutParams(LayoutParams.MATCH_PARENT, mBarHeight));
    }

    public void setDropMode(DropMode dropMode) {
        mDropMode = dropMode;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mFooterListener = listener;
    }

    /**
     * Shows the header as refreshing without calling the listener.
     */
    public void showHeaderRefreshing() {
        mHeaderRefreshing = true;
        mHeader.showRefreshing();
        // Sets the refreshing flag before moving the header, which stops touch handling until
        // onHeaderRefreshComplete clears it.
        setHeaderMargin(0);
    }

    public void onHeaderRefreshComplete() {
        mHeaderRefreshing = false;
        mHeader.reset();
        // The margin is restored only when the other bar is not still refreshing.
        if (!mFooterRefreshing) {
            setHeaderMargin(-mBarHeight);
        }
    }

    public void onFooterRefreshComplete() {
        mFooterRefreshing = false;
        if (mFooter != null) {
            mFooter.reset();
        }
        if (!mHeaderRefreshing) {
            setHeaderMargin(-mBarHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mHeaderRefreshing || mFooterRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the gesture from the children, which get a cancel, and
                // later events go to onTouchEvent with mPullState already set.
                return startPull(ev.getRawY());
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderRefreshing || mFooterRefreshing) {
            return super.onTouchEvent(ev);
        }
        float y = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mPullState = PULL_NONE;
                // Claims the gesture when no child took the down event, so the following moves
                // arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Without an intercept, startPull must accept first; until then mLastY stays at
                // the down point, so the move keeps building up until it passes the slop.
                if (mPullState == PULL_NONE && !startPull(y)) {
                    return true;
                }
                float dy = y - mLastY;
                mLastY = y;
                movePull(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endPull();
                return true;
            default:
                return true;
        }
    }

    /**
     * Decides from the move so far whether this gesture pulls a bar out.
     */
    private boolean startPull(float y) {
        float dy = y - mLastY;
        View content = getContent();
        // The content must be unable to scroll up, that is, already at its top, and a header
        // listener must be set.
        if (dy > mTouchSlop && mHeaderListener != null && !canScroll(content, -1)) {
            mPullState = PULL_DOWN;
        } else if (dy < -mTouchSlop && mDropMode == DropMode.ALL && mFooter != null
                && mFooterListener != null && !canScroll(content, 1)) {
            mPullState = PULL_UP;
        } else {
            return false;
        }
        // Restarts the measurement here, so the slop distance itself does not move the bar.
        mLastY = y;
        return true;
    }

    private void movePull(float dy) {
        // Halves the finger travel: with a 168 px bar, going from hidden (-168) to fully shown (0)
        // takes a 336 px drag.
        int margin = getHeaderMargin() + (int) (dy / 2);
        if (mPullState == PULL_DOWN) {
            // Only the lower limit is clamped, so dragging back up stops at hidden while dragging
            // further down keeps growing the margin.
            margin = Math.max(-mBarHeight, margin);
            setHeaderMargin(margin);
            mHeader.showPull(margin >= 0);
        } else if (mPullState == PULL_UP) {
            // Limits an up pull to the range -3 and -1 bar heights; at -2 bar heights (-336 px for
            // a 168 px bar) the footer is fully shown and the release text appears.
            margin = Math.max(-3 * mBarHeight, Math.min(-mBarHeight, margin));
            setHeaderMargin(margin);
            mFooter.showPull(margin <= -2 * mBarHeight);
        }
    }

    private void endPull() {
        int margin = getHeaderMargin();
        // A release past the threshold snaps the header to 0 before calling the listener.
        if (mPullState == PULL_DOWN && margin >= 0) {
            showHeaderRefreshing();
            mHeaderListener.onHeaderRefresh(this);
        } else if (mPullState == PULL_UP && margin <= -2 * mBarHeight) {
            mFooterRefreshing = true;
            mFooter.showRefreshing();
            setHeaderMargin(-2 * mBarHeight);
            mFooterListener.onFooterRefresh(this);
        } else {
            // Any shorter pull resets both texts and hides the bars.
            mHeader.reset();
            if (mFooter != null) {
                mFooter.reset();
            }
            setHeaderMargin(-mBarHeight);
        }
        mPullState = PULL_NONE;
    }

    /**
     * The first child that is neither bar.
     */
    private View getContent() {
        // Returns null when only bars are present, and canScroll then treats the content as unable
        // to scroll.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader.view && (mFooter == null || child != mFooter.view)) {
                return child;
            }
        }
        return null;
    }

    private static boolean canScroll(View view, int direction) {
        // A direction of -1 asks about scrolling up and 1 about scrolling down.
        return view != null && view.canScrollVertically(direction);
    }

    private int getHeaderMargin() {
        return ((LayoutParams) mHeader.view.getLayoutParams()).topMargin;
    }

    private void setHeaderMargin(int margin) {
        LayoutParams lp = (LayoutParams) mHeader.view.getLayoutParams();
        lp.topMargin = margin;
        // Setting the params again requests a new layout, which moves the whole column.
        mHeader.view.setLayoutParams(lp);
    }

    /**
     * A header or footer: a spinner and a line of text for its three states.
     */
    private static class Bar {
        final LinearLayout view;
        final ProgressBar progress;
        final TextView text;
        final String pullText;
        final String releaseText;
        final String refreshingText;

        Bar(Context context, String pullText, String releaseText, String refreshingText) {
            this.pullText = pullText;
            this.releaseText = releaseText;
            this.refreshingText = refreshingText;
            view = new LinearLayout(context);
            view.setOrientation(HORIZONTAL);
            view.setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            progress.setVisibility(GONE);
            view.addView(progress);
            text = new TextView(context);
            text.setTextColor(0xFF999999);
            // The padding is in raw pixels, not dp.
            text.setPadding(16, 0, 16, 0);
            text.setText(pullText);
            view.addView(text);
        }

        void showPull(boolean canRelease) {
            progress.setVisibility(GONE);
            text.setText(canRelease ? releaseText : pullText);
        }

        void showRefreshing() {
            progress.setVisibility(VISIBLE);
            text.setText(refreshingText);
        }

        void reset() {
            progress.setVisibility(GONE);
            text.setText(pullText);
        }
    }
}
