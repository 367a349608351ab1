/*
 * Sends login requests to the backend and renews tokens. The constructor registers the instance as
 * the token-timeout listener, and each timeout is handed to a new UpdateLoginSignHelper.
 * parseUserInfoJson stores the user info from a pocket login response. pocketLogin, login and the
 * four-argument otherLogin build form parameters and post them through the network manager. The
 * private updateToken path reads the saved login type and replays either a password login or a
 * third-party login from preferences, passing the resulting token or a failure to a TokenHandler
 * and showing a toast when it fails.
 */
package com.iflytek.elpmobile.pocket.ui.independent.module.login;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.entities.user.LoginType;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.network.TokenHelper;
import com.iflytek.elpmobile.framework.utils.PackageUtils;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.NetworkManager;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.loopj.android.http.RequestParams;

public class LoginHelper implements TokenHelper.OnTokenTimeoutListener {

    protected static final String TAG = "LoginHelper";

    private NetworkManager mNetworkManager;

    private Context mContext;

    public LoginHelper(Context context) {
        mContext = context;
        mNetworkManager = ManagerRegistry.getInstance().getNetworkManager();

        // Registers this instance, so TokenHelper's timeout callbacks reach updateESpeakToken.
        TokenHelper.getInstance().setOnTokenTimeoutListener(this);
    }

    @Override
    public void onTokenTimeout(ResponseHandler.TokenHandler tokenHandler) {
        updateESpeakToken(tokenHandler);
    }

    private void updateESpeakToken(ResponseHandler.TokenHandler tokenHandler) {
        // A fresh helper per timeout keeps each TokenHandler tied to its own renewal request.
        UpdateLoginSignHelper updateHelper = new UpdateLoginSignHelper(tokenHandler);
        updateHelper.updateSign();
    }

    /**
     * 登录口袋动态表需要解析UserInfo
     *
     * @param jsonResult
     * @throws Exception
     */
    public void parseUserInfoJson(String jsonResult) throws Exception {
        UserManager.getInstance().parseUserInfo(jsonResult);
        // The account is saved with empty name and password and the ZX login type, since this
        // login uses a sign map rather than credentials.
        UserManager.getInstance().saveUserAccountInfo("", "", LoginType.ZX.getValue());
    }

    /**
     * 口袋动态表登录
     */
    public void pocketLogin(String loginName, String userPwd, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("loginName", loginName);
        // The password is encrypted natively before sending, and the description field names
        // password as the encrypted parameter.
        params.put("password", PackageUtils.jniEncryptPwd(userPwd));
        params.put("description", "{'encrypt':['password']}");

        String baseUrl = "https://www.edu-portal.example/apppocket/login/getUserInfo?";
        mNetworkManager.post(null, baseUrl, false, params, handler);
    }

    public void login(String loginName, String userPwd, boolean isComplete, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("loginName", loginName);
        params.put("password", PackageUtils.jniEncryptPwd(userPwd));

        // isComplete adds type=edc; normalLogin passes true only for the CY login type.
        if (isComplete) {
            params.put("type", "edc");
        }

        params.put("description", "{'encrypt':['password']}");

        String baseUrl = "https://www.edu-portal.example/container/app/login?";
        mNetworkManager.post(null, baseUrl, false, params, handler);
    }

    private void updateToken(ResponseHandler.TokenHandler handler) {
        // The saved login type decides how to replay the login; an empty value means none was
        // recorded, so failure is reported without a request.
        String loginType = PreferencesUtil.getString("key_login_type", "");

        if (TextUtils.isEmpty(loginType)) {
            handler.onTokenAccess(false, "");
            gotoLogin();
            return;
        }

        boolean isComplete = false;

        // The stored type is upper-cased before valueOf, so "qq" selects QQ and goes to the
        // third-party login. ZX and CY both continue to normalLogin, and only CY sets isComplete.
        switch (LoginType.valueOf(loginType.toUpperCase())) {
            case ZX:
                break;
            case QQ:
            case WEIBO:
            case WECHAT:
                otherLogin(loginType, handler);
                return;
            case CY:
                isComplete = true;
                break;
            default:
                handler.onTokenAccess(false, "");
                gotoLogin();
                return;
        }

        normalLogin(isComplete, handler);
    }

    /**
     * Only shows a toast; every caller has already reported failure to its TokenHandler before
     * calling this.
     */
    private void gotoLogin() {
        PocketUiUtils.showToastText(mContext, "登录失败，跳转到登录页面");
    }


    private void normalLogin(boolean isCy, final ResponseHandler.TokenHandler handler) {
        // Replays the saved student number and password; if either is empty, failure is reported
        // without sending a request.
        String loginName = PreferencesUtil.getString("key_StudentNumber", "");
        String pwd = PreferencesUtil.getString("key_StudentPwd", "");

        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(pwd)) {
            Logger.d(TAG, "getToken loginName or pwd is empty");
            handler.onTokenAccess(false, "");
            gotoLogin();
            return;
        }

        login(loginName, pwd, isCy, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // parseUserInfo refreshes UserManager, and the token read back from it is
                    // handed on; an empty token or a parse exception is treated as a failed login.
                    UserManager.getInstance().parseUserInfo(object.toString());
                    String token = UserManager.getInstance().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        handler.onTokenAccess(true, token);
                    } else {
                        Logger.d(TAG, "getToken onSuccess token is empty");
                        handler.onTokenAccess(false, "");
                        gotoLogin();
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "getToken onSuccess Exception " + e);
                    handler.onTokenAccess(false, "");
                    gotoLogin();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                handler.onTokenAccess(false, "");
                gotoLogin();
            }
        });
    }

    private void otherLogin(String type, final ResponseHandler.TokenHandler handler) {
        // Third-party logins are replayed with only the saved uid; the token argument is null, so
        // no accessToken is sent.
        String uid = PreferencesUtil.getString("key_login_other_uid", "");

        if (TextUtils.isEmpty(uid)) {
            Logger.d(TAG, "getToken uid is empty");
            handler.onTokenAccess(false, "");
            gotoLogin();
            return;
        }

        otherLogin(type, uid, null, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object object) {
                try {
                    UserManager.getInstance().parseUserInfo(object.toString());
                    String token = UserManager.getInstance().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        handler.onTokenAccess(true, token);
                    } else {
                        Logger.d(TAG, "getToken onSuccess token is empty");
                        handler.onTokenAccess(false, "");
                        gotoLogin();
                    }
                } catch (Exception e) {
                    Logger.d(TAG, "getToken onSuccess Exception " + e);
                    handler.onTokenAccess(false, "");
                    gotoLogin();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                handler.onTokenAccess(false, "");
                gotoLogin();
            }
        });
    }

    private void otherLogin(String type, String thirdId, String token, ResponseHandler.CommanHandler handler) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("thirdId", thirdId);
        // accessToken is added only when non-empty, so the replay from the two-argument otherLogin
        // omits it.
        if (!TextUtils.isEmpty(token)) {
            params.put("accessToken", token);
        }
        String baseUrl = "https://www.edu-portal.example/container/app/third/login?";
        mNetworkManager.post(null, baseUrl, false, params, handler);
    }
}
