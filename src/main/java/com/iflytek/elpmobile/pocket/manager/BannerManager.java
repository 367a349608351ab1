package com.iflytek.elpmobile.pocket.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.model.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The pocket banners (the server's getBanner), loaded for the pages that carry them at the top of
 * their list: the home (HomeBannerController).
 */
public class BannerManager {

    /** The pocket home's page type. */
    public static final int PAGE_HOME = 0;

    private static BannerManager sInstance;

    private List<Banner> banners = new ArrayList<>();

    public static synchronized BannerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BannerManager();
        }
        return sInstance;
    }

    /** Whether the page's list carries the banners. */
    public boolean shouldAddBanner(int pageType) {
        return pageType == PAGE_HOME;
    }

    /** Whether the page's list tip moves below the banners, as the list carries them. */
    public boolean shouldAdjustPadding(int pageType) {
        return shouldAddBanner(pageType);
    }

    public List<Banner> getBanners() {
        return banners;
    }

    /** Loads the banners, then runs onLoaded; a failed load keeps those loaded before. */
    public void loadBanners(final Runnable onLoaded) {
        String studentId = UserManager.getInstance().getStudentInfo().getId();
        ManagerRegistry.getInstance().getNetworkManager().getBanner(studentId, new ResponseHandler.CommonTokenHandler() {
            @Override
            public void onTokenAccess(boolean fromNet, String data) {
                // A token refreshed over the network: the load goes again with it.
                if (fromNet) {
                    loadBanners(onLoaded);
                }
            }

            @Override
            public void onSuccess(Object result) {
                List<Banner> list = new Gson().fromJson(result.toString(), new TypeToken<List<Banner>>() {
                }.getType());
                banners = list == null ? new ArrayList<Banner>() : list;
                onLoaded.run();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                onLoaded.run();
            }
        });
    }
}
