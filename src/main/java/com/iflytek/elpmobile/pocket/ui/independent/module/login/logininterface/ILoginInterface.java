package com.iflytek.elpmobile.pocket.ui.independent.module.login.logininterface;

/**
 * What the pocket module asks of the app that hosts it: the sign to log in with (first time, and
 * again when the token has run out), and word of a failed login.
 */
public interface ILoginInterface {

    /** The module needs a sign to log in; the answer goes to the given callback's OnGetSign*. */
    void OnGetLoginSign(IGetLoginSignInterface getLoginSignInterface);

    /** The module's token ran out; the new sign goes to the callback's OnUpdateSign*. */
    void OnUpdateLoginSign(IGetLoginSignInterface getLoginSignInterface);

    void OnLoginFailure(int errCode, String errMsg);

    void OnUpdateTokenFailure(int errCode, String errMsg);
}
