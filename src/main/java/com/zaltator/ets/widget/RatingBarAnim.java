/*
 * Shows a five-star rating row inside a FrameLayout and animates it in two phases each time a
 * value is set. setProg stores max and current, then posts a message to a Handler. The handler's
 * spread phase, playBackgroundStarAnim, grows the background stars out from the middle star and
 * moves them apart. When that phase ends, its callback posts a second message that runs
 * playProgAnim, which pops the filled stars in one after another, up to the count returned by
 * getStarNum. Every step shares the two view arrays, the Handler and the two AnimatorSet fields,
 * and flushUi must fill the arrays before any message is handled.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * @function 带动画的ratingbar
 */

public class RatingBarAnim extends FrameLayout {

    /**
     * 最大进度
     */
    private float mMax = 1;

    /**
     * 当前进度
     */
    private float mCurrent;

    /**
     * 星星数量
     */
    private int mStarNum;

    /**
     * 当前进度条星星数量
     */
    private int mProgStarNum;

    /**
     * 间距
     */
    private float mPadding;

    /**
     * 进度条宽
     */
    private float mProgWidth;

    /**
     * 进度条高
     */
    private float mProgHeight;

    /**
     * 背景进度条星星
     */
    private ImageView[] mBackGroundViews;

    /**
     * 进度条填充星星
     */
    private View[] mProgViews;

    /**
     * 背景控件
     */
    private int mBackgroundResId;

    /**
     * 进度条填充控件
     */
    private int mProgResId;

    /**
     * Set for the progress phase, kept so that the next playBackgroundStarAnim can cancel it.
     */
    private AnimatorSet mAnimatorSet;

    /**
     * Set for the spread phase, kept so that the next playBackgroundStarAnim can cancel it.
     */
    private AnimatorSet mBackgroundAnimatorSet;

    /**
     * 中间的star查找
     */
    private int mMidIndex;

    /**
     * Message codes for the handler: 1 runs the progress phase and 2 runs the spread phase.
     */
    private static final int PLAY_PROG_ANIM_WHAT = 1;
    private static final int PLAY_FULL_ANIM_WHAT = 2;

    /**
     * Created after flushUi, so no message can reach empty arrays; the no-argument Handler uses
     * the Looper of the thread that constructs the view.
     */
    private Handler mHandler;

    /**
     * 动画是否在播放中
     */
    private boolean wasPlayAnim;

    public RatingBarAnim(Context context) {
        this(context, null);
    }

    public RatingBarAnim(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVar(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    //初始化
    private void initVar(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBarAnim);

        // Attributes are read by index in the styleable, and the defaults are raw pixels. The
        // padding read here only feeds the width below, because flushUi recomputes mPadding from
        // that width.
        mProgWidth = typedArray.getDimension(4, 22f);
        mProgHeight = typedArray.getDimension(5, 20f);
        mPadding = typedArray.getDimension(0, 12f);
        mProgResId = typedArray.getResourceId(2, R.mipmap.normal_rating_bar_prog);
        mBackgroundResId = typedArray.getResourceId(1, R.mipmap.normal_rating_bar_unprog);
        typedArray.recycle();

        // Max starts at 0, so getStarNum returns 0 until setProg supplies a value.
        mCurrent = 0;
        mMax = 0;

        mStarNum = 5;

        mBackGroundViews = new ImageView[mStarNum];
        mProgViews = new View[mStarNum];

        //默认不超5代表
        int width = (int) (mStarNum * mProgWidth + (mStarNum - 1) * mPadding + 0.5f);

        // With the defaults, width is (int)(5*22 + 4*12 + 0.5) = 158 px, and flushUi turns that
        // into a padding of (158 - 110) / 6 = 8 px.
        flushUi(width);

        // Routes each message by its what code; any other code is ignored.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case PLAY_PROG_ANIM_WHAT:
                        playProgAnim();
                        break;
                    case PLAY_FULL_ANIM_WHAT:
                        playBackgroundStarAnim();
                        break;
                }
            }
        };
    }

    /**
     * 播放progbar 更新动画
     */
    private void playProgAnim() {
        // Recomputed on every run, so it reflects the latest values passed to setProg.
        mProgStarNum = getStarNum();

        // All filled stars are hidden first, and each one becomes visible only when its own bounce
        // starts, so stars not yet reached never show at full size.
        for (int i = 0; i < mStarNum; i++) {
            mProgViews[i].setVisibility(INVISIBLE);
        }

        mAnimatorSet = new AnimatorSet();

        AnimatorSet currAnimatorSet, beforeAnimSet = null;

        // Chains the stars from left to right. When there are two or more, the first waits for a
        // 100 ms delay and each later star starts as the previous 150 ms bounce ends, e.g. three
        // stars start at 100, 250 and 400 ms. A count of 0 leaves the set with no children.
        for (int i = 0; i < mProgStarNum; i++) {
            final View view = mProgViews[i];
            currAnimatorSet = new AnimatorSet();
            currAnimatorSet.setInterpolator(new BounceInterpolator());
            // Each star scales from 0.1 to 1.01 under the bounce interpolator and stays at 1.01
            // afterwards.
            currAnimatorSet.playTogether(

                    ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1.01f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1.01f)

            );

            currAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(VISIBLE);
                    super.onAnimationStart(animation);
                }
            });

            currAnimatorSet.setDuration(150);

            if (i > 0) {
                //对下一个做后面的动画 对当前做前面的动画
                mAnimatorSet.play(beforeAnimSet).after(100).before(currAnimatorSet);
            } else {
                mAnimatorSet.play(currAnimatorSet);
            }

            // Remembered so the next iteration can order its star after this one.
            beforeAnimSet = currAnimatorSet;
        }

        // In this class the flag covers only the progress phase: true from the chain's start until
        // it ends or is cancelled.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                wasPlayAnim = true;
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                wasPlayAnim = false;
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                wasPlayAnim = false;
                super.onAnimationCancel(animation);
            }
        });

        mAnimatorSet.start();
    }

    public boolean wasPlayAnim() {
        return wasPlayAnim;
    }

    //初始化界面大小
    private void flushUi(int width) {
        removeAllViews();

        //width 表示宽度 依据宽度调节间距, 间距约等于多少个宽度
        mPadding = (width - mStarNum * mProgWidth) / (mStarNum + 1);

        //中间值(坐标原点)
        mMidIndex = (int) (mStarNum / 2.0f + 0.5f) - 1;

        //中间的位置(注意一星的时候要确保中间条居中)
        float mid = mMidIndex * mProgWidth + (mMidIndex + 1) * mPadding;

        // With the defaults (width 158, star width 22, padding 8, mMidIndex (int)(2.5 + 0.5) - 1 =
        // 2, mid 68), the backgrounds start side by side at left 24, 46, 68, 90 and 112. The
        // filled stars sit at 8, 38, 68, 98 and 128, so the spread phase must shift each
        // background by (i - 2) * 8 to land on its filled star.
        for (int i = 0; i < mStarNum; i++) {
            //背景 不用动画
            ImageView imageViewBg = new ImageView(getContext());
            imageViewBg.setBackgroundResource(mBackgroundResId);
            LayoutParams layoutParamsBg = new LayoutParams((int) mProgWidth, (int) mProgHeight);

            int leftMargin = (int) (mid +  (i - mMidIndex) * mProgWidth);

            layoutParamsBg.leftMargin = leftMargin;
            layoutParamsBg.width = (int) mProgWidth;
            layoutParamsBg.height = (int) mProgHeight;
            layoutParamsBg.gravity = Gravity.CENTER_VERTICAL;
            imageViewBg.setLayoutParams(layoutParamsBg);
            mBackGroundViews[i] = imageViewBg;
            // Backgrounds stay hidden until the spread phase starts.
            imageViewBg.setVisibility(INVISIBLE);
            addView(imageViewBg);

            ImageView imageViewProg = new ImageView(getContext());
            imageViewProg.setBackgroundResource(mProgResId);
            LayoutParams layoutParams = new LayoutParams((int) mProgWidth, (int) mProgHeight);

            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            layoutParams.width = (int) mProgWidth;
            layoutParams.height = (int) mProgHeight;

            // Filled stars take their final positions directly: one padding before each star, the
            // first included.
            layoutParams.leftMargin = (int) (i * mProgWidth + (i + 1) * mPadding);

            imageViewProg.setLayoutParams(layoutParams);

            imageViewProg.setVisibility(INVISIBLE);
            mProgViews[i] = imageViewProg;
            imageViewProg.setVisibility(INVISIBLE);
            addView(imageViewProg);
        }
    }

    /**
     * 设置播放背景星星动画 展开到中间
     */
    public void setProg(float max, float current) {
        mMax = max;
        mCurrent = current;
        // Every call restarts both phases, whether or not the values changed.
        mHandler.sendEmptyMessage(PLAY_FULL_ANIM_WHAT);
    }

    private void playBackgroundStarAnim() {
        // Cancelling an AnimatorSet sends its cancel and then its end callbacks. PLAY_PROG
        // messages are therefore removed after both cancels, which also drops the one the
        // cancelled spread set's end callback just posted, so an old progress phase cannot start
        // late.
        if (mBackgroundAnimatorSet != null) {
            mBackgroundAnimatorSet.cancel();
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mHandler.removeMessages(PLAY_PROG_ANIM_WHAT);

        AnimatorSet animatorSet = new AnimatorSet();
        mBackgroundAnimatorSet = animatorSet;

        // Each playTogether call adds three unordered animators to the same set, so all stars
        // scale and slide at once. speedX is how far each star moves away from the middle one,
        // e.g. -16, -8, 0, 8 and 16 px with a padding of 8.
        for (int i = 0; i < mStarNum; i++) {
            ImageView view = mBackGroundViews[i];

            //偏移量
            float speedX = (i - mMidIndex) * mPadding;

            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1.0f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1.0f),
                    ObjectAnimator.ofFloat(view, "translationX", 0.f, speedX)
            );

        }
        // The set's duration is applied to every child animator.
        animatorSet.setDuration(250);

        // The start callback resets the row by hiding the filled stars and showing the backgrounds
        // that are about to spread.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                //动画开始 重置星星图片
                for (int i = 0; i < mStarNum; i++) {
                    mProgViews[i].setVisibility(INVISIBLE);
                    mBackGroundViews[i].setVisibility(VISIBLE);
                }

                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //做下一轮动画
                mHandler.sendEmptyMessageDelayed(PLAY_PROG_ANIM_WHAT, 150);
                super.onAnimationEnd(animation);
            }
        });

        animatorSet.start();
    }

    /**
     * Returns 0 when max is 0, which also avoids dividing by zero. Otherwise the ratio goes
     * through StringUtils.parseFloatD2, is multiplied by 100 and truncated to an int, and
     * StringUtils.getNotHalfStarNum maps that percentage to a count. playProgAnim uses the result
     * as its loop bound over the filled views.
     */
    public int getStarNum() {

        int starNum = 0;

        if (mMax == 0) {
            starNum = 0;
        } else {
            float starNumF = mCurrent / mMax;
            int startNumUp100 = (int) (StringUtils.parseFloatD2(starNumF) * 100);

            starNum = StringUtils.getNotHalfStarNum(startNumUp100);
        }

        return starNum;
    }
}
