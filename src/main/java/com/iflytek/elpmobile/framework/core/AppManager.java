/*
 * Lazily created singleton that holds the application Context and Application and caches helper
 * managers by byte id. getManager builds a NetworkManager for id 1 or an ActivityManager for id 0
 * on first request and reuses it after that, so setContext must be called before the first
 * getNetWorkManager. quitApplication tears the app down in a fixed order.
 */
package com.iflytek.elpmobile.framework.core;

import android.app.Application;
import android.content.Context;
import android.util.SparseArray;

import com.iflytek.elpmobile.framework.apigateway.ApiHelper;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.manager.ActivityManager;
import com.iflytek.elpmobile.framework.manager.IManager;
import com.iflytek.elpmobile.framework.manager.NetworkManager;
import com.iflytek.elpmobile.framework.network.CancelReason;
import com.iflytek.elpmobile.framework.network.HttpClientHelper;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;

public final class AppManager{
	
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile AppManager sInstance = null;
	
	public static AppManager getInstance(){
		if(sInstance==null){
			synchronized (AppManager.class) {
				if(sInstance==null){
					sInstance = new AppManager();
				}
			}
		}
		
		return sInstance;
	}
	
	private SparseArray<IManager> mManagerMap = null;
	private Context mContext;
	private Application mApplication;
	
	public AppManager(){
		mManagerMap = new SparseArray<IManager>();
	}
	
	private IManager getManager(byte managerId){
		// The byte id is widened to an int key. For an id other than 0 or 1, null is stored and
		// returned, so each call runs the switch again.
		IManager manager = mManagerMap.get(managerId);
		
		if(manager==null){
			switch (managerId) {
			case 1:
				manager = new NetworkManager(mContext);
				break;
			case 0:
                manager = new ActivityManager();
                break;
            }
			
			mManagerMap.put(managerId, manager);
		}
		
		return manager;
	}
	
	public NetworkManager getNetWorkManager(){
		return (NetworkManager)getManager((byte) 1);
	}

	public ActivityManager getActivityManager(){
		return (ActivityManager)getManager((byte) 0);
	}
	/**
	 * 设置ApplicationContext
     */
	public void setContext(Context context){
		mContext = context;
	}
	
	public Context getContext(){
		return mContext;
	}

	/**
	 * 设置Application
     * @param app Application实例
     */
	public void setApplication(Application app){
		mApplication = app;
	}
	
	public Application getApplication(){
		return mApplication;
	}


	/**
	 * 退出应用
	 */
	public void quitApplication() {
		quitApplication(true);
	}

	/**
	 * 退出应用
	 */
	public void quitApplication(boolean isClearUserInfo) {
		// The no-argument overload passes true. Passing false keeps user info but still cancels
		// requests, exits plugins and clears activities.
		if (isClearUserInfo) {
			//清除用户信息
			UserManager.getInstance().clearUserInfo();
		}
		ApiHelper.getInstance().cancelAllRequest();
		HttpClientHelper.getInstance().cancelAllRequests(false, CancelReason.CANCEL_REASON_USER);// 取消所有请求
		PlugManager.getInstance().exitApp();
		getActivityManager().clearAllActivity();
		System.gc();
	}
}
