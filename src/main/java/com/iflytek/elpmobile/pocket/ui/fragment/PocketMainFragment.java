/*
 * Builds the pocket home list and refreshes all of its parts together through loadCourses: the
 * banners, the activity banner, the plug's home views, the category row and the grade's subject
 * courses. The first load needs both a live view (rootView) and a shown tab, so whichever of
 * onViewCreated and setMainTabShown comes second starts it. After that, loaded stops
 * setMainTabShown from loading again. Every network callback checks rootView, because it may
 * return after onDestroyView has cleared it. onDestroyView resets loaded and homeViews, so a
 * recreated view loads and builds its home views again.
 */
package com.iflytek.elpmobile.pocket.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.plugactivator.ProductTag;
import com.iflytek.elpmobile.framework.ui.homeview.HomeHeaderBaseView;
import com.iflytek.elpmobile.framework.ui.homeview.ViewTag;
import com.iflytek.elpmobile.framework.ui.widget.ExceptionalSituationPromptView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.ActivityBannerHelper;
import com.iflytek.elpmobile.pocket.helper.HomeBannerController;
import com.iflytek.elpmobile.pocket.manager.BannerManager;
import com.iflytek.elpmobile.pocket.manager.DropdownFreshViewManager;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.SpecialCourseActivity;
import com.iflytek.elpmobile.pocket.ui.adapter.SpecialCourseAdapter;
import com.iflytek.elpmobile.pocket.ui.base.BaseFragment;
import com.iflytek.elpmobile.pocket.ui.model.NormalSubjectCourseData;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the pocket home, a list that a pull down reloads: the banners' carousel
 * (HomeBannerController), the activity banner of the container config, the pocket plug's home
 * views (the popular block's banner and courses), the course categories
 * (each opens its catalog), and the courses offered for the user's grade (home subject course data)
 * in groups by subject,
 * as course cards that open the course detail. Reloads when the grade changes (message 10002,
 * via PocketMainTabFragment) and after a course is paid (3004, sent to this class).
 */
public class PocketMainFragment extends BaseFragment {

    /** Course type asked of the home data: all course types of the grade. */
    private static final String HOME_COURSE_TYPE = "1";
    /** Grade asked for when the user's grade is unknown (as SuperValueCourseActivity does). */
    private static final String DEFAULT_GRADE_CODE = "07";

    /**
     * Fixed at construction and handed to SpecialCourseAdapter in onViewCreated, so it cannot
     * change for a live list.
     */
    private final boolean showSubjectTag;

    /**
     * Non-null only between onViewCreated and onDestroyView; the message handlers and every async
     * callback use it to test whether the view is still alive.
     */
    private View rootView;
    private ListView courseListView;
    private DropdownFreshViewManager listManager;
    private HomeBannerController bannerController;
    private ExceptionalSituationPromptView promptView;
    private SpecialCourseAdapter adapter;
    private ActivityBannerHelper activityBanner;
    private ViewGroup categoryRow;
    private ViewGroup homeViewRow;
    /**
     * The plug views placed in homeViewRow for the current view. Empty means none exist yet, which
     * is the test showHomeViews uses. It is cleared in onDestroyView because those views belonged
     * to the destroyed header.
     */
    private final List<HomeHeaderBaseView> homeViews = new ArrayList<>();

    /**
     * May be set before the view exists; onViewCreated reads it to decide whether to load at once.
     */
    private boolean mainTabShown = false;
    /**
     * True once loadCourses has run for the current view; onDestroyView sets it back to false.
     */
    private boolean loaded = false;

    public PocketMainFragment() {
        // Course titles are shown without the subject tag.
        this(false);
    }

    /**
     * @param showSubjectTag whether course titles carry the subject tag
     */
    public PocketMainFragment(boolean showSubjectTag) {
        this.showSubjectTag = showSubjectTag;
    }

    /** Whether the home is the page on screen; a home not yet loaded loads when it is shown. */
    public void setMainTabShown(boolean shown) {
        mainTabShown = shown;
        // With no view yet, nothing loads here; onViewCreated will load because mainTabShown is
        // now set. Only the first showing of a view loads, and later showings keep the list as it
        // is.
        if (shown && rootView != null && !loaded) {
            loadCourses();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pocket_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        listManager = new DropdownFreshViewManager(view);
        courseListView = listManager.getListView();
        courseListView.setDivider(null);
        bannerController = new HomeBannerController(getActivity(), BannerManager.PAGE_HOME);
        // The controller works against the same list manager whose padding it adjusts after each
        // banner load in loadCourses.
        bannerController.attachBanner(listManager);
        listManager.setListLoadListener(new DropdownFreshViewManager.ListLoadListener() {
            @Override
            public void onRefresh(int page) {
                loadCourses();
            }

            @Override
            public void onLoadMore(int page) {
                // The home is one page.
                listManager.onLoadFinished(true, 0);
            }
        });
        promptView = (ExceptionalSituationPromptView) view.findViewById(R.id.espv_pocket_main);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.pocket_main_header, courseListView, false);
        // Passing false makes the header unselectable, so taps on it give no item clicks. Older
        // ListView versions also need headers added before setAdapter, which is done below.
        courseListView.addHeaderView(header, null, false);
        activityBanner = new ActivityBannerHelper(header);
        categoryRow = (ViewGroup) header.findViewById(R.id.ll_pocket_main_categories);
        homeViewRow = (ViewGroup) header.findViewById(R.id.ll_pocket_main_home_views);
        adapter = new SpecialCourseAdapter(showSubjectTag);
        adapter.setContext(getActivity(), R.layout.item_pocket_special_course);
        courseListView.setAdapter(adapter);
        // Covers the case where the tab was shown before the view existed.
        if (mainTabShown) {
            loadCourses();
        }
    }

    /** Message 10002 (grade changed) reloads the courses. */
    public void onMessageMsg(Message msg) {
        // A message that arrives with no view is dropped; the next onViewCreated loads anyway if
        // the tab is shown.
        if (msg != null && msg.what == 10002 && rootView != null) {
            loadCourses();
        }
    }

    @Override
    public boolean onMessage(Message msg) {
        // 3004: an order was paid, so the cards' bought state changes.
        if (msg != null && msg.what == 3004) {
            if (rootView != null) {
                loadCourses();
            }
            // 3004 is consumed even when there is no view, so it never reaches BaseFragment.
            return true;
        }
        return super.onMessage(msg);
    }

    private void loadCourses() {
        Activity activity = getActivity();
        // A detached fragment loads nothing and leaves loaded unchanged.
        if (activity == null) {
            return;
        }
        // Set before any request, so setMainTabShown cannot start a second load while this one
        // runs.
        loaded = true;
        BannerManager.getInstance(activity).loadBanners(new Runnable() {
            @Override
            public void run() {
                // The banner load is async, and its callback may run after the view is gone.
                if (rootView != null) {
                    bannerController.refreshBanner(isResumed());
                    bannerController.updatePadding(listManager);
                }
            }
        });
        activityBanner.refresh();
        showHomeViews(activity);
        loadCategories(activity);
        // The loading prompt shows only when no courses are listed yet, so a pull-down refresh
        // keeps the old cards visible.
        if (adapter.isEmpty()) {
            promptView.show(ExceptionalSituationPromptView.ExceptionType.LOADING);
        }
        String gradeCode = PocketUiUtils.getCurrentGradeCode();
        // A null or empty grade falls back to DEFAULT_GRADE_CODE.
        if (TextUtils.isEmpty(gradeCode)) {
            gradeCode = DEFAULT_GRADE_CODE;
        }
        ApiRequests.getHomeSubjectCourses(gradeCode, null, HOME_COURSE_TYPE, activity, false,
                new BaseRequest2.ResultListener() {
                    @Override
                    public void onRequestSuccess(BaseRequest2 request, String data) {
                        if (rootView == null) {
                            return;
                        }
                        // Stays null if parsing throws or the data parses to null, and that null
                        // is what setList and the emptiness test below receive.
                        List<SpecialCourseInfo> courses = null;
                        try {
                            NormalSubjectCourseData courseData = new Gson().fromJson(data, NormalSubjectCourseData.class);
                            if (courseData != null) {
                                // A grouped response gives the subject folders (each a header row
                                // followed by its courses); otherwise the flat course list is
                                // used.
                                courses = courseData.isGroupSpecialCourse() ? courseData.getSubjectFoldersList()
                                        : courseData.getCoursePagerCourseList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.setList(courses);
                        adapter.notifyDataSetChanged();
                        // Ends the pull-down state as a success, whether or not any courses came
                        // back.
                        listManager.onLoadFinished(true, 0);
                        if (ListUtils2.isEmpty(courses)) {
                            promptView.show(getResources().getString(R.string.exception_empty_message),
                                    R.drawable.excepion_empty_message);
                        } else {
                            promptView.dismiss();
                        }
                    }

                    @Override
                    public void onRequestFailure(BaseRequest2 request, int status, String msg) {
                        if (rootView == null) {
                            return;
                        }
                        // On failure the current cards stay. The error prompt with retry appears
                        // only when the list is empty; otherwise only the pull-down ends as
                        // failed.
                        listManager.onLoadFinished(false, 0);
                        if (adapter.isEmpty()) {
                            promptView.show(getResources().getString(R.string.exception_network_error),
                                    R.drawable.excepion_network_error,
                                    getResources().getString(R.string.str_p_refresh),
                                    new ExceptionalSituationPromptView.OnPromptClickListener() {
                                        @Override
                                        public void promptClick() {
                                            // Retry runs the whole load again, including banners,
                                            // home views and categories.
                                            loadCourses();
                                        }
                                    });
                        }
                    }
                });
    }

    /** The pocket plug's home views, made (and so loaded) once, then refreshed on each load. */
    private void showHomeViews(Activity activity) {
        // Later loads refresh the existing views instead of making new ones. If the plug returned
        // no view for either tag, the list stays empty and the next load tries to make them again.
        if (!homeViews.isEmpty()) {
            for (HomeHeaderBaseView view : homeViews) {
                view.onRefresh();
            }
            return;
        }
        // The array order sets the row order: the popular banner is placed above the popular
        // block.
        for (ViewTag tag : new ViewTag[]{ViewTag.POPULAR_BANNER, ViewTag.POPULAR}) {
            HomeHeaderBaseView view = PlugManager.getInstance().getHomeView(activity, ProductTag.KDKT.getValue(), tag.getValues());
            // A tag for which the plug gives no view is skipped.
            if (view != null) {
                homeViewRow.addView(view);
                homeViews.add(view);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller is marked resumed here and paused in onPause; loadCourses also passes
        // isResumed() when it refreshes the banner.
        bannerController.setResumed(true);
        for (HomeHeaderBaseView view : homeViews) {
            view.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerController.pauseBanner();
        for (HomeHeaderBaseView view : homeViews) {
            // Home views are stopped on pause, mirroring the onResume calls above.
            view.onStop();
        }
    }

    /** The course categories (types) of the home parameters, each opening its catalog. */
    private void loadCategories(final Activity activity) {
        ApiRequests.getSearchHomeParam(activity, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                if (rootView == null) {
                    return;
                }
                // The row is emptied first, so repeated loads do not stack duplicate categories.
                categoryRow.removeAllViews();
                JSONArray types = null;
                try {
                    // If the data is not a JSON object, or has no "types" array, types stays null
                    // and the row is left empty.
                    types = new JSONObject(data).optJSONArray("types");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Testing types for null in the loop condition makes a null array give zero items.
                for (int i = 0; types != null && i < types.length(); i++) {
                    final JSONObject type = types.optJSONObject(i);
                    TextView item = (TextView) LayoutInflater.from(activity)
                            .inflate(R.layout.item_pocket_catalog_option, categoryRow, false);
                    item.setText(type.optString("name"));
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The entry's code and name are read when the item is tapped; a
                            // missing code reads as 0 through optInt.
                            SpecialCourseActivity.startByOriginType(activity, type.optInt("code"), type.optString("name"));
                        }
                    });
                    categoryRow.addView(item);
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner before the view reference is cleared.
        bannerController.destroyBanner();
        rootView = null;
        // Resetting these lets a recreated view load again and build new home views.
        loaded = false;
        homeViews.clear();
    }
}
