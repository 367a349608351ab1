/*
 * Stand-in for the paper module, plug 4, which is not in this tree: web pages ask it to open its
 * payment and practice screens, which this app doesn't have, so each ask opens nothing.
 */
package com.iflytek.elpmobile.plugstandin;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iflytek.elpmobile.framework.plugmediator.paper.IPaperPlugRules;
import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;

public class PaperPlugStandIn implements IPaperPlugRules {
    public void launchByMission(Context context, String mission, String missionId) { }
    public void launchImproveStudy(Context context) { }
    public void launchScoreAnalysis(Context context) { }
    public void launchPayHelpActivity(Context context) { }
    public void launchPKListActivity(Context context) { }
    public void launchGuideSpecialPraticeActivity(Context context) { }
    public void launchPaymentActivity(Context context) { }
    public void getConfig(Context context) { }
    public void registerBroadcastReceiver(Context context) { }
    public void launchCouponDialog(Context context, Intent intent) { }
    /**
     * Both home views come back null, so there is no brush or secret view to place on a home
     * screen.
     */
    public View getHomeBrushView(Context mContext) { return null; }
    public View getHomeSecretView(Context mContext) { return null; }
    public void launchVipIntroduceActivity(Context context, Intent intent) { }
    public void launchVipIntroduceActivity(Context context, String disciplineId) { }
    public void initVideoStudySo(Context context) { }
    public void release(Context context) { }
    public void launchCongratulationsDialog(Context context, Intent intent) { }
    public void launchFriendsActivity(Context context) { }
    public HomeHeaderBaseView getHomeView(Context context, String productTag, String productID) { return null; }
    public Fragment getMainTabFragment(Context context, String productTag, String productID, String pageStackName) { return null; }
    public void startApp(Context context, String productTag, String productID) { }
}
