/*
 * Callback passing an item id with the clicked and correct values as strings.
 */
package com.zaltator.ets.listener;

public interface OnAnswerClickListener {
    void onClickPosition(String id, String clickvalue, String correctValue);


}
