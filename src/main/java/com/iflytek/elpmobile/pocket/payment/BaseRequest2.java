/*
 * Wraps one server call: a subclass supplies the endpoint, callers set flags and a listener, then
 * postRequest or sendRequest sends it through NetworkManager or ApiRequestHelper. Two static maps
 * connect replies to their requests. activeRequests maps each ResponseCallback's hash to its
 * request until the reply is handled, and pendingCallbacks lists callbacks per Context hash so
 * cancelRequests2 can drop them for a screen. On a reply, the request notifies its listener, hides
 * the dialog unless keepLoading is set, passes successful data to CoinUtils, may toast a failure
 * and clears its requesting flag.
 */
package com.iflytek.elpmobile.pocket.payment;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.network.CancelReason;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.pocket.api.ApiRequestHelper;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.NetworkManager;
import com.iflytek.elpmobile.pocket.ui.utils.CoinUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 基础网络请求
 */
public abstract class BaseRequest2 {

    private static final String defaultLoadingMessage = "正在加载数据...";
    private static final String emptyText = "";

    /**
     * Maps a Context hash to the callbacks still awaiting a reply for that Context. handleFailure
     * toasts for a bound request only if its callback is still listed here.
     */
    private static final Map<Integer, List<ResponseCallback>> pendingCallbacks
            = Collections.synchronizedMap(new HashMap<Integer, List<ResponseCallback>>());
    /**
     * Maps a callback hash to its request. An entry exists only between sending and handling, and
     * a callback with no entry ignores its reply.
     */
    private static final Map<Integer, BaseRequest2> activeRequests
            = Collections.synchronizedMap(new HashMap<Integer, BaseRequest2>());

    /**
     * When non-empty, applied to the network handle so cancelRequestsByTag2 can cancel the
     * request.
     */
    private String tag;
    /**
     * Key for pendingCallbacks. When contextBound is also true, it selects NetworkManager's
     * context overloads and the bound failure toast.
     */
    private Context context;

    /**
     * Stays -1 until setCoinType is called, and is passed to CoinUtils.handleCoinResult with each
     * successful reply.
     */
    private int coinType = -1;

    /**
     * 备用扩展参数
     */
    private Object extra = null;

    /**
     * 是否正在请求网络
     */
    private boolean requesting = false;

    /**
     * 请求内容所在的Activity
     */
    protected Activity activity = null;

    /**
     * 加载动画
     */
    private LoadingDialog loadingDialog = null;

    /**
     * 加载动画内容消息
     */
    private CharSequence loadingMessage = defaultLoadingMessage;

    /**
     * 为false表示不会显示弹窗
     */
    private boolean showLoading = true;

    /**
     * 为true表示在请求完成后仍然保持显示加载动画
     */
    private boolean keepLoading = false;

    /**
     * 为false表示不会在加载失败后显示提示文本
     */
    private boolean showToastOnFailure = true;

    /**
     * Chooses between the bound and unbound failure toast, the NetworkManager overloads and which
     * showDialog variant is used.
     */
    private boolean contextBound = false;

    /**
     * 接口回调接口
     */
    private ResultListener listener = null;

    /**
     * 为true表示通过ApiRequestHelper发送请求
     */
    private boolean useApiHelper = false;
    /**
     * Copied into the ApiInfo only on the useApiHelper path.
     */
    private String apiGroupId;

    /**
     * 请求结果回调接口
     */
    public interface ResultListener {

        /**
         * 请求成功
         *
         * @param request 请求对象
         * @param data    响应数据
         */
        public void onRequestSuccess(BaseRequest2 request, String data);

        /**
         * 请求失败
         *
         * @param request 请求对象
         * @param status  请求状态
         * @param msg     请求失败的提示语
         */
        public void onRequestFailure(BaseRequest2 request, int status, String msg);
    }

    /**
     * 内部网络请求结果响应
     */
    private static class ResponseCallback implements ResponseHandler.CommanHandler {

        private BaseRequest2 owner;

        ResponseCallback(BaseRequest2 owner) {

        }

        @Override
        public void onFailed(int i, String s) {

            // The callback finds its request by its own identity hash, so the request must
            // register it before the reply arrives. The entry is removed only after handling.
            int hash = hashCode();
            BaseRequest2 request = activeRequests.get(hash);
            if (request != null) {
                request.handleFailure(i, s, this);
                activeRequests.remove(hash);
            }
        }

        @Override
        public void onSuccess(Object obj) {

            int hash = hashCode();
            BaseRequest2 request = activeRequests.get(hash);
            if (request != null) {
                request.handleSuccess(obj, this);
                activeRequests.remove(hash);
            }
        }
    }

    public BaseRequest2() {

    }

    public BaseRequest2(Activity activity) {

        this.activity = activity;
    }

    /**
     * Returns this for chaining before postRequest. When true, sending skips NetworkManager, the
     * context registration and the tag.
     */
    public BaseRequest2 setUseApiHelper(boolean useApiHelper) {
        this.useApiHelper = useApiHelper;
        return this;
    }

    public BaseRequest2 setApiGroupId(String apiId) {
        this.apiGroupId = apiId;
        return this;
    }

    /**
     * Call before sending. enable chooses the bound paths, and context is also the key used to add
     * and remove callbacks.
     */
    public void bindContext(boolean enable, Context context) {

        this.contextBound = enable;
        this.context = context;
    }

    public void setTag(String tag) {

        this.tag = tag;
    }

    public void setShowLoading(boolean showLoading) {

        this.showLoading = showLoading;
    }

    public void setKeepLoading(boolean keepLoading) {

        this.keepLoading = keepLoading;
    }

    public void setShowToastOnFailure(boolean showToastOnFailure) {

        this.showToastOnFailure = showToastOnFailure;
    }

    public void setCoinType(int coinType) {

        this.coinType = coinType;
    }

    public int getCoinType() {

        return coinType;
    }

    public void setExtra(Object extra) {

        this.extra = extra;
    }

    public Object getExtra() {

        return extra;
    }

    public boolean isRequesting() {

        return requesting;
    }

    /** Ends the request's state, its kept loading too, so that it may be sent again. */
    public void reset() {
        requesting = false;
        dismissLoadingDialog();
    }

    public void setListener(ResultListener listener) {

        this.listener = listener;
    }

    public void setResultListener(ResultListener listener) {
        setListener(listener);
    }

    /**
     * showLoadingDialog casts this value to String, so pass a String rather than another
     * CharSequence.
     */
    public void setLoadingMessage(CharSequence message) {

        this.loadingMessage = message;
    }

    /**
     * 显示加载动画
     */
    public void showLoadingDialog() {

        // Needs an activity and showLoading. The dialog is created once and then reused. A bound
        // request calls showDialog with the bound flag, and any other request uses the no-timeout
        // variant.
        if (activity != null && showLoading && loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        if (activity != null && showLoading && !loadingDialog.isShowing()) {
            if (contextBound)
                loadingDialog.showDialog((String) loadingMessage, contextBound);
            else {
                loadingDialog.showDialogWithNoTimeOut((String) loadingMessage);
            }
        }

    }

    /**
     * Like showLoadingDialog, but it ignores showLoading, and a bound request also uses a
     * no-timeout overload.
     */
    public void showLoadingDialogNoTimeout() {

        if (activity != null && loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }

        if (activity != null && !loadingDialog.isShowing()) {
            if (contextBound)
                loadingDialog.showDialogWithNoTimeOut((String) loadingMessage, contextBound);
            else {
                loadingDialog.showDialogWithNoTimeOut((String) loadingMessage);
            }
        }

    }

    /**
     * 隐藏加载动画
     */
    public void dismissLoadingDialog() {

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * 发送POST请求
     */
    public void postRequest() {

        postRequest(null);
    }

    /**
     * 发送POST请求
     *
     * @param param 请求参数
     */
    public void postRequest(RequestParams param) {

        sendRequest(param, (byte) 1);
    }

    /**
     * 发送网络请求
     *
     * @param param 请求参数
     * @param way   请求方式  0: GET  1: POST
     */
    public void sendRequest(RequestParams param, byte way) {

        String apiPath = getApiPath();

        sendRequest(apiPath, param, way);
    }

    /**
     * 包装回调处理，决定如何处理请求回调
     */
    private void sendRequest(String apiPath, RequestParams param, byte way) {

        // The helper path returns before any NetworkManager call, so the tag and the context
        // overloads do not apply to it.
        if (useApiHelper) {
            sendToApiHelper(apiPath, param);
            return;
        }

        requesting = true;
        showLoadingDialog();

        RequestHandle handler = null;

        // 将请求对象加入请求队列，请求成功或失败后将移出或忽略
        ResponseCallback callback = null;
        // A callback is created only if something will consume the reply: a listener, or a visible
        // dialog that must be dismissed. Otherwise null is passed and this object never handles
        // the reply.
        if (listener != null || (showLoading && loadingDialog != null && loadingDialog.isShowing())) {
            callback = new ResponseCallback(this);
            activeRequests.put(callback.hashCode(), this);
        }

        NetworkManager networkManager = (NetworkManager) ManagerRegistry.getInstance().getManager((byte) 1);

        // 发送请求
        switch (way) {
            case 0:
                if (context != null && contextBound) {
                    addCallback(context, callback);
                    handler = networkManager.get(context, apiPath, param, callback);
                } else {
                    handler = networkManager.get(apiPath, param, callback);
                }
                break;
            case 1:
                if (context != null && contextBound) {
                    addCallback(context, callback);
                    handler = networkManager.post(context, apiPath, param, callback);
                } else {
                    handler = networkManager.post(apiPath, param, callback);
                }
                break;
            default:
                break;
        }

        // Without a tag, the request can only be cancelled by context through cancelRequests2.
        if (!TextUtils.isEmpty(tag) && handler != null) {
            handler.setRequestTag(tag);
        }
    }

    private void sendToApiHelper(String apiPath, RequestParams params) {

        requesting = true;
        showLoadingDialog();

        // 将请求对象加入请求队列，请求成功或失败后将移出或忽略
        ResponseCallback callback = null;
        if (listener != null || (showLoading && loadingDialog != null && loadingDialog.isShowing())) {
            callback = new ResponseCallback(this);
            activeRequests.put(callback.hashCode(), this);
        }

        ApiRequestHelper.ApiInfo apiInfo = new ApiRequestHelper.ApiInfo();
        apiInfo.params = params;
        apiInfo.apiPath = apiPath;
        apiInfo.apiGroupId = apiGroupId;
        new ApiRequestHelper(apiInfo, callback).send();
    }

    protected abstract String getApiPath();

    /**
     * 请求成功
     *
     * @param obj 接口返回数据
     */
    private void handleSuccess(Object obj, ResponseCallback callback) {

        // Runs the listener first, then hides the dialog unless keepLoading is set, then lets
        // CoinUtils inspect the reply with this request's coin type. The reply object is cast to
        // String.
        if (this != null) {

            // 请求成功回调
            if (listener != null)
                listener.onRequestSuccess(this, (String) obj);

            // 即使请求成功，非keepLoading的情况下将会解除加载动画
            if (!keepLoading)
                dismissLoadingDialog();


            CoinUtils.handleCoinResult((String) obj, getCoinType());

            requesting = false;

            removeCallback(context, callback);
        }

    }

    /**
     * 请求失败
     */
    private void handleFailure(int status, String errMessage, ResponseCallback callback) {

        if (this != null) {

            // 即使请求失败，非keepLoading的情况下将会解除加载动画
            if (!keepLoading)
                dismissLoadingDialog();

            // 请求失败回调
            if (listener != null) {

                // A null or empty message is replaced, so the listener never receives null.
                if (TextUtils.isEmpty(errMessage)) {

                    errMessage = emptyText;
                }

                listener.onRequestFailure(this, status, errMessage);
            }

            // A bound request toasts on its context only while its callback is still in that
            // context's pending list, so cancelRequests2 silences it. An unbound request toasts
            // only if it has an activity.
            if (contextBound) {
                if (showToastOnFailure && hasCallback(context, callback)) {
                    CustomToast.showToast(context, errMessage, 2000);
                }
            } else {
                if (showToastOnFailure && activity != null)
                    CustomToast.showToast(activity, errMessage, 2000);
            }

            requesting = false;

            removeCallback(context, callback);
        }

    }

    private static boolean hasCallback(Context context, ResponseCallback callback) {

        if (context != null && callback != null) {
            int hash = context.hashCode();
            List<ResponseCallback> callbackList = pendingCallbacks.get(hash);
            if (callbackList != null) {
                return callbackList.contains(callback);
            }
        }

        return false;
    }

    private static void addCallback(Context context, ResponseCallback callback) {

        if (context != null && callback != null) {
            int hash = context.hashCode();
            List<ResponseCallback> callbackList = pendingCallbacks.get(hash);
            synchronized (pendingCallbacks) {
                if (callbackList == null) {
                    callbackList = Collections.synchronizedList(new LinkedList<ResponseCallback>());
                    pendingCallbacks.put(hash, callbackList);
                }
            }

            callbackList.add(callback);
        }
    }

    private static void removeCallback(Context context, ResponseCallback callback) {

        if (context != null && callback != null) {
            int hash = context.hashCode();
            List<ResponseCallback> callbackList = pendingCallbacks.get(hash);
            if (callbackList != null) {
                callbackList.remove(callback);
                // The context's entry is dropped when its last callback leaves, after which
                // hasCallback returns false for it.
                if (callbackList.isEmpty()) {
                    pendingCallbacks.remove(hash);
                }
            }
        }
    }

    /**
     * 取消活动持有的所有请求
     */
    public static void cancelRequests2(Context context) {

        // The list is cleared first, so any reply that still arrives finds no pending callback and
        // shows no toast. The network manager is then asked to cancel by context.
        if (context != null) {
            int hash = context.hashCode();
            List<ResponseCallback> callbackList = pendingCallbacks.get(hash);
            if (callbackList != null) {
                callbackList.clear();
            }
            pendingCallbacks.remove(hash);
            ManagerRegistry.getInstance().getNetworkManager().cancelRequests(context, true, CancelReason.CANCEL_REASON_USER);
        }
    }

    /**
     * 按标签取消请求
     */
    public static void cancelRequestsByTag2(String tag) {

        if (!TextUtils.isEmpty(tag)) {
            ManagerRegistry.getInstance().getNetworkManager().cancelRequestsByTag(tag, true, CancelReason.CANCEL_REASON_USER);
        }
    }

    /**
     * After this, every outstanding callback finds no request in activeRequests and ignores its
     * reply.
     */
    public static void clearAll() {

        pendingCallbacks.clear();
        activeRequests.clear();
    }
}
