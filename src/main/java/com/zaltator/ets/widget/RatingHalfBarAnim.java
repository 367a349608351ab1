/*
 * Shows a five-star rating row that can end on a half star, animated in two phases. setProg posts
 * a message only when the values change, or on the very first call. The handler's spread phase
 * grows the background stars and moves them apart, and its end callback schedules the progress
 * phase, which assigns full or half images to the filled stars and pops them in one after another.
 * getStarNum fills three count fields instead of returning a value, and playProgAnim reads them
 * right after calling it. wasPlayAnim spans both phases: the spread start sets it, and the
 * progress end or any cancel clears it; setProg and the callbacks read it to decide whether to
 * cancel or continue.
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

public class RatingHalfBarAnim extends FrameLayout {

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
     * 当前进度条完整星星数量
     */
    private int mProgEntireStarNum;

    /**
     * Lets the first setProg play even when its values equal the initial 0 and 0.
     */
    private boolean isFirst = true;

    /**
     * 当前进度条半星数量
     */
    private int mProgHalfStarNum;

    /**
     * 当前需要播放的星星数量
     */
    private int mProgTotalStar;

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
     * 进度条填充控件(半颗星)
     */
    private int mProgHalfResId;

    /**
     * Progress-phase set, kept so that setProg can cancel it while it runs.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * Spread-phase set, kept so that setProg can cancel it while it runs.
     */
    private AnimatorSet mAnimatorBackGroundSet;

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
     * Created after flushUi, so messages always find filled arrays; it uses the Looper of the
     * thread that constructs the view.
     */
    private Handler mHandler;

    /**
     * 动画标记
     */
    private boolean wasPlayAnim;

    public RatingHalfBarAnim(Context context) {
        this(context, null);
    }

    public RatingHalfBarAnim(Context context, @Nullable AttributeSet attrs) {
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
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingHalfBarAnim);

        // Attributes are read by index with raw-pixel defaults; index 3 supplies the half-star
        // image. The padding only feeds the width, because flushUi recomputes it.
        mProgWidth = typedArray.getDimension(4, 22f);
        mProgHeight = typedArray.getDimension(5, 20f);
        mPadding = typedArray.getDimension(0, 12f);
        mProgResId = typedArray.getResourceId(2, R.mipmap.normal_rating_bar_prog);
        mProgHalfResId = typedArray.getResourceId(3, R.mipmap.normal_rating_bar_half_prog);
        mBackgroundResId = typedArray.getResourceId(1, R.mipmap.normal_rating_bar_unprog);
        typedArray.recycle();

        mCurrent = 0;
        // With max at 0, getStarNum zeroes all counts until setProg supplies a value.
        mMax = 0;

        mStarNum = 5;

        mBackGroundViews = new ImageView[mStarNum];
        mProgViews = new View[mStarNum];

        //默认不超5代表
        int width = (int) (mStarNum * mProgWidth + (mStarNum - 1) * mPadding + 0.5f);

        // With the defaults, width is 158 px and flushUi derives a padding of 8 px.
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
        // Called for its side effect: it sets the full, half and total counts that the loops below
        // read.
        getStarNum();

        // Images are reassigned on every run because a view that showed a half star last time may
        // need a full one now. Views past the total keep their old image but stay hidden.
        for (int i = 0; i < mProgEntireStarNum; i++) {
            mProgViews[i].setBackgroundResource(mProgResId);
        }

        // At most one half star, placed right after the full ones, e.g. 3 full and 1 half gives
        // the full image at indexes 0 to 2 and the half image at 3.
        for (int i = 0; i < mProgHalfStarNum; i++) {
            mProgViews[i + mProgEntireStarNum].setBackgroundResource(mProgHalfResId);
        }

        //先隐藏星星
        for (int i = 0; i < mStarNum; i++) {
            mProgViews[i].setVisibility(INVISIBLE);
        }

        mAnimatorSet = new AnimatorSet();

        AnimatorSet currAnimatorSet, beforeAnimSet = null;

        // Chains the stars from left to right: with two or more, the first waits 100 ms and each
        // later star starts as the previous 150 ms bounce ends. A total of 0 leaves the set with
        // no children.
        for (int i = 0; i < mProgTotalStar; i++) {
            final View view = mProgViews[i];
            currAnimatorSet = new AnimatorSet();
            currAnimatorSet.setInterpolator(new BounceInterpolator());
            currAnimatorSet.playTogether(

                    ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1.01f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1.01f)

            );

            // Makes the star visible only while wasPlayAnim is still true, so once a cancel has
            // cleared the flag no star is shown.
            currAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    //在主线程 判断动画
                    if (wasPlayAnim)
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

            beforeAnimSet = currAnimatorSet;
        }

        // No start callback is needed here, because the spread phase already set wasPlayAnim and
        // it stays true through the 150 ms gap. It is cleared only when this chain ends or is
        // cancelled.
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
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

        //中间的位置(注意一星的时候要确保中间条居中
        float mid = mMidIndex * mProgWidth + (mMidIndex + 1) * mPadding;

        // The layout matches the other animated bar: with the defaults, backgrounds start at 24,
        // 46, 68, 90 and 112, filled stars sit at 8, 38, 68, 98 and 128, and the spread phase's
        // shift of (i - 2) * 8 lines them up.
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
            imageViewBg.setVisibility(INVISIBLE);
            addView(imageViewBg);

            ImageView imageViewProg = new ImageView(getContext());
            imageViewProg.setBackgroundResource(mProgResId);
            LayoutParams layoutParams = new LayoutParams((int) mProgWidth, (int) mProgHeight);

            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            layoutParams.width = (int) mProgWidth;
            layoutParams.height = (int) mProgHeight;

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
        // Only a changed pair restarts the sequence, so repeating the same values leaves a running
        // or finished animation alone.
        if (mMax != max || mCurrent != current) {
            // While a sequence is in progress, pending messages are dropped and running sets are
            // cancelled. Cancelling the spread set clears wasPlayAnim before its end callback
            // runs, so that callback does not schedule a stale progress phase.
            if(wasPlayAnim){
                //清理之前所有的动画

                mHandler.removeMessages(PLAY_FULL_ANIM_WHAT);
                mHandler.removeMessages(PLAY_PROG_ANIM_WHAT);

                if(mAnimatorBackGroundSet != null && mAnimatorBackGroundSet.isRunning()){
                    mAnimatorBackGroundSet.cancel();
                }

                if(mAnimatorSet != null && mAnimatorSet.isRunning()){
                    mAnimatorSet.cancel();
                }

            }

            mMax = max;
            mCurrent = current;
            mHandler.sendEmptyMessage(PLAY_FULL_ANIM_WHAT);
        }else {

            // Unchanged values still play once on the very first call, e.g. setProg(0, 0) right
            // after construction.
            if(isFirst){
                mHandler.sendEmptyMessage(PLAY_FULL_ANIM_WHAT);
            }
        }

        // Cleared after any first call, whichever branch ran.
        if(isFirst){
            isFirst = false;
        }
    }

    private void playBackgroundStarAnim() {
        // Replaces the stored set without cancelling the old one; setProg does the cancelling
        // before it posts.
        mAnimatorBackGroundSet = new AnimatorSet();

        // All stars scale and slide at once, because each playTogether call adds unordered
        // animators; offsets are (i - 2) * padding, e.g. -16 to 16 px with a padding of 8.
        for (int i = 0; i < mStarNum; i++) {
            ImageView view = mBackGroundViews[i];

            //偏移量
            float speedX = (i - mMidIndex) * mPadding;

            mAnimatorBackGroundSet.playTogether(
                    ObjectAnimator.ofFloat(view, "scaleX", 0.1f, 1.0f),
                    ObjectAnimator.ofFloat(view, "scaleY", 0.1f, 1.0f),
                    ObjectAnimator.ofFloat(view, "translationX", 0.f, speedX)
            );

        }
        // The set's duration is applied to every child animator.
        mAnimatorBackGroundSet.setDuration(250);

        mAnimatorBackGroundSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {

                // Marks the whole two-phase sequence as running; setProg checks this flag to
                // decide whether to cancel.
                wasPlayAnim = true;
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

                if(wasPlayAnim){
                    mHandler.sendEmptyMessageDelayed(PLAY_PROG_ANIM_WHAT, 150);
                }

                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

                // Clearing the flag here keeps the end callback that follows from starting the
                // progress phase.
                wasPlayAnim = false;
                super.onAnimationCancel(animation);
            }
        });

        mAnimatorBackGroundSet.start();
    }

    /**
     * With mMax at 0, all three counts become 0. Otherwise the ratio goes through
     * StringUtils.parseFloatD2, is scaled by 100 and truncated. Each full 10 percentage points
     * below 95 adds half a star, and 95 or more gives 5 full stars. For example, 73 lands in the
     * under-80 branch: 3 full and 1 half, total 4. Any percentage, including negative ones or ones
     * above 100, gives a total of at most 5, so the indexes stay within the five views.
     */
    public void getStarNum() {

        if (mMax == 0) {
            mProgEntireStarNum = 0;
            mProgHalfStarNum = 0;
            mProgTotalStar = 0;
        } else {
            float starNumF = mCurrent / mMax;
            int startNumUp100 = (int) (StringUtils.parseFloatD2(starNumF) * 100);

            if (startNumUp100 < 10) {

                mProgEntireStarNum = 0;
                mProgHalfStarNum = 0;
            } else if (startNumUp100 < 20) {

                mProgEntireStarNum = 0;
                mProgHalfStarNum = 1;

            } else if (startNumUp100 < 30) {

                mProgEntireStarNum = 1;
                mProgHalfStarNum = 0;

            } else if (startNumUp100 < 40) {
                mProgEntireStarNum = 1;
                mProgHalfStarNum = 1;
            } else if (startNumUp100 < 50) {
                mProgEntireStarNum = 2;
                mProgHalfStarNum = 0;
            } else if (startNumUp100 < 60) {
                mProgEntireStarNum = 2;
                mProgHalfStarNum = 1;
            } else if (startNumUp100 < 70) {
                mProgEntireStarNum = 3;
                mProgHalfStarNum = 0;
            } else if (startNumUp100 < 80) {
                mProgEntireStarNum = 3;
                mProgHalfStarNum = 1;
            } else if (startNumUp100 < 90) {
                mProgEntireStarNum = 4;
                mProgHalfStarNum = 0;
            } else if (startNumUp100 < 95) {
                mProgEntireStarNum = 4;
                mProgHalfStarNum = 1;
            } else {
                mProgEntireStarNum = 5;
                mProgHalfStarNum = 0;
            }

            mProgTotalStar = mProgHalfStarNum + mProgEntireStarNum;
        }
    }
}
