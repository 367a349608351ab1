/*
 * Builds the lists of payment options a screen can show, each a PayTypeInfo holding a label, an
 * icon resource and a PayType. Three static arrays run in parallel and are indexed by enum
 * ordinal. The static block fills them once, and the getPayType overloads walk mActivePayType to
 * pick entries, dropping some by flag or channel.
 */
package com.iflytek.elpmobile.framework.utils.Pay;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.core.AppInfo;
import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;

import java.util.ArrayList;

public class PayContainer
{
	public enum PayType
	{
		card_pay,
		helppay,
		alipay,
		wechat,
		upacp,
		bank_transfer
	};
	
	/**
	 * A non-static inner class, so instances can only be made through a PayContainer; its
	 * package-private fields are filled by the container's methods rather than by callers.
	 */
	public class PayTypeInfo{
    	CharSequence name;
    	int icon;
    	PayType mtype;
    	public CharSequence getName()
    	{
			return name;
		}
		public int getIcon()
		{
			return icon;
		}
		public PayType getPaytype()
		{
			return mtype;
		}
    }
	
	/**
	 * Holds ordinals, not positions: each entry indexes mPaytype, mPayTypeName and mPayTypeIcon,
	 * so all four arrays must keep the enum's order. For example, mActivePayType[2] is
	 * alipay.ordinal() == 2, which picks the alipay label and icon.
	 */
	private static int[] mActivePayType = new int[] { PayType.card_pay.ordinal(), PayType.helppay.ordinal(),PayType.alipay.ordinal(),PayType.wechat.ordinal(), PayType.upacp.ordinal(), PayType.bank_transfer.ordinal()};
    private static PayType[] mPaytype = new PayType[]{PayType.card_pay,PayType.helppay,PayType.alipay,PayType.wechat,PayType.upacp, PayType.bank_transfer};
    private static CharSequence[] mPayTypeName = new CharSequence[]{ "使用知学宝VIP卡开通套餐","微信请爸妈代付","支付宝","微信","银联","银行转账"};
    private static int[] mPayTypeIcon;
    
    /**
     * Replaces the plain UnionPay label at index 4 with a styled one. The text from "(" through
     * ")" is drawn grey at 12dp, and endIndex is one past the bracket so the bracket itself is
     * styled too.
     */
    static
    {
    	String name = "银联支付 (没有网银也能支付)";
    	SpannableStringBuilder span = new SpannableStringBuilder(name);
    	int startIndex = name.indexOf("(");
    	int endIndex = name.indexOf(")") + 1;
 	   	span.setSpan(new ForegroundColorSpan(0xFF999999), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    	span.setSpan(new AbsoluteSizeSpan(12, true), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    	
    	mPayTypeName[4] = span;
    	
    	mPayTypeIcon = new int[]{
    			R.drawable.paper_pay_crad_pay_icon, 
				R.drawable.framework_helppay_icon, 
				R.drawable.framework_alipay_icon, 
				R.drawable.framework_wechat_icon, 
				R.drawable.framework_unipay_icon,
				R.drawable.framework_pay_bank_transfer_icon
	        };
    }
	
    public ArrayList<PayTypeInfo> getPayType()
    {
    	ArrayList<PayTypeInfo> mArrayList = new ArrayList<PayContainer.PayTypeInfo>();
    	// With this global flag on, only alipay and wechat are offered, read through the fixed
    	// indexes 2 and 3.
    	if(BaseApplicationLike.eListenAndSpeaking){
    		PayTypeInfo zhifubao = new PayTypeInfo();
    		zhifubao.name = mPayTypeName[mActivePayType[2]];
    		zhifubao.icon = mPayTypeIcon[mActivePayType[2]];
    		zhifubao.mtype = mPaytype[mActivePayType[2]];
    		
    		PayTypeInfo weixin = new PayTypeInfo();
    		weixin.name = mPayTypeName[mActivePayType[3]];
    		weixin.icon = mPayTypeIcon[mActivePayType[3]];
    		weixin.mtype = mPaytype[mActivePayType[3]];
    		mArrayList.add(zhifubao);
    		mArrayList.add(weixin);
    	}
    	else{
    		// Starting at 1 skips card_pay, and upacp is left out on the ZhiKe channel, so outside
    		// that channel the list has five entries in enum order.
    		for(int i = 1; i < mActivePayType.length; i++){
    			if(AppInfo.isZhiKeChannel() && mActivePayType[i] == PayType.upacp.ordinal()){
        			continue ;
        		}
    			PayTypeInfo mInfo = new PayTypeInfo();
    			mInfo.name = mPayTypeName[mActivePayType[i]];
    			mInfo.icon = mPayTypeIcon[mActivePayType[i]];
    			mInfo.mtype = mPaytype[mActivePayType[i]];
    			mArrayList.add(mInfo);
    		}
    	}
    	return mArrayList;
    }
    
    /**
     * Adds card_pay and helppay only when their flags allow. For example, (false, true) outside
     * the ZhiKe channel gives helppay, alipay, wechat, upacp and bank_transfer. Unlike
     * getPayType(), it ignores eListenAndSpeaking.
     */
    public ArrayList<PayTypeInfo> getPayType(boolean isShowCardPay, boolean isShowHelpPay)
    {
    	ArrayList<PayTypeInfo> mArrayList = new ArrayList<PayContainer.PayTypeInfo>();
    	for(int i = 0; i < mActivePayType.length; i++){
    		if( (i == 0 && !isShowCardPay) || (i == 1 && !isShowHelpPay) || (AppInfo.isZhiKeChannel() && mActivePayType[i] == PayType.upacp.ordinal())){
    			continue ;
    		}
    		PayTypeInfo mInfo = new PayTypeInfo();
    		mInfo.name = mPayTypeName[mActivePayType[i]];
    		mInfo.icon = mPayTypeIcon[mActivePayType[i]];
    		mInfo.mtype = mPaytype[mActivePayType[i]];
    		mArrayList.add(mInfo);
    	}
    	return mArrayList;
    }
    
    /**
     * Builds the bank-transfer entry directly, without the arrays, using a plain-string label.
     */
    public PayTypeInfo getBankTransferType(){
    	PayTypeInfo info = new PayTypeInfo();
    	info.name = "银行转账";
    	info.icon = R.drawable.framework_pay_bank_transfer_icon;
    	info.mtype = PayType.bank_transfer;
    	return info;
    }
}
