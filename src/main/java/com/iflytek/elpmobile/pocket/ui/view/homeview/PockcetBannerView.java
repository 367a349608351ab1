/*
 * Home header block that shows a clickable banner image for the popular-pocket content. initView
 * inflates the layout and starts it hidden. initData and onRefresh both request the same payload,
 * and a successful parse is stored in mHomeCourseInfo. The banner is shown only when both its
 * image and its link are non-empty. A click reports an analytics event with the link and crowd id,
 * then opens the link through the plug manager.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.analytics.LogModule;
import com.iflytek.elpmobile.framework.network.ResponseHandler;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.logger.Logger;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.model.HomeCourseInfo;

import java.util.HashMap;
import java.util.Map;

public class PockcetBannerView extends HomeHeaderBaseView implements View.OnClickListener {

    private ImageView mBannerImg;

    /**
     * Holds the last successfully parsed payload. Each successful refresh replaces it. It is kept
     * when a request fails or parses to null, and onClick reads from it.
     */
    private HomeCourseInfo mHomeCourseInfo;

    public PockcetBannerView(Context context, String titleName) {
        super(context, titleName);
    }

    @Override
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.head_home_pocket_banner_layout, this);
        mBannerImg = (ImageView) findViewById(R.id.pocket_banner_img);
        mBannerImg.setOnClickListener(this);
        // Hidden until a response carries both a banner image and a link, so a failed or
        // incomplete first load shows nothing.
        setVisibility(GONE);
    }

    @Override
    public void initData() {
        getPopularPocket(mContext);
    }

    private void getPopularPocket(Context context){
        ManagerRegistry.getInstance().getNetworkManager().requestPopularPocket(context, new ResponseHandler.CommanHandler() {
            @Override
            public void onSuccess(Object object) {
                if(object instanceof String && !TextUtils.isEmpty((String)object)){
                    String result = (String)object;
                    try{
                        HomeCourseInfo courseInfo = HomeCourseInfo.getHomeCourseInfoResultFormJson(result);
                        if(courseInfo != null){
                            mHomeCourseInfo = courseInfo;
                            // Both fields are required: an image without a link, or a link without
                            // an image, hides the banner even if an earlier refresh made it
                            // visible.
                            if(!TextUtils.isEmpty(mHomeCourseInfo.banner) && !TextUtils.isEmpty(mHomeCourseInfo.bannerUrl)){
                                setVisibility(VISIBLE);
                                ImageLoadUtil.displayImage(mHomeCourseInfo.banner, mBannerImg, ImageLoadUtil.getOptions(R.drawable.img_blank_default));
                            }else{
                                setVisibility(GONE);
                            }
                        }
                    }catch (Exception ex){
                        Logger.d("Fly", ex.getMessage() + "");
                    }
                }
            }

            // Failures are ignored, so the banner keeps the visibility and data of the last
            // successful load.
            @Override
            public void onFailed(int reason, String errorMsg) {

            }
        });
    }

    @Override
    public void onRefresh() {
        getPopularPocket(mContext);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onClick(View v) {
        Map<String, String> info = new HashMap<String, String>();
        // The link and crowd id come from the payload of the latest successful load, the same one
        // whose image is shown.
        info.put("link", mHomeCourseInfo.bannerUrl);
        info.put("crowdId" , mHomeCourseInfo.crowdId);
        LogInfoClient.getInstance().report(LogModule.Module.HOME.name, "1014", info);

        PlugManager.getInstance().startApp(mContext, mHomeCourseInfo.bannerUrl);
    }

}
