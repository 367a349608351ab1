/*
 * Plugin lifecycle: initialization against the Application that reports success, then teardown.
 */
package com.iflytek.elpmobile.framework.plugactivator;

import android.app.Application;

public interface IPlugActivator {
    boolean initPlug(Application application);

    /**
     * 客户端退出时用于插件的销毁操作
     */
    void destroy();
}
