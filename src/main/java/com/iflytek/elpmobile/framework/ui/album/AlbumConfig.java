/*
 * Fixes the thumbnail grid geometry once, from the screen width: three columns, 4-pixel gaps, and
 * cells about 1.22 times taller than wide.
 */
package com.iflytek.elpmobile.framework.ui.album;

import com.iflytek.elpmobile.framework.utils.UIUtils;

public class AlbumConfig {
	
	private static final int mThumbNumColumn = 3;
	private static int mHorizontalSpace;
	private static int mVerticalSpace;
	private static int mAlbumItemWidth;
	private static int mAlbumItemHeight;
	
	static {
		int screenWidth = UIUtils.getScreenWidth();
		mHorizontalSpace = 4;
		mVerticalSpace = mHorizontalSpace;
		// E.g. a screen 1080 wide gives (1080 - 8) / 3 = 357 wide, and 357 × 1.2236 truncated to
		// 436 high.
		mAlbumItemWidth = (screenWidth - 2 * mVerticalSpace) / 3;
		mAlbumItemHeight = (int) (mAlbumItemWidth * 1.2236f);
	}
	
	public static int getAlbumItemWidth(){
		return mAlbumItemWidth;
	}
	
	public static int getAlbumItemHeight(){
		return mAlbumItemHeight;
	}
	
	public static int getHorizontalSpace(){
		return mHorizontalSpace;
	}
	
	public static int getVerticalSpace(){
		return mVerticalSpace;
	}
	
	public static int getThumbNumColumn(){
		return mThumbNumColumn;
	}
}
