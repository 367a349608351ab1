/*
 * Wires the pocket home header. It looks up the header views inside the given container, registers
 * itself as their click handler, and routes clicks to back, my courses, the cart, search or tab
 * switching. Tab clicks flip the selected state of the two tab labels and notify an optional
 * TabSwitchListener, even though the constructor hides both labels. refreshCourseCount asks the
 * server for the cart item count and shows it on the cart badge. Replies that arrive once the
 * owning fragment is no longer added are dropped.
 */
package com.iflytek.elpmobile.pocket.ui.main;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.independent.module.BaseApplicationLike;
import com.iflytek.elpmobile.framework.ui.widget.LoadingDialog;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.JumpMyCourseHelper;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.PocketSearchActivity;
import com.iflytek.elpmobile.pocket.ui.base.BaseFragment;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHeaderController
        implements View.OnClickListener {

    private View rootView;
    private View backButton;
    private View trolleyView;

    private TextView trolleyCourseNumText;
    private TextView mainTabText;
    private TextView myCourseTabText;

    private LoadingDialog loadingDialog;
    private JumpMyCourseHelper jumpCourseHelper;

    private Context context;
    private BaseFragment fragment;

    /**
     * container must hold every header id looked up here, because each findView result is used
     * without a null check; context comes from the container and is later cast to Activity.
     */
    public MainHeaderController(View container, boolean showBack, final LoadingDialog loadingDialog, BaseFragment fragment) {
        rootView = container;
        context = rootView.getContext();
        this.fragment = fragment;

        backButton = findView(R.id.img_head_back);
        if (showBack) {
            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // 购物车icon
        trolleyView = findView(R.id.fl_trolley);
        trolleyView.setOnClickListener(this);

        trolleyCourseNumText = (TextView) findView(R.id.txt_trolley_course_num);
        // INVISIBLE rather than GONE keeps the badge's space in the layout until a count arrives.
        trolleyCourseNumText.setVisibility(View.INVISIBLE);

        View rightTilteView = findView(R.id.txt_head_right_title);
        rightTilteView.setOnClickListener(this);

        View searchView = findView(R.id.img_search);
        searchView.setOnClickListener(this);
        // The eListenAndSpeaking flag picks one of two header styles: when it is set, search is
        // hidden and the title is kept; otherwise the title is hidden and search is kept.
        if (BaseApplicationLike.eListenAndSpeaking) {
            searchView.setVisibility(View.GONE);
        } else {
            View titleView = findView(R.id.txt_head_title);
            titleView.setVisibility(View.GONE);
        }

        // 首页，我的课程
        mainTabText = (TextView) findView(R.id.txt_pocket_main);
        mainTabText.setOnClickListener(this);

        myCourseTabText = (TextView) findView(R.id.txt_pocket_my_course);
        myCourseTabText.setOnClickListener(this);

        // Main starts selected, so onClick ignores the first click on it and only a my-course
        // click triggers a switch.
        mainTabText.setSelected(true);
        myCourseTabText.setSelected(false);

        hideTabTitles();

        this.loadingDialog = loadingDialog;
        // The passed dialog is restyled right away, so a null dialog fails in the constructor.
        this.loadingDialog.setDefualtStyle(LoadingDialog.LoadingDialogStyle.SPECIALSTYLE);
        jumpCourseHelper = new JumpMyCourseHelper(context);
    }

    private void hideTabTitles() {
        mainTabText.setVisibility(View.GONE);
        myCourseTabText.setVisibility(View.GONE);
    }

    public interface TabSwitchListener {

        public void onMainTabSelected();

        public void onMyCourseTabSelected();
    }

    private TabSwitchListener tabListener;

    public void setTabListener(TabSwitchListener tabListener) {
        this.tabListener = tabListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Back requires the container's context to be an Activity, which it finishes.
        if (id == R.id.img_head_back) {
            ((Activity) context).finish();
        } else if (id == R.id.txt_head_right_title) {
            jumpCourseHelper.openMyCourses();
        } else if (id == R.id.fl_trolley) {
            // The cart order page is opened with the query string source=17.
            PocketUiUtils.openCratOrder(context, String.format("source=%s", "17"));
            PocketTrackUtils.trackTrolleyClick();
        } else if (R.id.img_search == id) {
            PocketSearchActivity.launch(context);
            PocketTrackUtils.trackSearchClick();
        } else if (R.id.txt_pocket_main == id) {
            // A click on the tab that is already selected does nothing; otherwise the listener is
            // told first and both labels flip afterwards.
            if (!mainTabText.isSelected()) {
                if (tabListener != null) {
                    tabListener.onMainTabSelected();
                }
                mainTabText.setSelected(true);
                myCourseTabText.setSelected(false);
            }
        } else if (R.id.txt_pocket_my_course == id) {
            if (!myCourseTabText.isSelected()) {
                if (tabListener != null) {
                    tabListener.onMyCourseTabSelected();
                }
                mainTabText.setSelected(false);
                myCourseTabText.setSelected(true);
            }
        }
    }

    public void refreshCourseCount() {
        loadCourseCount();
    }

    private void loadCourseCount() {
        // The request is made with the context cast to Activity; failures are dropped and leave
        // the badge as it was.
        ApiRequests.getCartItemsCount((Activity) context, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String resultData) {
                // The reply can arrive after the fragment is detached or removed, when its views
                // should no longer be touched, so it is ignored then.
                if (context == null || fragment.isDetached()
                        || !fragment.isAdded()) {
                    return;
                }

                // count stays 0 on empty data, on a missing totalCount or on a JSON error, and the
                // finally block still runs, so a bad reply hides the badge.
                int count = 0;
                try {
                    if (!TextUtils.isEmpty(resultData)) {
                        JSONObject object = new JSONObject(resultData);
                        count = object.optInt("totalCount", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The raw count goes on the cart view's tag, even when it is above 100.
                    trolleyView.setTag(count);

                    if (count > 0) {
                        // Counts above 100 show as an ellipsis: 100 shows "100", while 101 shows
                        // "...".
                        String countStr = count > 100 ? "..." : String.valueOf(count);

                        trolleyCourseNumText.setVisibility(View.VISIBLE);
                        trolleyCourseNumText.setText(countStr);
                    } else {
                        trolleyCourseNumText.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * The cast is unchecked: the caller's target type decides T, so a wrong type fails with
     * ClassCastException at the call site, not inside this method.
     */
    public <T extends View> T findView(@IdRes int id) {
        return (T) rootView.findViewById(id);
    }

}
