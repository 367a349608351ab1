/*
 * Callback for composition marking: onSuccess, or onError with a code and message.
 */
package com.zaltator.ets.listener;

public interface OnRwCompositionMarkListener {

    void onSuccess();

    void onError(String errorCode, String errorMsg);
}
