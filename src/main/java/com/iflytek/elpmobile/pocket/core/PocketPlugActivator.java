package com.iflytek.elpmobile.pocket.core;

import android.app.Application;

import com.iflytek.elpmobile.framework.network.CancelReason;
import com.iflytek.elpmobile.framework.plugactivator.IPlugActivator;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;

/**
 * Starts the pocket module inside the host: hands the Application to ManagerRegistry and
 * registers the pocket plug rules; destroy cancels the module's pending requests.
 */
public class PocketPlugActivator implements IPlugActivator {

    @Override
    public boolean initPlug(Application application) {
        ManagerRegistry.getInstance().setApplication(application);
        PlugManager.getInstance().addPlugRules(IPlugRules.POCKET_ID, new PocketPlugRules());
        return true;
    }

    @Override
    public void destroy() {
        ManagerRegistry.getInstance().getNetworkManager().cancelAllRequests(false, CancelReason.CANCEL_REASON_USER);
    }
}
