/*
 * The adapter also serves as the pager's page-change listener once the caller adds it as one, and
 * then a selected page relights its dot. The turn runnable reposts itself on a main-looper handler
 * while mStarted is true, and start and stop both remove pending posts. Positions are virtual and
 * map to ads by modulo the list size. The adapter reads the caller's list without copying it, so
 * notifyDataSetChanged must follow any change to that list.
 */
package com.iflytek.elpmobile.framework.ui.adapter;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.framework.ui.widget.banner.AdInfo;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;

import java.util.List;

/**
 * The pages of a looping banner: each ad's picture, endless in both directions when there is more
 * than one, a dot per ad in the indicator row (the current one lit), turning to the next page every
 * delay while started. A tap on a page tells the listener the ad's index.
 */
public class LoopViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    /** How many times the ads repeat in the pager, so that it can be swiped on for long. */
    private static final int LOOPS = 1000;

    /**
     * Receives the ad's index in the list, not the pager position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ViewPager mViewPager;
    private final List<AdInfo> mAdList;
    private final ViewGroup mIndicators;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Used for the first wait after start and for each later turn; a change applies to the next
     * post.
     */
    private long mDelayMillis = 3000;
    private boolean mStarted;
    private OnItemClickListener mListener;

    /**
     * Each run moves one page forward with animation and schedules itself again; once stopped, or
     * with one ad or fewer, the chain ends.
     */
    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mStarted && mAdList.size() > 1) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, mDelayMillis);
            }
        }
    };

    public LoopViewPagerAdapter(ViewPager viewPager, List<AdInfo> adList, ViewGroup indicators) {
        mViewPager = viewPager;
        mAdList = adList;
        mIndicators = indicators;
    }

    public void setDelayMillis(long delayMillis) {
        mDelayMillis = delayMillis;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /** The ad at the index, or null when there is none. */
    public AdInfo getItem(int position) {
        return position >= 0 && position < mAdList.size() ? mAdList.get(position) : null;
    }

    @Override
    public int getCount() {
        // With one ad the pager has a single page and does not loop; with three ads it has 3,000
        // pages.
        return mAdList.size() > 1 ? mAdList.size() * LOOPS : mAdList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Maps the virtual position to an ad: with 3 ads, page 1,501 shows ad 1. The index is
        // fixed for the page, so a tap reports that ad.
        final int index = position % mAdList.size();
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoadUtil.displayImage(mAdList.get(index).getImgUri(), image, ImageLoadUtil.getOptions(R.drawable.banner_default));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(index);
                }
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so replaced
        // ads show at once.
        return POSITION_NONE;
    }

    /** New ads: the dots again, and the first ad in the middle of the loop. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mIndicators.removeAllViews();
        // No dots are made for a single ad, in line with the pager not looping then.
        for (int i = 0; i < mAdList.size() && mAdList.size() > 1; i++) {
            ImageView dot = new ImageView(mIndicators.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMargins takes raw pixels, not dp.
            lp.setMargins(4, 0, 4, 0);
            mIndicators.addView(dot, lp);
        }
        if (!mAdList.isEmpty()) {
            // Starts at a multiple of the ad count near the middle, so the first ad shows and
            // swiping works both ways: 3 ads give 3,000 pages, a middle of 1,500, and 1,500 % 3 is
            // 0, so page 1,500 shows ad 0.
            int middle = getCount() / 2;
            mViewPager.setCurrentItem(middle - middle % mAdList.size(), false);
        }
        // With no ads there are no dots, so showIndicator never reaches its modulo by zero.
        showIndicator(mViewPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Lights the dot whose index equals the page's ad index: page 1,502 with 3 ads lights dot
        // 2.
        for (int i = 0; i < mIndicators.getChildCount(); i++) {
            ((ImageView) mIndicators.getChildAt(i)).setImageResource(
                    i == position % mAdList.size() ? R.drawable.icon_spot_hover : R.drawable.icon_spot_normal);
        }
    }

    public void start() {
        // Removing any pending turn first stops repeated start calls from running two chains at
        // once.
        stop();
        mStarted = true;
        mHandler.postDelayed(mTurn, mDelayMillis);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mTurn);
    }

    public void clear() {
        stop();
        // This empties the caller's own list, since the adapter holds that list rather than a
        // copy.
        mAdList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onPageSelected(int position) {
        // Called only when the adapter has been added as the pager's listener.
        showIndicator(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
