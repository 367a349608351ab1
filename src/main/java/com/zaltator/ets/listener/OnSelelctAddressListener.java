/*
 * Callback that receives two path strings when an address is selected.
 */
package com.zaltator.ets.listener;

public interface OnSelelctAddressListener {

    void onAddressSelect(String path, String path1);
}
