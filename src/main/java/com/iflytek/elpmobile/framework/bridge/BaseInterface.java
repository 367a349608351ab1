package com.iflytek.elpmobile.framework.bridge;

/**
 * Base of the objects a WebViewEx hands to its page; WebViewEx.addJavascriptInterface tells each
 * one the name the page knows it by.
 */
public abstract class BaseInterface {

    private String mJSInterfaceName;

    public void setJSInterfaceName(String name) {
        mJSInterfaceName = name;
    }

    public String getJSInterfaceName() {
        return mJSInterfaceName;
    }
}
