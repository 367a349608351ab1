/*
 * Stacks a ViewPager filling the frame with a horizontal row of points pinned bottom-centre, 24dp
 * above the edge. setAdapter builds one 8dp point per item and wraps the IViewPagerAdapter in a
 * PagerAdapter that asks it for each page view. On each page change the points are recoloured
 * through showPoint and the position is then passed to the adapter; setAdapter does the same for
 * page 0. setAdapter must run before any page can be selected, since the page listener reads
 * mAdapter.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.DisplayUtils;

/**
 * Pages (from an IViewPagerAdapter) with a row of points at the bottom, the current page's
 * point highlighted.
 */
public class ViewPagerWithPoint extends FrameLayout {

    private final ViewPager mViewPager;
    private final LinearLayout mLayoutPoint;
    private IViewPagerAdapter mAdapter;

    public interface IViewPagerAdapter {
        View getItemView(int position);

        int getItemCount();

        void onPageSelected(int position);
    }

    public ViewPagerWithPoint(Context context) {
        this(context, null);
    }

    public ViewPagerWithPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // A fixed id lets the ViewPager save and restore its current page along with the view
        // hierarchy state.
        mViewPager.setId(R.id.vp_item);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLayoutPoint = new LinearLayout(context);
        // The point row is added after the pager, so the FrameLayout draws it on top of the pages.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = DisplayUtils.dp2Px(24);
        addView(mLayoutPoint, params);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPoint(position);
                // Points are recoloured before the adapter hears of the page, so the adapter's
                // callback already sees the new highlight.
                mAdapter.onPageSelected(position);
            }
        });
    }

    public void setAdapter(IViewPagerAdapter adapter) {
        mAdapter = adapter;
        // Clearing first keeps exactly one point per item when setAdapter is called again with a
        // different item count.
        mLayoutPoint.removeAllViews();
        int size = DisplayUtils.dp2Px(8);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View point = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Half the point size on each side puts 4dp + 4dp = 8dp between neighbours, as wide as
            // a point.
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mLayoutPoint.addView(point, params);
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mAdapter.getItemCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the view itself, because instantiateItem returns the
                // view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page view is requested each time the pager creates a page. It is added to the
                // container, so it must not already have a parent.
                View view = mAdapter.getItemView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The page listener only reacts to page changes, so page 0's point and callback are set
        // here.
        showPoint(0);
        adapter.onPageSelected(0);
    }

    private void showPoint(int position) {
        // The point at position gets the selected colour and all others the normal one; a position
        // outside the range leaves every point normal.
        for (int i = 0; i < mLayoutPoint.getChildCount(); i++) {
            mLayoutPoint.getChildAt(i).setBackgroundResource(i == position ? R.color.banner_dot_selected : R.color.banner_dot_normal);
        }
    }

    /** Shows or hides the points. */
    public void setPointVisible(boolean visible) {
        mLayoutPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
