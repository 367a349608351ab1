/*
 * Places a course order and drives its payment, sharing one IPayListener between a Payer and a
 * PocketDirectHelper. commitPocketPayTask rejects the call when a payment is already in progress,
 * or when WeChat is chosen but unsupported. Otherwise it clears the order id, marks Payer as
 * paying, and commitPocketPay submits the order through NetworkManager. The server reply chooses
 * the path: a zero or negative price posts success straight to Payer's handler, help-pay shares a
 * link, and other types go to PocketDirectHelper or Payer.pay. Server failures post MSG_PAY_FAILED
 * with a PAY_FAILED_* reason in arg1.
 */
package com.iflytek.elpmobile.pocket.ui.pay;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.entities.EnumContainer;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.network.AppErrorConstants;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.Pay.PayContainer;
import com.iflytek.elpmobile.framework.utils.Pay.Payer;
import com.iflytek.elpmobile.framework.utils.ShareUtil;
import com.iflytek.elpmobile.framework.utils.umenlog.LogHelper;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.manager.NetworkManager;

import org.json.JSONObject;

public class OrderInfo {
    /**
     * These are the what values posted to Payer's handler; failure messages carry a PAY_FAILED_*
     * code in arg1.
     */
    private static final int MSG_PAY_SUCCESS = 0;
    private static final int MSG_PAY_FAILED = 1;

    /**
     * Reason codes passed to payFailed or carried in arg1 of MSG_PAY_FAILED.
     */
    public static final int PAY_FAILED_BUSY = 0;

    public static final int PAY_FAILED_WX_NOT_SUPPORT = 1;

    public static final int PAY_FAILED_VOUCHER_INVALID = 2;

    public static final int PAY_FAILED_SERVER_ERROR = 3;

    public static final int PAY_FAILED_CALLBACK = 4;

    public static final int PAY_FAILED_ALREADYPAY = 5;

    public static final int PAY_FAILED_NOTEXIT = 6;

    public static final int UNIPAY_ACTIVITY_RESULT_REQUEST_CODE = 10;
    private Context mContext;
    private Payer mPayer;
    private PocketDirectHelper mPocketDirectHelper;

    private Payer.IPayListener mListener;


    public OrderInfo(Context context, Payer.IPayListener listener) {
        mContext = context;
        mPayer = new Payer(mContext, listener);
        mPocketDirectHelper = new PocketDirectHelper(mContext);
        this.mListener = listener;
        mPocketDirectHelper.setPayListener(this.mListener);
    }

    public void showPayStatusDialog() {
        if (mPocketDirectHelper.isWechatPay()) {
            mPocketDirectHelper.showConfirmDialog();
        }
    }

    public void setPayType(PayContainer.PayType payType) {
        mPocketDirectHelper.setPayType(payType);
    }

    public String getOrderId() {
        // The id is set to null at the start of each commit, and this class sets it from the reply
        // only on the zero-price path.
        return mPayer == null ? "" : mPayer.getOrderId();
    }

    /**
     * 下单 + 支付
     */
    public void commitPocketPayTask(String couponCardId, PayContainer.PayType payType, String courseId, String couponId, String userId, String remark,
                                    float payprice) {
        // Rejects a second commit while Payer still reports paying, returning PAY_FAILED_BUSY
        // without touching the current order.
        if (mPayer.isPaying()) {
            mListener.payFailed(PAY_FAILED_BUSY);
            return;
        }

        // 判断是否安装微信客户端，安装微信客户端，并且是微信支付，检查是否支持微信支付
        if (payType == PayContainer.PayType.wechat) {
            if (!mPayer.checkWXSupport()) {
                mListener.payFailed(PAY_FAILED_WX_NOT_SUPPORT);
                return;
            }
        }

        // These run before the network request, so getOrderId returns null while the order is in
        // flight here.
        mPayer.setOrderId(null);
        mPayer.setIsPay(true);
        commitPocketPay(couponCardId,payType, courseId, couponId, userId, remark, payprice);
    }

    /**
     * 提交订单 + 支付
     */
    private void commitPocketPay(String couponCardId, PayContainer.PayType payType, String courseId, String couponId, String userId, String remark,
                                 final float payprice) {
        mPocketDirectHelper.setPayType(payType);
        NetworkManager networkManager = (NetworkManager) ManagerRegistry.getInstance()
                .getManager((byte) 1);
        networkManager.commitOrderForCourses(payType.toString(), couponCardId,courseId, couponId, userId, remark, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object resultObj) {
                // A price of zero or below counts as free: 0 and -1 take this branch, while 0.01
                // goes on to payment. The float is compared to zero within 1e-10.
                if (payprice < 0 || Math.abs(payprice - 0f) <= 1e-10) {
                    if (payType == PayContainer.PayType.helppay) {
                        CustomToast.showToast(mContext, "支付金额为0，不需代付了哦~", 1);
                    }
                    try {
                        JSONObject obj = new JSONObject(resultObj.toString());
                        String orderId = obj.getString("orderId");
                        mPayer.setOrderId(orderId);
                        // No payment step runs here; the server's order id is stored first, then
                        // success goes straight to Payer's handler.
                        Message.obtain(mPayer.getHandler(), OrderInfo.MSG_PAY_SUCCESS).sendToTarget();
                    } catch (Exception e) {
                        // A reply that is not parseable JSON or has no orderId is reported through
                        // this handler's own onFailed with code 7340033, which ends in its final
                        // branch.
                        onFailed(7340033, AppErrorConstants.get(-1));
                    }
                } else {
                    if (payType == PayContainer.PayType.helppay) {
                        try {
                            LogHelper.OrderState.waitToPay(mContext);
                            JSONObject obj = new JSONObject((String) resultObj);
                            // optString yields an empty string when proxyUrl is missing, and the
                            // share is still sent with it.
                            String sharedUrl = obj.optString("proxyUrl");
                            mListener.startPay();
                            ShareUtil.shareToHelpPay(mContext, EnumContainer.SharedType.st_thread, "求代付星光课堂名师直播课", "星光课堂口袋直播的老师课程讲的非常好，我想报名和老师一起学习，希望爸妈帮忙购买！", sharedUrl,
                                    "", "");
                        } catch (Exception e) {//非法的字符串
                            onFailed(7340033, AppErrorConstants.get(-1));
                        }
                    } else {
                        try {
                            LogHelper.OrderState.waitToPay(mContext);
                            JSONObject obj = new JSONObject(resultObj.toString());
                            String webPayUrl = obj.optString("webPayUrl");
                            String orderId = obj.getString("orderId");
                            // The helper handles payment when the eListenAndSpeaking flag is set
                            // with WeChat pay, or whenever the reply has a non-empty webPayUrl.
                            // Otherwise the helper is started with nulls and Payer.pay receives
                            // the whole reply.
                            if ((BaseApplicationLike.eListenAndSpeaking && mPocketDirectHelper.isWechatPay()) || !TextUtils.isEmpty(webPayUrl)) {
                                mPocketDirectHelper.startPay(webPayUrl, orderId);
                            } else {
                                mPocketDirectHelper.startPay(null, null);
                                mPayer.pay(resultObj.toString(), payType);
                            }
                        } catch (Exception e) {
                            onFailed(7340033, AppErrorConstants.get(-1));
                        }
                    }
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                // Codes 10001 and 11002 post PAY_FAILED_ALREADYPAY and 10000 posts
                // PAY_FAILED_NOTEXIT; every branch also toasts the server message.
                if (statusCode == 10001 || statusCode == 11002) {
                    Message failedMsg = Message.obtain(mPayer.getHandler(), OrderInfo.MSG_PAY_FAILED, OrderInfo.PAY_FAILED_ALREADYPAY, 0);
                    failedMsg.sendToTarget();
                    CustomToast.showToast(mContext, message, 1);
                } else if (statusCode == 10000) {
                    Message failedMsg = Message.obtain(mPayer.getHandler(), OrderInfo.MSG_PAY_FAILED, OrderInfo.PAY_FAILED_NOTEXIT, 0);
                    failedMsg.sendToTarget();
                    CustomToast.showToast(mContext, message, 1);
                } else {
                    Message failedMsg = Message.obtain(mPayer.getHandler(), OrderInfo.MSG_PAY_FAILED, OrderInfo.PAY_FAILED_ALREADYPAY, 0);
                    failedMsg.sendToTarget();
                    CustomToast.showToast(mContext, message, 1);
                }
            }

        });
    }

    public boolean isPaying() {
        return mPayer.isPaying();
    }

    public void handleWXPayResult(int errCode) {
        mPayer.handleWXPayResult(errCode);
    }

    public void handleUnionPayResult(String result) {
        mPayer.handleUnionPayResult(result);
    }
}
