/*
 * Draws a stretchable drop: a top and a bottom circle in one colour joined by two quadratic
 * curves, with an icon scaled into the top circle. All geometry lives in shared fields. updateUi
 * moves the bottom circle down by the distance from mLastY and shrinks both radii. animToReset
 * runs an animator whose values go through resetVal, bringing the bottom circle back up and
 * regrowing the radii. onDraw rebuilds the path from the current fields on each frame.
 */
package com.zaltator.ets.widget.waterdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.UIUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class BezierView extends View {
    public BezierView(Context context) {
        this(context, null);
    }

    public BezierView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVar(context, attrs);
    }

    /**
     * One paint fills the path and both circles, so they read as a single shape.
     */
    private Paint mCirclePaint;
    private Path mCirclePath;
    private Bitmap  mFlushBitmap;


    private float mBottomCircleX;
    private float mBottomCircleY;
    private float mBottomCircleRadius;
    private float mTopCircleY;
    private float mTopCircleX;
    private float mTopCircleRadius;



    /**
     * updateUi measures the pull from this Y, subtracting it from the position it is given.
     */
    private float mLastY;
    /**
     * Current pull distance. resetVal later shrinks the bottom circle's offset down from this
     * value.
     */
    private float mOffsetSrcY;

    private float mDefCircleRadius;
    private float mOffsetRate = 1;   //控制顶部小圆的压缩率 ， 偏移率

    /**
     * Pull distance at which the offset rate would reach 0, used as the divisor in updateUi.
     */
    private int mMaxHeight ;
    private int mColor ;
    private  int mFlushResId ;
    private int mLastEventId;
    private ActionStatuListener mActionStatuListener;
    private ValueAnimator mValueAnimator;
    private float mMinFlushWidth;  //加载圆圈的大小为topcircle 的直径 减去 一个定值；

    /**
     * 初始化变量，在构造函数中调用
     * @param context
     */
    private void initVar(Context context, AttributeSet attrs) {

        mColor = 0xff979797;
        mFlushResId = R.mipmap.pull_down_icon;
        mMaxHeight = UIUtils.dip2px(300f) ;
        mTopCircleRadius   = UIUtils.dip2px(30f) ;
        mTopCircleX = DisplayUtils.getDisplayWidth()/2;
        mTopCircleY = UIUtils.dip2px(100f) ;
        mMinFlushWidth  = UIUtils.dip2px(10f) ;
        resetBottomCricle();
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePath = new Path();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCirclePaint.setStrokeWidth(1f);
        mCirclePaint.setColor(mColor);
    }

    /**
     * These setters change only the stored value, and the bottom circle and reference radius
     * follow only after resetBottomCricle. A max height of 0 makes updateUi's division infinite,
     * so the rate is pinned at 0.2 and the offset at 0.
     */
    public void setmMaxHeight(int mMaxHeight) {
        this.mMaxHeight = mMaxHeight;
    }

    public void setmTopCircleRadius(float mTopCircleRadius) {
        this.mTopCircleRadius = mTopCircleRadius;
    }

    public void setmTopCircleX(float mTopCircleX) {
        this.mTopCircleX = mTopCircleX;
    }

    public void setmTopCircleY(float mTopCircleY) {
        this.mTopCircleY = mTopCircleY;
    }



    /**
     * 重置下面圆的位置，正常情况下下面圆的位置和顶部圆的位置一直，因此在首次创建或者是想要恢复原状
     */
    public  void resetBottomCricle(){
        mBottomCircleRadius = mTopCircleRadius;
        mBottomCircleY = mTopCircleY ;
        mBottomCircleX = mTopCircleX ;
        // Because the reference radius takes the current top radius, calling this while the drop
        // is shrunk makes the smaller radius the new reference.
        mDefCircleRadius = mTopCircleRadius ;

    }


    /**
     * The path is drawn first and both circles over it, so the curve ends are covered, and the
     * icon goes on top last.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        calculateBezierPath();
        canvas.drawPath(mCirclePath, mCirclePaint);
        canvas.drawCircle(mTopCircleX, mTopCircleY, mTopCircleRadius, mCirclePaint);
        canvas.drawCircle(mBottomCircleX,mBottomCircleY,mBottomCircleRadius,mCirclePaint);
        //加载图标尺寸不大于0时就不绘制了
        int  flushRadius = (int)(mTopCircleRadius*2-mMinFlushWidth);
        if(flushRadius  > 0){
            // The icon is a square with side flushRadius, centred on the top circle. With radius
            // 90 and mMinFlushWidth 30, the side is 150 and the corner sits 75 up and left of the
            // centre.
            float left = mTopCircleX -flushRadius/2;
            float top = mTopCircleY -flushRadius/2;
            // A fresh bitmap is decoded and scaled on each frame and recycled after drawing, so
            // none is kept between frames.
            mFlushBitmap  = BitmapFactory.decodeResource(getResources(),mFlushResId);
            mFlushBitmap = Bitmap.createScaledBitmap(mFlushBitmap,flushRadius,flushRadius,true);
            canvas.drawBitmap(mFlushBitmap, left,top,null);
            mFlushBitmap.recycle();
        }



        super.onDraw(canvas);
    }



    /**
     * 更新公共的布局的展现
     * @param positionY
     */
    private void  updateUi(float positionY){
        // With mMaxHeight 300, an offset of 150 gives a rate of 0.5: the bottom radius becomes
        // half the reference, and the top radius about 0.79 of it (0.5 to the power 0.33). An
        // offset of zero or upward changes nothing.
        mOffsetSrcY = positionY - mLastY ;
        if(mOffsetSrcY>0) {
            mOffsetRate = 1 - mOffsetSrcY / mMaxHeight;
            //最小 小圆减少到 mDefCircleRadius * 0.2f ,mOffsetRate最小值为0.2
            if (mOffsetRate >= 0.2) {
                //根据上面的偏移率更改小圆的半径大小
                mBottomCircleRadius =mDefCircleRadius*mOffsetRate;
                mBottomCircleX = mTopCircleX;
                mBottomCircleY = mTopCircleY + mOffsetSrcY;
                //上面的大圆也逐渐变小
                mTopCircleRadius = (float) (mDefCircleRadius*Math.pow(mOffsetRate,0.33f));
                postInvalidate();
            }else {
                // Beyond an offset of 240 out of 300, the rate and offset are pinned at the limit
                // without a redraw, so the drop keeps its last drawn shape.
                mOffsetRate = 0.2F;
                mOffsetSrcY = mMaxHeight*(1-mOffsetRate);
            }
        }
    }



    /**
     * 恢复原状的动画
     * @param lock true 表示不执行恢复 ，false 表示以动画恢复原状
     * @param wasCallBack 动画结束时是否回调监听器
     */
    public void animToReset(boolean  lock,final boolean wasCallBack){
        if(lock){
        }else {
            mValueAnimator = ValueAnimator.ofFloat(new float[]{0,1});
            mValueAnimator.setDuration(400l);
            mValueAnimator.setInterpolator(new AccelerateInterpolator());
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float val = (Float) valueAnimator.getAnimatedValue();
                    resetVal(val);
                }
            });
            // At the end, the listener gets mOffsetRate, which is 1 by then because resetVal
            // handled the final value, along with mMaxHeight.
            if(wasCallBack){
                mValueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if(mActionStatuListener!=null){
                            mActionStatuListener.onRefreshOver(mOffsetRate,mMaxHeight);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            mValueAnimator.start();
        }

    }

    /**
     * 根据时间比例，自动变化
     * @param val
     */
    private void resetVal(float val) {
        // Values under 0.2 are skipped, so the drop holds its shape at the start. After that, the
        // bottom circle climbs linearly: with an offset of 200 it sits 160 below the top centre at
        // 0.2, and at 1 it reaches the top centre with both radii back at the reference.
        if(val>=0.2){
            mOffsetRate = val ;
            mBottomCircleRadius  = mDefCircleRadius * val;
            mBottomCircleY  = mTopCircleY + mOffsetSrcY*(1f-val);
            mTopCircleRadius = (float) (mDefCircleRadius*Math.pow(val,0.33));
            postInvalidate();
        }
    }


    /**
     * 根据小圆的位置，绘制贝塞尔曲线
     */
    private void calculateBezierPath() {
        // p1 and p2 are the ends of the top circle's horizontal diameter, and p3 and p4 those of
        // the bottom circle's. The path curves from p1 to p3, runs straight to p4, curves back to
        // p2 and closes at p1.
        float p1_x = mTopCircleX - mTopCircleRadius;
        float p1_y = mTopCircleY;
        float p2_x = mTopCircleX + mTopCircleRadius;
        float p2_y = mTopCircleY;
        float p3_x = mBottomCircleX - mBottomCircleRadius ;
        float p3_y = mBottomCircleY;
        float p4_x = mBottomCircleX + mBottomCircleRadius ;
        float p4_y = mBottomCircleY;
        // Each control X is the midpoint of a crossing pair, moved by the top radius times the
        // rate. At rest (centre 100, radii 30, rate 1), the left control lands at 70, on p1
        // itself. At rate 0.5 the top radius is about 23.9 and the bottom 15, so p1 is 76.1, p3 is
        // 85 and the control is 83.6. That places the control right of the straight-line midpoint
        // 80.6, which bends the side inward into a neck.
        float ctrlLeftX = (p1_x + p4_x) / 2-(mTopCircleRadius*mOffsetRate);
        float ctrlLeftY = (p1_y + p4_y) / 2;
        float ctrlRightX = (p2_x + p3_x) / 2 + (mTopCircleRadius*mOffsetRate);
        float ctrlRightY = (p2_y + p3_y) / 2;


        mCirclePath.reset();
        mCirclePath.moveTo(p1_x, p1_y);
        mCirclePath.quadTo(ctrlLeftX, ctrlLeftY, p3_x, p3_y);
        mCirclePath.lineTo(p4_x, p4_y);
        mCirclePath.quadTo(ctrlRightX, ctrlRightY, p2_x, p2_y);
        mCirclePath.lineTo(p1_x,p1_y);
    }

    public void setmActionStatuListener(ActionStatuListener  listener){
        this.mActionStatuListener = listener;
    }

    public interface ActionStatuListener {
         void  onRefreshOver(float progress, int maxY);
    }

    public float getmDefCircleRadius() {
        return mDefCircleRadius;
    }

    public void setmDefCircleRadius(float mDefCircleRadius) {
        this.mDefCircleRadius = mDefCircleRadius;
    }

    public float getmTopCircleRadius() {
        return mTopCircleRadius;
    }

    public float getmTopCircleX() {
        return mTopCircleX;
    }

    public float getmTopCircleY() {
        return mTopCircleY;
    }

    public float getmBottomCircleRadius() {
        return mBottomCircleRadius;
    }

    public void setmBottomCircleRadius(float mBottomCircleRadius) {
        this.mBottomCircleRadius = mBottomCircleRadius;
    }

    public float getmBottomCircleX() {
        return mBottomCircleX;
    }

    public void setmBottomCircleX(float mBottomCircleX) {
        this.mBottomCircleX = mBottomCircleX;
    }

    public float getmBottomCircleY() {
        return mBottomCircleY;
    }

    public void setmBottomCircleY(float mBottomCircleY) {
        this.mBottomCircleY = mBottomCircleY;
    }




    public float getmOffsetRate() {
        return mOffsetRate;
    }

    public void setmOffsetRate(float mOffsetRate) {
        this.mOffsetRate = mOffsetRate;
    }
}
