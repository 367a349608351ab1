/*
 * Base for the popular-pocket home layouts. It holds the parsed HomeCourseInfo and turns clicks on
 * its own views, course rows and pictures into analytics reports and plug-manager launches. The
 * two-argument constructor runs the template steps in a fixed order: onCreateView, then
 * onFillPicView, then onFillCourseView. Subclasses must therefore inflate and find their views in
 * onCreateView before the fill steps use them. onResume and onStop are empty hooks for subclasses
 * to extend.
 */
package com.iflytek.elpmobile.pocket.ui.view.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.elpmobile.framework.analytics.LogInfoClient;
import com.iflytek.elpmobile.framework.analytics.LogModule;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugmediator.pocket.IPocketPlugRules;
import com.iflytek.elpmobile.framework.utils.ListUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.HomeCourseInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class PocketBaseView extends LinearLayout implements View.OnClickListener, PocketViewTemplate
        ,PopularPocketBaseAdapter.OnPopularItemListener, PopularPocketPictureAdapter.OnPictureItemListener {

    protected Context mContext;
    protected LayoutInflater mInflate;
    protected HomeCourseInfo mHomeCourseInfo;
    protected View mRootView = null;

    /**
     * This form only sets up the context, the inflater and full-width layout params. It runs none
     * of the template steps and leaves mHomeCourseInfo null.
     */
    public PocketBaseView(Context context) {

        super(context);
        mContext = context;
        mInflate = LayoutInflater.from(mContext);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

    }

    public PocketBaseView(Context context , HomeCourseInfo popularView){
        this(context);
        // Assigned before the template steps because each of them reads it. These calls run during
        // the subclass's super call, so the subclass's own field initializers have not run yet.
        mHomeCourseInfo = popularView;
        onCreateView();
        onFillPicView();
        onFillCourseView();
    }

    public void onResume() {

    }

    public void onStop() {

    }

    @Override
    public void onCourserClick(HomeCourseInfo.Course course) {
        // A null course opens the pocket plug with a null source instead of a course detail page,
        // and reports a different event.
        if(course == null){
            LogInfoClient.getInstance().report(LogModule.Module.HOME.name, "1011" ,null);
            IPocketPlugRules pocketPlugRules = (IPocketPlugRules)PlugManager.getInstance().getPlugRules(5);
            pocketPlugRules.startPocket(mContext, null);
        }else {
            Map<String, String> info = new HashMap<String, String>();
            info.put("crowdId", mHomeCourseInfo.crowdId);
            info.put("courseid", course.id);
            LogInfoClient.getInstance().report(LogModule.Module.HOME.name, "1016" ,info);


            // The typed lookup may return null; then no detail page opens, but the event above has
            // already been reported.
            IPocketPlugRules pocketPlugRules = PlugManager.getInstance().getPlugRulesByType(5, IPocketPlugRules.class);
            if(pocketPlugRules != null){
                pocketPlugRules.launchPocketCourseDetailActivity(mContext, course.id, mHomeCourseInfo.source);
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Map<String, String> info = new HashMap<String, String>();
        // The large picture opens only the first entry of pictures, with the extra "container"
        // argument. An empty list does nothing and reports nothing.
        if(id == R.id.pocket_picture_img){
            if(!ListUtils.isEmpty(mHomeCourseInfo.pictures)){

                info.put("source", mHomeCourseInfo.source);
                info.put("crowdId", mHomeCourseInfo.crowdId);
                LogInfoClient.getInstance().report(LogModule.Module.HOME.name, "1015" ,info);

                HomeCourseInfo.Picture picture = mHomeCourseInfo.pictures.get(0);
                PlugManager.getInstance().startAppWithOtherInfo(mContext, picture.linkUrl, "container");
            }
        }else if(id == R.id.pocket_more_layout || id == R.id.pic_more_layout){

            // Both "more" buttons report the same event and open the pocket plug with this
            // payload's source.
            info.put("more", "more");
            info.put("crowdId", mHomeCourseInfo.crowdId);
            LogInfoClient.getInstance().report(LogModule.Module.HOME.name, "1016" ,info);

            IPocketPlugRules pocketPlugRules = (IPocketPlugRules)PlugManager.getInstance().getPlugRules(5);
            pocketPlugRules.startPocket(mContext, mHomeCourseInfo.source);
        }
    }

    @Override
    public void onPictureClick(HomeCourseInfo.Picture picture) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("source", mHomeCourseInfo.source);
        info.put("crowdId", mHomeCourseInfo.crowdId);
        LogInfoClient.getInstance().report(LogModule.Module.HOME.name, "1015" ,info);

        // A picture tapped in the adapter is opened with plain startApp, unlike the large picture,
        // which uses startAppWithOtherInfo.
        PlugManager.getInstance().startApp(mContext, picture.linkUrl);
    }
}
