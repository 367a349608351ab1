/*
 * Callback that receives the FlowTagLayout and a list of Integer positions named selectedList.
 */
package com.iflytek.elpmobile.framework.ui.study.view.flowtag;

import java.util.List;

public interface OnTagSelectListener  {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
