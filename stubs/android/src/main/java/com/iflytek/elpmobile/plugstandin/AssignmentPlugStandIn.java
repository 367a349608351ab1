/*
 * Stand-in for the homework (assignment) module, plug 2, which is not in this tree: the pocket
 * lessons ask it to open their homework, which this app can't show, so each ask opens nothing.
 */
package com.iflytek.elpmobile.plugstandin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.iflytek.elpmobile.framework.plugmediator.assignment.IAssignmentPlugRules;
import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;

public class AssignmentPlugStandIn implements IAssignmentPlugRules {
    public void launchHomeworkCentersActivity(Context context) { }
    public void launchMixHomeworkCentersActivity(Context context) { }
    public void launchStudyActivity(Context context, Intent intent) { }
    public void launchStudyActivityForResult(Activity context, Intent configuration, int requestCode) { }
    public void launchReportActivity(Context context, Intent configuration) { }
    public void launchHomeworkStudyActivity(Context context, String homeworkId) { }
    public void launchSummaryStudyActivity(Context context, Intent configuration) { }
    public void launchQuestionParseActivity(Context context, Intent configuration) { }
    public void initUserInfo() { }
    public void updateUplaodStatus() { }
    public void sendmMessageToHomeworkStudyActivity(Message msg) { }
    public void lauchStudyActivity(Context context) { }
    public void launchVideoPlayActivity(Context context, String userUrl) { }
    public void launchPayFailActivity(Context context, String orderNum, String relatedSubject) { }
    /**
     * Gives null rather than a header view, as getMainTabFragment gives no fragment, so this plug
     * adds nothing to a home screen.
     */
    public HomeHeaderBaseView getHomeView(Context context, String productTag, String productID) { return null; }
    public Fragment getMainTabFragment(Context context, String productTag, String productID, String pageStackName) { return null; }
    public void startApp(Context context, String productTag, String productID) { }
}
