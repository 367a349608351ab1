/*
 * A full-width popup offering take photo, pick photo and cancel, each forwarded to a
 * PopuWinClickListener. The listener receives a back-reference to this window so it can dismiss
 * it. The height comes from measuring the inflated layout, and the popup shows only while
 * UIUtils.isActForeground reports the activity in front. release dismisses it and drops the
 * activity reference.
 */
package com.zaltator.ets.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.UIUtils;

/**
 * 选择图片的弹出窗口
 * 
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Activity mActivity;
	
	private PopuWinClickListener mPopuWinClickListener;
	
	private View mPopuWindowView;
	
	private View mRootView ;
	
	public SelectPicPopupWindow(Activity mActivity,PopuWinClickListener popuWinClickListener) {
		super(mActivity);
		this.mActivity = mActivity;
		this.mPopuWinClickListener = popuWinClickListener ;
		if(mPopuWinClickListener != null){
			// Lets the listener's dismiss() reach this window; without it that call has no window.
			mPopuWinClickListener.mSelectPicPopupWindow = this;
		}
		
		initView();
	}
	
	private void initView() {
		mPopuWindowView = View.inflate(mActivity, R.layout.dlg_show_select_photo_pop_window, null);  
		Button btnTakePhoto = (Button)mPopuWindowView.findViewById(R.id.btn_take_photo);
		btnTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
		Button btnCancle = (Button)mPopuWindowView.findViewById(R.id.btn_cancel);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancle();
			}
		});
		Button btnPickPhoto = (Button)mPopuWindowView.findViewById(R.id.btn_pick_photo);
		btnPickPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickPhoto();
			}
		});
		
		mRootView = mPopuWindowView.findViewById(R.id.pop_layout);
		//设置SelectPicPopupWindow的View  
		this.setContentView(mPopuWindowView);  
		//设置SelectPicPopupWindow弹出窗口的宽  
		this.setWidth(LayoutParams.MATCH_PARENT);  

		//设置SelectPicPopupWindow弹出窗口的高  
		mRootView.measure(0,0);
		// measure(0,0) passes unspecified specs, so this is the layout's natural height.
		this.setHeight(mRootView.getMeasuredHeight());  

		//设置SelectPicPopupWindow弹出窗口可点击  
		this.setFocusable(true);  
		//设置SelectPicPopupWindow弹出窗口动画效果  
		this.setAnimationStyle(R.style.PopupAnimation);  
		//实例化一个半透明黑色的ColorDrawable  
		ColorDrawable dw = new ColorDrawable(0xB0000000);  
		//设置SelectPicPopupWindow弹出窗口的背景  
		this.setBackgroundDrawable(dw);  
		//触摸到弹出框外部时销毁弹出框  
		mPopuWindowView.setOnTouchListener(new View.OnTouchListener() {  

			@Override  
			public boolean onTouch(View v, MotionEvent event) {  

				// Returns true for every event, so the content view consumes all touches it
				// receives.
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE){  
					dismiss();  
				}				
				return true;  
			}  
		});  
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// When the check fails, nothing is shown and no error is raised.
		if(UIUtils.isActForeground(mActivity)){
			super.showAtLocation(parent, gravity, x, y);
			
		}
	}

	//--------------------------------点击监听器-----------------------------------
	private void takePhoto() {
		if(mPopuWinClickListener != null){
			mPopuWinClickListener.takePhoto();
		}
	}


	private void pickPhoto() {
		if(mPopuWinClickListener != null){
			mPopuWinClickListener.pickPhotoClick();
		}
	}
	
	/**
	 * Dismisses before notifying, so the listener sees a closed window.
	 */
	private void cancle() {
		this.dismiss();
		if(mPopuWinClickListener != null){
			mPopuWinClickListener.cancle();
		}
	}

	/**
	 * A base class of no-op callbacks; callers override only what they need.
	 */
	public static class PopuWinClickListener{
		protected SelectPicPopupWindow mSelectPicPopupWindow ;
		public PopuWinClickListener(){ }
		public void takePhoto(){}
		public void pickPhotoClick(){}
		public void cancle(){}
		
		public SelectPicPopupWindow getSelectPicPopupWindow() {
			return mSelectPicPopupWindow;
		}
		public void dismiss(){
			mSelectPicPopupWindow.dismiss();
		}
	}
	
	/**
	 * Clears the activity reference; showAtLocation is then called with a null activity.
	 */
	public void release() {
		this.dismiss();
		if(mActivity != null){
			mActivity = null ;
		}
	}

}
