/*
 * Stand-in for the photo-correcting module, plug 7, which is not in this tree (nor is a camera
 * here): asks to take or mark a photo open nothing and no photo comes back.
 */
package com.iflytek.elpmobile.plugstandin;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.iflytek.elpmobile.framework.camare.CamareConfiguration;
import com.iflytek.elpmobile.framework.camare.PictureCallback;
import com.iflytek.elpmobile.framework.plugmediator.correcting.ICorrectPlugRules;
import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;

public class CorrectPlugStandIn implements ICorrectPlugRules {
    public void launchPhotoMarking(Context activity) { }
    public void launchPhotoMarking(Context activity, String imagePath) { }
    public void removePictureCallback() { }
    public void launchWebDetailCacheActivity(Context context, String url, String title) { }
    public void launchCamare(Context activity, CamareConfiguration configuration, PictureCallback callback) { }
    public HomeHeaderBaseView getHomeView(Context context, String productTag, String productID) { return null; }
    public Fragment getMainTabFragment(Context context, String productTag, String productID, String pageStackName) { return null; }
    public void startApp(Context context, String productTag, String productID) { }
}
