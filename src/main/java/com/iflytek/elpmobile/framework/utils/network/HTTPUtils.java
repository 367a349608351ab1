package com.iflytek.elpmobile.framework.utils.network;

import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusListener;
import com.iflytek.elpmobile.framework.utils.network.model.TaskHandle;

public class HTTPUtils {

	public static final String HTTP_HEAD_SPEEX = "speex";

	public static final String HTTP_HEAD_PHOTO = "photo";

	/**
	 * 提前初始化网络任务
	 */
	public static void initHandler() {
		// A task with no listener is built, initialized and dropped; it is never started.
		HttpGetTask task = new HttpGetTask("http://www.warmup.example", null);
		task.init();
	}

	/**
	 * 文件下载接口
	 * @param URL 任务下载地址
	 * @param path 文件保存路径
	 * @param listener 状态回调接口
	 * @return 任务handle
	 */
	public static TaskHandle download(String URL, String path,
			NetworkStatusListener listener) {
		// This returns right after start() while the transfer continues on its own thread. The
		// handle can cancel it.
		DownloadTask task = new DownloadTask(URL, path, listener);
		task.start();
		return task;
	}

	/**
	 * get方法
	 * @param URL 任务下载地址
	 * @param listener 状态回调接口
	 * @return 任务handle
	 */
	public static TaskHandle httpGet(String URL, NetworkStatusListener listener) {
		HttpGetTask task = new HttpGetTask(URL, listener);
		task.start();
		return task;
	}
}
