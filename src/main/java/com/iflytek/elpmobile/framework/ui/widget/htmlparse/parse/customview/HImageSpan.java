package com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** A picture in parsed html text (an image, a formula or a drawn table) with its source. */
public class HImageSpan extends ImageSpan {

    public HImageSpan(Drawable drawable, String source) {
        super(drawable, source, ImageSpan.ALIGN_BOTTOM);
    }
}
