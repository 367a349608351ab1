/*
 * Callback contracts for network results: a failure with code and status, a token access outcome,
 * and a typed success; CommonTokenHandler extends the raw CommanHandler, so its onSuccess takes
 * Object.
 */
package com.iflytek.elpmobile.framework.network;

public interface ResponseHandler {

    interface BaseHandler {
        void onFailed(int errCode, String errStatus);
    }

    interface TokenHandler {
        void onTokenAccess(boolean access, String token);
    }

    interface CommanHandler<T> extends BaseHandler {
        void onSuccess(T response);
    }

    interface CommonTokenHandler extends CommanHandler, TokenHandler {
    }
}
