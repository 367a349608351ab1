/*
 * Contract for a string-keyed store of CharSequence values that can be cleared.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.cache;

public interface SpannableCache {
	public void put(String key, CharSequence value);
	
	public CharSequence get(String key);
	
	public void clear();
}
