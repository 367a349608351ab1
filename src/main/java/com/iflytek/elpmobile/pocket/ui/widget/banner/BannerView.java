/*
 * Pages through a list of items with an inline PagerAdapter that asks the image loader for each
 * page's view and image. setUrlList replaces the items and returns to the first page. onResume
 * starts a runnable on the main thread that moves one page forward, wrapping to the first, every
 * PAGE_MILLIS, and onPause removes it. The image loader must be set before any items are given,
 * because pages are created from it.
 */
package com.iflytek.elpmobile.pocket.ui.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.elpmobile.framework.ui.widget.banner.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel of images: a page per item, shown by the image loader, that turns to the next page
 * every few seconds while it runs (from onResume to onPause) and reports a tap with the item's
 * index.
 */
public class BannerView extends ChildViewPager {

    /** How long a page shows before the next. */
    private static final long PAGE_MILLIS = 4000;

    public interface OnBannerClickListener {
        void onBannerClick(int index);
    }

    /**
     * Filled with a copy made in setUrlList, so later changes to the caller's list do not show.
     * The adapter reads this list directly.
     */
    private final List<Object> items = new ArrayList<>();
    /**
     * Bound to the main looper, so page turns run on the UI thread whichever thread calls
     * onResume.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerImageLoaderInterface<ImageView> imageLoader;
    private OnBannerClickListener clickListener;
    /**
     * Guards onResume so repeated calls do not post the runnable twice, which would turn pages
     * twice as often.
     */
    private boolean running;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 items on page 2, (2 + 1) % 3 gives page 0. With one item or none, no
            // page turns, but the runnable still reschedules itself, so turning starts once more
            // items arrive.
            if (items.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % items.size(), true);
            }
            handler.postDelayed(this, PAGE_MILLIS);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView page = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), items.get(position), page);
                // The captured position gives the listener the item's index.
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onBannerClick(position);
                        }
                    }
                });
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a new
                // list of the same length still loads new images.
                return POSITION_NONE;
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setBannerImageLoaderInterface(BannerImageLoaderInterface<? extends ImageView> loader) {
        imageLoader = (BannerImageLoaderInterface<ImageView>) loader;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    /** The items to show, from the first page. */
    public void setUrlList(List<?> list) {
        items.clear();
        items.addAll(list);
        getAdapter().notifyDataSetChanged();
        // Jumps without animation, so a new list always starts visibly at its first item.
        setCurrentItem(0, false);
    }

    public void onResume() {
        if (!running) {
            running = true;
            handler.postDelayed(nextPage, PAGE_MILLIS);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void onPause() {
        running = false;
        handler.removeCallbacks(nextPage);
    }

    public void onDestroy() {
        // Stops the timer and empties the pages. A later onResume restarts the timer over the
        // empty list.
        onPause();
        items.clear();
        getAdapter().notifyDataSetChanged();
    }
}
