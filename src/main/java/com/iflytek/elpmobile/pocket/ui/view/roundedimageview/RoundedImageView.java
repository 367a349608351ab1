/*
 * Clips the image view to a rectangle with rounded corners. The outline provider reads
 * cornerRadius each time the outline is requested, so setCornerRadius only has to store the value
 * and ask for the outline again.
 */
package com.iflytek.elpmobile.pocket.ui.view.roundedimageview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image view whose corners are rounded to a radius: the view is clipped to a rounded outline.
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // Without this call the outline keeps the old radius until the framework asks for it
        // again.
        invalidateOutline();
    }
}
