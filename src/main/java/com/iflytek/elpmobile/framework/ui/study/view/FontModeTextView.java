/*
 * TextView whose text size follows the study font mode saved in preferences: middle scales it by
 * 1.267, big by 1.467, and small or an unrecognised value keeps it as given. Sizes before and
 * after scaling are logged. The constructor rescales the size from XML or the theme once, and
 * every later setTextSize call scales its argument again.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

/**
 * 使用字体模式的文字展示
 */
public class FontModeTextView extends TextView
{

    private static final String TAG = "FontMode";

    public FontModeTextView(Context context)
    {
        this(context, null);
    }

    public FontModeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // getTextSize is in pixels, so it is set again with COMPLEX_UNIT_PX; a 24 px size in
        // middle mode becomes about 30.4 px.
        float orignalSize = this.getTextSize();
        Logger.d(TAG, "orignalSize:" + orignalSize);
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, orignalSize);
    }

    private static float FONT_MODE_MIDDLE_MULTIPLE = 1.267f;
    private static float FONT_MODE_BIG_MULTIPLE = 1.467f;

    @Override
    public void setTextSize(float orignalSide)
    {
        // The preference is read on each call, so a mode change applies to the next size set, not
        // to text already sized.
        String fontMode = PreferencesUtil.getString("key_current_study_font_mode", "value_font_mode_small");
        if (fontMode.equals("value_font_mode_middle"))
            orignalSide *= FONT_MODE_MIDDLE_MULTIPLE;
        else if (fontMode.equals("value_font_mode_big"))
            orignalSide *= FONT_MODE_BIG_MULTIPLE;
        Logger.d(TAG, "finalSize:" + orignalSide);
        // Sizes passed without a unit are sp; for example, 14 in middle mode gives about 17.7 sp.
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, orignalSide);
    }

    @Override
    public void setTextSize(int unit, float orignalSide)
    {
        String fontMode = PreferencesUtil.getString("key_current_study_font_mode", "value_font_mode_small");
        if (fontMode.equals("value_font_mode_middle"))
            orignalSide *= FONT_MODE_MIDDLE_MULTIPLE;
        else if (fontMode.equals("value_font_mode_big"))
            orignalSide *= FONT_MODE_BIG_MULTIPLE;
        Logger.d(TAG, "finalSize:" + orignalSide);
        // The unit passes through untouched; only the number is scaled.
        super.setTextSize(unit, orignalSide);
    }
}
