/*
 * A ScrollView that tracks whether the user is touching, moving, flinging or idle. On release it
 * polls scrollY every 5ms; while the value changes the state is fling, and once it stops, idle is
 * scheduled 2 seconds later. A new touch cancels pending polls. onScrollChanged separately tells
 * OnScrollerListener whether the view is at scroll 0, at the end of its last child, or in between.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可以判断自己的滚动状态的ScrollViewOnStatu
 * 
 */
public class ScrollViewOnStatu extends ScrollView {
	
	public static int SCROLLVIEW_ON_IDAL = 1;//闲置
	public static int SCROLLVIEW_ON_MOVE = 3;//运动:判断自己的状态
	public static int SCROLLVIEW_ON_DOWN = 4;
	public static int SCROLLVIEW_ON_FLING = 5;
	/**
	 * scrollY at the previous poll, compared on each fling check.
	 */
	private int mLastScroller;
	private final int SCROLLVIEW_FLING_WHAT =6;
	private final int SCROLLVIEW_IDAl_WHAT =7;
	
	private int mCurrStatu;
	private Handler mHandler;
	
	public ScrollViewOnStatu(Context context) {
		this(context,null);
	}
	public ScrollViewOnStatu(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public ScrollViewOnStatu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVar();
	}
	
	private void initVar() {
		mCurrStatu = SCROLLVIEW_ON_IDAL;
		
		// Overrides dispatchMessage, so messages are handled here directly on the constructor's
		// thread.
		mHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case SCROLLVIEW_FLING_WHAT:
					//滚动位置不再变化后,延迟置为闲置
					if(getScrollY() == mLastScroller){
						// Stops polling before scheduling idle, so the two message types don't
						// overlap.
						mHandler.removeMessages(SCROLLVIEW_FLING_WHAT);
						mHandler.sendEmptyMessageDelayed(SCROLLVIEW_IDAl_WHAT, 2000);
					}else{
						mCurrStatu = SCROLLVIEW_ON_FLING ;
						mLastScroller = getScrollY();
						mHandler.sendEmptyMessageDelayed(SCROLLVIEW_FLING_WHAT, 5);
					}
					break;
				case SCROLLVIEW_IDAl_WHAT:
					mCurrStatu = SCROLLVIEW_ON_IDAL ;
					break;

				default:
					break;
				}
			};
		};
	}
	
	
	
	private OnScrollerListener mOnScrollerListener;
	
	public OnScrollerListener getmOnScrollerListener() {
		return mOnScrollerListener;
	}
	
	public void setmOnScrollerListener(OnScrollerListener mOnScrollerListener) {
		this.mOnScrollerListener = mOnScrollerListener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl,
			int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		//最终的状态
		if(mOnScrollerListener != null && getChildCount() > 0){
			View chidrenView =	getChildAt(getChildCount()-1);
			if(getScrollY() == 0){
				mOnScrollerListener.showBottom();
			}else if(chidrenView.getBottom() == getHeight()+getScrollY()){
				mOnScrollerListener.showTop();
			}else{
				mOnScrollerListener.showTopAndBottom();
			}
			
		}
		
	}
	
	public int getmCurrStatu() {
		return mCurrStatu;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancels polls and any pending idle from an earlier release.
			mHandler.removeMessages(SCROLLVIEW_FLING_WHAT);
			mHandler.removeMessages(SCROLLVIEW_IDAl_WHAT);
			mCurrStatu = SCROLLVIEW_ON_DOWN;
			mLastScroller = getScrollY();
			break;

		case MotionEvent.ACTION_MOVE:
			mCurrStatu = SCROLLVIEW_ON_MOVE ;
			
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mLastScroller = getScrollY();
			// First poll 5ms after release starts the fling detection loop.
			mHandler.sendEmptyMessageDelayed(SCROLLVIEW_FLING_WHAT, 5);
			break;
			
			
			
		default:
			break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	public interface OnScrollerListener{
		public void showBottom();
		public void showTop();
		public void showTopAndBottom() ;
	}

}
