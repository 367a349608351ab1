/*
 * Edit box whose text size grows with the study font mode saved in preferences: middle multiplies
 * it by 1.267, big by 1.467, and small or any other value leaves it unchanged. Both setTextSize
 * variants apply the factor on every call, so the size passed in should be the unscaled one.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.iflytek.elpmobile.framework.utils.PreferencesUtil;

/**
 * 使用字体模式的编辑框
 */
public class FontModeEditText extends EditText
{
    public FontModeEditText(Context context)
    {
        this(context, null);
    }

    public FontModeEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // getTextSize returns pixels, so the size from XML or the theme is set again in px to
        // scale it once; for example, 30 px in middle mode becomes about 38 px.
        float orignalSize = this.getTextSize();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, orignalSize);
    }

    private static float FONT_MODE_MIDDLE_MULTIPLE = 1.267f;
    private static float FONT_MODE_BIG_MULTIPLE = 1.467f;

    /**
     * The value is taken as sp; for example, 16 in big mode gives about 23.47 sp.
     */
    public void setTextSize(float orignalSide)
    {
        // The mode is read on every call, so a changed preference takes effect the next time a
        // size is set.
        String fontMode = PreferencesUtil.getString("key_current_study_font_mode", "value_font_mode_small");
        if (fontMode.equals("value_font_mode_middle"))
            orignalSide *= FONT_MODE_MIDDLE_MULTIPLE;
        else if (fontMode.equals("value_font_mode_big"))
            orignalSide *= FONT_MODE_BIG_MULTIPLE;
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, orignalSide);
    }

    /**
     * The factor applies in whatever unit is given; only the number changes.
     */
    public void setTextSize(int unit, float orignalSide)
    {
        String fontMode = PreferencesUtil.getString("key_current_study_font_mode", "value_font_mode_small");
        if (fontMode.equals("value_font_mode_middle"))
            orignalSide *= FONT_MODE_MIDDLE_MULTIPLE;
        else if (fontMode.equals("value_font_mode_big"))
            orignalSide *= FONT_MODE_BIG_MULTIPLE;
        super.setTextSize(unit, orignalSide);
    }
}
