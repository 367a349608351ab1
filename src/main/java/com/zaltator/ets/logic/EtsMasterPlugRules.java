/*
 * Answers the modules' requests for host screens and sharing. Every login request opens
 * LoginActivity, and the main-screen and app-start requests open MainTabAct, all through the
 * private start helper. Each share overload forwards to the five-argument share, passing on at
 * most a title and content, and that shows a ShareChoiceDialog only when the context is an
 * Activity. The remaining requests have empty bodies or return null.
 */
package com.zaltator.ets.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.iflytek.elpmobile.framework.entities.EnumContainer;
import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;
import com.iflytek.elpmobile.framework.plugmediator.marster.IMasterPlugRules;
import com.iflytek.elpmobile.framework.utils.share.ShareChoiceDialog;
import com.iflytek.elpmobile.framework.utils.share.ShareParams;
import com.zaltator.ets.ui.loginregister.LoginActivity;
import com.zaltator.ets.ui.main.MainTabAct;

import java.util.ArrayList;

/**
 * The master plug (id 1) of this app, which the modules ask for the host's session and screens:
 * the login and main screens are this app's, sharing goes through the share dialog. The app has
 * no child binding, wallet, credit, book-subject, history, image-pager or notice screens, so
 * those asks open nothing.
 */
public class EtsMasterPlugRules implements IMasterPlugRules {

    @Override
    public void goToLoginActivity(Context context) {
        start(context, LoginActivity.class);
    }

    @Override
    public void normalGoToLoginActivity(Context context) {
        start(context, LoginActivity.class);
    }

    @Override
    public void changeUserLogin(Context context, String userName, String password) {
        // The user name and password are not used; the login screen opens the same way as for
        // goToLoginActivity.
        start(context, LoginActivity.class);
    }

    @Override
    public void goToMainActivity(Context context) {
        start(context, MainTabAct.class);
    }

    @Override
    public boolean hasMainHome() {
        // Tells callers this host has its own main screen, the one goToMainActivity opens.
        return true;
    }

    /** The app is set up in EtsApplication.onCreate, before any screen starts. */
    @Override
    public void initApplication() {
    }

    @Override
    public void share(Context context, EnumContainer.SharedType sharedtype) {
        // With no image, title or content, the dialog is built with a null title and null content.
        share(context, sharedtype, null, null, null);
    }

    @Override
    public void share(Context context, EnumContainer.SharedType sharedTypeweibo, Bitmap shareimage) {
        // The image is handed on, but the five-argument share never reads it, so only the null
        // title and content reach the dialog.
        share(context, sharedTypeweibo, shareimage, null, null);
    }

    @Override
    public void share(Context context, EnumContainer.SharedType sharedTypeweiXin, Bitmap shareimage, String courseName) {
        // The course name becomes the dialog's title; the content stays null.
        share(context, sharedTypeweiXin, shareimage, courseName, null);
    }

    @Override
    public void share(Context context, EnumContainer.SharedType wechat, Bitmap shareimage, String title, String content,
                      String courseID, String courseName, String voucherID) {
        // Only the title and content reach the dialog; the image, course ids and voucher id are
        // not passed any further.
        share(context, wechat, shareimage, title, content);
    }

    @Override
    public void shareHelpPay(Context context, EnumContainer.SharedType wechat, String title, String content,
                             String courseID, String courseName, String voucherID) {
        // Same path as an ordinary share with no image, so a help-pay request shows the regular
        // share dialog.
        share(context, wechat, null, title, content);
    }

    /** Asks where to share the title and text (the share dialog; not from a screen, nothing). */
    @Override
    public void share(Context context, EnumContainer.SharedType wechat, Bitmap shareimage, String title, String content) {
        // A dialog needs an Activity window to attach to, so a call with an application or service
        // context shows nothing.
        if (context instanceof Activity) {
            ShareParams params = new ShareParams(context);
            params.setTitle(title);
            params.setContent(content);
            ShareChoiceDialog dialog = new ShareChoiceDialog((Activity) context);
            dialog.setShareContent(params);
            dialog.show();
        }
    }

    @Override
    public void sendMessageToHome(Message msg) {
    }

    @Override
    public void goToBindChildActivity(Context context) {
    }

    @Override
    public void goToChoiceBookSubjectActivityForResult(Activity context, Intent intent, int requestCode) {
    }

    @Override
    public void goToHistroyActivity(Context context) {
    }

    @Override
    public void goToWalletActivity(Context context) {
    }

    @Override
    public void launchCreditActivity(Context context) {
    }

    @Override
    public void goToImagePagerActivity(Context context, ArrayList<String> messageImages, int currentItem) {
    }

    @Override
    public void goToNoticeDetailActivity(Context context, String messageId) {
    }

    @Override
    public HomeHeaderBaseView getHomeView(Context context, String productTag, String productID) {
        // No home header is supplied for any product tag or id.
        return null;
    }

    @Override
    public Fragment getMainTabFragment(Context context, String productTag, String productID, String pageStackName) {
        return null;
    }

    @Override
    public void startApp(Context context, String productTag, String productID) {
        // Product tag and id are ignored: every app start lands on the main screen.
        goToMainActivity(context);
    }

    private static void start(Context context, Class<? extends Activity> screen) {
        Intent intent = new Intent(context, screen);
        // Android does not start an activity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set. An Activity context keeps the new screen in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
