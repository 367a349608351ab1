/*
 * Declares the homework plug-in's IPlugRules contract: a login launch from a Context, plus
 * initUserInfo and updateUplaodStatus, which take no arguments.
 */
package com.iflytek.elpmobile.framework.plugmediator.homework;

import android.content.Context;

import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;

public interface IHomeworkPlugRules extends IPlugRules {
    /**
     * 启动登陆
     *
     * @param context
     */
    void launchLogin(Context context);

    public void initUserInfo();

    public void updateUplaodStatus();
}
