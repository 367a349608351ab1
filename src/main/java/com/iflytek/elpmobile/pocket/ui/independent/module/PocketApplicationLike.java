/*
 * Application hook for the pocket module. initPlugs creates one PocketPlugActivator, initializes
 * it with the application and registers it with PlugManager, and destroy tears that activator
 * down.
 */
package com.iflytek.elpmobile.pocket.ui.independent.module;

import android.app.Application;
import android.content.Context;

import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.pocket.core.PocketPlugActivator;

/**
 * 口袋Module 在壳工程中会作为application的实例
 */
public class PocketApplicationLike extends BaseApplicationLike {

    /**
     * Null until initPlugs runs, so calling destroy before that does nothing.
     */
    private PocketPlugActivator mPocketPlugin;

    public PocketApplicationLike(Context context) {
        super(context);
    }

    @Override
    protected void initPlugs(Application application) {
        PlugManager plugManager = PlugManager.getInstance();
        mPocketPlugin = new PocketPlugActivator();
        mPocketPlugin.initPlug(application);
        plugManager.addIPlugActivator(mPocketPlugin);
    }

    public void destroy(){
        if (mPocketPlugin != null){
            mPocketPlugin.destroy();
        }
    }

}
