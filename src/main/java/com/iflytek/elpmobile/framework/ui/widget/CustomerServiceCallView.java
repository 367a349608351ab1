/*
 * Inflates a layout with an underlined hotline text. When that text is tapped, it opens a
 * CallPhoneDialog created without a number, so the dialog dials whatever number its own layout
 * text holds.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;

public class CustomerServiceCallView extends LinearLayout implements View.OnClickListener {



    private Context mContext;

    public CustomerServiceCallView(Context context) {
        super(context);
        initialize(null);
    }

    public CustomerServiceCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        mContext = getContext();

        View.inflate(mContext, R.layout.customer_service_view, this);
        TextView btnCallMobile = (TextView) findViewById(R.id.btn_call_hotline);

        btnCallMobile.setOnClickListener(this);
        setTextFlag(btnCallMobile);
    }

    private void setTextFlag(TextView btnReg) {
        // setFlags replaces every paint flag, so anti-aliasing is turned back on after it.
        btnReg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        btnReg.getPaint().setAntiAlias(true);
    }

    private void callHotline() {
        // Uses this view's context, which the dialog casts to Activity when placing the call, so
        // this view must sit inside an Activity.
        CallPhoneDialog dialog = new CallPhoneDialog(mContext);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        if (ViewId == R.id.btn_call_hotline) {
            callHotline();
        }
    }
}
