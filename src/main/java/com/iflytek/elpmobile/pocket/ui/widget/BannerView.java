/*
 * Shows a rotating image banner from a list of URLs inside an ImageSwitcher, with dot indicators
 * and swipe and tap handling. initialize inflates the layout, resets the position, loads the first
 * image, builds dots when there is more than one image, and starts auto rotation. A Timer task
 * posts MSG_SHOW_NEXT to mUiHandler, and the handler advances mCurrentPosition with wraparound and
 * shows the next image. Swipes in onTouch change the same mCurrentPosition, and every image change
 * resets mLastTime, which the timer task checks so that a manual swipe postpones the next
 * automatic step. onPause and onDestroy stop the timer, and onResume restarts it.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.pocket.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends LinearLayout implements View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory {
    /**
     * This is the scrolling parent that is asked not to intercept touches while the user drags
     * horizontally on the banner.
     */
    private ViewGroup mSv;
    private ImageSwitcher mImageSwitcher;
    private LinearLayout mTipsRoot;

    private Context mContext;
    private float mDownX;
    private float mDownY;
    private long mClickTime;
    /**
     * Set when a drag in onTouch counts as vertical, so that ACTION_UP neither reports a click nor
     * switches the image.
     */
    private boolean mIsVerticalScrolling;

    private ImageView[] mTipsView;
    /**
     * Index 0 is the highlighted dot and index 1 is the plain dot.
     */
    private int[] mTipsId = new int[]{R.drawable.icon_circle_focus_on, R.drawable.icon_circle_focus_off};
    private WeakReference<Bitmap> mLoadingBitmapRef;
    /**
     * Index into mImgList of the image now shown; the timer path, the swipe path and click
     * reporting all share it.
     */
    private int mCurrentPosition = 0;
    /**
     * Remembers the highlighted dot so that setCurrTips can reset it before highlighting a new
     * one.
     */
    private int mCurrTipsIndex = 0;

    private Timer mTimer;
    private TimerTask mTask;
    private final int TIME_INTERVAL = 5000;
    /**
     * 是否正在进行自动轮播
     */
    private boolean mIsRun = false;
    // 上次切换时间
    private long mLastTime;
    private List<String> mImgList = new ArrayList<String>();

    public BannerView(Context context) {
        super(context);
        initView();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        mContext = getContext();
    }

    private Bitmap getLoadingBitmap() {
        // The placeholder bitmap is decoded again when it has never been loaded or when the weak
        // reference has been cleared.
        if ((mLoadingBitmapRef == null) || (mLoadingBitmapRef.get() == null)) {
            mLoadingBitmapRef = new WeakReference<>(ViewUtils.getBitmap(getContext(), R.drawable.banner_loding));
        }
        return mLoadingBitmapRef.get();
    }

    /**
     * 初始化控件
     */
    public void initialize(List<String> imgList, ViewGroup sv) {
        // Clearing the children first keeps repeated calls from stacking several copies of
        // banner_view.
        this.removeAllViews();
        View.inflate(mContext, R.layout.banner_view, this);
        mCurrentPosition = 0;
        mCurrTipsIndex = 0;
        // The list must be non-empty, because initSwitcher reads get(0) right away; the list is
        // kept as given.
        mImgList = imgList;
        mSv = sv;
        initSwitcher();
        initTips();
        // Rotation only starts when there are at least two images.
        startAutoSwitch();
    }

    public interface OnBannerClickListener {
        /**
         * 点击事件
         */
        void onBannerClick(int position);
    }

    private OnBannerClickListener mListener;

    /**
     * 设置监听器
     */
    public void setOnBannerClickListener(OnBannerClickListener listener) {
        // A null listener is ignored, so this method cannot clear a listener that is already set.
        if (null != listener) {
            this.mListener = listener;
        }
    }


    /**
     * onPause
     */
    public void onPause() {
        stopAutoSwitch();
    }

    /**
     * onResume
     */
    public void onResume() {
        startAutoSwitch();
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        stopAutoSwitch();
    }

    @Override
    public View makeView() {
        // ImageSwitcher calls this factory to create its two child views, each center-cropped to
        // fill the frame.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return imageView;
    }

    private void initSwitcher() {
        mImageSwitcher = (ImageSwitcher) findViewById(R.id.img_switcher);
        mImageSwitcher.setFactory(this);
        // The first image is loaded into the hidden child and then shown.
        displayImage(mImgList.get(0));
        // With several images, onTouch handles both swipes and taps. A single image only gets a
        // plain click listener, so it cannot be swiped.
        if (mImgList.size() > 1) {
            mImageSwitcher.setOnTouchListener(this);
        } else if (mImgList.size() == 1) {
            mImageSwitcher.setOnClickListener(this);
        }
    }

    /**
     * 显示图片
     */
    private void displayImage(String url) {
        // The hidden child is filled and then shown with showNext, using whatever in and out
        // animations were set last. FIT_XY here replaces the CENTER_CROP set in makeView.
        ImageView iv = (ImageView) mImageSwitcher.getNextView();
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        try {
            // An OutOfMemoryError from the loader is swallowed, and the switcher still advances to
            // the view.
            ImageLoader.getInstance().displayImage(url, iv, new MyImageLoadingListener(iv));
        } catch (OutOfMemoryError e) {
        }
        mImageSwitcher.showNext();
    }

    private void initTips() {
        int size = mImgList.size();
        // Dots are built only for two or more images; otherwise mTipsView is not assigned here.
        if (size > 1) {
            mTipsRoot = (LinearLayout) findViewById(R.id.tip_layout);
            mTipsView = new ImageView[size];
            int tipsSize = getResources().getDimensionPixelOffset(
                    R.dimen.px12);
            int space = getResources().getDimensionPixelOffset(R.dimen.px12);
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(mContext);
                LayoutParams params = new LayoutParams(
                        new ViewGroup.LayoutParams(tipsSize, tipsSize));
                params.leftMargin = space;
                // Every dot starts plain, and setCurrTips(0) then highlights the first one.
                imageView.setBackgroundResource(mTipsId[1]);
                mTipsRoot.addView(imageView, params);
                mTipsView[i] = imageView;
            }
            setCurrTips(0);
        }
    }

    private void setCurrTips(int position) {
        // Returns early when there are no dots, which happens with a single image.
        if (mTipsView == null || mTipsView.length == 0)
            return;
        // The old dot is reset before the new one is highlighted. For example, moving from index 2
        // to index 3 resets dot 2, highlights dot 3 and stores 3; position must be below the dot
        // count.
        mTipsView[mCurrTipsIndex].setBackgroundResource(mTipsId[1]);
        mTipsView[position].setBackgroundResource(mTipsId[0]);
        mCurrTipsIndex = position;
    }

    /**
     * 点击事件
     */
    private void onBannerClick() {
        // The listener gets the current index only when that index is inside the list.
        if ((mImgList != null) && (mImgList.size() > mCurrentPosition)) {
            if (mListener != null) {
                mListener.onBannerClick(mCurrentPosition);
            }
        }
    }

    public boolean isRunning() {
        return mIsRun;
    }

    /**
     * 启动自动轮播
     */
    private void startAutoSwitch() {
        // size is captured here to decide whether rotation runs.
        final int size = mImgList.size();
        // Any running timer is stopped first, so a restart never leaves two timers posting
        // messages.
        stopAutoSwitch();
        if (size > 1) {
            mLastTime = System.currentTimeMillis();
            mIsRun = true;
            mTask = new TimerTask() {
                @Override
                public void run() {
                    // Once stopAutoSwitch clears mIsRun, any tick that is still in flight does
                    // nothing.
                    if (mIsRun) {
                        // delay is the time since the last image change minus 5000. For example, a
                        // tick 2000 ms after a swipe gives delay -3000, which is skipped. A tick
                        // 4500 ms after a change gives -500, which fires. The immediate first tick
                        // gives about -5000, so the first automatic switch comes about 5 s after
                        // the start.
                        long delay = System.currentTimeMillis() - mLastTime
                                - TIME_INTERVAL;
                        if (Math.abs(delay) < 1000 || delay > 0) { // 误差在1秒以内
                            mLastTime = System.currentTimeMillis();
                            // The position advance and the view change are posted to the handler
                            // so they run on the handler's thread.
                            mUiHandler.sendEmptyMessage(MSG_SHOW_NEXT);
                        }
                    }
                }
            };
            mTimer = new Timer();
            // The task runs immediately and then repeats with a 5000 ms delay between runs.
            mTimer.schedule(mTask, 0, TIME_INTERVAL);
        }
    }

    /**
     * 停止自动轮播
     */
    private void stopAutoSwitch() {
        // The flag is cleared first, so a task that is already running skips sending its message.
        mIsRun = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        // Removing queued MSG_SHOW_NEXT messages keeps an image change from landing after the
        // rotation has stopped.
        mUiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示上一张图片
     */
    private void showPreviousView() {
        // The previous image slides in from the left and the old one leaves to the right, the
        // mirror of showNextView.
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.banner_left_in));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.banner_right_out));
        // Callers have already wrapped mCurrentPosition, and the modulo keeps the index inside the
        // list.
        displayImage(mImgList.get(mCurrentPosition % mImgList.size()));
        // Resetting mLastTime makes the timer skip any tick that comes less than about 4 s after
        // this change.
        mLastTime = System.currentTimeMillis();
        setCurrTips(mCurrentPosition);
    }

    /**
     * 显示下一张图片
     */
    private void showNextView() {
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.banner_right_in));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.banner_left_out));
        displayImage(mImgList.get(mCurrentPosition % mImgList.size()));
        mLastTime = System.currentTimeMillis();
        setCurrTips(mCurrentPosition);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While a finger is down, the parent is told not to intercept until the movement
                // proves mostly vertical. The event still goes on through super as usual.
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (mSv != null) {
                    mSv.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // Here any movement with a larger vertical than horizontal component hands control
                // back to the parent. For example, dx 5 and dy 8 lets the parent scroll.
                if (Math.abs(moveY - mDownY) > Math.abs(moveX - mDownX)) { // 竖向滑动
                    if (mSv != null) {
                        mSv.requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    if (mSv != null) {
                        mSv.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mSv != null) {
                    mSv.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsVerticalScrolling = false;
                mClickTime = System.currentTimeMillis();
                mDownX = event.getX();
                mDownY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // onTouch uses a stricter test, where a move counts as vertical only when dy
                // exceeds four times dx. For example, dx 10 and dy 30 stays horizontal, while dx
                // 10 and dy 50 counts as vertical and lets the parent take over.
                if ((Math.abs(moveY - mDownY) > Math.abs(moveX - mDownX) * 4)) { // 竖向滑动
                    mIsVerticalScrolling = true;
                    if (mSv != null) {
                        mSv.requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                } else {
                    mIsVerticalScrolling = false;
                    if (mSv != null) {
                        mSv.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                moveX = event.getX();
                moveY = event.getY();
                long clickDelay = System.currentTimeMillis() - mClickTime;
                if (mSv != null) {
                    mSv.requestDisallowInterceptTouchEvent(true);
                }
                // After a vertical drag, the release is consumed without a click or an image
                // change.
                if (mIsVerticalScrolling) {
                    return true;
                }
                // This is the straight-line distance between the down point and the up point.
                double distance = Math.sqrt(Math.pow(Math.abs(moveX - mDownX),
                        2) + Math.pow(Math.abs(moveY - mDownY), 2));
                // A release within 10 px counts as a tap, but it reports a click only when pressed
                // for less than 1000 ms. Longer presses are consumed silently.
                if (distance <= 10) { // 点击
                    if (clickDelay < 1000) {
                        onBannerClick();
                    }
                    return true;

                } else if ((moveX - mDownX) > 10.0) { // 向右滑动
                    if (mCurrentPosition > 0) {
                        mCurrentPosition--;
                    } else {
                        mCurrentPosition = mImgList.size() - 1;
                    }
                    showPreviousView();

                } else if ((mDownX - moveX) > 10.0) { // 向左滑动
                    if (mCurrentPosition < mImgList.size() - 1) {
                        mCurrentPosition++;
                    } else {
                        mCurrentPosition = 0;
                    }
                    showNextView();
                }
                break;
        }

        // Every touch is consumed, apart from the vertical-move case that returns false.
        return true;
    }

    @Override
    public void onClick(View v) {
        // This runs only in the single-image case, where initSwitcher sets a click listener
        // instead of the touch listener.
        onBannerClick();
    }

    /**
     * Holds the target ImageView weakly, so a pending load does not keep the view alive. The
     * loading placeholder is shown when a load starts and again when it fails.
     */
    private static class MyImageLoadingListener implements
            ImageLoadingListener {
        private WeakReference<ImageView> imgRef;

        MyImageLoadingListener(ImageView view) {
            imgRef = new WeakReference<>(view);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ImageView iv = imgRef.get();
            if (iv != null) {
                iv.setImageBitmap(ViewUtils.getBitmap(iv.getContext(),
                        R.drawable.banner_loding));
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            ImageView iv = imgRef.get();

            if (iv != null) {
                iv.setImageBitmap(ViewUtils.getBitmap(iv.getContext(),
                        R.drawable.banner_loding));
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            ImageView iv = imgRef.get();
            // A null bitmap leaves the placeholder in place.
            if (iv != null && loadedImage != null) {
                iv.setImageBitmap(loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    }

    public final int MSG_SHOW_NEXT = 1001;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates this view, so
     * image changes run on that thread.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_NEXT:
                    // The >= test wraps to 0 at the last index and also when the position is past
                    // the end. For example, with 3 images, position 2 becomes 0 and position 1
                    // becomes 2.
                    if (mCurrentPosition >= mImgList.size() - 1) {
                        mCurrentPosition = 0;
                    } else {
                        mCurrentPosition++;
                    }
                    showNextView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
