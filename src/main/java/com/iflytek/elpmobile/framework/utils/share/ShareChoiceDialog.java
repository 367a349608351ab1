/*
 * Shows the share choices as a full-width panel at the bottom of the screen, closed by touching
 * outside it. The caller sets content, result callback and choice listener before a click. Each
 * click dismisses the dialog, then either reports a cancel or hands the chosen target to
 * UmengShareHelpler between the listener's before and after calls.
 */
package com.iflytek.elpmobile.framework.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.elpmobile.framework.R;

/**
 * Bottom sheet asking where to share (WeChat friends, WeChat moments, QQ). A pick closes it and
 * shares the content through UmengShareHelpler.
 */
public class ShareChoiceDialog extends Dialog implements View.OnClickListener {

    private final Activity mActivity;
    private ShareParams mShareParams;
    private UmengShareHelpler.ShareCallBack mShareCallBack;
    private OnChoiceListener mChoiceListener;

    public ShareChoiceDialog(Activity activity) {
        super(activity, R.style.AlertDlgStyle);
        mActivity = activity;
        // Must run before any content is set, as Android rejects window features requested
        // afterwards; onCreate sets the content later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.framework_share_choice_dialog);
        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomPopAnimation);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_share_wx).setOnClickListener(this);
        findViewById(R.id.btn_share_wx_circle).setOnClickListener(this);
        findViewById(R.id.btn_share_qq).setOnClickListener(this);
        findViewById(R.id.btn_share_cancel).setOnClickListener(this);
    }

    public void setShareContent(ShareParams shareParams) {
        mShareParams = shareParams;
    }

    public void setShareCallBack(UmengShareHelpler.ShareCallBack callBack) {
        mShareCallBack = callBack;
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        mChoiceListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        UmengShareHelpler.ShareType type = null;
        if (id == R.id.btn_share_wx) {
            type = UmengShareHelpler.ShareType.WX;
        } else if (id == R.id.btn_share_wx_circle) {
            type = UmengShareHelpler.ShareType.WX_CIRCLE;
        } else if (id == R.id.btn_share_qq) {
            type = UmengShareHelpler.ShareType.QQ;
        }
        // Dismissed before any callback, so the dialog is closed whatever the listener or the
        // share does.
        dismiss();
        // The cancel button, or any other view wired here, leaves type null: the callback gets
        // onShareCancel with a null type and the listener is not told.
        if (type == null) {
            if (mShareCallBack != null) {
                mShareCallBack.onShareCancel(null);
            }
            return;
        }
        if (mChoiceListener != null) {
            mChoiceListener.beforeChoice(type, mShareParams);
        }
        // Params, callback and listener may still be null here and are passed on as they are; the
        // share uses the activity given at construction.
        UmengShareHelpler.getInstance().share(mActivity, type, mShareParams, mShareCallBack);
        if (mChoiceListener != null) {
            mChoiceListener.afterChoice(type, mShareParams);
        }
    }
}
