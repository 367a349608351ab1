/*
 * Turns the platform's four-argument item click into onItemClick(view, position), dropping any
 * click that the inherited isViolentClick check rejects.
 */
package com.zaltator.ets.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 防快速点击的列表项点击：同 OnViolentClickListener，500 ms 内的再次点击不触发
 */
public abstract class OnViolentItemClickListener extends OnViolentLisenter implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!isViolentClick()) {
            onItemClick(view, position);
        }
    }

    public abstract void onItemClick(View view, int position);
}
