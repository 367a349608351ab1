/*
 * Shows a ViewPager of advertisement pictures over a bottom-centred row of dots, both driven by
 * the copy of the data held in mBannerData. setBannerData replaces that copy and has BannerAdapter
 * rebuild every page. It rebuilds the dots only when there are two or more pages, pulls the
 * current page back into range and recolours the dots; from then on the page listener keeps the
 * dots in step. startAutoScroll posts mScrollRunnable, which turns one page and reposts itself
 * every SCROLL_INTERVAL, and detaching from the window cancels it. A page tap hands that page's
 * bean to OnBannerClickListener.
 */
package com.zaltator.ets.widget.tabview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.model.bean.HomeAdvertisementBean;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.widget.UrlImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture banner of the learn tab: one page per advertisement, a dot per page, and a page turn
 * every few seconds once startAutoScroll is called. Gone while there is nothing to show.
 */
public class LearnBannerView extends FrameLayout {

    /**
     * Delay between page turns in milliseconds: 4000 is 4 seconds.
     */
    private static final long SCROLL_INTERVAL = 4000L;

    /**
     * The banner's own copy of the caller's list, so the adapter's count changes only in
     * setBannerData, just before notifyDataSetChanged.
     */
    private final List<HomeAdvertisementBean> mBannerData = new ArrayList<>();
    private final ViewPager mViewPager;
    private final LinearLayout mLayoutDots;
    private final BannerAdapter mAdapter;
    private OnBannerClickListener mOnBannerClickListener;

    public interface OnBannerClickListener {
        void onItemClick(HomeAdvertisementBean advertisementBean);
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last page to the first: with 3 pages, page 2 becomes (2 + 1) % 3 = 0.
            // With fewer than two pages the runnable does not repost, which ends the loop until
            // startAutoScroll runs again.
            int count = mAdapter.getCount();
            if (count > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public LearnBannerView(Context context) {
        this(context, null);
    }

    public LearnBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLayoutDots = new LinearLayout(context);
        mLayoutDots.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = DisplayUtils.dp2Px(6);
        addView(mLayoutDots, dotsParams);
        mAdapter = new BannerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // The banner starts hidden until setBannerData receives a non-empty list.
        setVisibility(GONE);
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        mOnBannerClickListener = listener;
    }

    public void setBannerData(List<HomeAdvertisementBean> bannerData) {
        mBannerData.clear();
        // A null list counts as empty, which hides the banner and clears its pages.
        if (bannerData != null) {
            mBannerData.addAll(bannerData);
        }
        // ViewPager expects notifyDataSetChanged as soon as its adapter's count changes, so it
        // comes right after the list is replaced.
        mAdapter.notifyDataSetChanged();
        mLayoutDots.removeAllViews();
        setVisibility(mBannerData.isEmpty() ? GONE : VISIBLE);
        // A single page gets no dots, so selectDot has nothing to colour and no lone dot is shown.
        if (mBannerData.size() > 1) {
            int size = DisplayUtils.dp2Px(6);
            int margin = DisplayUtils.dp2Px(3);
            for (int i = 0; i < mBannerData.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                mLayoutDots.addView(dot, lp);
            }
        }
        // When the list shrank past the current page, for example page 4 with only 2 items left,
        // the pager jumps to page 0 without animation.
        if (mViewPager.getCurrentItem() >= mBannerData.size()) {
            mViewPager.setCurrentItem(0, false);
        }
        // The rebuilt dots start without a background, so the current page's dot is coloured here.
        selectDot(mViewPager.getCurrentItem());
    }

    /**
     * (Re)starts the page turns; nothing turns with fewer than two pages.
     */
    public void startAutoScroll() {
        // Any pending post is removed first, so repeated calls keep a single loop instead of
        // stacking several.
        removeCallbacks(mScrollRunnable);
        if (mBannerData.size() > 1) {
            postDelayed(mScrollRunnable, SCROLL_INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop stops here, so the runnable does not keep posting itself after the view leaves
        // the window.
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }

    private void selectDot(int position) {
        for (int i = 0; i < mLayoutDots.getChildCount(); i++) {
            // The dot at position gets the selected shape and all others the normal one; with no
            // dots the loop does nothing.
            mLayoutDots.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.shape_banner_dot_selected : R.drawable.shape_banner_dot_normal);
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mBannerData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * ViewPager's default is to keep existing page views, which would leave pictures from the
         * previous list after notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the data changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The bean is captured as final, so a tap reports the bean of the page it was built
            // for.
            final HomeAdvertisementBean bean = mBannerData.get(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The placeholder is set before loading starts from the bean's image address.
            imageView.setImageResource(R.mipmap.ic_learn_banner_default);
            UrlImageLoader.load(imageView, bean.getImage());
            imageView.setOnClickListener(new OnViolentClickListener() {
                @Override
                public void onClick(View v, String param) {
                    if (mOnBannerClickListener != null) {
                        mOnBannerClickListener.onItemClick(bean);
                    }
                }
            });
            // The page fills the pager and is returned as its own key, matching isViewFromObject.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
