/*
 * Shows a full-screen, swipeable sequence of guide images once per key, and records in a private
 * SharedPreferences file when that guide is done. setGuideInfo supplies the key and image resource
 * ids, then startGuide reads the stored flag. If the guide already ran it reports onAlreadyGuide;
 * otherwise it attaches this view to the activity's content view and fills the inner ViewPager.
 * Tapping the last image, or calling forceFinishGuide, runs finishGuide, which clears the flag,
 * moves the index past the end, optionally detaches the view and reports onFinishGuide. Page
 * events update the current index and are forwarded to an optional external listener.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.pocket.ui.base.adapter.PagerAdapterEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页的图片滑动控件
 */
public class GuideViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final String GUIDE_FILE_NAME = "GuideHelperPre";

    private SharedPreferences mPreferences = null;

    private ViewPager mViewPager;

    private GuideViewPagerAdapter mAdapter;

    /**
     * Preference key for the first-time flag; isFirst and setFirst both read it, so setGuideInfo
     * must run before startGuide.
     */
    private String mGuideKey = null;
    //需要显示的图片Id集
    private int[] mGuideImages = null;

    private ViewGroup mRoot;

    private ViewPager.OnPageChangeListener mListener;

    //当前显示的图片索引
    private int mCurIndex = 0;

    private GuideViewPagerListener mGuideViewPagerListener;

    //是否需要删除GuideViewPager自己
    private boolean needRemoveGuideView = true;

    /**
     * 是否已经引导过
     * @param isFirstKey
     * @return
     */
    public static final boolean isGuide(Context context, String isFirstKey) {
        SharedPreferences perferences = context.getApplicationContext().getSharedPreferences(GUIDE_FILE_NAME, Activity.MODE_PRIVATE);
        // The flag defaults to true when it was never written, so a key with no stored value
        // counts as not yet guided.
        return !perferences.getBoolean(isFirstKey, true);
    }

    public GuideViewPager(Context context) {

        this(context, null);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {

        super(context, attrs);
        mPreferences = context.getApplicationContext().getSharedPreferences(GUIDE_FILE_NAME, Activity.MODE_PRIVATE);
        initialize();
    }

    private void initialize() {

        mViewPager = new ViewPager(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        mViewPager.setLayoutParams(params);
        addView(mViewPager);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * 设置完成引导后是否移除 GuideViewPager
     * @param needRemoveGuideView
     */
    public void setNeedRemoveGuideView(boolean needRemoveGuideView) {
        this.needRemoveGuideView = needRemoveGuideView;
    }

    public void setGuideViewPagerListener(GuideViewPagerListener guideViewPagerListener) {
        this.mGuideViewPagerListener = guideViewPagerListener;
    }

    /**
     * 设置引导页的KEY和引导图片的资源Id
     *
     * @param guideKey
     * @param guideImageResIds
     */
    public void setGuideInfo(String guideKey, int[] guideImageResIds) {
        this.mGuideKey = guideKey;
        this.mGuideImages = guideImageResIds;
    }

    /**
     * 开始引导，会判断当前是否是首次，决定是否真正的启动引导图片显示
     * @param activity
     */
    public void startGuide(final Activity activity) {
        // A stored false flag ends here with onAlreadyGuide, and nothing is attached.
        if (!isFirst()) {
            if (this.mGuideViewPagerListener != null) {
                mGuideViewPagerListener.onAlreadyGuide(this);
            }
            return;
        }
        // With no images set, nothing is attached and neither listener callback fires.
        if (mGuideImages != null) {
            View v = activity.getWindow().getDecorView()
                    .findViewById(android.R.id.content);
            // Falls back to the decor view when no content view is found; only a ViewGroup can
            // host the guide.
            if (v == null) {
                v = activity.getWindow().getDecorView();
            }
            if (v instanceof ViewGroup) {
                mRoot = (ViewGroup) v;
                this.setGuideImgResIds(mGuideImages);
            }
        }
    }

    /**
     * 开始引导
     * @param activity 上下文
     * @param isFirst 是否需要引导
     */
    public void startGuide(final Activity activity, boolean isFirst) {
        // Writing the flag first lets the caller force the guide on with true, or skip it with
        // false, before the normal first-time check runs.
        setFirst(isFirst);
        startGuide(activity);
    }

    public void forceFinishGuide() {
        finishGuide();
    }

    /**
     * 是否处于引导结束
     */
    public boolean isFinishGuide() {
        // Finished means either finishGuide moved the index past the last page or the stored flag
        // is already false. Selecting the last page alone leaves the index at length - 1, which
        // does not count.
        return (mGuideImages != null && mCurIndex == mGuideImages.length)
                || (!isFirst());
    }

    @SuppressWarnings("deprecation")
    private void setGuideImgResIds(int[] guideImageResIds) {

        // Attaches this view to the root chosen by startGuide; finishGuide later removes it from
        // this same mRoot.
        mRoot.addView(this);
        List<Integer> imgRes = new ArrayList<Integer>();
        // Copies the ids into a boxed list for the adapter; the loop bound comes from
        // mGuideImages, which startGuide passes in as the same array.
        for (int i = 0, size = mGuideImages.length; i < size; i++) {
            imgRes.add(guideImageResIds[i]);
        }
        mCurIndex = 0;
        mAdapter = new GuideViewPagerAdapter(getContext());
        mAdapter.setList(imgRes);
        mViewPager.setAdapter(mAdapter);
        // The adapter reads this listener when it creates the last page's view, so it only reaches
        // page views created after this call.
        mAdapter.setLastGuideOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });
    }

    /**
     * 引导结束
     */
    @SuppressWarnings("deprecation")
    private void finishGuide() {
        // Clearing the flag first makes later isFirst checks false, so the next startGuide reports
        // onAlreadyGuide instead.
        setFirst(false);
        if (mGuideImages != null) {
            mCurIndex = mGuideImages.length;
        }
        // Removal uses the mRoot set by startGuide. With needRemoveGuideView false the view stays
        // attached, and the caller handles it in onFinishGuide.
        if (needRemoveGuideView) {
            mRoot.removeView(this);
        }
        if (mGuideViewPagerListener != null) {
            mGuideViewPagerListener.onFinishGuide(this);
        }
    }


    /**
     * 引导完毕后的回调事件
     */
    public interface GuideViewPagerListener {

        /**
         * 初次引导结束
         * @param guideViewPager
         */
        public void onFinishGuide(GuideViewPager guideViewPager);

        /**
         * 之前已经引导过，不再引导
         * @param guideViewPager
         */
        public void onAlreadyGuide(GuideViewPager guideViewPager);
    }


    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {

        mListener = listener;
    }

    public void setCurrentItem(int position) {

        if (mViewPager == null) {

            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The index is recorded before forwarding, so the external listener already sees it
        // updated through isFinishGuide.
        mCurIndex = position;
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    /**
     * 更新第一次使用状态
     *
     * @param isFirst
     */
    private void setFirst(boolean isFirst) {

        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(mGuideKey, isFirst);
        // commit writes synchronously, so the flag is stored before finishGuide goes on to its
        // callback.
        editor.commit();
    }

    /**
     * 判断是否第一次使用
     *
     * @return
     */
    private boolean isFirst() {

        return mPreferences.getBoolean(mGuideKey, true);
    }

    /**
     * Creates one full-size ImageView per image id, stretched with FIT_XY, and fills it with the
     * image in setView.
     */
    private static class GuideViewPagerAdapter extends
            PagerAdapterEx<Integer> {

        private OnClickListener mOnClickListener;

        public GuideViewPagerAdapter(Context context) {
            super(context);
        }

        public void setLastGuideOnClickListener(OnClickListener onClickListener) {
            this.mOnClickListener = onClickListener;
        }

        @Override
        public View createView(int position) {
            ImageView imgView = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            imgView.setLayoutParams(params);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Only the final page gets the click listener, so tapping it finishes the guide;
            // earlier pages are passed by swiping.
            if (position == getCount() - 1) {
                imgView.setOnClickListener(mOnClickListener);
            }
            return imgView;
        }

        @Override
        public void setView(View view, Integer data, int position) {
            ImageView imgView = (ImageView) view;
            try {
                // An OutOfMemoryError while loading the image is swallowed, leaving that page
                // blank instead of crashing.
                ViewUtils.setImageViewSrc(mContext, imgView, data);
            } catch (OutOfMemoryError error) {
            }
        }
    }

}
