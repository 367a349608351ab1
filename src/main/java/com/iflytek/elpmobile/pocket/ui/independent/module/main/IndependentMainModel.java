package com.iflytek.elpmobile.pocket.ui.independent.module.main;

import android.content.Context;

import com.iflytek.elpmobile.pocket.ui.independent.module.PocketModuleEngine;

/**
 * Signs in for the pocket tab. The outcome comes back as message 20031 (signed in) or 20032
 * (failed) to PocketLoadingMainFragment, from PocketModuleEngine.onActionWhat/onActionFailureWhat.
 */
class IndependentMainModel implements IndependentMainContract.IIndependentMainModel {

    @Override
    public void requestSign(Context context) {
        // No dialog: the tab shows its own page loading meanwhile.
        PocketModuleEngine.getInstance().toggleGetLoginSign(context,
                PocketModuleEngine.POCKET_MAIN_TAB_WHAT, false);
    }
}
