/*
 * Rebuilds one child per adapter item whenever the adapter is set or reports a change. Each
 * rebuild drops every current pick and takes only the adapter's initial ones. Taps go through
 * onTagClick, which keeps mSelected as the record of picks and mirrors it into each child's
 * selected state. onMeasure and onLayout share one wrapping rule: a child starts a new row only
 * when the current row already has something and the child would pass the right edge. A child
 * wider than the row therefore sits alone on its own row.
 */
package com.iflytek.elpmobile.framework.ui.study.view.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its adapter's tags out in rows that wrap, and lets them be tapped: in mode
 * {@link #FLOW_TAG_CHECKED_NONE} a tap is only reported, in {@link #FLOW_TAG_CHECKED_SINGLE} one
 * tag at a time is selected, in {@link #FLOW_TAG_CHECKED_MULTI} each tap toggles a tag. The
 * selected positions go to the {@link OnTagSelectListener} after each tap; an adapter that is an
 * {@link OnInitSelectedPosition} gives the first selection.
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    /**
     * Null until setAdapter; reloadData dereferences it, and the observer is registered only
     * there.
     */
    private ListAdapter mAdapter;
    private int mTagCheckMode = FLOW_TAG_CHECKED_NONE;
    /**
     * Holds boxed positions in the order they were picked; see the boxing in onTagClick for why
     * removal needs an Integer.
     */
    private final List<Integer> mSelected = new ArrayList<Integer>();
    private OnTagClickListener mOnTagClickListener;
    private OnTagSelectListener mOnTagSelectListener;
    /**
     * Any adapter change rebuilds every child and clears the current picks without calling the
     * select listener.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switching mode keeps the picks already made; after a switch from multi to single with two
     * picks, both stay until a tap on an unpicked tag clears them all.
     */
    public void setTagCheckedMode(int mode) {
        mTagCheckMode = mode;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnTagSelectListener(OnTagSelectListener listener) {
        mOnTagSelectListener = listener;
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The new adapter must be non-null, since it is registered unconditionally; the old one is
     * unregistered first, so its later changes no longer rebuild this view.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        reloadData();
    }

    /** Unselects every tag. */
    public void clearAllOption() {
        // Does not call the select listener; onTagClick reports the resulting list itself after
        // using this.
        mSelected.clear();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
    }

    private void reloadData() {
        // Children are made with a null convert view, so each reload inflates every tag anew
        // instead of reusing views.
        removeAllViews();
        mSelected.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            final View child = mAdapter.getView(i, null, this);
            // Only an adapter that implements the initial-selection interface can preset picks;
            // any other adapter starts with none.
            if (mAdapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) mAdapter).isSelectedPosition(i)) {
                mSelected.add(i);
                child.setSelected(true);
            }
            addView(child);
            // The listener captures the final copy of the loop index, so each child reports its
            // own position.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(child, position);
                }
            });
        }
    }

    private void onTagClick(View child, int position) {
        if (mTagCheckMode == FLOW_TAG_CHECKED_NONE) {
            if (mOnTagClickListener != null) {
                mOnTagClickListener.onItemClick(this, child, position);
            }
            return;
        }
        // Boxing makes remove(Object) run rather than remove(int index); with picks [5, 3],
        // tapping tag 3 must remove the value 3, whereas remove(3) as an index would throw on a
        // two-item list.
        Integer tag = Integer.valueOf(position);
        if (mSelected.contains(tag)) {
            mSelected.remove(tag);
            child.setSelected(false);
        } else {
            // In single mode a new pick first clears every child and record, so the earlier pick
            // is unselected; tapping the picked tag again just unselects it, leaving none.
            if (mTagCheckMode == FLOW_TAG_CHECKED_SINGLE) {
                clearAllOption();
            }
            mSelected.add(tag);
            child.setSelected(true);
        }
        if (mOnTagSelectListener != null) {
            // Hands over a copy, so the listener can keep or change it without touching mSelected.
            mOnTagSelectListener.onItemSelect(this, new ArrayList<Integer>(mSelected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an unspecified width no row limit exists, so measuring puts every tag on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured against the whole width minus padding and its own margins,
            // not against the space left in the row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Example with maxWidth 300 and tags 120, 120 and 100 wide: the row reaches 240, and
            // 240 + 100 > 300 moves the third tag to row two, so the width is max(240, 100) plus
            // padding.
            if (bounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row, which the loop never ends itself.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the right edge in this view's own coordinates, since children are laid out relative
        // to its left.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Repeats the measure rule so rows break where the measured height expects them.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    /**
     * The layout passes cast every child's params to MarginLayoutParams; these overrides make
     * addView convert any other params into that type.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
