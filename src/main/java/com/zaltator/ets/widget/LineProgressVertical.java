/*
 * Draws a square at the top, filled and outlined in selected or unselected colors with text
 * centered in it. Below the square sits a vertical bar between two border lines, which shows a
 * progress fill only while selected. initVar reads colors, sizes and progress from attributes, and
 * initView builds the paints. onSizeChanged sets mWidth, the square's side and the bar's top edge,
 * which onDraw relies on. Colors, sizes, progress and the selected flag are kept across recreation
 * through a Bundle.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.StringUtils;

public class LineProgressVertical extends View {

    // 画笔
    private Paint mPaint ;

    // 字体画笔
    private Paint mTextPaint ;

    // 边界颜色
    private int mBorderColor ;

    // 未进度颜色
    private int mUnProgressColor ;

    // 进度颜色
    private int mProgressColor ;

    // 选中色块颜色
    private int mSelectColor ;

    // 未选中色块颜色
    private int mUnSelectColor ;

    // 未选中色块边框颜色
    private int mUnSelectBorderColor ;

    // 选中色块边框颜色
    private int mSelectBorderColor ;

    // 字体颜色
    private int mTextColor ;

    // 最大进度
    private int mMaxProg ;

    // 当前进度(0到mMaxProg之间)
    private int mCurrProg ;

    // 边界宽度
    private float mBorderStorkeWidth ;

    // 字体大小
    private float mTextSize ;

    // 选中色块边框宽度
    private float mSelectBorderWidth ;

    // 进度宽度
    private float mProgWidth ;

    // 控件宽度
    private float mWidth ;

    // 是否是被选中状态
    private boolean isSelected ;

    // 长方形中显示的文字
    private String mProgText ;

    public LineProgressVertical(Context context) {
        this(context, null);
    }

    public LineProgressVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineProgressVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initVar(context, attrs, defStyleAttr) ;

        initView() ;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
         // 绘制长条的宽度和每个面积块的边长相等; 宽高相等时取宽度的0.6倍, 否则等于控件的宽度
         // p.s. 控件长度要大于等于宽度
        if (w == h) {
            // A square view uses 0.6 of its width, so 100 × 100 gives 60; otherwise, say at 80 ×
            // 300, the full 80 is used.
            mWidth = w * 0.6f ;
        } else {
            mWidth = w ;
        }
    }

    /**
     * 初始化控件, 画笔初始化
     */
    private void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG) ;
        mTextPaint.setStyle(Paint.Style.FILL);
        // Text size and color are fixed into the paint here, after initVar has read them.
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
    }

    /**
     * 变量初始化
     * @param context   上下文
     * @param attrs 属性
     * @param defStyleAttr  默认风格
     */
    private void initVar(Context context, AttributeSet attrs, int defStyleAttr) {
        // 按 R.styleable.LineProgressVertical 中的属性下标读取
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.LineProgressVertical) ;

        mProgText = t.getString(4);
        if (StringUtils.strEmpty(mProgText)){
            // Missing or empty text falls back to "1".
            mProgText = "1";
        }
        mBorderColor = t.getColor(1, Color.RED) ;
        mUnProgressColor = t.getColor(2, Color.GREEN) ;
        mProgressColor = t.getColor(3, Color.BLUE) ;
        // Defaults to the progress color, and the select border in turn defaults to this, so with
        // neither set all three match.
        mSelectColor = t.getColor(5, mProgressColor);
        mUnSelectColor = t.getColor(6, Color.RED);

        mUnSelectBorderColor = t.getColor(11, Color.BLACK);
        // The border falls back to mSelectColor when its own attribute is not set.
        mSelectBorderColor = t.getColor(12, mSelectColor);

        mTextColor = t.getColor(8, Color.WHITE) ;

        mBorderStorkeWidth = t.getDimension(0, DisplayUtils.dp2Px(5));
        mTextSize = t.getDimension(7, DisplayUtils.dp2Px(14));
        mSelectBorderWidth = t.getDimension(10, DisplayUtils.dp2Px(3));
        mProgWidth = t.getDimension(13, DisplayUtils.dp2Px(8)) ;
        // The defaults give 2 of 10, a fifth of the bar.
        mMaxProg = t.getInt(14, 10) ;
        mCurrProg = t.getInt(15, 2) ;
        isSelected = t.getBoolean(9, false) ;

        t.recycle() ;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制颜色选择矩形
        drawSelectSquare(canvas) ;

        // 绘制进度信息
        drawProgress(canvas) ;
    }

    /**
     * 绘制进度
     * @param canvas    画布
     */
    private void drawProgress(Canvas canvas) {

        // col1 表示的是 边框线的中心线
        float col = mProgWidth + mBorderStorkeWidth * 2 ;
        // Centers the bar plus both borders across mWidth: with mWidth 80, bar 16 and border 10,
        // the total is 36 and absCol is 22.
        float absCol = (mWidth - col) / 2 ;
        // Strokes are centered on their line, so the left border's center sits half a stroke width
        // in, at 27.
        float col1 = absCol + mBorderStorkeWidth / 2 ;
        // 绘制左边框
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mBorderColor);
        // 设置边界线的宽度
        mPaint.setStrokeWidth(mBorderStorkeWidth);
        // The borders run from the bottom of the square, y = mWidth, to the bottom of the view.
        canvas.drawLine(col1, mWidth, col1, getHeight(), mPaint);

        // The right border's center mirrors the left: 80 - 22 - 5 = 53.
        col1 = mWidth - absCol - (1 * mBorderStorkeWidth / 2) ;
        // 绘制右边框
        canvas.drawLine(col1, mWidth, col1, getHeight(), mPaint);

        // 绘制颜色块
        col = absCol + mBorderStorkeWidth ;
        // The fill spans from absCol + border to that plus the bar width, 32 to 48 in the example,
        // between the two strokes.
        if (isSelected) {
            // 绘制当前进度
            mPaint.setColor(mProgressColor);
            mPaint.setStyle(Paint.Style.FILL);
            // The float cast avoids integer division. The fill covers that fraction of the bar
            // below the square: 2 / 10 of (300 - 80) is 44, ending at y = 124.
            float currProgPos = (float)mCurrProg / mMaxProg * (getHeight() - mWidth);
            canvas.drawRect(col, mWidth, col + mProgWidth, currProgPos + mWidth, mPaint);

            // 绘制未进度
            mPaint.setColor(mUnProgressColor);
            // The rest of the bar, from the fill's end to the bottom, takes the unprogressed
            // color.
            canvas.drawRect(col, mWidth + currProgPos, col + mProgWidth, getHeight(), mPaint);
        } else {
            mPaint.setColor(mUnProgressColor);
            mPaint.setStyle(Paint.Style.FILL);
            // Unselected views show the whole bar unfilled, whatever mCurrProg holds.
            canvas.drawRect(col, mWidth, col + mProgWidth, getHeight(), mPaint);
        }
    }

    /**
     * 绘制颜色选择矩形
     * @param canvas    画布
     */
    private void drawSelectSquare(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        if (isSelected) {
            mPaint.setColor(mSelectColor);
        } else {
            mPaint.setColor(mUnSelectColor);
        }
        // Fill first, then the outline on top.
        canvas.drawRect(0, 0, mWidth, mWidth, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mSelectBorderWidth);
        if (isSelected) {
            mPaint.setColor(mSelectBorderColor);
        } else {
            mPaint.setColor(mUnSelectBorderColor);
        }
        // The outline is inset by half its stroke width so the whole stroke stays inside the
        // square.
        canvas.drawRect(mSelectBorderWidth / 2, mSelectBorderWidth / 2,  mWidth - mSelectBorderWidth / 2, mWidth - mSelectBorderWidth / 2, mPaint);

        // 绘制字体信息
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics() ;
        // The baseline is chosen to center the text vertically, with top negative: mWidth 80, top
        // -30 and bottom 8 give (80 - 8 + 30) / 2 = 51.
        float fontHeight = (mWidth - fontMetrics.bottom - fontMetrics.top) / 2;
        // Left edge that centers the measured text width.
        float fontWidth = (mWidth - mTextPaint.measureText(mProgText)) / 2 ;
        canvas.drawText(mProgText, fontWidth, fontHeight, mTextPaint);
    }

    /**
     * Reports this class's own flag, not the View selected state.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        // Unlike setmCurrProg, this does not call postInvalidate, so the change shows at the next
        // redraw.
        this.isSelected = isSelected;
    }

    public String getmProgText() {
        return mProgText;
    }

    public void setmProgText(String progText) {
        this.mProgText = progText ;
    }

    public int getmCurrProg() {
        return mCurrProg;
    }

    public void setmCurrProg(int currProg) {
        // Values above the maximum are clamped to it; smaller ones, negatives included, are stored
        // as given.
        if (currProg > mMaxProg) {
            this.mCurrProg = mMaxProg ;
        } else {
            this.mCurrProg = currProg ;
        }
        // postInvalidate may be called off the UI thread.
        postInvalidate();
    }

    public int getmMaxProg() {
        return mMaxProg;
    }

    public void setmMaxProg(int maxProg) {
        // The maximum is kept at 1 or more since it divides in drawProgress; mCurrProg is not
        // lowered to match, and no redraw is requested.
        if (maxProg < 1) {
            this.mMaxProg = 1 ;
        } else {
            this.mMaxProg = maxProg;
        }

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Each field is stored under its own name, with the superclass state nested under
        // instanceState.
        Bundle bundle = new Bundle();
        bundle.putInt("mBorderColor", mBorderColor);
        bundle.putInt("mUnProgressColor", mUnProgressColor);
        bundle.putInt("mProgressColor", mProgressColor);
        bundle.putInt("mSelectColor", mSelectColor) ;
        bundle.putInt("mUnSelectColor", mUnSelectColor) ;
        bundle.putInt("mUnSelectBorderColor", mUnSelectBorderColor) ;
        bundle.putInt("mSelectBorderColor", mSelectBorderColor) ;
        bundle.putInt("mTextColor", mTextColor);
        bundle.putInt("mMaxProg", mMaxProg);
        bundle.putInt("mCurrProg", mCurrProg);
        bundle.putFloat("mBorderStorkeWidth", mBorderStorkeWidth);
        bundle.putFloat("mTextSize", mTextSize);
        bundle.putFloat("mSelectBorderWidth", mSelectBorderWidth) ;
        bundle.putFloat("mProgWidth", mProgWidth) ;
        bundle.putBoolean("isSelected", isSelected);
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle from onSaveInstanceState is unpacked; any other state goes straight to the
        // superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mBorderColor = bundle.getInt("mBorderColor");
            mUnProgressColor = bundle.getInt("mUnProgressColor");
            mProgressColor = bundle.getInt("mProgressColor");
            mSelectColor = bundle.getInt("mSelectColor") ;
            mUnSelectColor = bundle.getInt("mUnSelectColor") ;
            mUnSelectBorderColor = bundle.getInt("mUnSelectBorderColor") ;
            mSelectBorderColor = bundle.getInt("mSelectBorderColor") ;
            mTextColor = bundle.getInt("mTextColor");
            mMaxProg = bundle.getInt("mMaxProg");
            mCurrProg = bundle.getInt("mCurrProg");
            mBorderStorkeWidth = bundle.getFloat("mBorderStorkeWidth");
            mTextSize = bundle.getFloat("mTextSize");
            mSelectBorderWidth = bundle.getFloat("mSelectBorderWidth") ;
            mProgWidth = bundle.getFloat("mProgWidth") ;
            isSelected = bundle.getBoolean("isSelected") ;
            // The nested state must be handed back so View restores its own part.
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
            return;
        }
        super.onRestoreInstanceState(state);
    }
}
