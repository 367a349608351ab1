/*
 * Renews the sign after a token timeout and hands the result to the waiting TokenHandler.
 * updateSign marks the token expired and asks the host login interface for an updated sign. The
 * interface answers through OnUpdateSignSuccess or OnUpdateSignFailure. On success the new sign
 * map is stored and user info is fetched, and parsing that yields the token passed to the handler.
 * Failures after an update callback report false with an empty token and close all activities, and
 * failures of the user-info request also notify the login interface.
 */
package com.iflytek.elpmobile.pocket.ui.independent.module.login;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.independent.module.PocketModuleEngine;
import com.iflytek.elpmobile.pocket.ui.independent.module.login.logininterface.IGetLoginSignInterface;
import com.iflytek.elpmobile.pocket.ui.independent.module.login.logininterface.ILoginInterface;

import java.util.Map;

public class UpdateLoginSignHelper implements IGetLoginSignInterface {

    private PocketModuleEngine mPocketModuleEngine;
    /**
     * May be null; every use below is null-checked.
     */
    private ResponseHandler.TokenHandler mTokenHandler;

    public UpdateLoginSignHelper(ResponseHandler.TokenHandler tokenHandler) {
        mPocketModuleEngine = PocketModuleEngine.getInstance();
        mTokenHandler = tokenHandler;
    }

    /**
     * 更新签名
     */
    public void updateSign() {
        // Marked expired first, so a GetLoginSignHelper.startGetSign call in the meantime fetches
        // a sign instead of reusing the old map.
        PocketModuleEngine.getInstance().setTokenExpire(true);

        ILoginInterface loginInterface = mPocketModuleEngine.getILoginInterface();
        if (loginInterface != null) {
            loginInterface.OnUpdateLoginSign(this);
        } else if (mTokenHandler != null) {
            mTokenHandler.onTokenAccess(false, "");
        }
    }

    /**
     * Only the update callbacks are used by this helper, so the get-sign ones do nothing.
     */
    @Override
    public void OnGetSignSuccess(Map<String, String> signMap) {

    }

    @Override
    public void OnGetSignFailure(int errCode, String errMsg) {

    }

    @Override
    public void OnUpdateSignSuccess(Map<String, String> signMap) {
        mPocketModuleEngine.setSignMap(signMap);

        ApiRequests.getUserInfo(signMap, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 baseRequest, String jsonResult) {
                try {
                    mPocketModuleEngine.getLoginHelper().parseUserInfoJson(jsonResult);
                    if(mTokenHandler != null) {
                        // The token handed on is the one parseUserInfoJson just stored in
                        // UserManager; the engine flags are reset only after the handler has been
                        // called.
                        mTokenHandler.onTokenAccess(true,UserManager.getInstance().getToken());
                    }
                    PocketModuleEngine.getInstance().setTokenExpire(false);
                    PocketModuleEngine.getInstance().setZXLoginSuccess(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(mTokenHandler != null){
                        mTokenHandler.onTokenAccess(false,"");
                    }
                    if(mPocketModuleEngine.getILoginInterface() != null){
                        mPocketModuleEngine.getILoginInterface().OnUpdateTokenFailure(7340033, "个人资料不全，请到智学网完善您的个人信息！");
                    }
                    // A user-info response that cannot be parsed is treated like a failed renewal:
                    // the handler gets false, the interface gets a fixed code and message, and all
                    // activities are closed.
                    ManagerRegistry.getInstance().getActivityManager2().clearAllActivity();
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 baseRequest, int errorCode, String errorMessage) {
                if(mTokenHandler != null){
                    mTokenHandler.onTokenAccess(false,"");
                }
                if(mPocketModuleEngine.getILoginInterface() != null){
                    mPocketModuleEngine.getILoginInterface().OnUpdateTokenFailure(errorCode, errorMessage);
                }
                ManagerRegistry.getInstance().getActivityManager2().clearAllActivity();
            }
        });
    }

    @Override
    public void OnUpdateSignFailure(int errCode, String errMsg) {
        // Only the handler and the activities are affected here; OnUpdateTokenFailure is not
        // called on this path.
        if(mTokenHandler != null){
            mTokenHandler.onTokenAccess(false,"");
        }
        ManagerRegistry.getInstance().getActivityManager2().clearAllActivity();
    }
}
