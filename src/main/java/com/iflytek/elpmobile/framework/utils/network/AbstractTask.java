/*
 * Holds the state every network task shares: a TaskInfo recording progress, status and error
 * reason, the parsed URL, an optional listener, and a cancel flag. The constructor does not throw
 * on a malformed URL; it starts the info as Fail with URLError, so subclasses check the status
 * before doing any work. onProcess is the one place where progress and status change and the
 * listener is told. cancelTask only raises the flag, which subclass loops must poll.
 */
package com.iflytek.elpmobile.framework.utils.network;

import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusReason;
import com.iflytek.elpmobile.framework.utils.network.model.Task;
import com.iflytek.elpmobile.framework.utils.network.model.TaskHandle;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class AbstractTask implements TaskHandle,Task {
	
	private static final String TAG = "AbstractTask";
	
	// 任务信息
	protected TaskInfo mNetworkInfo;
	// 状态通知
	protected NetworkStatusListener mStatusListener;
	// 网络任务URL
	protected URL mURL;
	// 是否需要取消任务
	protected volatile boolean mNeedCancel = false;
	// 同步变量，修改状态时候锁定
	protected Object mStatusLock = new Object();
	
	/**
	 * 更新任务进度和状态并通知监听者
	 * @param process 任务进度
	 * @param status 任务状态
	 * @param reason 任务错误原因
	 */
	protected void onProcess(int process, NetworkStatus status,
			NetworkStatusReason reason) {
		// The info update and the listener callback happen under one lock, so updates from the
		// timer thread and the worker thread never interleave; the listener runs on whichever
		// thread called onProcess.
		synchronized (mStatusLock) {
			mNetworkInfo.setProcess(process);
			// The NotChange sentinels let a caller update only the progress and keep the last
			// status and reason.
			if (NetworkStatus.NotChange!=status) {
				mNetworkInfo.setStatus(status);
			}
			if (NetworkStatusReason.NotChange!=reason) {
				mNetworkInfo.setReason(reason);
			}
			if (null!=mStatusListener) {
				mStatusListener.onProcess(mNetworkInfo);
			}
		}
	}
	
	/**
	 * 初始化任务
	 * @param URL 任务URL
	 * @param statusListener 状态通知
	 */
	protected AbstractTask(String URL,NetworkStatusListener statusListener){
		mStatusListener = statusListener;
		NetworkStatus status = NetworkStatus.Create;
		NetworkStatusReason reason = NetworkStatusReason.OK;
		try {
			mURL = new URL(URL);
		} catch (MalformedURLException e) {
			Logger.e(TAG, String.format("new URL error!e.getMessage:%s",
					e.getMessage()));
			reason = NetworkStatusReason.URLError;
			status = NetworkStatus.Fail;
		}
		// Built after the URL attempt so the Fail/URLError result can be stored on it; stamped
		// with the current time in milliseconds.
		mNetworkInfo = new TaskInfo(System.currentTimeMillis());
		mNetworkInfo.setStatus(status);
		mNetworkInfo.setReason(reason);
	}

	@Override
	public void cancelTask() {
		// Nothing is closed here; the flag takes effect only when a running loop next checks it.
		mNeedCancel = true;
	}

}
