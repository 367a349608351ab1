/*
 * Runs a login for one action code. It shows a loading dialog, then logs in at once with the
 * stored sign map, or first asks the host login interface for a new sign and logs in when that
 * arrives. The login request fetches user info. On success it updates the engine's token and login
 * flags, parses the user info and fires the action. On failure it retries or reports failure
 * through the engine and the login interface. The try counter and dialog are per-instance state,
 * and startGetSign resets the counter, so each attempt should begin there.
 */
package com.iflytek.elpmobile.pocket.ui.independent.module.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.independent.module.PocketModuleEngine;
import com.iflytek.elpmobile.pocket.ui.independent.module.login.logininterface.IGetLoginSignInterface;
import com.iflytek.elpmobile.pocket.ui.independent.module.login.logininterface.ILoginInterface;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.util.Map;

public class GetLoginSignHelper implements IGetLoginSignInterface {

    private Context mContext;
    private PocketModuleEngine mPocketModuleEngine;
    private LoadingDialog mLoadingDialog;
    //动作编码
    private int mActionCode;

    /**
     * Bound to the main looper, so delayed retries of pocketLogin run on the UI thread that owns
     * the loading dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts login requests in the current attempt: startGetSign sets 1 and each failure adds one,
     * so with the limit of 5 the first request is followed by at most four retries (counter values
     * 2, 3, 4, 5).
     */
    private int mTryNum = 1;

    /**
     * When false, startGetSign shows no dialog and OnGetSignFailure shows no toast; dismissDialog
     * is still called on every ending path.
     */
    private boolean isShowDialog = true;

    public GetLoginSignHelper(Context context, int actionCode) {
        mContext = context;
        mActionCode = actionCode;
        mPocketModuleEngine = PocketModuleEngine.getInstance();
        mLoadingDialog = new LoadingDialog(mContext);
        mLoadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.SPECIALSTYLE);
    }

    public void setShowDialog(boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public void startGetSign() {
        mTryNum = 1;

        if (isShowDialog) {
            mLoadingDialog.showDialogWithNoTimeOut(
                    mContext.getResources().getString(R.string.str_p_opering_text), false);
        }

        // The sign fetch is skipped only when no sign is needed and the token has not expired; if
        // either holds, control goes to the login interface instead.
        if (!mPocketModuleEngine.needSign() && !mPocketModuleEngine.isTokenExpire()) {
            pocketLogin();
            return;
        }

        ILoginInterface loginInterface = mPocketModuleEngine.getILoginInterface();
        if (loginInterface != null) {
            // The interface answers through OnGetSignSuccess, which continues into pocketLogin, or
            // OnGetSignFailure, which ends the attempt.
            loginInterface.OnGetLoginSign(this);
        } else {
            // Without a login interface no sign can be obtained, so the dialog closes and no
            // failure callback is fired.
            mLoadingDialog.dismissDialog();
        }
    }

    /**
     * 口袋动态表登录
     */
    private void pocketLogin() {
        ApiRequests.getUserInfo(mPocketModuleEngine.getSignMap(),
                new BaseRequest2.ResultListener() {
                    @Override
                    public void onRequestSuccess(BaseRequest2 baseRequest, String jsonResult) {
                        mLoadingDialog.dismissDialog();

                        // An exception from parsing the user info or from the action callback
                        // lands in the catch below, which reports the action as failed and passes
                        // a fixed code and message to the login interface.
                        try {
                            mPocketModuleEngine.setTokenExpire(false);
                            mPocketModuleEngine.setZXLoginSuccess(true);

                            mPocketModuleEngine.getLoginHelper().parseUserInfoJson(jsonResult);
                            mPocketModuleEngine.onActionWhat(mContext,mActionCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            mPocketModuleEngine.onActionFailureWhat(mContext,mActionCode);
                            if (mPocketModuleEngine.getILoginInterface() != null) {
                                mPocketModuleEngine.getILoginInterface().OnLoginFailure(7340033, "个人资料不全，请到智学网完善您的个人信息！");
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseRequest2 baseRequest, int errorCode, String errorMessage) {
                        mTryNum++;
                        // Only error 11006 is retried, each time after 2000 ms. For example, three
                        // such failures post retries with the counter at 2, 3 and 4; a fourth
                        // posts one at 5; a fifth makes it 6 and falls through to failure.
                        if (11006 == errorCode && mTryNum <= 5) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pocketLogin();
                                }
                            }, 2000);
                            return;
                        }

                        // Reset so a later call to pocketLogin, for example from OnGetSignSuccess,
                        // starts with a full set of retries.
                        mTryNum = 1;

                        mLoadingDialog.dismissDialog();
                        mPocketModuleEngine.onActionFailureWhat(mContext,mActionCode);
                        if (mPocketModuleEngine.getILoginInterface() != null) {
                            mPocketModuleEngine.getILoginInterface().OnLoginFailure(errorCode, errorMessage);
                        }
                    }
                });
    }

    @Override
    public void OnGetSignSuccess(Map<String, String> signMap) {
        // Stored in the engine because pocketLogin reads the sign through getSignMap rather than
        // taking it as an argument.
        mPocketModuleEngine.setSignMap(signMap);
        pocketLogin();
    }

    @Override
    public void OnGetSignFailure(int errCode, String errMsg) {
        if (isShowDialog) {
            PocketUiUtils.showToastText(mPocketModuleEngine.getContext(), errMsg);
        }
        mPocketModuleEngine.onActionFailureWhat(mContext,mActionCode);
        mLoadingDialog.dismissDialog();
    }

    /**
     * This helper only requests fresh signs; update callbacks are handled by
     * UpdateLoginSignHelper, so these do nothing.
     */
    @Override
    public void OnUpdateSignSuccess(Map<String, String> signMap) {

    }

    @Override
    public void OnUpdateSignFailure(int errCode, String errMsg) {

    }
}
