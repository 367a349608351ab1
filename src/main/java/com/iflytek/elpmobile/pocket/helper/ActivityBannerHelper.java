/*
 * Shows or hides an activity banner image based on the activity config held by
 * PocketConfigManager, and opens the config's URL in PocketCourseDetailActivity when the banner is
 * tapped. The constructor binds the view, installs the click handler and runs refresh once; later
 * refresh calls re-read the config.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.view.View;
import android.widget.ImageView;

import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.manager.PocketConfigManager;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.model.ActivityConfig;
import com.iflytek.elpmobile.pocket.ui.model.PocketConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 活动banner
 */
public class ActivityBannerHelper {
    private ImageView bannerView;

    /**
     * Requires parent to contain an ImageView with id img_act.
     */
    public ActivityBannerHelper(final View parent) {
        bannerView = (ImageView) parent.findViewById(R.id.img_act);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The config is read again at click time, so a tap launches only if the current
                // config still has a non-null config marked to show.
                ActivityConfig activityConfig = PocketConfigManager.getInstance().getActivityConfig();
                boolean showOK = (activityConfig != null && activityConfig.isIsShow());
                if (showOK) {
                    PocketCourseDetailActivity.launch(parent.getContext(), null, activityConfig.getUrl());
                }
            }
        });
        refresh();
    }

    public void refresh() {
        ActivityConfig activityConfig = PocketConfigManager.getInstance().getActivityConfig();
        boolean showOK = (activityConfig != null && activityConfig.isIsShow());
        // The view's tag caches the last applied showOK. A null tag on the first call forces an
        // update; after that, visibility and image change only when showOK flips, e.g. true to
        // false just hides the view without touching the image loader.
        if (bannerView.getTag() == null || ((Boolean) bannerView.getTag()).booleanValue() != showOK) {
            bannerView.setVisibility(showOK ? View.VISIBLE : View.GONE);
            bannerView.setTag(showOK);
            if (showOK) {
                DisplayImageOptions options = ImageLoadUtil.getOptions(PocketConstants.DEFAULT_HEAD_IMG_RES_ID, false, true);
                ImageLoader.getInstance().displayImage(activityConfig.getBackgroundUrl(), bannerView, options);
            }
        }
    }
}
