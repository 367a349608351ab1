/*
 * Shows a recommendation popup whose image is either a default drawable or a remote banner image,
 * and a tap on that image leads to the banner's target. The caller may set a default image and
 * then calls setRecommendBanner, which sizes the image, draws the default and starts the remote
 * load. The image becomes tappable only once that load completes.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.Banner;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Description:    推荐课程对话框
 */
public class RecommendCourseDialog extends Dialog {

    private Banner mBanner;
    /**
     * 0 means no override, so setRecommendBanner falls back to R.drawable.pocket_popup_default.
     */
    private int mDefaultShowImgResId = 0;

    public RecommendCourseDialog(Context context) {
        super(context, R.style.TransparentAlertDlgStyle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_pocket_recommend_course);
        findViewById(R.id.iv_dialog_close).setOnClickListener(mOnClickListener);

        // The back key dismisses the dialog, and a touch outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置推荐界面默认显示图片资源ID
     *
     * @param srcId
     */
    public void setDefaultShowImgResId(int srcId) {
        mDefaultShowImgResId = srcId;
    }

    /**
     * 设置广告图片信息
     *
     * @param banner 广告实体，null时显示默认图片
     */
    public void setRecommendBanner(Banner banner) {
        int imgSrc = (mDefaultShowImgResId == 0 ? R.drawable.pocket_popup_default : mDefaultShowImgResId);
        final ImageView ivRecommendCourse = (ImageView) findViewById(R.id.iv_recommend_course);

        //调整Layout中ImageView的高度
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivRecommendCourse.getLayoutParams();
        if (layoutParams != null) {
            // The height is the width times 1.4, so a width of 500 gives 700.
            layoutParams.height = (int) (layoutParams.width * 1.4);
            ivRecommendCourse.setLayoutParams(layoutParams);
        }

        if (banner == null || TextUtils.isEmpty(banner.getImage())) {
            ViewUtils.setImageViewSrc(getContext(), ivRecommendCourse, imgSrc);
        } else {
            // mBanner is set only here, so a null or image-less banner leaves any earlier banner
            // in place.
            mBanner = banner;
            DisplayImageOptions options = ImageLoadUtil.getOptions(0);
            // The default image is drawn first so it shows while the remote image loads.
            ViewUtils.setImageViewSrc(getContext(), ivRecommendCourse, imgSrc);
            ImageLoader.getInstance().displayImage(banner.getImage(), ivRecommendCourse, options,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Only a successful load makes the image tappable, so after a failed
                            // or cancelled load only the close button works.
                            ivRecommendCourse.setOnClickListener(mOnClickListener);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
        }
    }

    /**
     * Shared by the close button and the image: both dismiss the dialog, and only the image goes
     * on to handle the banner click and record tracking.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecommendCourseDialog.this.dismiss();
            if (v.getId() == R.id.iv_recommend_course) {
                PocketUiUtils.handleBannerClick(getContext(), mBanner);
                PocketTrackUtils.trackRecommendCourseClick();      // 打点
            }
        }
    };

}
