/*
 * Manages an optional carousel banner shown as a header of a pull-to-refresh list for one page
 * type. attachBanner must run first, because it builds the banner only when BannerManager allows
 * it for pageType, and every later method does nothing while bannerView is still null.
 * refreshBanner shows or hides the banner from BannerManager's current banner list and feeds it
 * that same list. Clicks are resolved by index against that list. updatePadding reads the banner's
 * visibility, so it reflects only the last refresh or hide.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.ui.widget.banner.AdInfo;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.manager.BannerManager;
import com.iflytek.elpmobile.pocket.manager.DropdownFreshViewManager;
import com.iflytek.elpmobile.pocket.ui.model.Banner;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.widget.banner.BannerView;
import com.iflytek.elpmobile.pocket.ui.widget.banner.PocketBannerView;

import java.util.ArrayList;
import java.util.List;

public class HomeBannerController {

    /**
     * Null until attachBanner creates it, and each public method checks for null before using it.
     */
    private PocketBannerView bannerView;

    private int pageType = 0;

    private Context context;

    public HomeBannerController(Context context, int pageType) {
        this.pageType = pageType;
        this.context = context;
    }

    public void attachBanner(DropdownFreshViewManager freshViewManager) {
        if (BannerManager.getInstance(context).shouldAddBanner(pageType)) {
            // The banner height comes from the px202 dimension, while updatePadding uses px220 as
            // the top padding when the banner is visible.
            int height = context.getResources().getDimensionPixelOffset(R.dimen.px202);
            FrameLayout headerView = new FrameLayout(context);
            // The wrapper gets AbsListView layout params because it is added as a list header, and
            // the banner inside it gets the fixed height.
            headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

            bannerView = new PocketBannerView(context);
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));

            headerView.addView(bannerView);
            freshViewManager.getListView().addHeaderView(headerView);

            bannerView.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
                @Override
                public void onBannerClick(int index) {
                    openBanner(index);
                }
            });

            // Starts hidden, and refreshBanner makes it visible only once BannerManager has
            // banners.
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 打开banner
     *
     * @param index
     */
    private void openBanner(int index) {
        // Re-reads the banner list at click time, so an index outside the current list or a null
        // entry is ignored instead of throwing.
        List<Banner> list = BannerManager.getInstance(context).getBanners();
        if (!ListUtils2.isEmpty(list)) {
            if (index >= 0 && index < list.size()) {
                Banner banner = list.get(index);
                if (banner != null) {
                    PocketUiUtils.handleBannerClick(context, banner);
                }
            }
        }
    }

    public void updatePadding(DropdownFreshViewManager freshViewManager) {
        // Only page types that BannerManager marks for adjustment get a top padding: px220 while
        // the banner is visible, 0 otherwise. Left, right and bottom are set to 0 either way.
        if (BannerManager.getInstance(context).shouldAdjustPadding(pageType) && bannerView != null) {
            freshViewManager.setPadding(0,
                    bannerView.getVisibility() == View.VISIBLE ? context.getResources().getDimensionPixelOffset(R.dimen.px220) : 0,
                    0,
                    0);
        }
    }

    /**
     * 设置轮播图是否可控
     *
     * @param resumed 是否开始播放
     */
    public void setResumed(boolean resumed) {

        if (bannerView != null) {
            if (resumed) {
                bannerView.onResume();
            } else if (!resumed) {
                bannerView.onPause();
            }
        }
    }

    public void hideBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新轮播图
     *
     * @param resumed 刷新后是否恢复播放
     */
    public void refreshBanner(boolean resumed) {
        // An empty or missing banner list hides the view instead of showing an empty carousel.
        // Otherwise the list is pushed in and playback is resumed or paused according to the flag.
        if (bannerView != null) {
            if (ListUtils2.isEmpty(BannerManager.getInstance(context).getBanners())) {
                bannerView.setVisibility(View.GONE);
            } else {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.setUrlList(BannerManager.getInstance(context).getBanners());
                setResumed(resumed);
            }
        }
    }

    /**
     * Round-trips the Banner list through Gson JSON into AdInfo objects. Any exception or an empty
     * parse result yields a fresh empty list, so the result is never null.
     */
    private List<AdInfo> loadAdInfos() {
        List<AdInfo> adInfos = new ArrayList<>();
        try {
            List<Banner> list = BannerManager.getInstance(context).getBanners();
            Gson gson = new Gson();
            String data = gson.toJson(list);
            List<AdInfo> parsed = AdInfo.parserListFormJson(data);
            if (!ListUtils2.isEmpty(parsed)) {
                return parsed;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adInfos;
    }

    public void pauseBanner() {
        if (bannerView != null) {
            bannerView.onPause();
        }
    }

    public void destroyBanner() {
        if (bannerView != null) {
            bannerView.onDestroy();
        }
    }
}
