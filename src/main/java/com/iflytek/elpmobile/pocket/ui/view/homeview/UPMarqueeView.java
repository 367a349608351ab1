/*
 * Rotates its child views as a vertical-style notice ticker based on ViewFlipper. Each constructor
 * stores the context and calls init, which sets a 3000 ms flip interval and loads in and out
 * animations from resources. When isSetAnimDuration is true, init overrides the duration of each
 * animation with 1500 ms. setViews replaces the children with the given list and starts the
 * automatic flipping.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.iflytek.elpmobile.pocket.R;

import java.util.List;

public class UPMarqueeView extends ViewFlipper {

    private Context mContext;
    private boolean isSetAnimDuration = true;//是否设置自定义出入动画时长，默认true
    private int interval = 3000;//每条公告停留的时长
    private int animDuration = 1500;//公告内容入场的动画时长(正常要求,出入的动画时长均等，)

    public UPMarqueeView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    private void init() {
        // Field initializers run before the rest of the constructor body, so init already sees
        // interval 3000 and animDuration 1500.
        setFlipInterval(interval);// 设置循环滚动的时间间隔
        Animation animIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_in);
        // When the flag is true, the resource's own duration is replaced with animDuration, and
        // the same happens to the out animation below.
        if (isSetAnimDuration) animIn.setDuration(animDuration);
        setInAnimation(animIn);//公告内容入场动画
        Animation animOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_marquee_out);
        if (isSetAnimDuration) animOut.setDuration(animDuration);
        setOutAnimation(animOut);//公告内容的出场动画
    }

    public void setViews(List<View> views) {
        // A null or empty list returns early, keeping the current children and whatever flipping
        // state they had.
        if (views == null || views.size() == 0) {
            return;
        }

        // Old notices are removed first, so repeated calls do not add the new views after the
        // previous ones.
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            addView(views.get(i));
        }
        startFlipping();
    }
}
