/*
 * Shows STAR_COUNT star images in a row, each one full, half or empty according to getStarNum.
 * setProg stores max and current, then rebuilds every star view from scratch.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.UIUtils;

/**
 * 五星评分条（可显示半星）：分数占满分的比例换成 0~5 星，按半星取整。
 */
public class RatingbarView extends LinearLayout {

    private static final int STAR_COUNT = 5;

    private float mMax;
    private float mCurrent;
    private int mStarSize;
    private int mPadding;

    public RatingbarView(Context context) {
        this(context, null);
    }

    public RatingbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Star size and gap are fixed at 14dp and 3dp, converted to pixels.
        mStarSize = UIUtils.dip2px(14f);
        mPadding = UIUtils.dip2px(3f);
    }

    /**
     * Shows current out of max as stars; a max of 0 shows no star filled.
     */
    public void setProg(float max, float current) {
        mMax = max;
        mCurrent = current;
        initView();
    }

    /**
     * @return false: the stars are shown at once, without an animation
     */
    public boolean wasPlayAnim() {
        return false;
    }

    /**
     * @return the stars shown, in halves: 3.5 is three and a half stars
     */
    public float getStarNum() {
        if (mMax <= 0 || mCurrent <= 0) {
            return 0;
        }
        // The ratio is capped at 1, then rounded to the nearest half star; 73 of 100 gives 3.65
        // stars, doubled and rounded to 7, so 3.5.
        float stars = Math.min(mCurrent / mMax, 1f) * STAR_COUNT;
        return Math.round(stars * 2) / 2f;
    }

    private void initView() {
        removeAllViews();
        float stars = getStarNum();
        // Star i is full when the count reaches i + 1, half when the count lies between i and i +
        // 1, and empty otherwise; 3.5 gives three full, one half and one empty.
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(mStarSize, mStarSize);
            // The margin goes only between stars, so the row has no leading gap.
            if (i > 0) {
                params.leftMargin = mPadding;
            }
            imageView.setLayoutParams(params);
            if (stars >= i + 1) {
                imageView.setImageResource(R.mipmap.normal_rating_bar_prog);
            } else if (stars > i) {
                imageView.setImageResource(R.mipmap.normal_rating_bar_half);
            } else {
                imageView.setImageResource(R.mipmap.normal_rating_bar_unprog);
            }
            addView(imageView);
        }
    }
}
