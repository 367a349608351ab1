/*
 * A SeekBar whose touch handling can be turned off by an XML attribute; when it is off, touches
 * are refused and only code can change the progress.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zaltator.ets.R;

/**
 * 可以选择是否可以手动seekBar的ScrollerBar
 * 
 */
public class ScrollerableSeekBar extends SeekBar {
	
	private boolean wasScrollerEnable;

	public ScrollerableSeekBar(Context context) {
		this(context,null);
	}
	
	public ScrollerableSeekBar(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public ScrollerableSeekBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initVar(context,attrs);
	}

	private void initVar(Context context, AttributeSet attrs) {
		TypedArray	typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollerableSeekBar);
		// Reads index 0 of the styleable; with the attribute absent, touch stays enabled.
		wasScrollerEnable = typedArray.getBoolean(0, true);
		typedArray.recycle();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//拦截事件
		if(!wasScrollerEnable){
			// Returning false refuses the gesture, so the thumb never moves.
			return false ;
		}
		return super.onTouchEvent(event);
	}

}
