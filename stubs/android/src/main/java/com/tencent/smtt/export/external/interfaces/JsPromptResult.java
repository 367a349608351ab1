/*
 * Stand-in for the Tencent X5 browser SDK (TBS), which can't be had here: the answer handle of a
 * JavaScript prompt.
 */
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
}
