package com.iflytek.elpmobile.pocket.ui.independent.module.main;

import android.content.Context;
import android.os.Message;

import com.iflytek.elpmobile.pocket.ui.independent.module.PocketModuleEngine;

/**
 * Presenter of the pocket tab: signs in (or reuses a valid sign-in), then has the view show the
 * pocket home; a failed sign-in shows the error page, whose retry signs in again. On logout
 * (20033) the home is removed.
 */
public class IndependentMainMvpPresenter extends IndependentMainContract.IndependentMainMvpBasePresenter {

    private final IndependentMainContract.IIndependentMainModel mModel = new IndependentMainModel();

    @Override
    public void initSign(Context context) {
        PocketModuleEngine engine = PocketModuleEngine.getInstance();
        // Same test as the engine's launch paths: a sign map, a finished login and a live token.
        if (!engine.needSign() && engine.isZXLoginSuccess() && !engine.isTokenExpire()) {
            if (isViewAttached()) {
                getView().showPocketMainFragment();
            }
        } else {
            requestSign(context);
        }
    }

    @Override
    public void requestSign(Context context) {
        if (isViewAttached()) {
            getView().showPageLoading();
        }
        mModel.requestSign(context);
    }

    @Override
    public void onMessage(Message msg) {
        if (msg == null || !isViewAttached()) {
            return;
        }
        switch (msg.what) {
            case 20031: // signed in
                getView().stopPageLoading();
                getView().showPocketMainFragment();
                break;
            case 20032: // sign-in failed
                getView().showNetworkErrorWithRefresh();
                break;
            case 20033: // logged out
                getView().removePocketMainFragment();
                break;
            default:
                break;
        }
    }
}
