/*
 * A serializable pair that links a product-line menu tag string to the ViewTag of the home view
 * that shows it. Both fields can be changed through their setters.
 */
package com.iflytek.elpmobile.framework.ui.homeview;

import java.io.Serializable;

public class HomeViewProductInfo implements Serializable {

	/**产品线主菜单url标志**/
	private String productTag;

	/**主菜单view的标识**/
	private ViewTag viewTag;

	public HomeViewProductInfo(String productTag, ViewTag viewTag) {
		this.productTag = productTag;
		this.viewTag = viewTag;
	}

	public String getProductTag() {
		return productTag;
	}

	public void setProductTag(String productTag) {
		this.productTag = productTag;
	}

	public ViewTag getViewTag() {
		return viewTag;
	}

	public void setViewTag(ViewTag viewTag) {
		this.viewTag = viewTag;
	}

}
