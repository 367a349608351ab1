/*
 * Lays out an image and a line of text side by side or stacked, with the image left of, right of,
 * above or below the text according to an integer read from the styled attributes. The
 * constructors read the attributes into fields first and only then build the two child views, so
 * initView has values to copy into them. Neither child is attached until initLayout runs.
 * onMeasure sizes the view from the text and image whenever the parent does not fix a size, then
 * calls initLayout, which re-adds both children in the order for the chosen side and sets their
 * layout params.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.DisplayUtils;

public class TextImgView extends LinearLayout {
    /**
     * Side codes matched against the integer attribute. initLayout treats any value other than 1,
     * 2 or 4 as bottom, and getDefWidth and getDefHeight treat any value other than 1 or 4 as
     * stacked.
     */
    private final static int IMG_LEFT = 1;
    private final static int IMG_TOP = 2;
    private final static int IMG_BOTTOM = 3;
    private final static int IMG_RIGHT = 4;

    public TextImgView(Context context) {
        this(context, null);
    }

    public TextImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVar(context, attrs);
        initView(context);
    }


    private TextView mTvText;
    private ImageView mIvImg;
    private float mDrawWidth;
    private float mDrawHeight;
    private Drawable mImgDraw;
    private String mText;
    private int mTextColor;
    private float mTextSize;
    private int mCurrentOrientation = IMG_LEFT;
    /**
     * Gap in pixels between image and text, applied as a margin on the side of the image that
     * faces the text.
     */
    private float mTextImgPadding;

    private void initView(Context context) {
        mIvImg = new ImageView(context);
        mIvImg.setImageDrawable(mImgDraw);
        mTvText = new TextView(context);
        mTvText.setText(mText);
        mTvText.setTextColor(mTextColor);
        mTvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
    }


    private int mWidth;
    private int mHeight;

    /**
     * super.onMeasure runs first so the children get measured, and setMeasuredDimension then
     * overrides its result. getDefHeight replaces the given height with the content height instead
     * of limiting it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // For AT_MOST and UNSPECIFIED the size is computed from the content. Under UNSPECIFIED there
        // is no limit, so getDefWidth then receives Integer.MAX_VALUE.
        if (widthMode != MeasureSpec.EXACTLY) {
            mWidth = getDefWidth(widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : mWidth);
        }
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            mHeight = getDefHeight(mHeight);
        }
        setMeasuredDimension(mWidth, mHeight);
        initLayout();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        initLayout();
    }

    /**
     * Both children are removed before being re-added, so repeated calls never duplicate them. The
     * gap goes only toward the text: an image on the left gets it as its right margin, and an
     * image on top gets it as its bottom margin.
     */
    public void initLayout() {
        int leftMargin = 0;
        int rightMargin = 0;
        int topMargin = 0;
        int bottomMargin = 0;
        int padding = (int) mTextImgPadding;
        if (mCurrentOrientation == IMG_LEFT) {
            initLeftImg(mWidth, mHeight);
            rightMargin = padding;
        } else if (mCurrentOrientation == IMG_RIGHT) {
            initRightImg(mWidth, mHeight);
            leftMargin = padding;
        } else if (mCurrentOrientation == IMG_TOP) {
            initTopImg(mWidth, mHeight);
            bottomMargin = padding;
        } else {
            initBottomImg(mWidth, mHeight);
            topMargin = padding;
        }
        // The cast holds because addView without params gives a child LinearLayout's default
        // params. It has to come after the arrangement call, because before that the image has no
        // params.
        LayoutParams llLayoutParams = (LayoutParams) mIvImg.getLayoutParams();
        // Adding 0.5 before truncating rounds to the nearest pixel, so 19.6 becomes 20.
        llLayoutParams.width = (int) (mDrawWidth + 0.5f);
        llLayoutParams.height = (int) (mDrawHeight + 0.5f);
        llLayoutParams.gravity = Gravity.CENTER;
        llLayoutParams.leftMargin = leftMargin;
        llLayoutParams.rightMargin = rightMargin;
        llLayoutParams.topMargin = topMargin;
        llLayoutParams.bottomMargin = bottomMargin;
        // The text is measured with no limit on either axis, so its params get its natural size,
        // still bounded by any max width that getDefWidth set.
        int widthMeasureSpecTemp = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        mTvText.measure(widthMeasureSpecTemp, widthMeasureSpecTemp);
        int w = mTvText.getMeasuredWidth();
        int h = mTvText.getMeasuredHeight();
        LayoutParams tvLayoutParams = (LayoutParams) mTvText
                .getLayoutParams();
        tvLayoutParams.gravity = Gravity.CENTER;
        tvLayoutParams.width = w;
        tvLayoutParams.height = h;

    }

    /**
     * Adding the text first and then the image on the vertical axis puts the image below the text.
     */
    private void initBottomImg(int w, int h) {
        setOrientation(VERTICAL);
        removeView(mTvText);
        removeView(mIvImg);
        addView(mTvText);
        addView(mIvImg);
    }

    private void initTopImg(int w, int h) {
        setOrientation(VERTICAL);
        removeView(mTvText);
        removeView(mIvImg);
        addView(mIvImg);
        addView(mTvText);
    }


    private void initRightImg(int w, int h) {
        setOrientation(HORIZONTAL);
        removeView(mTvText);
        removeView(mIvImg);
        addView(mTvText);
        addView(mIvImg);
    }

    /**
     * Unlike the other arrangements, this one also clears any other children before re-adding the
     * pair.
     */
    private void initLeftImg(int w, int h) {
        setOrientation(HORIZONTAL);
        removeView(mTvText);
        removeView(mIvImg);
        removeAllViews();
        addView(mIvImg);
        addView(mTvText);
    }

    public void setTextColor(int color) {
        mTextColor = color;
        mTvText.setTextColor(color);
    }

    /**
     * These setters change only the picture. Its box still comes from mDrawWidth and mDrawHeight,
     * so a larger image is fitted into the same space.
     */
    public void setImg(int resId) {
        mIvImg.setImageResource(resId);
    }

    public void setImg(Drawable drawable) {
        mIvImg.setImageDrawable(drawable);
    }

    public void setImg(Bitmap bitmap) {
        mIvImg.setImageBitmap(bitmap);
    }

    public void setText(String message) {
        // Only the width is refreshed here and the height keeps its last value. getDefWidth
        // measures mText, which follows the text shown.
        mText = message == null ? "" : message;
        mTvText.setText(message);
        int widthMeasureSpecTemp = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        mTvText.measure(widthMeasureSpecTemp, widthMeasureSpecTemp);
        int w = mTvText.getMeasuredWidth();
        LayoutParams tvLayoutParams = (LayoutParams) mTvText
                .getLayoutParams();
        // Params stay null until the first initLayout attaches the text view, so before the first
        // measure only the text and mText change.
        if (tvLayoutParams != null) {
            tvLayoutParams.gravity = Gravity.CENTER;
            tvLayoutParams.width = w;
        }
    }


    /**
     * Reads attributes by index, using defaults converted from dp to pixels. It has to run before
     * initView, which copies these fields into the children.
     */
    private void initVar(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.TextImgView);
        mDrawWidth = arr.getDimension(0,
                DisplayUtils.dp2Px(20));
        mDrawHeight = arr.getDimension(1,
                DisplayUtils.dp2Px(20));
        mTextSize = arr.getDimension(2,
                DisplayUtils.dp2Px(5));
        mText = arr.getString(4);
        // Null becomes an empty string so that measureText in getDefWidth has a string to measure.
        if (mText == null) {
            mText = "";
        }
        mTextColor = arr.getColor(3,
                0xffff0000);
        mImgDraw = arr.getDrawable(5);
        mCurrentOrientation = arr.getInt(7,
                IMG_LEFT);
        if (mImgDraw == null) {
            mImgDraw = ContextCompat.getDrawable(context,R.mipmap.ic_launcher);
        }
        mTextImgPadding = arr.getDimension(6,
                DisplayUtils.dp2Px(5));
        // recycle returns the array after the last read, and nothing may be read from it
        // afterwards.
        arr.recycle();
    }

    /**
     * Side by side, the content width is image plus text plus gap: image 20, text 50 and gap 5
     * give 75, which is returned as it is when def is 100. If the sum exceeds def, def is kept and
     * the text view gets a max width, and that max width stays in place for later measures.
     * Stacked, the result is the wider of text and image, whatever def is.
     */
    public int getDefWidth(int def) {
        TextPaint paint = mTvText.getPaint();
        float textWidth = paint.measureText(mText);
        if (mCurrentOrientation == IMG_LEFT
                || mCurrentOrientation == IMG_RIGHT) {
            int width = (int) (mDrawWidth + textWidth + mTextImgPadding);
            if (width > def) {
                // With def 100 and no padding, the text is capped at 100 - 20 - 5 = 75 px, with
                // the image on either side.
                // Not enough room: keep the given width and limit the text instead
                width = def;
                int currTextWidth = (int) (width - getPaddingLeft()
                        - getPaddingRight() - mDrawWidth - mTextImgPadding);
                mTvText.setMaxWidth(currTextWidth);
            } else {
                def = width;
            }
        } else {
            def = (int) Math.max(textWidth, mDrawWidth);
        }
        return def;
    }

    /**
     * With text 30 px high, image 20, gap 5 and no padding, the result is 35 side by side (max 30
     * plus 5) and 55 stacked (30 plus 20 plus 5). The def argument is overwritten either way.
     */
    public int getDefHeight(int def) {
        // The text height is taken as the measured height of the text view.
        int textSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mTvText.measure(textSpec, textSpec);
        int mtextHeight = mTvText.getMeasuredHeight();
        int height = 0;
        if (mCurrentOrientation == IMG_LEFT
                || mCurrentOrientation == IMG_RIGHT) {
            height = (int) Math.max(mtextHeight, mDrawHeight);
        } else {
            height = (int) (mtextHeight + mDrawHeight);

        }
        // The gap and the view padding are added in both arrangements.
        def = (int) (height + mTextImgPadding) + getPaddingTop() + getPaddingBottom();
        return def;
    }

}
