/*
 * Stand-in for the photo-correcting module, plug 7, which is not in this tree: photo marking opens
 * the answer-sheet scan that this tree holds (the sheet's structure, then SheetScanActivity); asks
 * to take or mark a given photo open nothing and no photo comes back.
 */
package com.iflytek.elpmobile.plugstandin;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.iflytek.elpmobile.englishweekly.examandhomework.homework.answersheet.scan.view.SheetScanActivity;
import com.iflytek.elpmobile.framework.camare.CamareConfiguration;
import com.iflytek.elpmobile.framework.camare.PictureCallback;
import com.iflytek.elpmobile.framework.plugmediator.correcting.ICorrectPlugRules;
import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;

public class CorrectPlugStandIn implements ICorrectPlugRules {
    public void launchPhotoMarking(Context activity) {
        if (!(activity instanceof Activity)) {
            return;
        }
        final Activity from = (Activity) activity;
        ApiRequests.getAnswerStructure(from, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                SheetScanActivity.start(from, data);
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
            }
        });
    }
    public void launchPhotoMarking(Context activity, String imagePath) { }
    public void removePictureCallback() { }
    public void launchWebDetailCacheActivity(Context context, String url, String title) { }
    public void launchCamare(Context activity, CamareConfiguration configuration, PictureCallback callback) { }
    public HomeHeaderBaseView getHomeView(Context context, String productTag, String productID) { return null; }
    public Fragment getMainTabFragment(Context context, String productTag, String productID, String pageStackName) { return null; }
    public void startApp(Context context, String productTag, String productID) { }
}
