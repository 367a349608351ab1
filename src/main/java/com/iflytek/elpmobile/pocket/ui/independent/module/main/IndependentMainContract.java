/*
 * Groups the three parts of the independent main screen: a model that issues the sign request, a
 * view that can add or remove the pocket home fragment and show page loading, and a presenter
 * bound to that view.
 */
package com.iflytek.elpmobile.pocket.ui.independent.module.main;

import android.content.Context;

import com.iflytek.elpmobile.framework.mvp.MvpBasePresenter;
import com.iflytek.elpmobile.framework.mvp.MvpView;
import com.iflytek.elpmobile.pocket.ui.widget.page.loadingview.IPageLoading;

public class IndependentMainContract {

    interface IIndependentMainModel {

        void requestSign(Context context);
    }

    interface IIndependentMainMvpView extends MvpView, IPageLoading {

        void showPocketMainFragment();

        void removePocketMainFragment();
    }

    abstract static class IndependentMainMvpBasePresenter extends MvpBasePresenter<IIndependentMainMvpView> {

        public abstract void requestSign(Context context);

        public abstract void initSign(Context context);
    }
}
