/*
 * An ImageView whose resource-id setters load the bitmap through BitmapUtils.readBitmap and wrap
 * it in a BitmapDrawable, instead of using the default resource loading.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.elpmobile.framework.utils.BitmapUtils;

public class OpaqueBitmapImageView extends ImageView {

    private Context context;

    public OpaqueBitmapImageView(Context context) {
        super(context);
        this.context = context;
    }

    public OpaqueBitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setImageResource(int resId) {
        // Drawables set in other ways, such as through setImageDrawable, do not pass through this
        // path.
        setImageDrawable(new BitmapDrawable(BitmapUtils.readBitmap(context, resId)));
    }

    @Override
    public void setBackgroundResource(int resid) {
        setBackgroundDrawable(new BitmapDrawable(BitmapUtils.readBitmap(context, resid)));
    }
}
