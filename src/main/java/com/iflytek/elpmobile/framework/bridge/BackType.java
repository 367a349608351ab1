/*
 * Callback kinds whose constants each hold a settable name, shared by every user of that constant.
 */
package com.iflytek.elpmobile.framework.bridge;

/**
 * 返回回调类型
 */
public enum BackType {
    NOR,
    WEBVIEW,
    JS;

    private String callBackName;

    public void setCallBackName(String name) {
        this.callBackName = name;
    }

    public String getCallBackName() {
        return callBackName;
    }
}
