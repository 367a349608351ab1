/*
 * Answers other modules' requests by handing each one to a pocket screen launcher, helper or
 * manager, keeping no state of its own. startApp is the one entry that decides: it parses its
 * extra data as JSON and opens either a course page or the pocket home. It takes the entry name
 * from the JSON or, failing that, from otherInfo.
 */
package com.iflytek.elpmobile.pocket.core;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugactivator.IPlugRules;
import com.iflytek.elpmobile.framework.plugmediator.pocket.IPocketPlugRules;
import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;
import com.iflytek.elpmobile.framework.ui.homeview.ViewTag;
import com.iflytek.elpmobile.pocket.manager.MessageDispatcher;
import com.iflytek.elpmobile.pocket.ui.PocketCourseDetailActivity;
import com.iflytek.elpmobile.pocket.ui.PocketMainActivity;
import com.iflytek.elpmobile.pocket.ui.independent.module.main.PocketLoadingMainFragment;
import com.iflytek.elpmobile.pocket.ui.utils.CoinUtils;
import com.iflytek.elpmobile.pocket.ui.utils.FileOpenHelper;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.view.homeview.PockcetBannerView;
import com.iflytek.elpmobile.pocket.ui.view.homeview.PopularView;

import org.json.JSONObject;

/**
 * What other modules may ask of the pocket module (plug id 5, product tag "kdkt"). A product's
 * params are JSON: module "kdkt_course_detail" opens a course page (courseId and/or url), any
 * other module the pocket home; "from" names the entry.
 */
public class PocketPlugRules implements IPocketPlugRules {

    private static final String MODULE_COURSE_DETAIL = "kdkt_course_detail";
    /**
     * Started by class name, so this file holds no reference to that class; if no such activity is
     * declared, startActivity throws.
     */
    private static final String REPORTED_COURSE_ACTIVITY = "com.iflytek.elpmobile.pocket.ui.ReportedCourseActivity";

    @Override
    public void startPocket(Context context, String from) {
        PocketMainActivity.launch(context, from);
    }

    @Override
    public void launchPocketCourseDetailActivity(Context context, String courseId, String from) {
        PocketCourseDetailActivity.launch(context, courseId, null, false, from);
    }

    @Override
    public void launchPocketCourseDetailActivity(Context context, String courseId) {
        PocketCourseDetailActivity.launch(context, courseId, null);
    }

    @Override
    public void launchPhotoMarking(Context context) {
        // Photo marking belongs to the correcting plug.
        if (PlugManager.getInstance().getPlugRules(IPlugRules.ZPG_ID) != null) {
            // Without the correcting plug's rules the call does nothing and tells no one.
            PocketUiUtils.launchPhotoMarking2(context);
        }
    }

    @Override
    public void launchShowPdf(Context context, String pdfPath) {
        FileOpenHelper.openFile(context, pdfPath);
    }

    @Override
    public void sendMessageToPocket(Message msg) {
        // Open pocket activities get the message first, newest first, and the dispatcher
        // afterwards.
        ManagerRegistry.getInstance().getActivityManager2().sendMessageToAll(msg);
        MessageDispatcher.getInstance().broadcast(msg);
    }

    @Override
    public void addHomeworkCoin(String from) {
        CoinUtils.addCoin(CoinUtils.AddCoinType.FINISH_HOMEWORK);
    }

    @Override
    public void launchReportedCourseActivity(Context context) {
        // Opened as coming from another module ("from_other").
        Intent intent = new Intent();
        intent.setClassName(context, REPORTED_COURSE_ACTIVITY);
        intent.putExtra("from_other", true);
        if (!(context instanceof Activity)) {
            // Android requires a new task when an activity is started from a context that is not
            // an activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public HomeHeaderBaseView getHomeView(Context context, String productTag, String productID) {
        // productID names the view (a ViewTag's value): the popular block's banner or its courses.
        if (ViewTag.POPULAR_BANNER.getValues().equals(productID)) {
            return new PockcetBannerView(context, productTag);
        }
        if (ViewTag.POPULAR.getValues().equals(productID)) {
            return new PopularView(context, productTag);
        }
        // Any other productID, null included, gives no view; equals is called on the constant, so
        // a null productID does not throw.
        return null;
    }

    @Override
    public Fragment getMainTabFragment(Context context, String productTag, String productID, String pageStackName) {
        return PocketLoadingMainFragment.newInstance();
    }

    @Override
    public void startApp(Context context, String productTag, String productID) {
        // productID goes in as the extra data, so it is parsed as JSON; with no otherInfo, the
        // entry name can only come from its "from" key.
        startApp(context, productTag, productID, null);
    }

    @Override
    public void startApp(Context context, String productTag, String extraData, String otherInfo) {
        JSONObject params = null;
        try {
            params = TextUtils.isEmpty(extraData) ? null : new JSONObject(extraData);
        } catch (Exception e) {
            // Malformed JSON is only printed; params stays null and the request falls through to
            // the pocket home.
            e.printStackTrace();
        }
        String from = params != null ? params.optString("from", otherInfo) : otherInfo;
        if (params != null && MODULE_COURSE_DETAIL.equals(params.optString("module"))) {
            String courseId = params.optString("courseId");
            String url = params.optString("url");
            // Example: extraData {"module":"kdkt_course_detail","courseId":"42"} with otherInfo
            // "banner" gives from "banner" (optString falls back to it), courseId "42" and url "",
            // which becomes null, so launch gets ("42", null, false, "banner").
            PocketCourseDetailActivity.launch(context, TextUtils.isEmpty(courseId) ? null : courseId,
                    TextUtils.isEmpty(url) ? null : url, false, from);
        } else {
            startPocket(context, from);
        }
    }
}
