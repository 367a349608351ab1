/*
 * Stores CharSequence values by String key, and every put, get and clear runs under one private
 * lock around a WeakHashMap.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.cache;

import java.util.Map;
import java.util.WeakHashMap;

public class HtmlSpannableCache implements SpannableCache {
	/**
	 * The keys are weak, so an entry can vanish once nothing else strongly holds its key, and get
	 * may then return null after a put.
	 */
	private final Map<String, CharSequence> mSpannableCacheMap = new WeakHashMap<String, CharSequence>();
	private Object mLock = new Object();
	
	@Override
	public void put(String key, CharSequence value) {
		synchronized (mLock) {
			mSpannableCacheMap.put(key, value);
		}
	}

	@Override
	public synchronized CharSequence get(String key) {
		synchronized (mLock) {
			return mSpannableCacheMap.get(key);
		}
	}

	@Override
	public void clear() {
		synchronized (mLock) {
			mSpannableCacheMap.clear();
		}
	}

}
