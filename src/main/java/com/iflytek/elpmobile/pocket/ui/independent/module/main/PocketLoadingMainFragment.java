/*
 * Hosts the pocket home fragment behind a loading page, and asks the presenter for its sign setup
 * once the fragment has a root view and is visible. onResume and onHiddenChanged share the
 * isInitSign flag, so initSign runs once per showing. removePocketMainFragment clears that flag,
 * so the next showing runs initSign again. The view methods showPocketMainFragment and
 * removePocketMainFragment put the home into the child container or take it out. The retry button
 * sends requestSign instead, and every handler message goes to the presenter.
 */
package com.iflytek.elpmobile.pocket.ui.independent.module.main;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.base.BaseMvpLoadingFragment;
import com.iflytek.elpmobile.pocket.ui.main.PocketMainTabFragment;

public class PocketLoadingMainFragment extends BaseMvpLoadingFragment<IndependentMainContract.IIndependentMainMvpView, IndependentMainContract.IndependentMainMvpBasePresenter>
implements IndependentMainContract.IIndependentMainMvpView{

    /**
     * Raised before initSign is called, so that onResume and onHiddenChanged, which can both fire
     * when the fragment appears, start it only once; cleared when the home is removed.
     */
    private boolean isInitSign = false;
    /**
     * Last value from onHiddenChanged; onResume skips initSign while it is true, so a hidden
     * fragment does not start the sign setup.
     */
    private boolean isHidden = false;
    private PocketMainTabFragment mPocketMainTabFragment;

    public static PocketLoadingMainFragment newInstance() {
        Bundle args = new Bundle();
        PocketLoadingMainFragment fragment = new PocketLoadingMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        if (!hidden) {
            if (mRoot != null && !isInitSign) {
                // The flag goes up before the presenter call, so any later resume or un-hide in
                // the same cycle sees it and does not call initSign a second time.
                isInitSign = true;
                getPresenter().initSign(mContext);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mRoot != null && !isInitSign && !isHidden) {
            isInitSign = true;
            getPresenter().initSign(mContext);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the XML root's layout parameters are not resolved
        // against the container.
        return inflater.inflate(R.layout.fragment_pocket_independent_main, null, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void showPocketMainFragment() {
        // A home restored with this fragment is kept, not covered by a second one.
        Fragment restored = getChildFragmentManager().findFragmentById(R.id.fl_load_container);
        if (restored instanceof PocketMainTabFragment) {
            mPocketMainTabFragment = (PocketMainTabFragment) restored;
            return;
        }
        // With nothing restored, a fresh home is built with no back button and with the main tab
        // flagged as shown, then added to fl_load_container.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        mPocketMainTabFragment = PocketMainTabFragment.newInstanceWithMainTab(false, true);
        ft.add(R.id.fl_load_container, mPocketMainTabFragment);

        // commitAllowingStateLoss lets the add go through after state is saved; the commit is
        // asynchronous, so the child is not attached yet when this method returns.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void removePocketMainFragment() {
        // isAdded keeps this from removing a home that was never attached or was already removed.
        if (mPocketMainTabFragment != null && mPocketMainTabFragment.isAdded()) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(mPocketMainTabFragment);

            ft.commitAllowingStateLoss();
            // Clearing the flag lets the next onResume or un-hide call initSign again.
            isInitSign = false;
        }
    }

    @Override
    public void onTryRefreshAgain() {
        // Retry from the loading page calls requestSign, not initSign, and leaves isInitSign as it
        // is.
        getPresenter().requestSign(mContext);
    }

    @NonNull
    @Override
    public IndependentMainContract.IndependentMainMvpBasePresenter createPresenter() {
        return new IndependentMainMvpPresenter();
    }

    @Override
    public boolean onMessage(Message msg) {
        getPresenter().onMessage(msg);
        // Returning true marks every message as handled here once the presenter has seen it.
        return true;
    }

}
