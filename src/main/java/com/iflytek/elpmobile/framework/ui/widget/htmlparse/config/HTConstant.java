/*
 * Holds two shared float constants, one for drawables and one for table drawables.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.config;

public class HTConstant {
	public static final float sDrawableSclae = 1.3f;
	
	public static final float sTableDrawableSclae = 1.0f;
	
}
