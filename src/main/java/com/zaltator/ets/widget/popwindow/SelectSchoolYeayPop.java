/*
 * Small fixed-size popup, 80 by 110 dp, offering three school-year choices. Tapping one passes a
 * code string to the registered listener and closes the popup: pupil gives "2", middle gives "1",
 * high gives "3". The listener is optional and can be set any time before a tap, because each
 * handler reads the field when clicked.
 */
package com.zaltator.ets.widget.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.UIUtils;

public class SelectSchoolYeayPop extends PopupWindow {
    private Activity mActivity;
    private View mPopuWindowView;
    private TextView mTvPupil;
    private TextView mTvMiddle;
    private TextView mTvHigh;
    private OnClickPopViewListener mOnClickPopViewListener;

    public SelectSchoolYeayPop(Activity act) {
        super(act);
        this.mActivity = act;
        initView();
    }

    public void initView() {
        mPopuWindowView = UIUtils.getViewByLayoutId(R.layout.dlg_select_schoolyear_type_pop);
        mTvPupil = (TextView) mPopuWindowView.findViewById(R.id.tv_pupil);
        mTvMiddle = (TextView) mPopuWindowView.findViewById(R.id.tv_middle);
        mTvHigh = (TextView) mPopuWindowView.findViewById(R.id.tv_high);
        // 设置弹出窗体的View
        this.setContentView(mPopuWindowView);
        // 设置弹出窗体的宽
        this.setWidth(DisplayUtils.dp2Px(80));
        // 设置弹出窗体的高
        this.setHeight(DisplayUtils.dp2Px(110));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Consumes every touch on the content view by returning true; only an ACTION_OUTSIDE event
        // dismisses.
        mPopuWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                }
                return true;
            }
        });

        mTvPupil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is disabled only for the synchronous listener call and re-enabled
                // before dismissal.
                mTvPupil.setEnabled(false);
                if (null != mOnClickPopViewListener) {
                    // Pupil maps to "2"; the codes do not follow the order of school levels.
                    mOnClickPopViewListener.clickView("2");
                }
                mTvPupil.setEnabled(true);
                dismiss();
            }
        });

        mTvMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvMiddle.setEnabled(false);
                if (null != mOnClickPopViewListener) {
                    // Middle school maps to "1".
                    mOnClickPopViewListener.clickView("1");
                }
                mTvMiddle.setEnabled(true);
                dismiss();
            }
        });

        mTvHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvHigh.setEnabled(false);
                if (null != mOnClickPopViewListener) {
                    // High school maps to "3".
                    mOnClickPopViewListener.clickView("3");
                }
                mTvHigh.setEnabled(true);
                dismiss();
            }
        });

    }

    public void setOnClickPopViewListener(OnClickPopViewListener onClickPopViewListenerParam) {
        mOnClickPopViewListener = onClickPopViewListenerParam;
    }

    public interface OnClickPopViewListener {
        void clickView(String schoolYearType);
    }

}
