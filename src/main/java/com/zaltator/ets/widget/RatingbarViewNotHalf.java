/*
 * Draws a static row of star images in a LinearLayout, with no animation and no half stars. XML
 * attributes set the star count, spacing, size, images, initial max and current, and the gravity
 * of the row. setProg stores new values and rebuilds every child, and getStarNum decides how many
 * children use the filled image. Only setProg builds the children, so the row stays empty until it
 * is first called.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

/**
 * @function 不显示半星的ratingbar
 */

public class RatingbarViewNotHalf extends LinearLayout {

    /**最大进度**/
    private float mMax;

    /** 当前进度**/
    private float mCurrent;

    /** 星星数量**/
    private int mStarNum;

    /** 间距**/
    private int mPadding;

    /** 进度条宽**/
    private int mProgWidth;

    /** 进度条高**/
    private int mProgHeight;

    /** 背景进度条星星**/
    private int mBackgroundResId;

    /** 进度条填充**/
    private int mProgResId;

    /**
     * Read once in initVar, after the superclass constructor has applied the XML attributes; a
     * later setOrientation does not reach initView.
     */
    private int mOrientation;

    /**
     * 方向
     */
    private int mInnerGravity;

    /**
     * Codes for the inner-gravity attribute; any other value falls back to Gravity.CENTER.
     */
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 3;
    private static final int BOTTOM = 4;
    private static final int CENTER = 5;

    public RatingbarViewNotHalf(Context context) {
        this(context, null);
    }

    public RatingbarViewNotHalf(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVar(context, attrs);
    }

    //初始化
    private void initVar(Context context, AttributeSet attrs){

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingbarViewNotHalf);

        mStarNum = typedArray.getInt(0, 5);
        // Dimensions are rounded to whole pixels by adding 0.5 before truncation; the defaults
        // come from UIUtils.dip2px of 10, 25 and 20.
        mPadding = (int) (typedArray.getDimension(1, UIUtils.dip2px(10f)) + 0.5f);
        mBackgroundResId = typedArray.getResourceId(2, R.mipmap.normal_rating_bar_unprog);
        mProgResId = typedArray.getResourceId(3, R.mipmap.normal_rating_bar_prog);
        mOrientation = getOrientation();
        mProgWidth = (int) (typedArray.getDimension(5, UIUtils.dip2px(25f)) + 0.5f);
        mProgHeight = (int) (typedArray.getDimension(6, UIUtils.dip2px(20f)) + 0.5f);

        // Defaults of 10 and 5, which setProg replaces before any row is drawn.
        mMax = typedArray.getFloat(7, 10f);
        mCurrent = typedArray.getFloat(8, 5f);

        mInnerGravity = typedArray.getInt(9, CENTER);
        typedArray.recycle();

        if(mInnerGravity == LEFT){
            setGravity(Gravity.LEFT);
        }else if (mInnerGravity == TOP){
            setGravity(Gravity.TOP);
        }else if(mInnerGravity == RIGHT){
            setGravity(Gravity.RIGHT);
        }else if(mInnerGravity == BOTTOM){
            setGravity(Gravity.BOTTOM);
        }else {
            setGravity(Gravity.CENTER);
        }
    }

    //初始化界面大小
    private void initView(){
        //清空原有
        removeAllViews();

        // Computed once before the loop: the first progNum stars get the filled image and the rest
        // the background, e.g. 3 of five gives three filled then two empty.
        int progNum = getStarNum();

        for (int i = 0; i < mStarNum; i++) {

            ImageView imageView = new ImageView(getContext());

            // Spacing goes only before the second and later stars, as a left margin when
            // horizontal or a top margin when vertical, so no padding sits outside the ends.
            LayoutParams layoutParams = new LayoutParams(mProgWidth, mProgHeight);

            //默认居中
            layoutParams.gravity = Gravity.CENTER;

            //线性布局
            if(i > 0){
                if(mOrientation == HORIZONTAL){
                    //横向
                    layoutParams.leftMargin = mPadding;
                }else {
                    //纵向
                    layoutParams.topMargin = mPadding;
                }
            }

            imageView.setLayoutParams(layoutParams);

            if(progNum > i){
                imageView.setImageResource(mProgResId);
            }else {
                imageView.setImageResource(mBackgroundResId);
            }

            addView(imageView);
        }
    }

    /**
     * 设置进度 并刷新星星
     */
    public void setProg(float max, float currProg){
        mMax = max;
        mCurrent = currProg;
        // Rebuilds all children on every call, so images and layout always match the latest
        // values.
        initView();
    }


    /**
     * Returns 0 when max is 0. Otherwise the ratio goes through StringUtils.parseFloatD2, is
     * multiplied by 100 and truncated, and StringUtils.getNotHalfStarNum maps that percentage to a
     * count.
     */
    public int getStarNum() {

        int starNum = 0;

        if(mMax == 0){
            starNum = 0;
        }else {
            float starNumF = mCurrent / mMax;
            starNumF = StringUtils.parseFloatD2(starNumF);

            int startNumUp100 = (int) (starNumF * 100);

            starNum = StringUtils.getNotHalfStarNum(startNumUp100);
        }

        return starNum;
    }
}
