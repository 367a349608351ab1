/*
 * Single-method callback that returns a boolean for a given int position.
 */
package com.iflytek.elpmobile.framework.ui.study.view.flowtag;

public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
