/*
 * Provides a reusable title bar with a left button, a centred title, a right button and a red dot
 * on the right button. The constructor inflates head_view_layout into this FrameLayout, looks up
 * the child views, then applies the HeadView XML attributes. The height is always forced to the
 * px96 dimension. Clicks on the left and right containers are routed through onClick to the
 * HeadListener. If no listener is set, a left click finishes the host Activity, but only while the
 * left image is visible.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;

/**
 * 头视图
 * 
 */
public class HeadView extends FrameLayout implements View.OnClickListener
{
    private View                mLayout       = null;
    private View                mLeftView     = null;
    private View                mRightView    = null;
    private View                mMidleView    = null;

    private ImageView           mLeftImg      = null;
    private ImageView           mRightImg     = null;
    private ImageView			mRightRedPointImg = null;
    private TextView			mHeadTitle    = null;
    private TextView            mLeftText     = null;
    private TextView            mRightText    = null;
    private RelativeLayout mRootView;
    
    /**
     * When null, a left click falls back to finishing the Activity, and a right click only hides
     * the red dot.
     */
    private HeadListener        mListener     = null;

    public interface HeadListener
    {
        public void onLeftViewClick();

        /**
         * Receives the right container and its text view, so the handler can change either one.
         */
        public void onRightViewClick(View rightView, View rightText);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HeadView(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
	private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The height given here is overridden, because onMeasure forces an exact height.
        FrameLayout.LayoutParams chilidLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLayout = inflater.inflate(R.layout.head_view_layout, null);
        addView(mLayout, chilidLp);
        
        // The lookups run after addView, because findViewById searches this view's descendants and
        // the inflated layout is not a descendant until it is added.
        mRootView = (RelativeLayout) findViewById(R.id.head_root);
        
        mLeftView = findViewById(R.id.head_left_view);
        mLeftImg = (ImageView) findViewById(R.id.head_left_img);
        mRightView = findViewById(R.id.head_right_view);
        mRightImg = (ImageView) findViewById(R.id.head_right_img);
		mRightRedPointImg = (ImageView) findViewById(R.id.head_right_red_point);
        mHeadTitle = (TextView) findViewById(R.id.head_title);
        mMidleView = findViewById(R.id.head_midle_view);
        
        mLeftText = (TextView) findViewById(R.id.head_left_tx);
        mRightText = (TextView) findViewById(R.id.head_right_tx);

        // Only the two side containers get this listener, and onClick tells them apart by id.
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        
        // Runs last because it writes into the views looked up above.
        parseStyle(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// The parent's height spec is ignored and replaced by an exact px96 dimension, while the
    	// width spec passes through unchanged.
    	int height = MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.px96),
    			MeasureSpec.EXACTLY);
    	super.onMeasure(widthMeasureSpec, height);
    }
    
    private void parseStyle(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HeadView);
            String title = ta.getString(R.styleable.HeadView_headTitle);
            // The title is set even when the attribute is absent, and then getString returns null
            // and the title shows empty.
            mHeadTitle.setText(title);
            String rightTxt = ta.getString(R.styleable.HeadView_rightTitle);
            // Non-empty right text takes priority: the image is hidden and rightImage is never
            // read. Otherwise the drawable is applied only if given, and visibility is left as the
            // layout defines it.
            if (!TextUtils.isEmpty(rightTxt)) {
                mRightText.setText(rightTxt);
                mRightText.setVisibility(View.VISIBLE);
                mRightImg.setVisibility(View.GONE);
            } else {
                Drawable rightDrawable = ta.getDrawable(R.styleable.HeadView_rightImage);
                if (rightDrawable != null) {
                    mRightImg.setImageDrawable(rightDrawable);
                }
            }

            Drawable leftDrawable = ta.getDrawable(R.styleable.HeadView_leftImage);
            if (leftDrawable != null) {
                mLeftImg.setImageDrawable(leftDrawable);
            }
            Drawable background = ta.getDrawable(R.styleable.HeadView_headBackground);
            if (background != null) {
                mRootView.setBackgroundDrawable(background);
            }
            // Recycled only after every attribute has been read.
            ta.recycle();
        }
    }

    public void setHeadListener(HeadListener listener) {
        mListener = listener;
    }

    public void setLayoutBackgroundColor(int color) {
        mLayout.setBackgroundColor(color);
    }
    
    public View getHeadLayout(){
        return mLayout;
    }
    
    public ImageView getRightImageView() {
        return mRightImg;
    }

    public void setLeftImageRes(int resId) {
        mLeftImg.setVisibility(View.VISIBLE);
        mLeftImg.setImageResource(resId);
        // The text is made INVISIBLE rather than GONE, so it still reserves its space.
        mLeftText.setVisibility(View.INVISIBLE);
    }

    public void setRightImageRes(int resId) {
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setImageResource(resId);
        mRightText.setVisibility(View.INVISIBLE);
    }

    public void setLeftText(String text) {
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setText(text);
        // Hiding the image also turns off the default left-click behaviour, because onClick
        // finishes the Activity only while mLeftImg is visible.
        mLeftImg.setVisibility(View.INVISIBLE);
    }

    public void setRightText(String text) {
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText(text);
        mRightImg.setVisibility(View.INVISIBLE);
    }

    public void setLeftViewAlpha(float alpha) {
        mLeftView.setAlpha(alpha);
    }

    public void setRightViewAlpha(float alpha) {
        mRightView.setAlpha(alpha);
    }

    /**
     * The value is in raw pixels, not sp.
     */
    public void setLeftTextSize(float dimension) {
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }
    
    public void setRightTextSize(float dimension) {
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }

    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    public void setRightViewEnable(boolean isEnable) {
        mRightView.setEnabled(isEnable);
    }

    public void setHeadTextSize(float dimension) {
        mHeadTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
    }

    public void setHeadTextColor(int color) {
        mHeadTitle.setTextColor(color);
    }

    public void setHeadTitle(String text) {
        mHeadTitle.setText(text);
    }

    public void setHeadTitle(int strRes) {
        mHeadTitle.setText(strRes);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setLeftViewStatus(int visible) {
        mLeftView.setVisibility(visible);
    }

    public void setRightViewStatus(int visible) {
        mRightView.setVisibility(visible);
    }

    /**
     * Showing the dot lasts only until the next right click, because onClick hides it.
     */
    public void setRightRedPointViewStatus(int visible) {
        mRightRedPointImg.setVisibility(visible);
    }
    
    public void setMidleViewStatus(int visible) {
        mMidleView.setVisibility(visible);
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.head_left_view) {
            if (mListener != null) {
                mListener.onLeftViewClick();
            } else {
                // Without a listener, a left click finishes the Activity only when the image is
                // visible. For example, after setLeftText the left button does nothing.
                if (mLeftImg.getVisibility() == View.VISIBLE) {
                    ((Activity) getContext()).finish();
                }
            }
        } else if (viewId == R.id.head_right_view) {
            // The dot is hidden before the listener check, so it clears even when no listener is
            // set.
            mRightRedPointImg.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onRightViewClick(mRightView, mRightText);
            }
        }
    }

    public View getRightView() {
        return mRightView;
    }

}
