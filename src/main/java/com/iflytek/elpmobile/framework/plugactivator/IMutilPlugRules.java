/*
 * Plugin rules whose startApp also receives an extra information string.
 */
package com.iflytek.elpmobile.framework.plugactivator;

import android.content.Context;

/**
 * 一个插件有多个入口
 */

public interface IMutilPlugRules extends IPlugRules {
    void startApp(Context context, String productTag, String extraData, String otherInfo);
}
