/*
 * Runs a web-based direct payment and then confirms it with the server. The caller sets the pay
 * type and listener, then startPay stores the order id and opens PocketDirectPayActivity with the
 * pay URL; showConfirmDialog later asks the user how the payment went. Either answer polls the
 * order status: a "1" result notifies success, and any other result notifies failure. Network
 * errors are retried only on the error-info path, up to five times one second apart, before a
 * contact-service toast appears.
 */
package com.iflytek.elpmobile.pocket.ui.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.utils.Pay.PayContainer;
import com.iflytek.elpmobile.framework.utils.Pay.Payer;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

/**
 * 支付帮助类
 * */
public class PocketDirectHelper {
    private Context context;
    private Handler handler;

    private PayContainer.PayType payType;

    private String payUrl;
    private Payer.IPayListener payListener;
    private LoadingDialog loadingDialog;
    /**
     * startStatusCheck resets this to 0 before each check, so this starting value is never used by
     * a query.
     */
    private int retryCount = 1;
    private static final int MAX_RETRY_COUNT = 5;
    private String orderId;

    public PocketDirectHelper(Context context) {
        this.context = context;
        // Uses the main looper so that delayed retries and dialog changes run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void setPayType(PayContainer.PayType payType) {
        this.payType = payType;
    }

    public void setPayListener(Payer.IPayListener payListener) {
        this.payListener = payListener;
    }

    public boolean isWechatPay(){
        return this.payType == PayContainer.PayType.wechat;
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.SPECIALSTYLE);
        }

        loadingDialog.showDialogWithNoTimeOut(context.getString(R.string.str_p_opering_text), false);
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    public void startPay(String url,String orderId) {
        // Stops the caller's own loading indicator before handing off to the payment page.
        if (context instanceof BaseLoadingActivity) {
            ((BaseLoadingActivity) context).stopLocalLoading();
        }

        this.payUrl = url;
        this.orderId = orderId;
        // The order id is stored even when the URL is empty, and an empty URL launches nothing.
        if (TextUtils.isEmpty(this.payUrl)) {
            return;
        }
        PocketDirectPayActivity.launch(context, payUrl, "支付");
    }

    public void showConfirmDialog(){
        String title = context.getString(R.string.str_p_kindly_reminder);
        String payReuslt = context.getString(R.string.str_p_pay_success);
        String wrongReuslt = context.getString(R.string.str_p_pay_failure);
        String queryStatus = context.getString(R.string.str_p_pay_status);

        // Both handlers start a status check; the one passing true also shows error toasts and
        // turns on network retries. The box is not cancelable, so the user must press one of the
        // buttons.
        MessageBox.showInfo(context, title,
                wrongReuslt, payReuslt, queryStatus,
                new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                        startStatusCheck(false);
                    }
                },
                new MessageBox.MessageBoxHandler() {
                    @Override
                    public void commandHandler() {
                        startStatusCheck(true);
                    }
                }).setCancelable(false);
    }

    private void notifyPaySuccess(){
        if(payListener != null){
            payListener.paySuccess();
        }
    }

    private void notifyPayFailed(){
        // Failure is reported only to listeners that implement IPayListenerForPocket; a plain
        // IPayListener hears nothing on failure.
        if(payListener instanceof Payer.IPayListenerForPocket){
            Integer errCode = new Integer(-2);
            ((Payer.IPayListenerForPocket) payListener).payFailedCallBack(
                    4, errCode, orderId);
        }
    }

    private void startStatusCheck(boolean showErrorInfo){
        // With the count at 0, the first query raises it to 1. Failures at counts 1 through 5 each
        // schedule a retry, so the sixth failed request is the one that gives up, giving at most
        // six requests.
        retryCount = 0;
        showLoading();
        queryPayStatus(showErrorInfo);
    }

    private void queryPayStatus(final boolean showErrorInfo){
        retryCount++;
        // Casts the context to Activity, so the helper must be built with an Activity or this call
        // throws.
        ApiRequests.getOrderStatus((Activity) context, orderId, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String result) {
                hideLoading();
                // Only the exact body "1" counts as paid; any other body, including an empty one,
                // is treated as failed.
                boolean success = TextUtils.equals("1", result);
                if(success){
                    notifyPaySuccess();
                }else{
                    notifyPayFailed();
                    if(showErrorInfo){
                        PocketUiUtils.showToastById(context, R.string.str_p_check_sure_pay_success);
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errorCode, String msg) {
                if(showErrorInfo){
                    if(retryCount <= MAX_RETRY_COUNT){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryPayStatus(showErrorInfo);
                            }
                        }, 1000);
                    }else{
                        hideLoading();
                        PocketUiUtils.showToastText(context,
                                context.getResources().getString(R.string.str_p_please_contact_custom_service_sure_order));
                    }
                }else{
                    // On the quiet path a network error is reported as a failed payment at once,
                    // with no retry.
                    hideLoading();
                    notifyPayFailed();
                }
            }
        });
    }
}
