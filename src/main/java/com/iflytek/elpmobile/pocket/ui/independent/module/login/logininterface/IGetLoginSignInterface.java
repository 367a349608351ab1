package com.iflytek.elpmobile.pocket.ui.independent.module.login.logininterface;

import java.util.Map;

/**
 * The host app's answer to a sign request of ILoginInterface: the sign's fields
 * (third_user_id, type, app_key, token, sign) or the error.
 */
public interface IGetLoginSignInterface {

    void OnGetSignSuccess(Map<String, String> signMap);

    void OnGetSignFailure(int errCode, String errMsg);

    void OnUpdateSignSuccess(Map<String, String> signMap);

    void OnUpdateSignFailure(int errCode, String errMsg);
}
