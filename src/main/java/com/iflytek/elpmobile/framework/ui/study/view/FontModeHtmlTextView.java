/*
 * HtmlTextView variant that enlarges its text size by the study font mode stored in preferences:
 * middle by 1.267 and big by 1.467, while small or an unknown mode keeps the given size. Sizes
 * before and after scaling are logged. setOriginalTextSize is the one path that skips the factor.
 * Each scaling setter multiplies whatever it receives, so passing back a value read from
 * getTextSize scales it again.
 */
package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.iflytek.elpmobile.framework.ui.widget.htmlparse.HtmlTextView;
import com.iflytek.elpmobile.framework.utils.PreferencesUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

/**
 * 使用字体模式的网页类型文字展示
 */
public class FontModeHtmlTextView extends HtmlTextView
{

    private static final String TAG = "FontMode";

    public FontModeHtmlTextView(Context context)
    {
        this(context, null);
    }

    public FontModeHtmlTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // Reads the size the superclass set up in pixels and sets it again in px so it is scaled
        // once; for example, 30 px becomes about 44 px in big mode.
        float orignalSize = this.getTextSize();
        Logger.d(TAG, "orignalSize:" + orignalSize);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, orignalSize);
    }

    /**
     * Sets the size in pixels exactly as given, calling the superclass directly so no mode factor
     * is applied.
     */
    public void setOriginalTextSize(int orignalSide)
    {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, orignalSide);
    }

    private static float FONT_MODE_MIDDLE_MULTIPLE = 1.267f;
    private static float FONT_MODE_BIG_MULTIPLE = 1.467f;

    @Override
    public void setTextSize(float orignalSide)
    {
        // Read on each call; the default is the small mode, which leaves the size unchanged.
        String fontMode = PreferencesUtil.getString("key_current_study_font_mode", "value_font_mode_small");
        if (fontMode.equals("value_font_mode_middle"))
            orignalSide *= FONT_MODE_MIDDLE_MULTIPLE;
        else if (fontMode.equals("value_font_mode_big"))
            orignalSide *= FONT_MODE_BIG_MULTIPLE;
        Logger.d(TAG, "finalSize:" + orignalSide);
        // A size passed without a unit is taken as sp.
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
        super.setTextSize(unit, orignalSide);
    }

}
