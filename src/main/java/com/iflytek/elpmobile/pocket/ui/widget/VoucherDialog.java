/*
 * Pops up a voucher notice that shows a title, an expiry date and a price in whole units. When the
 * voucher has a link, a "see" button opens the course detail page and closes the dialog. Without a
 * link, the dialog posts a message that dismisses it after five seconds. MyHandler holds the
 * dialog only weakly, and dismiss clears the pending message, so the timer neither keeps a closed
 * dialog alive nor fires after a manual close. setVoucherInfo relies on the content view that the
 * constructor sets.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.utils.DateTimeUtils;
import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.model.VoucherInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;

import java.lang.ref.WeakReference;

public class VoucherDialog extends Dialog {

    /**
     * Message code for the delayed auto-dismiss, used both to post it and to remove it.
     */
    private static final int MSG_DISMISS_DIALOG = 200;

    private MyHandler mMyHandler;

    public VoucherDialog(Context context) {
        super(context, R.style.TransparentAlertDlgStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setWindowAnimations(R.style.PocketDialogWindowAnim);
        setContentView(R.layout.dialog_pocket_voucher_layout);
        ViewUtils.setViewBackground(getContext(), findViewById(R.id.ll_voucher_detail_container), R.drawable.p_v_price_bg);

        View closeView = findViewById(R.id.iv_dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(true);
        // The back key still closes the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);

        mMyHandler = new MyHandler(this);
    }

    public void setVoucherInfo(VoucherInfo voucherInfo) {
        TextView timeView = (TextView) findViewById(R.id.tv_voucher_time);
        TextView priceView = (TextView) findViewById(R.id.tv_voucher_price);
        TextView txtTitle = (TextView) findViewById(R.id.txt_title);

        // An empty toast title keeps the title text from the layout.
        if(!TextUtils.isEmpty(voucherInfo.getToastTitle())){
            txtTitle.setText(voucherInfo.getToastTitle());
        }
        // The end time is formatted with the DD pattern and inserted into the expiry string.
        timeView.setText(getContext().getString(R.string.str_pocket_voucher_time,
                DateTimeUtils.convert2String(voucherInfo.getEndTime(), DateTimeUtils.DateFormater.DD.getValue())));
        // The reduction price is divided by 100 and truncated, so 1999 becomes 19.99 and then 19.
        int price = (int) (voucherInfo.getReductionPrice() * 1.0f / 100);
        priceView.setText(String.format("%d", price));
        // The text size follows the digit count. From 10 to 99 it uses px50; from 100 up it uses
        // px30 and moves the price container down by a px15 top margin. Below 10, the layout's
        // size is kept.
        if (price >= 10 && price < 100) {
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(R.dimen.px50));
        } else if (price >= 100) {
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(R.dimen.px30));
            View priceContainer = findViewById(R.id.rl_price_container);
            ViewGroup.LayoutParams priceContainerParams = priceContainer.getLayoutParams();
            // The margin is changed only when the container's params support margins; otherwise
            // the layout is left alone.
            if (priceContainerParams instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) priceContainerParams;
                margin.setMargins(margin.leftMargin, getContext().getResources().getDimensionPixelOffset(R.dimen.px15),
                        margin.rightMargin, margin.bottomMargin);
                priceContainer.setLayoutParams(margin);
            }

        }

        final TextView seeView = (TextView) findViewById(R.id.txt_see);
        if (!TextUtils.isEmpty(voucherInfo.getLinkUrl())){
            seeView.setVisibility(View.VISIBLE);
            // The URL is stored in the tag and read back in the click handler.
            seeView.setTag(voucherInfo.getLinkUrl());
            seeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PocketCourseDetailActivity.launch(getContext(), null, v.getTag().toString());
                    PocketTrackUtils.trackVoucherSeeClick();
                    dismiss();
                }
            });
        }else{
            //如果不是相应的弹框样式 5s 后自动消失
            mMyHandler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 5000);
            seeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Removing the pending auto-dismiss stops the handler from calling dismiss again after a
        // manual close.
        mMyHandler.removeMessages(MSG_DISMISS_DIALOG);
        super.dismiss();
    }

    /**
     * A static class with a weak reference keeps a queued message from holding the dialog in
     * memory.
     */
    private static final class MyHandler extends Handler {

        private WeakReference<VoucherDialog> mVoucherDialog;

        MyHandler(VoucherDialog dialog) {
            mVoucherDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            VoucherDialog dialog = mVoucherDialog.get();
            // The dialog has already been collected, so there is nothing to close.
            if (dialog == null){
                return;
            }

            if (MSG_DISMISS_DIALOG == msg.what){
                dialog.dismiss();
            }
        }
    }

}
