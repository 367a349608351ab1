/*
 * Declares what a page exposes: an ID string and extra string fields.
 */
package com.iflytek.elpmobile.framework.analytics;

import java.util.Map;

/**
 * 页面行为日志接口
 */
public interface IPageActionListener {

    String getPageID();

    Map<String,String> getOtherInfo();

}
