/*
 * Starts a payment through Alipay, WeChat or UnionPay from a JSON order string and reports the
 * outcome to an IPayListener. pay() parses the order, records mOrderId and hands off to the chosen
 * SDK. Results come back from the Alipay thread or through handleWXPayResult and
 * handleUnionPayResult, and each is posted to mHandler, which calls the listener on the thread
 * that created this Payer. Results are acted on only while mIsPaying is true, and only
 * setIsPay(true) sets it.
 */
package com.iflytek.elpmobile.framework.utils.Pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.iflytek.elpmobile.framework.ui.widget.CustomToast;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Payer
{
	public static final int CANCEL_CALLBACK = -2;
	public static final int PAY_FAILED_BUSY = 0;
	public final static int PAY_FAILED_WX_NOT_SUPPORT = 1;
	public static final int PAY_FAILED_VOUCHER_INVALID = 2;
	public static final int PAY_FAILED_SERVER_ERROR = 3;
	public static final int PAY_FAILED_CALLBACK = 4;
	public final static int UNIPAY_ACTIVITY_RESULT_REQUEST_CODE = 10;
	
	private IPayListener mListener;
	private Context mContext;
	private static final String TAG = "Payer";
	private IWXAPI mWXApi;
	private static final String UNIPAY_MODE = "00";
	private String mOrderId = null;
	private boolean mIsPaying = false;
	
	private static final int MSG_PAY_SUCCESS = 0;
	private static final int MSG_PAY_FAILED = 1;
	/**
	 * A failure takes exactly one path, checked in order: IPayListenerForZXB gets payResult with
	 * obj, IPayListenerForPocket gets payFailedCallBack with arg1 and obj, and any other listener
	 * gets cancelOrder (when an id is known) and then payFailed(arg1). A listener implementing
	 * both sub-interfaces takes the ZXB path.
	 */
	private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) 
        {
        	// Once the first result clears the flag, any later result is ignored.
        	if(!mIsPaying){
         		return ;
         	}
            switch(msg.what)
            {
            case MSG_PAY_SUCCESS:
            	mIsPaying = false;
            	if(mListener != null)
            	{
            		mListener.paySuccess();
            	}
                break;
            case MSG_PAY_FAILED:
            	if(mListener != null && mListener instanceof IPayListenerForZXB)
            	{
            		mIsPaying = false;
            		// A ZXB listener gets no callback when obj is null, as after a JSON parse
            		// failure or a UnionPay fail or cancel, but the flag is still cleared.
            		if(msg.obj != null){
            			((IPayListenerForZXB)mListener).payResult((Integer)msg.obj, mOrderId);
            		}
				}
				else if(mListener != null && mListener instanceof IPayListenerForPocket)
				{
					mIsPaying = false;
					((IPayListenerForPocket)mListener).payFailedCallBack(msg.arg1, msg.obj, mOrderId);
				}
            	else
            	{
            		if(mListener != null && mOrderId != null)
            		{
            			mListener.cancelOrder(mOrderId);
            		}
            		mIsPaying = false;
            		if(mListener != null)
            		{
            			mListener.payFailed(msg.arg1);
            		}
            	}
                break;
            }   
        }
    };
	
	public Payer(Context context, IPayListener listener)
	{
		mContext = context;
		mListener = listener;
	}
	
	/**
	 * Returns true when WeChat reports an API level at or above the threshold. Otherwise it shows
	 * a toast, "not installed" for level 0 and "too old" for any other level, and returns false.
	 */
	public boolean checkWXSupport()
	{
		checkAPI();
		int wxVersion = mWXApi.getWXAppSupportAPI();
		Logger.e("OrderInfo", "checkWXSupport wxVersion = " + wxVersion);
		if(wxVersion >= 0x22000001)
		{
			return true;
		}
		else
		{
			if(wxVersion == 0)
			{
				CustomToast.showToast(mContext, "您还没有安装微信，请安装微信后重试", 3000);
			}
			else 
			{
				CustomToast.showToast(mContext, "您的微信版本太低，请升级微信后重试", 3000);
			}
			return false;
		}
	}
	
	/**
	 * Creates and registers the WeChat API only once; later calls reuse mWXApi.
	 */
	private void checkAPI()
	{
		if(mWXApi == null)
		{
			mWXApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
			boolean result = mWXApi.registerApp("YOUR_WECHAT_APP_ID");
			Logger.e("OrderInfo", "mWXApi registerApp result = " + result);
		}
	}


	/**
	 * Any payType other than "alipay" falls back to WeChat.
	 */
	public void payForXZX(String pay, String payType) {
		Log.d(TAG, "payForXZX: pay payType = " + payType);
		Log.d(TAG, "payForXZX: pay=" + pay);
		PayContainer.PayType payWay = PayContainer.PayType.wechat;
		if ("alipay".equals(payType)){
			payWay = PayContainer.PayType.alipay;
		}else if("wechat".equals(payType)){
			payWay = PayContainer.PayType.wechat;
		}
		pay(pay, payWay);
	}

	public void pay(String pay, PayContainer.PayType payType)
	{
		Logger.e("payer", " pay payType = " + payType);
		Logger.e("payer", "pay: " + pay);
		// The listener is told before parsing, so startPay fires even when the order JSON is
		// invalid.
		if(mListener != null)
		{
			mListener.startPay();
		}
        try
		{
            // Cleared first so that a parse failure never leaves an earlier order's id to be
            // passed to cancelOrder.
            mOrderId = null;
            final JSONObject orderInfo = new JSONObject(pay);
            mOrderId = orderInfo.getString("orderId");
	        if(payType == PayContainer.PayType.alipay)
	        {
	        	final String payInfo = orderInfo.getString("alipaySign");
				// PayTask.pay runs on its own thread because it waits for the Alipay result;
				// mContext must be an Activity for the cast.
				Runnable payRunnable = new Runnable() {
		
		            @Override
		            public void run() {
		                // 构造PayTask 对象
		                PayTask alipay = new PayTask((Activity) mContext);
		                // 调用支付接口，获取支付结果
		                String result = alipay.pay(payInfo, true);
		                PayResult payResult = new PayResult(result);
		                String resultInfo = payResult.getResultStatus();
		                // resultStatus 为“9000”代表支付成功
		                if (TextUtils.equals(resultInfo, "9000")) {
		                    mHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
		                } else {
		                	// arg1 is PAY_FAILED_CALLBACK, and obj is CANCEL_CALLBACK for status
		                	// "6001" or PAY_FAILED_SERVER_ERROR otherwise; for example, "6001"
		                	// yields arg1 4 and obj -2.
		                	Message msg = Message.obtain(mHandler, MSG_PAY_FAILED, PAY_FAILED_CALLBACK, 0);
		                	if(TextUtils.equals(resultInfo, "6001"))
		                	{
		                		msg.obj = new Integer(CANCEL_CALLBACK);
		                	}
		                	else
		                	{
		                		msg.obj = new Integer(PAY_FAILED_SERVER_ERROR);
		                	}
		                    msg.sendToTarget();
		                }
		            }
		        };
		        Thread payThread = new Thread(payRunnable);
		        payThread.start();
	        }
	        else if(payType == PayContainer.PayType.wechat)
	        {
	        	// Only sends the request; WeChat's result must be fed back through
	        	// handleWXPayResult.
	        	PayReq req = getPayReqInfo(orderInfo);
	        	checkAPI();
				mWXApi.sendReq(req);//在微信的SDK中发送支付请求，然后启动微信分配的支付页面
	        }
	        else if(payType == PayContainer.PayType.upacp)
	        {
	        	String tn = orderInfo.getString("tn");
	        	doStartUnionPayPlugin((Activity)mContext, tn, UNIPAY_MODE);
	        }
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			// No obj is set, so only listeners that read arg1 learn the reason.
			Message.obtain(mHandler, MSG_PAY_FAILED, PAY_FAILED_SERVER_ERROR, 0).sendToTarget();
		}
	}
	
	private void doStartUnionPayPlugin(Activity activity, String tn, String mode) 
	{
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
				mode);
	}
	
	private PayReq getPayReqInfo(final JSONObject orderInfo) {
		PayReq req = new PayReq();
		req.appId = orderInfo.optString("appid");
		req.partnerId = orderInfo.optString("partnerid");
		req.prepayId = orderInfo.optString("prepayid");
		req.packageValue = orderInfo.optString("package");
		req.nonceStr = orderInfo.optString("noncestr");
		req.timeStamp = orderInfo.optString("timestamp");
		req.sign = orderInfo.optString("sign");
		return req;
	}
	
	/**
	 * Treats 0 as success; any other code is forwarded in obj, so ZXB listeners receive the raw
	 * WeChat code.
	 */
	public void handleWXPayResult(int payresult)
	{
		if(payresult == 0)
		{
			mHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
		}
		else
		{
			Message msg = Message.obtain(mHandler, MSG_PAY_FAILED, PAY_FAILED_CALLBACK, 0);
			msg.obj = new Integer(payresult);
			msg.sendToTarget();
		}
	}
	
	/**
	 * payresult must not be null. "fail" and "cancel" send the same message with no obj, and any
	 * other string is ignored, leaving the payment flagged as in progress.
	 */
	public void handleUnionPayResult(String payresult)
	{
		if(payresult.equalsIgnoreCase("success"))
		{
			mHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
		}
		else if(payresult.equalsIgnoreCase("fail"))
		{
			Message.obtain(mHandler, MSG_PAY_FAILED, PAY_FAILED_CALLBACK, 0).sendToTarget();
		}
		else if(payresult.equalsIgnoreCase("cancel"))
		{
			Message.obtain(mHandler, MSG_PAY_FAILED, PAY_FAILED_CALLBACK, 0).sendToTarget();
		}
	}
	
	public Handler getHandler()
	{
		return mHandler;
	}
	
	public void setOrderId(String orderId)
	{
		mOrderId = orderId;
	}
	
	public String getOrderId()
	{
		return mOrderId;
	}
	
	public boolean isPaying()
	{
		return mIsPaying;
	}
	
	public void setIsPay(boolean ispay)
	{
		mIsPaying = ispay;
	}
	
	public interface IPayListener
	{
		public void startPay();
		public void paySuccess();
		public void payFailed(int payFailedType);
		public void cancelOrder(String orderId);
	};
	
	public interface IPayListenerForZXB extends IPayListener
	{
		public void payResult(int errCode, String orderId);
	}
	
	public interface IPayListenerForPocket extends IPayListener
	{
		public void payFailedCallBack(int payFailedType, Object obj, String orderId);
	}
}
