/*
 * Shows a fixed list of views as pages. The same view object is added back when its page comes
 * into range and removed when it leaves, so each view keeps its state between visits. Under
 * Android's view rules, a view may not already have another parent when it is added.
 */
package com.zaltator.ets.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages that are views made beforehand, one per item of the list.
 */
public class PagerViewAdapter extends PagerAdapter {

    private final List<View> mViews;

    public PagerViewAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in the list for its next visit.
        container.removeView((View) object);
    }
}
