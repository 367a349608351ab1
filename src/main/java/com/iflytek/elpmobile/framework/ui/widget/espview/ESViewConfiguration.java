/*
 * Holds the display settings for a prompt, namely text color and size, image size, margins and
 * gravity, as immutable public fields. The nested Builder collects values through chained setters
 * and build() copies them into a new instance. Before copying, build() fills in defaults for
 * color, gravity and image size that were left at zero, using the Context given to the Builder to
 * read resources.
 */
package com.iflytek.elpmobile.framework.ui.widget.espview;

import android.content.Context;
import android.view.Gravity;

import com.iflytek.elpmobile.framework.R;

public class ESViewConfiguration {

    public final int promptTextColor;
    public final int promptTextSize;
    public final int promptImageWidth;
    public final int promptImageHeight;
    public final int promptViewGravity;
    public final int promptImageMarginLeft;
    public final int promptImageMarginTop;
    public final int promptImageMarginRight;
    public final int promptImageMarginBottom;

    /**
     * Copies each builder field as it stands, so any defaults must already be applied, which
     * build() does first.
     */
    ESViewConfiguration(Builder builder) {
        promptTextColor = builder.promptTextColor;
        promptTextSize = builder.promptTextSize;
        promptImageWidth = builder.promptImageWidth;
        promptImageHeight = builder.promptImageHeight;
        promptViewGravity = builder.promptViewGravity;
        promptImageMarginLeft = builder.promptImageMarginLeft;
        promptImageMarginTop = builder.promptImageMarginTop;
        promptImageMarginRight = builder.promptImageMarginRight;
        promptImageMarginBottom = builder.promptImageMarginBottom;
    }

    /**
     * A Builder can only be created from inside this package, and its Context is used only when
     * build() reads default resources.
     */
    public static class Builder {

        private Context context;

        private int promptTextColor;
        private int promptTextSize;
        private int promptImageWidth;
        private int promptImageHeight;
        private int promptViewGravity;
        public int promptImageMarginTop;
        public int promptImageMarginLeft;
        public int promptImageMarginBottom;
        public int promptImageMarginRight;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPromptTextColor(int promptTextColor) {
            this.promptTextColor = promptTextColor;
            return this;
        }

        public Builder setPromptTextSize(int promptTextSize) {
            this.promptTextSize = promptTextSize;
            return this;
        }

        public Builder setPromptImageSize(int promptImageWidth, int promptImageHeight) {
            this.promptImageWidth = promptImageWidth;
            this.promptImageHeight = promptImageHeight;
            return this;
        }

        public Builder setPromptViewGravity(int promptViewGravity) {
            this.promptViewGravity = promptViewGravity;
            return this;
        }

        /**
         * The arguments arrive in left, top, right, bottom order but are stored in a different
         * order, so each value is assigned to its field by name.
         */
        public Builder setPromptImageMargin(int left, int top, int right, int bottom) {
            this.promptImageMarginTop = top;
            this.promptImageMarginLeft = left;
            this.promptImageMarginRight = right;
            this.promptImageMarginBottom = bottom;
            return this;
        }


        /** Builds configured {@link ESViewConfiguration} object */
        public ESViewConfiguration build() {
            initEmptyFieldsWithDefaultValues();
            return new ESViewConfiguration(this);
        }

        /**
         * Zero means "unset", so a color explicitly set to 0 is also replaced by the resource
         * color. Text size and margins get no defaults and stay 0 when not set.
         */
        private void initEmptyFieldsWithDefaultValues() {
            if (promptTextColor == 0) {
                promptTextColor = context.getResources().getColor(R.color.color_a5a9af);
            }
            if (promptViewGravity == 0) {
                promptViewGravity = Gravity.CENTER;
            }
            // Width and height are replaced together: setPromptImageSize(100, 0) ends with both
            // equal to the px240 dimension, and the 100 is discarded.
            if (promptImageWidth == 0 || promptImageHeight == 0 ) {
                promptImageWidth = context.getResources().getDimensionPixelSize(R.dimen.px240);
                promptImageHeight = context.getResources().getDimensionPixelSize(R.dimen.px240);
            }
        }
    }
}
