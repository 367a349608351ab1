/*
 * Forwards a click to onClick(View, String) with an empty string, unless isViolentClick rejects it
 * inside the shared 500 ms window.
 */
package com.zaltator.ets.listener;

import android.view.View;

/**
 *
 * <p/>
 *       防快速点击，第一次点击才触发事件，后面的一段时间内点击不触发
 */
public abstract class OnViolentClickListener extends OnViolentLisenter implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (!isViolentClick()) {
            onClick(v, "");
        }
    }

    public abstract void onClick(View v, String param);
}
