/*
 * Wires the pocket course module into this app and opens its screens. initPocket must run first:
 * it initialises the module engine, gives it a PocketCourseInterface that answers the module's
 * login-sign requests, and registers the plug rules. The three jump methods share one static click
 * timestamp through isCanJumpPocket, so a tap on any of them blocks taps on all of them for a
 * second. They launch only when no network-error toast is shown. Login signs come from a
 * PocketLoginRequest, and the response fields are copied into a map and passed back to the
 * module's callback.
 */
package com.zaltator.ets.logic;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.pocket.PocketLoginRequest;
import com.zaltator.ets.request.pocket.PocketLoginRes;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.plugstandin.AssignmentPlugStandIn;
import com.iflytek.elpmobile.plugstandin.CorrectPlugStandIn;
import com.iflytek.elpmobile.plugstandin.PaperPlugStandIn;
import com.iflytek.elpmobile.pocket.ui.independent.module.PocketModuleEngine;
import com.iflytek.elpmobile.pocket.ui.independent.module.login.logininterface.IGetLoginSignInterface;
import com.iflytek.elpmobile.pocket.ui.independent.module.login.logininterface.ILoginInterface;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class PocketCourseHelper {

    private static final String LOG_TAG = "PocketCourseHelper";

    private static final int FIRST_LOGIN	=	1;
    private static final int AGAIN_LOGIN	=	2;

    /**
     * Lazily created by getInstance; the class has no instance fields, so all its state is the
     * static clickTime.
     */
    public static PocketCourseHelper instance = null;
    private static final int MAX_TIME = 1000;//判断快速点击的阈值
    /**
     * Starts at 0, so the first tap after process start always passes the one-second check.
     */
    private static long clickTime = 0;//上次点击的时间戳

    public static PocketCourseHelper getInstance(){
        if (instance == null){
            instance = new PocketCourseHelper();
        }
        return instance;
    }

    /**
     * 初始化口袋课程data
     */
    public void initPocket(Context context){
        // The engine is initialised before the login interface is set and the plugs are
        // registered. Any throwable, including an Error, skips the remaining steps and is only
        // printed.
        try{
            PocketModuleEngine.getInstance().init(context);
            PocketModuleEngine.getInstance().setILoginInterface(new PocketCourseInterface(context));
            registerPlugs();
        }catch (Error er){
            er.printStackTrace();
        }catch (Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * The plugs the modules call besides the pocket's own (5): this app's master plug (1), and
     * stand-ins for the homework (2), paper (4) and correcting (7) modules, which this app lacks.
     */
    private void registerPlugs() {
        PlugManager plugs = PlugManager.getInstance();
        plugs.addPlugRules(IPlugRules.MASTER_ID, new EtsMasterPlugRules());
        plugs.addPlugRules(IPlugRules.ASSIGNMENT_ID, new AssignmentPlugStandIn());
        plugs.addPlugRules(IPlugRules.PAPER_ID, new PaperPlugStandIn());
        plugs.addPlugRules(IPlugRules.ZPG_ID, new CorrectPlugStandIn());
    }

    /**
     * 口袋课程登出操作
     */
    public void loginOutPocket(){
        PocketModuleEngine.getInstance().loginOut();
    }

    /**
     * 口袋课程销毁数据操作
     */
    public void destoryPocketData(){
        PocketModuleEngine.getInstance().destroy();
    }

    /**
     * 获取口袋课程首页frg
     * @param context
     * @return
     */
    public Fragment getPocketFrg(Context context){
        return PocketModuleEngine.getInstance().getPocketMainFragment(context);
    }

    /**
     * 进入口袋课程首页
     * @param context
     */
    public void jumpPocketMainFormMeTab(Context context){
        String tag = "jumpPocketMainFormMeTab";
        // The throttle is checked before the network test, so a tap stopped by the network toast
        // still restarts the one-second window.
        if (!isCanJumpPocket(tag)){
            return;
        }

        // Launches only when showNetErrorToast returns false; the analytics event is sent only
        // after a launch.
        if (!UIUtils.showNetErrorToast()){
            PocketModuleEngine.getInstance().launchPocketMainActivity(context);
            TCAgent.onEvent(context,"我_进入口袋课程首页");
        }
    }

    /**
     * 进入我的课程
     * @param context
     */
    public void jumpPocketMyCourseFormMeTab(Context context){
        String tag = "jumpPocketMyCourseFormMeTab";
        if (!isCanJumpPocket(tag)){
            return;
        }

        if (!UIUtils.showNetErrorToast()){
            PocketModuleEngine.getInstance().launchPocketMyCourseActivity(context);
            TCAgent.onEvent(context,"我_进入我的课程页面");
        }
    }

    /**
     * 进入口袋课程课程列表页面
     * @param context
     * @param resId
     */
    public void jumpPocketBanner(Context context,String resId){
        String tag = "jumpPocketBanner";
        if (!isCanJumpPocket(tag)){
            return;
        }

        if (!UIUtils.showNetErrorToast()){
            PocketModuleEngine.getInstance().onClickBanner(context, resId);
            TCAgent.onEvent(context,"进入课程目录页面");
        }
    }

    /**
     * 拦截跳转方法
     * @param tag
     * @return
     */
    private boolean isCanJumpPocket(String tag){
        // Accepts a tap when at least MAX_TIME ms have passed since the last accepted one, and
        // only then moves clickTime. E.g. after a tap accepted at 10,000, a tap at 10,600 (gap
        // 600) is refused and clickTime stays 10,000, so a tap at 11,000 (gap 1,000) passes.
        // Math.abs also lets a clock set back by a second or more pass.
        boolean result = false;
        long currTime = System.currentTimeMillis();
        long temp = Math.abs(clickTime-currTime);
        FileLogUtils.i(LOG_TAG,tag+" ["+currTime+" , "+clickTime+" , "+temp+"]");
        if (Math.abs(clickTime - currTime) >= MAX_TIME){
            result = true;
            clickTime = currTime;
        }
        return result;
    }

    /**
     * Answers the module's login callbacks. It is built only by initPocket, and the context
     * initPocket received is used to construct each login request.
     */
    public class PocketCourseInterface implements ILoginInterface{
        private Context mEtsContext;

        private PocketCourseInterface(Context context){
            this.mEtsContext = context;
        }

        /**
         * A first sign request and a refresh make the same server call; the type constant only
         * chooses which success or failure callback gets the result.
         */
        @Override
        public void OnGetLoginSign(IGetLoginSignInterface iGetLoginSignInterface) {
            FileLogUtils.i(LOG_TAG,"OnGetLoginSign");
            getPocketLoginData(FIRST_LOGIN,iGetLoginSignInterface);
        }



        @Override
        public void OnUpdateLoginSign(IGetLoginSignInterface iGetLoginSignInterface) {
            FileLogUtils.i(LOG_TAG,"OnUpdateLoginSign");
            getPocketLoginData(AGAIN_LOGIN,iGetLoginSignInterface);
        }

        @Override
        public void OnLoginFailure(int i, String s) {
            FileLogUtils.i(LOG_TAG,"OnLoginFailure[ i = "+i+", s = "+s+" ]");
            UIUtils.showShortToast("登录失败");
        }

        /**
         * Unlike OnLoginFailure, a token-refresh failure is only logged and shows the user
         * nothing.
         */
        @Override
        public void OnUpdateTokenFailure(int i, String s) {
            FileLogUtils.i(LOG_TAG,"OnUpdateTokenFailure[ i = "+i+", s = "+s+" ]");
        }


        /**
         * Reads the current resource id, stores it with EtsUtils.setKdktLoginResId before sending,
         * and posts it as resource_id; the listener is called back asynchronously.
         */
        private void getPocketLoginData(final int type,final IGetLoginSignInterface iGetLoginSignInterface){
            final int curResId = EtsUtils.getResCurrId();
            EtsUtils.setKdktLoginResId(curResId);
            PocketLoginRequest request = new PocketLoginRequest(mEtsContext);
            request.setResource_id(curResId);
            request.setUiDataListener(new UIDataListener<PocketLoginRes>() {
                @Override
                public void onSuccess(PocketLoginRes pocketLoginRes) {
                    FileLogUtils.i(LOG_TAG,"onError onSuccess");
                    //成功
                    Map<String,String> map = new HashMap<String, String>(5);
                    map.put("third_user_id",pocketLoginRes.getThird_user_id());
                    map.put("type",pocketLoginRes.getType());
                    map.put("app_key",pocketLoginRes.getApp_key());
                    map.put("token",pocketLoginRes.getToken());
                    map.put("sign",pocketLoginRes.getSign());
                    // With a null callback the result is dropped, and any type other than the two
                    // constants reaches no callback either.
                    if (iGetLoginSignInterface != null){
                        if (type == FIRST_LOGIN){
                            iGetLoginSignInterface.OnGetSignSuccess(map);
                        }else if (type == AGAIN_LOGIN){
                            iGetLoginSignInterface.OnUpdateSignSuccess(map);
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    FileLogUtils.i(LOG_TAG,"onError errorCode = "+errorCode+",errorMessage = "+errorMessage);
                    if (iGetLoginSignInterface != null){
                        if (type == FIRST_LOGIN){
                            // The string error code is converted with StringUtils.parseInt for the
                            // module's int-based failure callbacks.
                            iGetLoginSignInterface.OnGetSignFailure(StringUtils.parseInt(errorCode),errorMessage);
                        }else if (type == AGAIN_LOGIN){
                            iGetLoginSignInterface.OnUpdateSignFailure(StringUtils.parseInt(errorCode),errorMessage);
                        }
                    }
                }
            });
            request.sendPostRequest();
        }
    }

    /**
     * Returns a fixed string written into this class, not a value read from the module at run
     * time.
     */
    public static String getPocketVersion() {
        return "[1.0.38_RELEASE]";
    }
}
