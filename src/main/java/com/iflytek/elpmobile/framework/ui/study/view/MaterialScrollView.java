package com.iflytek.elpmobile.framework.ui.study.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of a topic's material: it tells a listener where it scrolled to, so that the
 * material's other pages follow it.
 */
public class MaterialScrollView extends ScrollView {

    public interface OnMaterialScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnMaterialScrollChangeListener mListener;

    public MaterialScrollView(Context context) {
        super(context);
    }

    public MaterialScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMaterialScrollChangeListener(OnMaterialScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
