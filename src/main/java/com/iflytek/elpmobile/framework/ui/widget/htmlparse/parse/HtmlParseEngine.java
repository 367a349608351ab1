/*
 * Runs HTML parse tasks on a thread pool and records the cache key each HtmlTextView currently
 * expects. prepareDisplayTaskFor stores a view's key, isViewWasReused compares a given key against
 * it, and cancelDisplayTaskFor drops it. getLockForUri hands out one ReentrantLock per text. clear
 * shuts the pool down and empties both maps, and the next submit builds a new pool.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse;

import android.text.TextUtils;

import com.iflytek.elpmobile.framework.ui.widget.htmlparse.HtmlTextView;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.assist.HtmlDfaultConfigFactory;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class HtmlParseEngine {
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * With 4 processors the pool keeps 5 core threads and allows up to 9.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
	private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
	private static final int KEEP_ALIVE = 20;
	
	private ExecutorService taskDistributor = null;
	
	/**
	 * Keyed by the view's hashCode, so distinct views with equal hash codes share one entry; the
	 * value is the most recently recorded key.
	 */
	private final Map<Integer, String> cacheKeysForViews = new ConcurrentHashMap<Integer, String>();
	
	private final Map<String, ReentrantLock> textLocks = Collections.synchronizedMap(new WeakHashMap<String, ReentrantLock>());

	public HtmlParseEngine() {
		taskDistributor = createExecutors();
	}
	
	public void submit(final HtmlParseTask displayTask) {
		initExecutorsIfNeed();
		taskDistributor.execute(displayTask);
	}
	
	private void initExecutorsIfNeed() {
		// Rebuilds the pool after clear() has shut it down.
		if (taskDistributor == null || taskDistributor.isShutdown()) {
			taskDistributor = createExecutors();
		}
	}
	
	private ExecutorService createExecutors() {
		Logger.i("htmlparse", "createExecutors::coresize::"+CORE_POOL_SIZE
				+", maxsize::"+MAXIMUM_POOL_SIZE);
		return new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, 
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>() ,HtmlDfaultConfigFactory.createThreadFactory(5, "html_uil-pool-d-"));
	}
	
	public boolean isViewWasReused(final HtmlTextView textView, final String txtMd5) {
		boolean reused = false;
		if (textView != null) {
			String curKey = getParsingTextForView(textView);
			// TextUtils.equals treats two nulls as equal, so a view with no recorded key counts as
			// reused for any non-null key: given "a" against a recorded null, it returns true.
			if (!TextUtils.equals(txtMd5, curKey)) {
				reused = true;
			}
		}
		return reused;
	}
	
	String getParsingTextForView(final HtmlTextView textView) {
		return textView != null ? cacheKeysForViews.get(textView.hashCode()) : null;
	}
	
	public void prepareDisplayTaskFor(final HtmlTextView textView, final String memoryCacheKey) {
		if (textView != null) {
			cacheKeysForViews.put(textView.hashCode(), memoryCacheKey);
		}
	}
	
	public void cancelDisplayTaskFor(final HtmlTextView textView) {
		if (textView != null) {
			cacheKeysForViews.remove(textView.hashCode());
		}
	}
	
	public void removeLockForUri(final String text) {
		if (textLocks.containsKey(text)) {
			textLocks.remove(text);
		}
	}
	
	public ReentrantLock getLockForUri(final String text) {
		// Locking the map makes the get-then-put atomic, so every caller asking for the same text
		// receives the same lock.
		synchronized (textLocks) {
			ReentrantLock lock = textLocks.get(text);
			if (lock == null) {
				lock = new ReentrantLock();
				textLocks.put(text, lock);
			}
			return lock;
		}
	}
	
	public void clear() {
		taskDistributor.shutdownNow();
		textLocks.clear();
		cacheKeysForViews.clear();
	}
}
