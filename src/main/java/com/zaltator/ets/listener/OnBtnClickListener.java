package com.zaltator.ets.listener;

/**
 * Reports the item position and also a sub-position within that item.
 */
public interface OnBtnClickListener {

	/**
	 * 自定义结果回调接口
	 * 
	 * @param position
	 *            响应的位置
	 */
	void onItemViewClick(int position, int subPosition);
}
