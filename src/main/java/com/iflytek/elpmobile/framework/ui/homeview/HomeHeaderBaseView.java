/*
 * An abstract header view for the home screen, tagged with a product-line string. The constructor
 * builds the view and then loads its data. onMessage maps the home refresh, resume and pause
 * message codes to the matching abstract callbacks.
 */
package com.iflytek.elpmobile.framework.ui.homeview;

import android.content.Context;
import android.os.Message;
import android.widget.LinearLayout;

public abstract class HomeHeaderBaseView extends LinearLayout {

	/**View产品线标识**/
	protected String mViewTag;
	
	protected Context mContext;
	
	public String getmViewTag() {
		return mViewTag;
	}

	protected boolean isOpen;

	public HomeHeaderBaseView(Context mContext,String viewTag) {
		super(mContext);
		this.mContext = mContext;
		mViewTag = viewTag;
		// Both hooks run inside the super constructor chain, before any subclass field
		// initialisers have run.
		initView();
		initData();
	}

	/**初始化View**/
	public abstract void initView();

	/**初始化数据**/
	public abstract void initData();

	/**刷新操作**/
	public abstract void onRefresh();

	/**页面释放**/
	public abstract void onDestory();

	/**暂停**/
	public abstract void onStop();

	/**激活 **/
	public abstract void onResume();

	/**
	 * HOME_PAUSE calls onStop. Other codes are ignored, and onDestory is never reached from here.
	 */
	public void onMessage(Message msg){
		switch (msg.what) {
	    	case MessageConstant.HOME_PAUSE:
	    		onStop();
	    		break;
	    	case MessageConstant.HOME_REFRESH:
	    		onRefresh();
	    		break;
		    case MessageConstant.HOME_RESUME:
		    	onResume();
		    	break;
		
	    	default:
	    		break;
		}
	}
}
