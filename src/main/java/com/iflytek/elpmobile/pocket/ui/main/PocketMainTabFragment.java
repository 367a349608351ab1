/*
 * Shows the pocket home in a child container under a header whose two tabs show and hide the home
 * content and a course list. Factory methods store a back-button flag, a tab flag and an optional
 * source in the arguments. onViewCreated reads them to build the header, reuse or create the home
 * fragment, and tell it whether the main tab is shown. onHiddenChanged keeps that state in step
 * with this fragment's visibility, onResume refreshes the header's cart count, and message 10002
 * is passed down to the home fragment.
 */
package com.iflytek.elpmobile.pocket.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.base.BaseFragment;
import com.iflytek.elpmobile.pocket.ui.fragment.MyCourseListFragment;
import com.iflytek.elpmobile.pocket.ui.fragment.PocketMainFragment;

public class PocketMainTabFragment
        extends BaseFragment
        implements MainHeaderController.TabSwitchListener {

    private static final String KEY_SHOW_BACK = "show_back";
    private static final String KEY_FROM = "from";

    /**
     * Because the source is null, no KEY_FROM is written.
     */
    public static final PocketMainTabFragment newInstance(boolean showBack) {
        return newInstanceFromSource(showBack, null);
    }

    public static final PocketMainTabFragment newInstanceWithMainTab(boolean showBack, boolean showTab) {
        Bundle b = new Bundle();
        b.putBoolean(KEY_SHOW_BACK, showBack);
        // Stored under a literal key that onViewCreated reads back and combines with the back flag
        // to decide mainTabShown.
        b.putBoolean("showMainTabShow", showTab);
        PocketMainTabFragment fragment = new PocketMainTabFragment();
        fragment.setArguments(b);

        return fragment;
    }

    public static final PocketMainTabFragment newInstanceFromSource(boolean showBack, String sourceON) {
        Bundle b = new Bundle();
        b.putBoolean(KEY_SHOW_BACK, showBack);
        // A null or empty source is left out, so the home fragment gets no source argument.
        if (!TextUtils.isEmpty(sourceON)) {
            b.putString(KEY_FROM, sourceON);
        }
        PocketMainTabFragment fragment = new PocketMainTabFragment();
        fragment.setArguments(b);
        return fragment;
    }

    private boolean showBack;

    private MainHeaderController tabHeader;
    private FragmentManager childFragmentManager;

    private PocketMainFragment mainFragment;
    private MyCourseListFragment courseListFragment;

    /**
     * Set from the arguments in onViewCreated and from the hidden state afterwards, and passed to
     * the home fragment each time it changes.
     */
    private boolean mainTabShown = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Visibility becomes the shown state: hidden true gives false. mainFragment can still be
        // null if this runs before onViewCreated.
        mainTabShown = !hidden;

        if (mainFragment != null) {
            mainFragment.setMainTabShown(mainTabShown);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached once; the add, show and hide helpers all commit through this manager.
        childFragmentManager = getChildFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pocket_main_table_layout, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Missing arguments default to showing the back button; getArguments must be non-null,
        // which each factory method ensures.
        showBack = getArguments().getBoolean(KEY_SHOW_BACK, true);
        tabHeader = new MainHeaderController(view, showBack, mLoadingDialog, this);
        tabHeader.setTabListener(this);

        // A home restored by the child fragment manager is reused, so a second copy is not stacked
        // in fl_content.
        Fragment restored = childFragmentManager.findFragmentById(R.id.fl_content);
        if (restored instanceof PocketMainFragment) {
            mainFragment = (PocketMainFragment) restored;
        } else {
            mainFragment = new PocketMainFragment(false);
        }

        String source = getArguments().getString(KEY_FROM);
        // Only a new home receives the source; a restored one keeps its own arguments.
        // setArguments has to run before the add below.
        if (mainFragment != restored && !TextUtils.isEmpty(source)) {
            Bundle b = new Bundle();
            b.putString(KEY_FROM, source);
            mainFragment.setArguments(b);
        }

        courseListFragment = new MyCourseListFragment();

        if (mainFragment != restored) {
            addFragment(mainFragment);
        }
        // Here the back flag defaults to false, unlike the true default above. mainTabShown ends
        // true if either flag is set: newInstanceWithMainTab(false, true) gives false || true,
        // which is true.
        mainTabShown = getArguments().getBoolean(KEY_SHOW_BACK, false);
        mainTabShown = mainTabShown || getArguments().getBoolean("showMainTabShow", false);

        mainFragment.setMainTabShown(mainTabShown);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cart badge is refreshed on every resume, not only when the fragment is created.
        tabHeader.refreshCourseCount();
    }

    private void showMainTab() {
        showFragment(mainFragment);
        hideFragment(courseListFragment);
    }

    private void showCourseTab() {
        showFragment(courseListFragment);
        hideFragment(mainFragment);
    }

    @Override
    public void onMainTabSelected() {
        // Skips both transactions when the target is already visible.
        if (!mainFragment.isVisible()) {
            showMainTab();
        }
    }

    @Override
    public void onMyCourseTabSelected() {
        if (!courseListFragment.isVisible()) {
            showCourseTab();
        }
    }

    @Override
    public void onMessageMsg(Message msg) {
        switch (msg.what) {
            // Only message 10002 is forwarded; others are ignored.
            case 10002:
                if (mainFragment != null) {
                    mainFragment.onMessageMsg(msg);
                }
                break;
        }
    }

    private void addFragment(Fragment fragment) {
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        ft.add(R.id.fl_content, fragment);
        // The add is asynchronous and tolerates saved state, unlike show and hide, which commit at
        // once.
        ft.commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            ft.show(fragment);
            // commitNow applies the change before returning, so the isVisible check on the next
            // tab click sees it.
            ft.commitNowAllowingStateLoss();
        }
    }

    private void hideFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction ft = childFragmentManager.beginTransaction();
            ft.hide(fragment);
            ft.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only instances built with showBack do this; a home without a back button leaves its
        // requests running when destroyed.
        if (showBack) {
            // 取消与此 Context 关联的请求
            BaseRequest2.cancelRequests2(mContext);
        }
    }
}
