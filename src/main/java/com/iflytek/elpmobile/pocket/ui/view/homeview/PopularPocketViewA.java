/*
 * Layout A of the popular-pocket home block: one promotional picture, a "more" link, and a
 * flipping marquee of experience courses. The base constructor calls onCreateView to inflate the
 * layout and wire clicks. It then fills the picture and then the marquee from the payload. A tap
 * on the marquee area opens the detail page of whichever course the marquee currently shows.
 * onResume and onStop start and stop the flipping.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.analytics.LogModule;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugmediator.pocket.IPocketPlugRules;
import com.iflytek.elpmobile.framework.utils.ImageLoadUtil;
import com.iflytek.elpmobile.framework.utils.ListUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.HomeCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.DateUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PopularPocketViewA extends PocketBaseView {

    private ImageView mPictureImg;
    private UPMarqueeView mUpMarqueeView;
    private RelativeLayout mAdLayout;

    /**
     * This form runs no template steps, so no views are found and the fields above stay null. This
     * is why onResume and onStop check the marquee for null.
     */
    public PopularPocketViewA(Context context) {
        super(context);
    }

    public PopularPocketViewA(Context context, HomeCourseInfo popularView){
        super(context, popularView);
    }

    /**
     * Runs inside onCreateView, right after inflation, so the fill steps that follow can use these
     * fields.
     */
    private void initialize(){
        mRootView.findViewById(R.id.pic_more_layout).setOnClickListener(this);
        mPictureImg = (ImageView) mRootView.findViewById(R.id.pocket_picture_img);
        mPictureImg.setOnClickListener(this);
        mUpMarqueeView = (UPMarqueeView) mRootView.findViewById(R.id.pocket_ad_view);
        mRootView.findViewById(R.id.experience_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed child index matches the index in experienceCourses, because
                // onFillCourseView adds one marquee view per course in list order. For example,
                // child index 2 opens experienceCourses.get(2).
                launchCourseDetails(mUpMarqueeView.getDisplayedChild());
            }
        });
        mAdLayout = (RelativeLayout) mRootView.findViewById(R.id.pocket_ad_layout);
    }

    private void launchCourseDetails(int position){
        // When the list is null or the index is past its end, nothing is reported and nothing
        // opens.
        if(mHomeCourseInfo.experienceCourses != null && position < mHomeCourseInfo.experienceCourses.size()){
            Map<String, String> info = new HashMap<String, String>();
            info.put("source", mHomeCourseInfo.source);
            info.put("crowdId" , mHomeCourseInfo.crowdId);
            info.put("experience" , mHomeCourseInfo.experienceCourses.get(position).id);
            LogInfoClient.getInstance().report(LogModule.Module.HOME.name, "1015", info);


            IPocketPlugRules pocketPlugRules = PlugManager.getInstance().getPlugRulesByType(5, IPocketPlugRules.class);
            if(pocketPlugRules != null){
                pocketPlugRules.launchPocketCourseDetailActivity(mContext, mHomeCourseInfo.experienceCourses.get(position).id, mHomeCourseInfo.source);
            }
        }
    }

    @Override
    public void onCreateView() {
        // With this view passed as the root, inflate attaches the layout and returns the root, so
        // mRootView is this view itself.
        mRootView = mInflate.inflate(R.layout.head_home_pocket_layout_a, this);
        initialize();
    }

    //填充图片信息
    @Override
    public void onFillPicView() {
        // Shown only if the first entry has both an image and a link, matching the base onClick,
        // which opens that first link.
        if(!ListUtils.isEmpty(mHomeCourseInfo.pictures) && !TextUtils.isEmpty(mHomeCourseInfo.pictures.get(0).imageUrl) && !TextUtils.isEmpty(mHomeCourseInfo.pictures.get(0).linkUrl)){
            mPictureImg.setVisibility(View.VISIBLE);
            ImageLoadUtil.displayImage(mHomeCourseInfo.pictures.get(0).imageUrl, mPictureImg, ImageLoadUtil.getOptions(R.drawable.img_blank_default));
        }else{
            mPictureImg.setVisibility(View.GONE);
        }
    }

    //填充广告信息
    @Override
    public void onFillCourseView() {
        if(!ListUtils.isEmpty(mHomeCourseInfo.experienceCourses)){
            mAdLayout.setVisibility(VISIBLE);
            View view = null;
            ArrayList<View> list = new ArrayList<View>();
            for(int i = 0; i < mHomeCourseInfo.experienceCourses.size(); i ++){
                // One item view per course, built in list order, which is the order
                // launchCourseDetails relies on when mapping the shown child back to a course.
                view = mInflate.inflate(R.layout.head_home_pocket_ad_item, null);
                ((TextView)view.findViewById(R.id.ad_course_name_tv)).setText(mHomeCourseInfo.experienceCourses.get(i).name);
                ((TextView)view.findViewById(R.id.ad_course_begin_time)).setText(DateUtils2.formatDateRange(mHomeCourseInfo.experienceCourses.get(i).beginTime, mHomeCourseInfo.experienceCourses.get(i).endTime));
                list.add(view);
            }
            mUpMarqueeView.setViews(list);
        }else{
            // With no experience courses the whole ad area is hidden, and the marquee is never
            // given any views.
            mAdLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when the single-argument constructor was used, since onCreateView never ran.
        if(mUpMarqueeView != null){
            mUpMarqueeView.startFlipping();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The same null case as in onResume applies here.
        if(mUpMarqueeView != null){
            mUpMarqueeView.stopFlipping();
        }
    }

}
