/*
 * A Switch under its own name; the three constructors only pass their arguments on to Switch, so
 * the checked state, the drawing of the thumb and the listeners all work exactly as in Switch.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the settings screen (a CompoundButton: setChecked, OnCheckedChangeListener).
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
