package com.zaltator.ets.utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds a TabHost to fragments in a container: each tab's fragment is made and put into the
 * container, hidden, when the tab is added, and then shown or hidden (so the tab fragments get
 * onHiddenChanged and keep their state).
 */
public class TabUtils implements TabHost.OnTabChangeListener {

    private final FragmentActivity mActivity;
    private final TabHost mTabHost;
    private final int mContainerId;
    private final OnTabChangeListener mOnTabChangeListener;
    private final Map<String, Fragment> mFragments = new HashMap<>();
    private Fragment mCurrentFragment;

    public TabUtils(FragmentActivity activity, TabHost tabHost, int containerId, OnTabChangeListener listener) {
        mActivity = activity;
        mTabHost = tabHost;
        mContainerId = containerId;
        mOnTabChangeListener = listener;
        mTabHost.setOnTabChangedListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new EmptyContentFactory(mActivity));
        String tag = tabSpec.getTag();
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // after a restart the fragment manager already holds the tab's fragment
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            // added hidden at once, so that the activity can tell a tab that is not shown
            // (isHidden) from the one that is, e.g. for the task tab's badge
            fragment = Fragment.instantiate(mActivity, clss.getName(), args);
            fm.beginTransaction().add(mContainerId, fragment, tag).hide(fragment).commitNowAllowingStateLoss();
        } else if (!fragment.isHidden()) {
            fm.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
        mFragments.put(tag, fragment);
        // the first tab added becomes the current one, which calls onTabChanged
        mTabHost.addTab(tabSpec);
        if (mCurrentFragment == null && mFragments.size() == 1) {
            // a TabHost that did not report its first tab still shows it
            onTabChanged(tag);
        }
    }

    public Fragment getFragmentByTag(String tag) {
        return mFragments.get(tag);
    }

    @Override
    public void onTabChanged(String tabId) {
        Fragment fragment = mFragments.get(tabId);
        if (fragment != null && fragment != mCurrentFragment) {
            FragmentManager fm = mActivity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (mCurrentFragment != null) {
                ft.hide(mCurrentFragment);
            }
            if (fragment.isAdded()) {
                ft.show(fragment);
            } else {
                ft.add(mContainerId, fragment, tabId);
            }
            mCurrentFragment = fragment;
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.tabChange(tabId);
        }
    }

    public interface OnTabChangeListener {
        void tabChange(String tabTag);
    }

    /**
     * The TabHost's own content area stays empty; the fragments live in the container.
     */
    private static class EmptyContentFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        EmptyContentFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}
