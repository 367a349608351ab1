package com.zaltator.ets.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress bar of the repeat-after challenge: how many sentences of the dialogue are done,
 * drawn as LineProgressOnText draws it.
 */
public class LineProgressOnRect extends LineProgressOnText {

    public LineProgressOnRect(Context context) {
        super(context);
    }

    public LineProgressOnRect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
