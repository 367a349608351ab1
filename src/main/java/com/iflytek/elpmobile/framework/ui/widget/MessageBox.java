/*
 * Builds and shows modal dialogs with an optional title, a message and up to two buttons, plus a
 * variant with an image. Most public showInfo overloads fill in defaults and pass down the chain
 * to the twelve-argument showInfo. That method inflates the message into a text view and has
 * alertDialog fill a DefineDialog with it. It then applies back-key exit, the night background,
 * dismiss-on-click, cancelability and a dismiss listener before showing the dialog. A null button
 * label hides that button, and a click calls the handler's no-argument commandHandler.
 */
package com.iflytek.elpmobile.framework.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.core.AppManager;

/**
 * All entry points are static synchronized methods, so they share the class lock, and overloads
 * that call one another re-enter it.
 */
public abstract class MessageBox {
	/**
	 * 自定义通用对话框
	 * @param context
	 * @param leftButton
	 * @param leftHandler
	 * @param rightButton
	 * @param rightHandler
	 * @param view
	 * @return
	 */
	private synchronized static DefineDialog alertDialog(
			Context context,
			String leftButton,
			MessageBoxHandler leftHandler,
			String rightButton,
			MessageBoxHandler rightHandler,
			View view) {
		// A null title makes the delegate hide the title view, and isDayMode true keeps the
		// layout's own background.
		return alertDialog(context, null, leftButton, leftHandler, rightButton, rightHandler, view, true);
	}

	/**
	 * Fills a new DefineDialog without showing it. It sets or hides the title, sets both buttons
	 * (a null label hides a button), puts view in the extra area, and swaps in the night
	 * background when isDayMode is false. Callers still set cancelability and call show().
	 */
	private synchronized static DefineDialog alertDialog(
			Context context,
			String title,
			String leftButton,
			MessageBoxHandler leftHandler,
			String rightButton,
			MessageBoxHandler rightHandler,
			View view,
			boolean isDayMode) {
		DefineDialog dlg = new DefineDialog(context);
		// TextUtils.isEmpty treats null and zero-length strings alike, so either one removes the
		// title row instead of leaving it blank.
		if (!TextUtils.isEmpty(title)) {
			TextView tv = (TextView)dlg.findViewById(R.id.title);
			tv.setText(title);
		} else {
			dlg.findViewById(R.id.title).setVisibility(View.GONE);
		}
		
		dlg.setLeftButton(leftButton, leftHandler);
		dlg.setRightButton(rightButton, rightHandler);
		dlg.addExtraView(view);
		if (!isDayMode) {
			dlg.setContentBackGround(R.drawable.dialog_bg_night_mode);
		}
		return dlg;
	}
	
	/**
	 * Builds a dialog without action buttons: the bottom button bar is swapped for a close area.
	 * An empty title here leaves the title view as the layout defines it, instead of hiding it as
	 * the eight-argument form does.
	 */
	private synchronized static DefineDialog alertDialog(
			Context context,
			String title,
			View view) {
		DefineDialog dlg = new DefineDialog(context);
		if (!TextUtils.isEmpty(title)) {
			TextView tv = (TextView)dlg.findViewById(R.id.title);
			tv.setText(title);
		}
		dlg.addExtraView(view);
		dlg.setNoneButton();
		return dlg;
	}
	
	/**
	 * <pre>
	 *   只有“确定”按钮的消息框（按钮相应函数为空）
	 * </pre>
	 *
	 * @param context
	 * 		上下文环境
	 * @param strResId
	 * 		消息内容
	 *
	 */
	public static synchronized void showInfo(Context context, int strResId) {
		// The resource is resolved here, so an invalid id makes getString throw before any dialog
		// is built.
		showInfo(context, context.getString(strResId));
	}
	
	/**
	 * <pre>
	 *   只有“确定”按钮的消息框（按钮相应函数为空）
	 * </pre>
	 *
	 * @param context
	 * 		上下文环境
	 * @param message
	 * 		消息内容
	 *
	 */
	public static synchronized void showInfo(Context context, String message) {
		// Single-button form. The null left label hides that button, and the right button shows
		// the localized yes text with no handler, so a click only closes the dialog.
		showInfo(context, null, null, context.getString(R.string.dialog_YES), message, null, null);
	}
	
	/**
	 * Sets the Spanned directly on the text view so its styling is kept, instead of going through
	 * the String-based overloads. Only the right button can appear, labelled rBtnValue, and a null
	 * rBtnValue hides it as well.
	 */
	public static synchronized void showInfo(Context context, Spanned message, String rBtnValue) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View extraView = layoutInflater.inflate(R.layout.dialog_extra_text, null);	
		TextView tv = (TextView)extraView.findViewById(R.id.extra_text);
		tv.setText(message);
		
		DefineDialog dlg = alertDialog(context, null, null, null, rBtnValue, null, extraView, true);
		// Hides the line_space75 spacer, which the String-based path leaves visible.
		View lineSpace75 = dlg.findViewById(R.id.line_space75);
        lineSpace75.setVisibility(View.GONE);
        dlg.setNeedDismiss(true);
		dlg.setCancelable(true);
		dlg.show();
	}
	
	/**
	 * <pre>
	 *   含有“确定”“取消”按钮的消息框
	 * </pre>
	 * 
	 * @param context
	 * 		上下文环境
	 * @param messageResId
	 * 		消息内容
	 * @param leftHandler
	 * 		左边按钮的程序句柄
	 * @param rightHandler
	 * 		右边按钮的程序句柄
	 * 
	 */
	public static synchronized void showInfo(Context context, int messageResId, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler) {
		showInfo(context, context.getString(messageResId), leftHandler, rightHandler);
	}
	
	/**
	 * Defaults isCancel to true. The dialog is already showing when it is returned, so callers can
	 * only adjust it afterwards.
	 */
	public static synchronized DefineDialog showInfo(Context context, String title, String lBtnValue, String rBtnValue, String message, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler) {
		return showInfo(context, title, lBtnValue, rBtnValue, message, leftHandler, rightHandler, true);
	}
	
	public static synchronized DefineDialog showInfo(Context context, String title, String lBtnValue, String rBtnValue, String message, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler, DialogInterface.OnDismissListener dismissListener) {
		return showInfo(context, title, lBtnValue, rBtnValue, message, leftHandler, rightHandler, dismissListener, true);
	}
	
	/**
	 * Chains on with no dismiss listener.
	 */
	public static synchronized DefineDialog showInfo(Context context, String title, String lBtnValue, String rBtnValue, String message, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler, boolean isCancel) {
		return showInfo(context, title, lBtnValue, rBtnValue, message, leftHandler, rightHandler, null, isCancel);
	}
	
	/**
	 * 课件管理昼夜模式
	 * isDayMode true：昼模式    false：夜模式
	 */
	public static synchronized DefineDialog showInfo(Context context, String title, String lBtnValue, String rBtnValue, String message, boolean isDayMode, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler) {
		return showInfo(context, title, lBtnValue, rBtnValue, message, leftHandler, rightHandler, null, true, false, isDayMode);
	}
	
	public static synchronized DefineDialog showInfo(Context context, String title, String lBtnValue, String rBtnValue, String message, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler, DialogInterface.OnDismissListener dismissListener, boolean isCancel) {
		return showInfo(context, title, lBtnValue, rBtnValue, message, leftHandler, rightHandler, dismissListener, isCancel, false, true);
	}

	/**
	 * Java chooses this overload only for a Boolean object argument. A literal true or false
	 * selects the boolean isCancel overload, because overload resolution first tries matches
	 * without boxing. isExit must be non-null, since it is unboxed.
	 */
	public static synchronized DefineDialog showInfo(Context context, String title, String lBtnValue, String rBtnValue, String message, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler, Boolean isExit) {
		return showInfo(context, title, lBtnValue, rBtnValue, message, leftHandler, rightHandler, null, true, isExit.booleanValue(), true);
	}
	
	/**
	 * <pre>
	 *   含有“确定”“取消”按钮的消息框
	 * </pre>
	 * 
	 * @param context
	 * 		上下文环境
	 * @param message
	 * 		消息内容
	 * @param leftHandler
	 * 		左边按钮的程序句柄
	 * @param rightHandler
	 * 		右边按钮的程序句柄
	 * 
	 */
	public static synchronized void showInfo(Context context, String message, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler) {
		// Two-button form: the localized yes text on the left and cancel on the right.
		showInfo(context, null, context.getString(R.string.dialog_YES), context.getString(R.string.dialog_CANCEL), message, leftHandler, rightHandler);
	}

	public static synchronized DefineDialog showInfo(Context context, String title, String lBtnValue, String rBtnValue, String message, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler, DialogInterface.OnDismissListener dismissListener, boolean isCancel, boolean isExit, boolean isDayMode) {
		return showInfo(context, title, lBtnValue, rBtnValue, message, leftHandler, rightHandler, dismissListener, isCancel, isExit, isDayMode, true);
	}

	public static synchronized DefineDialog showInfo(Context context, String title, String lBtnValue, String rBtnValue, String message, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler, DialogInterface.OnDismissListener dismissListener, boolean isCancel, boolean isExit, boolean isDayMode, boolean needDismiss) {
		// The message goes into an inflated dialog_extra_text view, which alertDialog places in
		// the dialog's extra area. A null message leaves the text view empty.
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View extraView = layoutInflater.inflate(R.layout.dialog_extra_text, null);	
		TextView tv = (TextView)extraView.findViewById(R.id.extra_text);
		tv.setText(message);
		
		// isDayMode is passed as true here and handled further down, so the night background is
		// applied in one place only.
		DefineDialog dlg = alertDialog(context, title, lBtnValue, leftHandler, rBtnValue, rightHandler, extraView, true);
		if (isExit) {
			// 返回键关闭对话框并退出应用
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean flag = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						AppManager.getInstance().quitApplication();
						flag = true;
					}
					return flag;
				}
			});
		} 
		if (!isDayMode) {
			dlg.setContentBackGround(R.drawable.dialog_bg_night_mode);
		}
		// With needDismiss false, a button click leaves the dialog open and the handler has to
		// close it.
		dlg.setNeedDismiss(needDismiss);
		dlg.setCancelable(isCancel);
		// This call is made in every case, so a null listener clears any earlier one.
		dlg.setOnDismissListener(dismissListener);
		dlg.show();
		return dlg;
	}
	
	/**
	 * <pre>
	 *   只有“确定”按钮的消息框
	 * </pre>
	 * 
	 * @param context
	 * 		上下文环境
	 * @param message
	 * 		消息内容
	 * @param handler
	 * 		“确定”按钮的程序句柄
	 * 
	 */
	public static synchronized void showInfo(Context context, String message, MessageBoxHandler handler) {
		// Single-button form where the caller's handler is attached to the right (yes) button.
		showInfo(context, null, null, context.getString(R.string.dialog_YES), message, null, handler);
	}
	
	public static synchronized void showInfo(Context context, String message, String yesBtnValue, MessageBoxHandler handler) {
		showInfo(context, null, null, yesBtnValue, message, null, handler);
	}
	
	/**
	 * <pre>
	 *   只有“确定”按钮的消息框
	 * </pre>
	 *
	 * @param context
	 * 		上下文环境
	 * @param title
	 * 		消息标题
	 * @param message
	 * 		消息内容
	 * @param handler
	 * 		“确定”按钮的程序句柄
	 *
	 */
	public static synchronized void showInfo(Context context, String title, String message, String yesBtnValue,
											 MessageBoxHandler handler) {
		showInfo(context, title, null, yesBtnValue, message, null, handler);
	}

	public static synchronized void showInfo(Context context, String title, String message, String yesBtnValue, MessageBoxHandler handler, boolean isCancelable){
		showInfo(context, title, null, yesBtnValue, message, null,
				handler, null, isCancelable, false, true);
	}

	/**
	 * 加入QQ群弹框
	 * @param context
	 * @param message
	 * @param handler
	 */
	public static synchronized void showJoinQQInfo(Context context, String message, MessageBoxHandler handler) {
		// Same single-button layout, with the button label taken from the dialog_QQ string.
		showInfo(context, null, null, context.getString(R.string.dialog_QQ), message, null, handler);
	}
	
	/**
	 * Builds a DefineImageDialog instead of going through alertDialog. No title, isCancel or
	 * needDismiss is set, and each button dismisses the dialog before calling its handler.
	 */
	public static synchronized void showInfo(Context context, int imgResId, String message, String lBtnValue, String rBtnValue, boolean isDayMode, MessageBoxHandler leftHandler, MessageBoxHandler rightHandler) {
		DefineImageDialog dialog = new DefineImageDialog(context);
		dialog.setLeftButton(lBtnValue, leftHandler);
		dialog.setRightButton(rBtnValue, rightHandler);
		dialog.setContent(message);
		dialog.setImageResourse(imgResId);
		if (!isDayMode) {
			dialog.setContentBackGround(R.drawable.dialog_bg_night_mode);
		}
		dialog.show();
	}
	
	/**
	 * <pre>
	 *   提示消息（没有按钮）
	 * </pre>
	 * 
	 * @param context
	 * 		上下文环境
	 * @param message
	 * 		消息内容
	 */
	public static synchronized void showPrompt(Context context, String message) {
		showPrompt(context, null, message);
	}
	
	/**
	 * <pre>
	 *   提示消息（没有按钮）
	 * </pre>
	 * 
	 * @param context
	 * 		上下文环境
	 * @param title
	 * 		消息标题
	 * @param message
	 * 		消息内容
	 * 
	 */
	public static synchronized void showPrompt(Context context, String title, String message) {
		// Both labels are null, so both buttons are hidden. The user closes the prompt with the
		// back key, which the chained default isCancel of true allows.
		showInfo(context, title, null, null, message, null, null);
	}
	
	/**
	 * Callers subclass this and override only the overload they need, since the others do nothing.
	 * The dialogs in this file invoke only the no-argument commandHandler.
	 */
	public static abstract class MessageBoxHandler {
		public void commandHandler() {
			
		}
		
		public void commandHandler(boolean isCheck) {
			
		}
		
		public void commandHandler(String path, int maxNum) {
			
		}
	}
	
	/**
	 * Dialog inflated from dialog_image that shows an image above the message and two optional
	 * buttons. Its setters are public, unlike those of DefineDialog.
	 */
	public static class DefineImageDialog extends Dialog {
		private ImageView imageView;
		private TextView content;
		private Button leftButton;
		private Button rightButton;
		
		protected DefineImageDialog(Context context) {
			super(context, R.style.AlertDlgStyle);
			// Must come before setContentView, because Android rejects window feature requests
			// once content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.dialog_image, null);
			setContentView(view);
			Window window = getWindow();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// Fixes the window width to the px580 dimension converted to pixels, then writes the
			// attributes back so the change takes effect.
			layoutParams.width = getContext().getResources().getDimensionPixelSize(R.dimen.px580);
			window.setAttributes(layoutParams);
			imageView = (ImageView)findViewById(R.id.dialog_img);
			content = (TextView)findViewById(R.id.content);
			leftButton = (Button)findViewById(R.id.dialog_left);
			rightButton = (Button)findViewById(R.id.dialog_right);
		}
		
		/**
		 * A null label hides the button and keeps any earlier click listener. A non-null label
		 * shows the button and installs a listener that dismisses first, then calls the handler if
		 * one was given.
		 */
		public void setLeftButton(String text, final MessageBoxHandler handler) {
			if (text == null) {
				leftButton.setVisibility(View.GONE);
			} else {
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText(text);
				leftButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
						if (handler != null) {
							handler.commandHandler();
						}
					}
				});
			}
		}
		
		public void setRightButton(String text, final MessageBoxHandler handler) {
			if (text == null) {
				rightButton.setVisibility(View.GONE);
			} else {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(text);
				rightButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
						if (handler != null) {
							handler.commandHandler();
						}
					}
				});
			}
		}
		
		public void setImageResourse(int resId) {
			imageView.setImageResource(resId);
		}
		
		public void setContent(String message) {
			content.setText(message);
		}

		public void setContentBackGround(int resId) {
			// Looks up the container on every call instead of caching it.
			View v = findViewById(R.id.dialog_content);
			v.setBackgroundResource(resId);
		}
	}
	
	/**
	 * Dialog inflated from the dialog layout, whose views are found once in the constructor and
	 * reused by the setters. MessageBox fills it through the private setters, and callers can use
	 * the getters after show to adjust the buttons or the extra view.
	 */
	public static class DefineDialog extends Dialog {
		private LinearLayout content;
		private Button leftButton;
		private Button rightButton;
		private LinearLayout extraLayout;
		private View extraView;
		/**
		 * Starts as true, so a button click closes the dialog unless setNeedDismiss(false) is
		 * called.
		 */
		private boolean needDismiss = true;
		//无确定，取消按钮的情况
		private RelativeLayout closeLayout;
		private LinearLayout layoutBottom;
		private View spaceView;
		
		protected DefineDialog(Context context) {
			super(context, R.style.AlertDlgStyle);
			// Must precede setContentView, since window features can't be requested after content
			// is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = layoutInflater.inflate(R.layout.dialog, null);
			setContentView(view);
			content = (LinearLayout)findViewById(R.id.dialog_content);
			leftButton = (Button)findViewById(R.id.dialog_left);
			rightButton = (Button)findViewById(R.id.dialog_right);
			extraLayout = (LinearLayout)findViewById(R.id.dialog_extra_layout);
			layoutBottom= (LinearLayout)findViewById(R.id.layout_bottom);
			spaceView   = findViewById(R.id.line_space40);
			closeLayout = (RelativeLayout)findViewById(R.id.close_rl);
		}
		
		public void setContentBackGround(int resId) {
			content.setBackgroundResource(resId);
		}
		
		/**
		 * removeAllViews runs first so that a repeated call replaces the content instead of
		 * stacking views. The reference is kept for getExtraView.
		 */
		private void addExtraView(View view) {
			extraLayout.removeAllViews();
			extraLayout.addView(view);
			extraView = view;
		}
		
		private void setLeftButton(String text, final MessageBoxHandler handler) {
			if (text == null) {
				leftButton.setVisibility(View.GONE);
			} else {
				leftButton.setVisibility(View.VISIBLE);
				leftButton.setText(text);
				leftButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// needDismiss is read when the button is clicked, not when the listener is
						// created, so a setNeedDismiss call after setup still takes effect.
						if (needDismiss) {
							dismiss();
						}
						if (handler != null) {
							handler.commandHandler();
						}
					}
				});
			}
		}
		
		private void setRightButton(String text, final MessageBoxHandler handler) {
			if (text == null) {
				rightButton.setVisibility(View.GONE);
			} else {
				rightButton.setVisibility(View.VISIBLE);
				rightButton.setText(text);
				rightButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (needDismiss) {
							dismiss();
						}
						if (handler != null) {
							handler.commandHandler();
						}
					}
				});
			}
		}

		/**
		 * Hides the bottom button bar and the line_space40 spacer and shows the close area
		 * instead. Clicking it only dismisses the dialog; no MessageBoxHandler is called.
		 */
		private void setNoneButton(){
			layoutBottom.setVisibility(View.GONE);
			spaceView.setVisibility(View.GONE);
			closeLayout.setVisibility(View.VISIBLE);
			closeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DefineDialog.this.dismiss();
				}
			});
		}
		
		public Button getLeftButton(){
			return leftButton;
		}
		public Button getRightButton(){
			return rightButton;
		}

		public View getExtraView(){
			return extraView;
		}
		
		public void setNeedDismiss(boolean need) {
			this.needDismiss = need;
		}
	}
}
