/*
 * Stand-in for the Tencent X5 browser SDK (TBS), which can't be had here: the answer handle of a
 * JavaScript dialog. The stand-in WebView hands on the system WebView's result.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    /** Closes the dialog as if the user pressed cancel. */
    void cancel();

    /** Closes the dialog as if the user pressed OK. */
    void confirm();
}
