/*
 * Bottom-anchored dialog that shows a phone number and, on confirm, starts a direct call to the
 * number displayed, then dismisses. The number comes from the constructor. With the one-argument
 * constructor or an empty number, the layout's own text stays in place and is what gets dialed.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;

public class CallPhoneDialog  extends Dialog implements View.OnClickListener{
    private Context mContext;
    private String mNumber;
    private TextView mTxtMobile;

    public CallPhoneDialog(Context context, String number) {
        super(context, R.style.AlertDlgStyle);
        mContext = context;
        mNumber = number;
        // A window feature has to be requested before content is set, and that happens later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CallPhoneDialog(Context context) {
        super(context, R.style.AlertDlgStyle);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_phone_dialog);
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomPopAnimation);
        // Anchored to the bottom with full width and content height, sliding in with the bottom
        // animation.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_call_phone).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mTxtMobile = (TextView) findViewById(R.id.txt_mobile);
        // An empty or null number leaves the text view's layout text unchanged.
        if (!TextUtils.isEmpty(mNumber)) {
            mTxtMobile.setText(mNumber);
        }
    }

    @Override
    public void onClick(View v) {
        int ViewId = v.getId();
        if (ViewId == R.id.btn_call_phone) {
            // Dials the text view's content rather than mNumber. ACTION_CALL places the call
            // without user confirmation and needs the CALL_PHONE permission, and mContext must be
            // an Activity because it is cast for startActivity.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mTxtMobile.getText()));
            ((Activity)(mContext)).startActivity(intent);
            dismiss();
        }

        if (ViewId == R.id.btn_cancel) {
            dismiss();
        }
    }
}
