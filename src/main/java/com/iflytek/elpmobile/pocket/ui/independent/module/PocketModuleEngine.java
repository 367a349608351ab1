/*
 * Entry point for the pocket module, held as a lazily created singleton that init binds to a
 * Context once. Navigation requests for the main page, my courses and banners first ask
 * needGetSign. If a signature is needed, they start GetLoginSignHelper with a what code; otherwise
 * they navigate at once. The sign map, the ZX login flag and the token-expired flag are the shared
 * state behind that check, and loginOut resets all three. The exec*Login methods log in directly
 * only when BUILD_VERSION is TEST, then finish through onActionWhat or onActionFailureWhat with
 * the matching code.
 */
package com.iflytek.elpmobile.pocket.ui.independent.module;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.entities.user.LoginType;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.pocket.helper.JumpMyCourseHelper;
import com.iflytek.elpmobile.pocket.manager.MessageDispatcher;
import com.iflytek.elpmobile.pocket.ui.PocketMainActivity;
import com.iflytek.elpmobile.pocket.ui.independent.module.login.GetLoginSignHelper;
import com.iflytek.elpmobile.pocket.ui.independent.module.login.LoginHelper;
import com.iflytek.elpmobile.pocket.ui.independent.module.login.logininterface.ILoginInterface;
import com.iflytek.elpmobile.pocket.ui.independent.module.main.PocketLoadingMainFragment;
import com.iflytek.elpmobile.pocket.ui.independent.module.share.IShare;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.util.Map;

/**
 * 口袋模块引擎，负责初始化、登录签名和页面跳转
 */
public class PocketModuleEngine {

    public static final String VERSION = "1.0.38"; // 口袋版本号

    /**
     * Compared as a string. With any value other than TEST, every exec*Login method returns
     * without logging in and without calling a failure path.
     */
    public static final String BUILD_VERSION = "RELEASE"; // 为 TEST 时启用测试登录

    /**
     * Action codes carried through signature fetching and dispatched by onActionWhat and
     * onActionFailureWhat, so each must stay distinct.
     */
    public static final int POCKET_WHAT = 200;

    public static final int POCKET_MY_COURSE_WHAT = 201;

    public static final int POCKET_MAIN_TAB_WHAT = 202;

    public static final int POCKET_CLICK_BANNER_WHAT = 203;

    /**
     * volatile, so a thread that sees the field as non-null also sees a fully constructed engine
     * in the double-checked getInstance.
     */
    private static volatile PocketModuleEngine instance;

    private Context mContext;

    private LoginHelper mLoginHelper;

    private PocketApplicationLike mPocketApplicationLike;

    private ILoginInterface mILoginInterface;

    /**
     * Read together with mSignMap and isTokenExpire by needGetSign.
     */
    private boolean isZXLoginSuccess = false;

    private Map<String, String> mSignMap;

    private boolean isTokenExpire = false;

    private IShare mIShare;

    /**
     * Module parameter passed to PlugManager.startApp for POCKET_CLICK_BANNER_WHAT. onClickBanner
     * stores it before fetching a signature so the dispatch can use it afterwards.
     */
    private String mBannerInfo;

    public static PocketModuleEngine getInstance(){
        if (instance == null){
            synchronized (PocketModuleEngine.class) {
                if (instance == null) {
                    instance = new PocketModuleEngine();
                }
            }
        }
        return instance;
    }

    public PocketModuleEngine init(final Context context){
        // Takes effect only on the first call. Later calls with another context keep the first one
        // and return the same engine.
        if (mContext == null){
            mContext = context;
            mPocketApplicationLike = new PocketApplicationLike(mContext);
            mLoginHelper = new LoginHelper(mContext);
            try {
                LogInfoClient.getInstance().autoReport();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public LoginHelper getLoginHelper() {
        return mLoginHelper;
    }

    public void execLogin(final String account, final String pwd, final Context context){
        if (BUILD_VERSION.equals("TEST")){
            mLoginHelper.login(account, pwd, false, new ResponseHandler.CommanHandler() {
                @Override
                public void onSuccess(Object o) {
                    try{
                        // Any exception while parsing or launching is printed and swallowed. A
                        // failed login shows a toast on mContext, not on the caller's context.
                        UserManager.getInstance().parseUserInfo(o.toString());
                        UserManager.getInstance().saveUserAccountInfo(false, "",
                                "", LoginType.ZX.getValue());
                        PocketMainActivity.launch(context);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int i, String s) {
                    PocketUiUtils.showToastText(mContext, "登录失败");
                }
            });
        }
    }

    public void execTabLogin(final String account, final String pwd, final Context context){
        if (BUILD_VERSION.equals("TEST")){
            mLoginHelper.login(account, pwd, false, new ResponseHandler.CommanHandler() {
                @Override
                public void onSuccess(Object o) {
                    try{
                        UserManager.getInstance().parseUserInfo(o.toString());
                        UserManager.getInstance().saveUserAccountInfo(false, "",
                                "", LoginType.ZX.getValue());
                        // Success dispatches the main tab action, and a parsing failure falls
                        // through to onActionFailureWhat, so the tab always gets one of the two
                        // outcomes.
                        onActionWhat(context, POCKET_MAIN_TAB_WHAT);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        onActionFailureWhat(context, POCKET_MAIN_TAB_WHAT);
                    }
                }

                @Override
                public void onFailed(int i, String s) {
                    PocketUiUtils.showToastText(mContext, "登录失败");
                    onActionFailureWhat(context, POCKET_MAIN_TAB_WHAT);
                }
            });
        }
    }

    public void execBannerLogin(final String account, final String pwd, final Context context){
        if (BUILD_VERSION.equals("TEST")){
            mLoginHelper.login(account, pwd, false, new ResponseHandler.CommanHandler() {
                @Override
                public void onSuccess(Object o) {
                    try{
                        UserManager.getInstance().parseUserInfo(o.toString());
                        UserManager.getInstance().saveUserAccountInfo(false, "",
                                "", LoginType.ZX.getValue());
                        // Overrides any earlier mBannerInfo with a fixed banner parameter before
                        // dispatching the banner action.
                        mBannerInfo = "{\"module\":\"kdkt_course_detail\",\"from\":\"container_banner\",\"url\":\"http://test.pocket.example/pocket/activity/appActivity?id=c107e597-4e79-471a-b67b-bb2fc75cf21b\"}";
                        onActionWhat(context, POCKET_CLICK_BANNER_WHAT);
                    }catch (Exception ex){
                        ex.printStackTrace();
                        onActionFailureWhat(context, POCKET_CLICK_BANNER_WHAT);
                    }
                }

                @Override
                public void onFailed(int i, String s) {
                    PocketUiUtils.showToastText(mContext, "登录失败");
                    onActionFailureWhat(context, POCKET_CLICK_BANNER_WHAT);
                }
            });
        }
    }

    public void setSignMap(Map<String, String> signMap) {
        mSignMap = signMap;
    }

    public Map<String, String> getSignMap() {
        return mSignMap;
    }

    public boolean isTokenExpire() {
        return isTokenExpire;
    }

    public void setTokenExpire(boolean tokenExpire) {
        isTokenExpire = tokenExpire;
    }

    public PocketModuleEngine setIShare(IShare IShare) {
        this.mIShare = IShare;
        return this;
    }

    public PocketModuleEngine setILoginInterface(ILoginInterface ILoginInterface) {
        mILoginInterface = ILoginInterface;
        return this;
    }

    public ILoginInterface getILoginInterface() {
        return mILoginInterface;
    }

    public IShare getIShare() {
        return mIShare;
    }

    /**
     * True only while no sign map has been set; setSignMap(null) or loginOut makes it true again.
     */
    public boolean needSign(){
        return mSignMap == null;
    }

    public boolean isZXLoginSuccess() {
        return isZXLoginSuccess;
    }

    public void setZXLoginSuccess(boolean ZXLoginSuccess) {
        isZXLoginSuccess = ZXLoginSuccess;
    }

    /**
     * Example: with a sign map present, a successful ZX login and no expired token, this returns
     * false and navigation goes straight through. If any one of the three fails, navigation goes
     * through signature fetching instead.
     */
    private boolean needGetSign(){
        return needSign() || !isZXLoginSuccess() || isTokenExpire();
    }

    public void onClickBanner(Context context, String moduleParam){
        // An empty banner parameter is ignored without any feedback.
        if (!TextUtils.isEmpty(moduleParam)){
            if (needGetSign()){
                mBannerInfo = moduleParam;
                toggleGetLoginSign(context, POCKET_CLICK_BANNER_WHAT, true);
            } else {
                PlugManager.getInstance().startApp(context, moduleParam);
            }
        }
    }

    public Fragment getPocketMainFragment(final Context context){
        return PocketLoadingMainFragment.newInstance();
    }

    public void toggleGetLoginSign(Context ctx, int whatID, boolean showDialog){
        // A new helper is built for each call, and whatID is handed to it using the same codes
        // onActionWhat dispatches on.
        GetLoginSignHelper signHelper = new GetLoginSignHelper(ctx, whatID);
        signHelper.setShowDialog(showDialog);
        signHelper.startGetSign();
    }

    public void launchPocketMyCourseActivity(Context ctx){
        if (needGetSign()){
            toggleGetLoginSign(ctx, POCKET_MY_COURSE_WHAT, true);
        } else {
            JumpMyCourseHelper helper = new JumpMyCourseHelper(ctx);
            helper.openMyCourses();
        }
    }

    public void launchPocketMainActivity(final Context ctx){
        if (needGetSign()){
            toggleGetLoginSign(ctx, POCKET_WHAT, true);
        } else {
            PocketMainActivity.launch(ctx);
        }
    }

    /**
     * Codes not listed here are ignored silently.
     */
    public void onActionWhat(Context context, int what){
        switch (what){
            case POCKET_WHAT: {
                PocketMainActivity.launch(context);
                break;
            }

            case POCKET_MY_COURSE_WHAT: {
                JumpMyCourseHelper helper = new JumpMyCourseHelper(context);
                helper.openMyCourses();
                break;
            }

            case POCKET_MAIN_TAB_WHAT: {
                // Sends code 20031 to PocketLoadingMainFragment through MessageDispatcher; the
                // failure path sends 20032 instead.
                MessageDispatcher.getInstance().sendWhatTo(20031
                        , PocketLoadingMainFragment.class);
                break;
            }

            case POCKET_CLICK_BANNER_WHAT: {
                // Uses the last stored mBannerInfo, which is null if no banner was ever recorded.
                PlugManager.getInstance().startApp(context,
                        mBannerInfo);
                break;
            }
        }
    }

    /**
     * Only the main tab code has a failure action; the other listed codes and any unknown code do
     * nothing.
     */
    public void onActionFailureWhat(Context context, int what){
        switch (what){
            case POCKET_WHAT: {
                break;
            }

            case POCKET_MY_COURSE_WHAT: {
                break;
            }

            case POCKET_MAIN_TAB_WHAT: {
                MessageDispatcher.getInstance().sendWhatTo(20032
                        , PocketLoadingMainFragment.class);
                break;
            }

            case POCKET_CLICK_BANNER_WHAT: {
                break;
            }
        }
    }

    public void loginOut(){
        isZXLoginSuccess = false;

        isTokenExpire = false;

        // Clearing before dropping the reference also empties the map for any holder of the
        // reference returned by getSignMap. The next navigation then fetches a signature again.
        if (mSignMap != null){
            mSignMap.clear();
            mSignMap = null;
        }

        // Notifies PocketLoadingMainFragment with code 20033 before the analytics client exits.
        MessageDispatcher.getInstance().sendWhatTo(20033
                , PocketLoadingMainFragment.class);

        LogInfoClient.getInstance().exit();
    }

    /**
     * Tears down the plug and logs out, but keeps the singleton and mContext. A later init call
     * therefore does not rebuild PocketApplicationLike or LoginHelper.
     */
    public void destroy(){
        if (mPocketApplicationLike != null)
        mPocketApplicationLike.destroy();

        loginOut();
    }
}
