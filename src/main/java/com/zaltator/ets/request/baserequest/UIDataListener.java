package com.zaltator.ets.request.baserequest;

import com.zaltator.ets.model.BaseRespone;

/**
 * Result callback of a BaseRequest, called on the main thread.
 * Callers that use the raw type override either onSuccess(BaseRespone) (the erasure of T) or
 * onSuccess(Object); onSuccess(T) hands the answer on to onSuccess(Object) unless overridden.
 */
public interface UIDataListener<T extends BaseRespone> {

    default void onSuccess(T data) {
        onSuccess((Object) data);
    }

    default void onSuccess(Object data) {
    }

    void onError(String errorCode, String errorMessage);
}
