/*
 * Adds pull-to-refresh to a ListView through a header view whose height starts at 0 and grows with
 * downward drags while the list shows its first item. As the drag nears the maximum, a water-drop
 * BezierView is stretched. On release, refreshHeaderUi animates the header back to 0, or to its
 * resting height when it was pulled past 70% of the maximum. The BezierView's onRefreshOver
 * callback is forwarded to RefreshStatuListener.startFresh. mStatu chooses between showing the
 * progress bar and the BezierView, and wasUpAnim blocks touches while a header animation runs.
 */
package com.zaltator.ets.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.waterdrop.BezierView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 下拉刷新的listView
 * 
 */
public class RefreshListView extends ListView{
	
	private View mHeader ;
	
	/**
	 * 60dp in pixels; also the height the header rests at while refreshing.
	 */
	private int mHeaderHeight;//头布局的高度
	
	/**按下时的Y坐标**/
	private int mLastY ;
	
	private ProgressBar mPbRefresh ;
	
	private TextView mTvStatu;
	
	private FrameLayout mFlRefresh ;
	
	private ImageView mIvStatu;
	
	private BezierView mBzview ;
	
	/**刷新状态**/
	private final int STATU_ON_PULL_REFRESH = 1;
	private final int STATU_ON_REFRESHING = 2;
	/**
	 * Only STATU_ON_PULL_REFRESH and STATU_ON_REFRESHING are used; refreshHeaderView maps the
	 * value to which indicator is visible.
	 */
	private int mStatu = STATU_ON_PULL_REFRESH;
	
	private boolean mLockBzView;
	
	
	private LinearLayout mLlRefreshStatu;
	
	/**最大的可滚动高度**/
	private int mMaxScrollerHeight;
	
	/**
	 * Top-circle geometry pushed into the BezierView; recomputed by resetBezierView.
	 */
	private float mTopCircleX;
	private float mTopCircleY;
	private float mTopCircleRadius ;
	
	
	/**
	 * Created on the constructor's thread; refreshOver posts its work here.
	 */
	private Handler mHandler;
	
	public RefreshListView(Context context) {
		this(context,null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVar(context, attrs);
	}

	private void initVar(Context context, AttributeSet attrs) {
		mHeader = UIUtils.getViewByLayoutId(R.layout.item_pull_refresh_header);
		mFlRefresh = (FrameLayout) mHeader.findViewById(R.id.fl_pb_refresh);
		mPbRefresh = (ProgressBar) mHeader.findViewById(R.id.pb_refresh);
		mBzview = (BezierView) mHeader.findViewById(R.id.bview);
		mLlRefreshStatu = (LinearLayout) mHeader.findViewById(R.id.ll_refresh_statu);
		mIvStatu = (ImageView) mHeader.findViewById(R.id.iv_fresh_statu);
		mTvStatu = (TextView) mHeader.findViewById(R.id.tv_refresh_statu);
		mHeaderHeight = UIUtils.dip2px(60) ;
		
		// Zero height keeps the header hidden until a drag or showFreshing sets a height.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,0) ;
		mHeader.setLayoutParams(lp);
		
		// Rounds to the nearest pixel, e.g. mHeaderHeight 150 gives 150*2.5+0.5 = 375.5, stored as
		// 375.
		mMaxScrollerHeight = (int)((mHeaderHeight * 2.5f) + .5f);
		
		// Added in the constructor, so it comes before any adapter the caller sets, which older
		// ListView versions require.
		addHeaderView(mHeader);
		
		refreshHeaderView();
		
		mHandler = new Handler();
		
		resetBezierView();
	}
	
	private RefreshStatuListener mRefreshStatuListener;
	
	public void setmRefreshStatuListener(RefreshStatuListener mRefreshStatuListener) {
		this.mRefreshStatuListener = mRefreshStatuListener;
	}

	/**
	 * True from the start to the end of a header height animation; onTouchEvent ignores all events
	 * while it is set.
	 */
	private boolean wasUpAnim ;
	
	/**
	 * Restores the top circle to a quarter of the header height in radius, centred on the display
	 * width and the header's middle, resets the bottom circle, and re-registers the callback that
	 * starts a refresh.
	 */
	private void resetBezierView() {
		// Integer division, so a 150px header gives radius 37.
		mTopCircleRadius =  (mHeaderHeight / 4);
		mTopCircleX = DisplayUtils.getDisplayWidth() / 2;
		mTopCircleY = mHeaderHeight / 2;
		mLockBzView = false;
		
		mBzview.setmTopCircleRadius(mTopCircleRadius);
		mBzview.setmTopCircleX(mTopCircleX);
		mBzview.setmTopCircleY(mTopCircleY);
		mBzview.setmMaxHeight(mMaxScrollerHeight);
		mBzview.resetBottomCricle();
		
		
		mBzview.setmActionStatuListener(new BezierView.ActionStatuListener() {
			@Override
			public void onRefreshOver(float mOffsetRate, int mMaxHeight) {
				if(mRefreshStatuListener != null){
					mRefreshStatuListener.startFresh();
				}
			}
		});
		
	}
	
	/**
	 * Top of the first visible child at ACTION_DOWN minus 15dp; it shifts the drag distance so the
	 * pull starts late.
	 */
	private int mFirstTop;
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		
		boolean handValue = true ;
		if(wasUpAnim){
			return false ;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = (int)ev.getY();
			// Example: first child top 0 and 15dp = 45px gives mFirstTop -45, so a 100px drag
			// counts as 55px; a top above 15dp gives a positive value and no shift.
			mFirstTop = getFirstVisibleTop() - UIUtils.dip2px(15);
			
			break;
			
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			refreshHeaderUi();
			break;
		case MotionEvent.ACTION_MOVE:
			
			int currY = (int)ev.getY();
			int scrollerDistance = currY - mLastY;
			if(mFirstTop < 0){
				scrollerDistance = scrollerDistance + mFirstTop;
			}
			
			
			if(mStatu == STATU_ON_PULL_REFRESH){
				
				// Breaking out falls through to super.onTouchEvent so the list scrolls normally.
				if(scrollerDistance <=0 ){//不滚动,交给父类处理
					break;
				}
				if(getFirstVisiblePosition() != 0){//不滚动,交给父类处理
					break;
				}
				
				// Header height follows the finger one-to-one.
				lp.height = scrollerDistance ;
				
				mHeader.setLayoutParams(lp);
				
				// offset runs from 1 at no pull toward 0 at the maximum; e.g. 300px of 375 gives
				// 0.8, so offset is 0.2, below 0.3, which enters refreshing.
				float offset = (scrollerDistance * 1.0f / mMaxScrollerHeight);
				offset = 1 - offset ;
				
				// Once refreshing, later MOVE events hit the empty branch and go to super, so the
				// header keeps its last height until release.
				if(offset < 0.3f){
					mStatu = STATU_ON_REFRESHING ;
					refreshHeaderView();
					
					// Returning without super stops the list itself from scrolling while the
					// header grows.
					return handValue;
				}
				mStatu = STATU_ON_PULL_REFRESH;
				refreshHeaderView();
				
				doMovement(scrollerDistance, offset);
				
				return handValue;
			}else if(mStatu == STATU_ON_REFRESHING){
				
			}
			
			
			
			
			break;
		}
		handValue = super.onTouchEvent(ev) ;
		return handValue;
	}

	
	/**
	 * Only acts once the drag passes the header height. Example: header 150, max 375, drag 250
	 * gives offset 1/3; the top radius becomes the default times the cube root (about 0.69), the
	 * bottom radius becomes the default times 1/3, and the bottom circle sits 100px below the top
	 * one.
	 */
	private void doMovement(int scrollerDistance, float offset) {
		//mTopCircleRadius 限定只在mHeaderHeight到mMaxScrollerHeight之间做动画
		if(scrollerDistance > mHeaderHeight){
			
				mBzview.setmTopCircleRadius((float)(mBzview.getmDefCircleRadius() * Math.pow(offset, 1.0f / 3)));
				
				
				
				mBzview.setmOffsetRate(offset);
				int offsetH = scrollerDistance - mHeaderHeight ;
				
				mBzview.setmBottomCircleY(mBzview.getmTopCircleY()+offsetH);
				mBzview.setmBottomCircleRadius(offset  * mBzview.getmDefCircleRadius());
				
				
		}
	}
	
	private void refreshHeaderUi(){
		refreshHeaderUi(null);
	}
	
	
	
	private void refreshHeaderUi(final AnimPlayStatuListener  animListener){
		final AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		final int currHeight = lp.height  ;
		
		// Already resting at refresh height, so nothing to animate.
		if(mStatu == STATU_ON_REFRESHING && currHeight == mHeaderHeight){
			return ;
		}
		
		// With a zero height nothing runs, and animListener is not called.
		if(currHeight > 0){
			int toHeight = 0;
			mStatu = STATU_ON_PULL_REFRESH ;
			boolean willRefresh = false ;
			// Example: max 375 gives a threshold of 262.5px; past it the header settles at
			// mHeaderHeight and stays refreshing, otherwise it collapses to 0.
			if(currHeight > mMaxScrollerHeight * 0.7f){
				//滚动到头了
				toHeight = mHeaderHeight ;
				willRefresh = true ;
				mStatu = STATU_ON_REFRESHING ;
			}
			
			ValueAnimator anim = ValueAnimator.ofFloat(currHeight, toHeight);
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float v = (Float) animation.getAnimatedValue();
					lp.height = (int)v ;
					mHeader.setLayoutParams(lp);
				}
			});
			anim.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					// Set here so touches are blocked until onAnimationEnd clears it.
					wasUpAnim = true ;
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					
					// Called before the flag clears, so the callback still sees touches blocked.
					if(animListener != null){
						animListener.playFinshed();
					}
					
					wasUpAnim = false ;
				}
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
			anim.start();
			
			//开始bezierView动画
			mBzview.animToReset(false, willRefresh);
			
			// Restores the circle geometry and re-registers the startFresh callback for the next
			// pull.
			resetBezierView();
		}
		
	}
	
	/**
	 * Shows the refreshing header instantly at resting height; startFresh is not called.
	 */
	public void showFreshing() {
		mStatu = STATU_ON_REFRESHING;
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		if(lp != null){
			lp.height = mHeaderHeight ;
			mHeader.setLayoutParams(lp);
			refreshHeaderView();
		}
	}

	/**
	 * Posting lets any thread call this; the state returns to pull before the header collapses to
	 * 0 with touches blocked.
	 */
	public void refreshOver() {
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mStatu = STATU_ON_PULL_REFRESH;
				refreshHeaderView();

				final AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
				final int currHeight = lp.height  ;
				if(currHeight > 0){
					int toHeight = 0;
					ValueAnimator anim = ValueAnimator.ofFloat(currHeight, toHeight);
					anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float v = (Float) animation.getAnimatedValue();
							lp.height = (int)v ;
							mHeader.setLayoutParams(lp);
						}
					});
					anim.addListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
							wasUpAnim = true ;
						}
						@Override
						public void onAnimationRepeat(Animator animation) {
						}
						@Override
						public void onAnimationEnd(Animator animation) {
							wasUpAnim = false ;
						}
						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
					anim.start();
				}
			}
		});
	}
	
	
	/**
	 * Progress bar while refreshing, BezierView while pulling.
	 */
	private void refreshHeaderView() {
		if(mStatu == STATU_ON_REFRESHING) {
			mPbRefresh.setVisibility(VISIBLE);
			mBzview.setVisibility(GONE);
		}else if(mStatu == STATU_ON_PULL_REFRESH){
			mPbRefresh.setVisibility(GONE);
			mBzview.setVisibility(VISIBLE);
		}
	}
	

	public boolean wasRefresh(){
		return mStatu == STATU_ON_REFRESHING ;
	}
	
	/**
	 * 直接隐藏,不带动画
	 */
	public void hiddenRefresh(){
		// Only acts when the header is visible; it resets the state to pulling.
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		if(lp.height > 0){
			lp.height = 0 ;
			mHeader.setLayoutParams(lp);
			mStatu = STATU_ON_PULL_REFRESH;
			refreshHeaderView();
		}
	}
	
	/**
	 * 带动画
	 * @param animListener
	 */
	public void hiddenRefresh(AnimPlayStatuListener animListener) {
		
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		if(lp.height > 0){
			// Clearing the state first stops refreshHeaderUi's early return for a header resting
			// at refresh height, so it collapses instead.
			mStatu = STATU_ON_PULL_REFRESH;
			refreshHeaderUi(animListener);
			// Runs after refreshHeaderUi because that call can change mStatu.
			refreshHeaderView();
		}else{
			// Header already hidden, so the listener is told at once; animListener must be
			// non-null here.
			animListener.playFinshed();
		}
	}
	
	/**
	 * 下拉刷新
	 */
	public void showPullDownProg() {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		// Only grows the header; a taller header is left as is.
		if(lp.height < mHeaderHeight){
			mStatu = STATU_ON_REFRESHING;
			lp.height = mHeaderHeight ;
			mHeader.setLayoutParams(lp);
			refreshHeaderView();
		}
	}
	
	public interface AnimPlayStatuListener{
		public void playFinshed();
	}
	
	public interface RefreshStatuListener{
		public void startFresh();
	}
	
	/**
	 * Top of the first attached child, or 0 when there are no children.
	 */
	public int getFirstVisibleTop() {
		int top = 0 ;
		if(getChildCount() > 0){
			View view = getChildAt(0);
			if(view != null){
				top = view.getTop();
			}
		}
		return top ;
	}
	
}
