/*
 * Wraps a ProgressDialog that shows a custom loading layout with an animated spinner and a
 * message. Each show builds a fresh dialog from the current style. A Handler posts a timeout that
 * dismisses the dialog unless a no-timeout variant was used. Every dismissal goes through
 * dismissDialog(int), which cancels the timeout, stops the animation, clears the dialog and
 * reports one of the REASON_* codes to the DialogDismissListener.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.utils.logger.Logger;

public class LoadingDialog {

    /**
     * Reason codes passed to DialogDismissListener.onDismiss.
     */
    public static final int REASON_USER_CANCEL = 0;
    public static final int REASON_TIMEOUT = 1;
    public static final int REASON_BACK = 2;
	private static final String TAG = "LoadingDialog";
    private ProgressDialog mProgressDialog = null;
    private Context mContext = null;
    private View mLoadingView = null;
    private TextView mLoadingText = null;
    private AnimationDrawable mLoadingCircle = null;
    /**
     * In milliseconds, so the default timeout is 20 seconds.
     */
    private static final int DEFAULT_DURATION = 20000;
    /**
     * Bound to the Looper of the thread that constructs this object, so the timeout runs on that
     * thread.
     */
    private Handler mHandler = new Handler();
    private LoadingDialogStyle mDefualtStyle = LoadingDialogStyle.NORMALSTYLE;
    private DialogDismissListener mListener;
    
    private Runnable mTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			dismissDialog(REASON_TIMEOUT);
		}
	};

    public LoadingDialog(Context context) {
        mContext = context;
    }
    
    public LoadingDialog(Context context,LoadingDialogStyle style){
    	mContext = context;
    	mDefualtStyle = style;
    }

    public void showDialog(String msg) {
        showDialog(msg, true, DEFAULT_DURATION);
    }

    public void showDialog(String msg, boolean cancelAble) {
        showDialog(msg, cancelAble, DEFAULT_DURATION);
    }

    public void showDialog(String msg, int duration) {
    	showDialog(msg, true, duration);
    }
    
    public void showDialog(String msg, boolean cancelAble, int duration) {
        // A call made while the dialog is showing is ignored entirely, including its message and
        // duration, and the running timeout is not restarted.
        if (!isShowing()) {
            try {
            	Logger.d(TAG, "showDialog msg = " + msg );
                initDialog(msg, cancelAble);
                // The timeout is posted only after initDialog returns. If building or showing the
                // dialog throws, no timer is scheduled.
                mHandler.postDelayed(mTimeoutRunnable, duration);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "", e);
            }
        }
    }
    
    public void setDefualtStyle(LoadingDialogStyle defualtStyle){
    	mDefualtStyle = defualtStyle;
    }
    
    public void showDialogWithNoTimeOut(String msg) {
        if (!isShowing()) {
            try {
            	Logger.d(TAG, "showDialog msg = " + msg );
                // Not cancelable and with no timeout, so only dismissDialog() closes it.
                initDialog(msg, false);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "", e);
            }
        }
    }

    public void showDialogWithNoTimeOut(String msg, boolean cancelAble) {
        if (!isShowing()) {
            try {
            	Logger.d(TAG, "showDialog msg = " + msg );
                initDialog(msg, cancelAble);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e(TAG, "", e);
            }
        }
    }

    public boolean isShow() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    private void initDialog(String msg, final boolean cancelAble) {
    	 // The style is read at show time, so setDefualtStyle takes effect on the next show.
    	 switch (mDefualtStyle) {
		case NORMALSTYLE:
			 mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.big_loading, null);
			 mProgressDialog = new ProgressDialog(mContext,R.style.CustomProgressDialog);
			break;
		case SPECIALSTYLE:
			 mLoadingView = LayoutInflater.from(mContext).inflate(R.layout.special_loding_layout, null);
			 mProgressDialog = new ProgressDialog(mContext,R.style.TranslucentLoadingDialog);
			break;

		default:
			break;
		}
    	 
        mLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text);
        View circle = mLoadingView.findViewById(R.id.big_circle);
        // The layout's big_circle must be an ImageView whose background is an AnimationDrawable.
        mLoadingCircle = (AnimationDrawable) (((ImageView) circle).getBackground());
        mLoadingText.setText(msg);
        mProgressDialog.setCancelable(cancelAble);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        
        // A back key-down while cancelable is routed through dismissDialog, so the timer is
        // removed and the listener receives REASON_BACK. Returning true consumes the key. When not
        // cancelable, false is returned, and setCancelable(false) keeps the dialog open.
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean handled = false;
				
				Logger.d(TAG, "onKey keycode = " + event.getKeyCode()  + " action = " + event.getAction());
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && cancelAble)
				{
					dismissDialog(REASON_BACK);
					handled = true;	
				}
				return handled;
			}
		});
        
        // Replaces the dialog's own content with the inflated layout after show().
        mProgressDialog.setContentView(mLoadingView);
        // Posted so the spinner animation starts once the view is attached.
        mLoadingView.post(new Runnable() {
            
            @Override
            public void run() {
                mLoadingCircle.start();
            }
        });
    }

    public void dismissDialog() {
    	dismissDialog(REASON_USER_CANCEL);
    }
    
    /**
     * Acts only on a dialog that is showing, so repeated calls are no-ops and the listener fires
     * once per shown dialog. An IllegalArgumentException from dismissing is swallowed.
     */
    private void dismissDialog(int reason) {
    	try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
            	Logger.d(TAG, "dismissDialog reason = " + reason );
                // Removing the pending timeout stops a stale timer from closing a dialog shown
                // later.
                mHandler.removeCallbacks(mTimeoutRunnable);
                mLoadingCircle.stop();
                mProgressDialog.dismiss();
                // Cleared so that isShowing returns false and the next show builds a new dialog.
                mProgressDialog = null;
                if (mListener != null)
                	mListener.onDismiss(reason);
            }
        } catch (IllegalArgumentException e) {
        }
	}

	/**
	 * Same check as isShow.
	 */
	public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }
	
	/**
	 * initDialog switches on the constant itself. The define value is only exposed through
	 * getDefine.
	 */
	public static enum LoadingDialogStyle{
		SPECIALSTYLE(1),
		NORMALSTYLE(0);
		
		
		private LoadingDialogStyle(int define) {
			this.define = define;
		}
		
		private int define;
		
		public int getDefine(){
			return define;
		}
	};
	
	public interface DialogDismissListener {
		void onDismiss(int reason);
	}
	
	public void setListener(DialogDismissListener listener){
		mListener = listener;
	}
}
