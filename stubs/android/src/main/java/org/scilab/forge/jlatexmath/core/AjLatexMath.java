package org.scilab.forge.jlatexmath.core;

import android.content.Context;

/**
 * Stand-in for the Android port of the jlatexmath formula renderer (a renderer that isn't served):
 * it keeps the formula colour; TeXIcon shows a formula's source as plain text.
 */
public class AjLatexMath {

    private static int sColor = 0xff000000;

    public static void init(Context context, int color) {
        sColor = color;
    }

    static int getColor() {
        return sColor;
    }

    /** The space between formula lines for a text size: a fifth of it. */
    public static float getLeading(float textSize) {
        return textSize / 5f;
    }
}
