/*
 * Shows a hotline section built from helper_view. The call button's text is underlined, and
 * tapping it opens a CallPhoneDialog. An optional txt_color attribute recolours both the hotline
 * text and the button.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;

public class HelperView extends LinearLayout implements View.OnClickListener{

	private Context mContext;
	private int mTxtColor;
	
	public HelperView(Context context) {
		super(context);
		initialize(null);
	}
	
	public HelperView(Context context, AttributeSet attr) {
		super(context, attr);
		initialize(attr);
	}
	
	private void initialize(AttributeSet attrs)
	{
		mContext = getContext();
		View.inflate(mContext, R.layout.helper_view, this);
		
		TextView btnCallMobile = (TextView)this.findViewById(R.id.btn_call_hotline);
		
		btnCallMobile.setOnClickListener(this);
		setTextFlag(btnCallMobile);
		
		TextView txtMobile = (TextView)this.findViewById(R.id.txt_hotline);
		
		if (null != attrs)
		{
			TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
					R.styleable.HelperView);
			if (typedArray != null)
			{
			    // 0 is treated as "unset", so a colour whose int value is 0 (fully transparent
			    // black) is ignored as well.
			    mTxtColor = typedArray.getColor(R.styleable.HelperView_txt_color, 0);
				if (mTxtColor != 0)
				{
					txtMobile.setTextColor( mTxtColor);
					btnCallMobile.setTextColor(mTxtColor);
				}
				typedArray.recycle();
			}
		}
	}
	
	
	private void setTextFlag(TextView btnReg)
	{
		// setFlags replaces all existing paint flags with the underline flag, which is why
		// anti-aliasing is switched back on afterwards.
		btnReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnReg.getPaint().setAntiAlias(true);
	}
	
	private void callHotline()
	{
		CallPhoneDialog dialog = new CallPhoneDialog(mContext);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_call_hotline)
			callHotline();
	}
}
