/*
 * Offers to join a QQ group: the dialog shows the group number from a QQInfo, and the join button
 * hands its ad key to PocketUiUtils.joinQqGroup and notifies an optional listener. The static
 * helpers build and show the dialog from either a QQInfo object or a JSON string, and refuse
 * incomplete data. Both buttons dismiss the dialog before anything else happens.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.QQInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

/**
 * 加入QQ群的弹出框
 */
public class JoinQQGroupDialog extends Dialog {

    private QQInfo mQQInfo;

    private OnJoinQQGroupDialogListener mOnJoinQQGroupDialogListener;

    private TextView mTxtQQNum;

    /**
     * Returns null without showing anything when qqInfo is null or its code or ad key is empty.
     * Otherwise it returns the shown dialog, so a join listener can still be attached.
     */
    public static final JoinQQGroupDialog showJoinQQGroupDialog(Context context, QQInfo qqInfo) {

        if (qqInfo == null) {
            return null;
        }

        if (TextUtils.isEmpty(qqInfo.getCode()) || TextUtils.isEmpty(qqInfo.getAdKey())) {
            return null;
        }

        JoinQQGroupDialog dialog = new JoinQQGroupDialog(context);
        dialog.setQQInfo(qqInfo);
        dialog.show();

        return dialog;
    }

    /**
     * Parses the JSON with Gson and delegates to the QQInfo overload; malformed JSON is printed
     * and ignored. The dialog is not returned, so no join listener can be set through this path.
     */
    public static final void showJoinQQGroupDialog(Context context, String jsonQQInfo) {

        if (!TextUtils.isEmpty(jsonQQInfo)) {

            try {
                QQInfo qqInfo = new Gson().fromJson(jsonQQInfo, QQInfo.class);
                showJoinQQGroupDialog(context, qqInfo);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    public JoinQQGroupDialog(Context context) {
        super(context, R.style.TransparentAlertDlgStyle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.PocketDialogWindowAnim);
        setContentView(R.layout.dialog_pocket_join_qq_group);

        // 设置背景
        ViewUtils.setViewBackground(context, findViewById(R.id.ll_join_content_root), R.drawable.p_bg_join_qq);

        // QQ群号
        mTxtQQNum = (TextView) findViewById(R.id.txt_class_qq_group);
        // 取消
        findViewById(R.id.img_open_qq_cancel).setOnClickListener(mOnClickListener);
        // 加入
        findViewById(R.id.txt_open_qq).setOnClickListener(mOnClickListener);
    }

    public void setOnJoinQQGroupDialogListener(OnJoinQQGroupDialogListener onJoinQQGroupDialogListener) {
        this.mOnJoinQQGroupDialogListener = onJoinQQGroupDialogListener;
    }

    public void setQQInfo(QQInfo qqInfo) {
        // A null qqInfo leaves the earlier info and number text unchanged.
        if (qqInfo != null) {
            this.mQQInfo = qqInfo;
            mTxtQQNum.setText(qqInfo.getCode());
        }
    }

    public static interface OnJoinQQGroupDialogListener {

        public void onJoin();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor assigns it to both buttons.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int id = v.getId();
            // Dismissing first means the cancel button needs no branch of its own.
            dismiss();

            if (id == R.id.txt_open_qq) { // 加入
                // The join action and onJoin run only when an ad key is present; otherwise the
                // join button just closes the dialog.
                if (mQQInfo != null && !TextUtils.isEmpty(mQQInfo.getAdKey())) {
                    PocketUiUtils.joinQqGroup(getContext(), mQQInfo.getAdKey());
                    if (mOnJoinQQGroupDialogListener != null) {
                        mOnJoinQQGroupDialogListener.onJoin();
                    }
                }
            }
        }
    };
}
