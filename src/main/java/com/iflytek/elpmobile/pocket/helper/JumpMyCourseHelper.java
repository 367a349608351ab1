/*
 * Opens the current user's course list, or a free-trial course page when the user has bought no
 * courses. A static cache keyed by user id remembers a positive course count, so after one
 * successful check the list opens with no network call. Users with zero courses are never cached
 * and are checked again on every tap. A loading dialog is shown while the count request runs and
 * is hidden on both success and failure.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;
import android.content.Context;

import com.iflytek.elpmobile.framework.entities.user.UserManager;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.MyCourseListActivity;
import com.iflytek.elpmobile.pocket.ui.SuperValueCourseActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JumpMyCourseHelper {
    /**
     * Static, so it is shared by every helper instance and lasts as long as the process. It only
     * ever holds counts above zero.
     */
    private static final Map<String, Integer> courseCountCache = new HashMap<>();

    private Context context;
    private LoadingDialog loadingDialog;

    public JumpMyCourseHelper(Context context) {
        this.context = context;
    }

    private void showLoading() {
        if (loadingDialog == null) {
            // The dialog is created once per helper and reused on later requests.
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.SPECIALSTYLE);
        }
        loadingDialog.showDialog(context.getString(R.string.str_p_loading_txt), false);
    }

    private void hideLoading() {
        if (this.loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    public void openMyCourses() {
        Integer count = courseCountCache.get(UserManager.getInstance().getUserId());
        // 如果已经判定有课程,直接打开
        if (count != null && count > 0) {
            PocketTrackUtils.onEnterMyCourse();
            MyCourseListActivity.launch(context);
        } else {
            fetchCourseCount();
        }
    }

    private void fetchCourseCount() {
        showLoading();

        // The context is cast to Activity, so this helper needs an Activity context; any other
        // Context throws ClassCastException here.
        ApiRequests.getBuyCourseNum((Activity) context, true, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String response) {
                hideLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    int courseNum = json.getInt("courseNum");
                    // For example, courseNum 0 opens the free-trial page and caches nothing, while
                    // courseNum 3 caches 3 for this user and opens the course list. A response
                    // without courseNum throws a JSONException, which is only printed.
                    if (courseNum < 1) {
                        SuperValueCourseActivity.launch(context, "我的课程", "免费试听", 2);
                    } else {
                        courseCountCache.put(UserManager.getInstance().getUserId(), courseNum);
                        PocketTrackUtils.onEnterMyCourse();
                        MyCourseListActivity.launch(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errorCode, String msg) {
                // Failure only hides the dialog, and no page is opened.
                hideLoading();
            }
        });
    }
}
