/*
 * Feeds a ViewPager one ReportedCourseFragment per ReportedCourseTab and titles each page with its
 * tab's title. setTabs swaps the tab list and asks the pager to refresh.
 */
package com.iflytek.elpmobile.pocket.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.iflytek.elpmobile.pocket.ui.fragment.ReportedCourseFragment;
import com.iflytek.elpmobile.pocket.ui.model.ReportedCourseTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the reported courses: a ReportedCourseFragment a tab, titled as the tab.
 */
public class ReportedCoursePagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private List<ReportedCourseTab> tabs = new ArrayList<ReportedCourseTab>();

    public ReportedCoursePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }

    public void setTabs(List<ReportedCourseTab> tabs) {
        // The caller's list is kept itself, not copied, so later changes to it reach the pager
        // only after another notifyDataSetChanged.
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for this position yet.
        return ReportedCourseFragment.newInstance(tabs.get(position));
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }
}
