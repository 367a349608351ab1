/*
 * Loads the phase list from categoryUrl for courseOriginType and picks the phase whose code
 * matches PocketUiUtils.getCurrentPhase(), or the first one. choosePhase then builds the phase and
 * grade rows and asks for page 1 of that grade's courses. Tapping a phase or grade reloads page 1,
 * and the footer asks for the next page. All requests and callbacks share phaseList, gradeList,
 * phaseIndex, gradeIndex and pageIndex, so a reply for a grade that is no longer shown is dropped
 * instead of being drawn.
 */
package com.iflytek.elpmobile.pocket.ui.course.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.api2.ApiUrls;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.adapter.SpecialCourseAdapter;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.model.GradeInfo;
import com.iflytek.elpmobile.pocket.ui.model.PhaseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A course catalog: the phases and their grades from categoryUrl (for the course type
 * courseOriginType), the grade picked as the user's (selectGradeIndex), and the courses of that
 * type and grade, a page at a time; a course opens its detail. Subclasses set categoryUrl, the
 * selectors to show and the type before onCreate.
 */
public class CourseCatalogActivity extends BaseLoadingActivity implements View.OnClickListener {

    /**
     * Sent as pageSize with every course request, first page and later pages alike.
     */
    private static final int PAGE_SIZE = 10;

    /** Where the phases and grades come from. */
    protected String categoryUrl;
    /**
     * When false, the row stays GONE even if there are options; fillRow checks this on every
     * rebuild.
     */
    protected boolean showPhaseSelector;
    protected boolean showGradeSelector;
    /** The course type listed, as the server codes it. */
    protected int courseOriginType;

    /**
     * Null until loadCategory succeeds; once choosePhase runs, it holds at least one phase,
     * because an empty list shows the error page instead.
     */
    protected List<PhaseInfo> phaseList;
    /** The grades of the chosen phase. */
    protected List<GradeInfo> gradeList;
    /**
     * Indexes into phaseList and gradeList; gradeIndex stays 0 and is not used for a lookup when
     * gradeList is empty.
     */
    protected int phaseIndex;
    protected int gradeIndex;

    private ViewGroup phaseRow;
    private ViewGroup gradeRow;
    private TextView emptyText;
    private View loadMoreView;
    private SpecialCourseAdapter adapter;
    /**
     * The last page whose reply was applied; load-more asks for pageIndex + 1, so a failed request
     * leaves it unchanged and a retry asks for the same page.
     */
    private int pageIndex;
    private int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_course_catalog);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_head_title)).setText(getIntent().getStringExtra("name"));
        phaseRow = (ViewGroup) findViewById(R.id.ll_catalog_phases);
        gradeRow = (ViewGroup) findViewById(R.id.ll_catalog_grades);
        emptyText = (TextView) findViewById(R.id.txt_catalog_empty);
        ListView listView = (ListView) findViewById(R.id.lv_catalog_courses);
        // Inflated against the list for its layout params but not attached (false), then added as
        // a non-selectable footer so it does not act as a list item.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.item_pocket_load_more, listView, false);
        loadMoreView.setOnClickListener(this);
        listView.addFooterView(loadMoreView, null, false);
        loadMoreView.setVisibility(View.GONE);
        adapter = new SpecialCourseAdapter(true);
        adapter.setContext(this, R.layout.item_pocket_special_course);
        listView.setAdapter(adapter);
        // The loading page stays until loadCategory's reply either stops it or swaps it for the
        // error page.
        showPageLoading();
        loadCategory();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head_back) {
            finish();
        } else if (v == loadMoreView) {
            // Disabled so repeated taps cannot send several requests for the same page; both
            // callbacks in loadCourses enable it again.
            loadMoreView.setEnabled(false);
            loadCourses(pageIndex + 1);
        }
    }

    @Override
    public void onTryRefreshAgain() {
        // Starts again from the category request, so the phase and grade are picked afresh rather
        // than kept.
        showPageLoading();
        loadCategory();
    }

    private void loadCategory() {
        RequestParams params = new RequestParams();
        params.put("type", courseOriginType);
        ApiRequests.postWithParamsOptions(categoryUrl, params, this, 0, false, true, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                // Bad JSON or a missing "phases" key leaves phaseList null, which is then handled
                // like an empty list.
                try {
                    phaseList = new Gson().fromJson(new JSONObject(data).optString("phases"),
                            new TypeToken<List<PhaseInfo>>() {}.getType());
                } catch (Exception e) {
                    phaseList = null;
                }
                if (ListUtils2.isEmpty(phaseList)) {
                    showNetworkErrorWithRefresh();
                    return;
                }
                stopPageLoading();
                phaseIndex = 0;
                String phase = PocketUiUtils.getCurrentPhase();
                // The loop does not break, so if several phases share the current code the last
                // one wins; with no match, phase 0 is used.
                for (int i = 0; i < phaseList.size(); i++) {
                    if (phaseList.get(i).getCode().equals(phase)) {
                        phaseIndex = i;
                    }
                }
                choosePhase(phaseIndex, true);
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
                showNetworkErrorWithRefresh();
            }
        });
    }

    /** Shows the phase's grades, picks one (the user's on the first show) and lists its courses. */
    private void choosePhase(int index, boolean first) {
        // Replaces any previous grades; a phase with null grades gets an empty list, so later
        // isEmpty checks and loops never see null.
        phaseIndex = index;
        gradeList = phaseList.get(index).getCourseGrades();
        if (gradeList == null) {
            gradeList = new ArrayList<GradeInfo>();
        }
        gradeIndex = 0;
        if (first) {
            // Only the first display uses selectGradeIndex; a phase the user taps starts at grade
            // 0.
            selectGradeIndex();
        }
        List<String> phaseNames = new ArrayList<String>();
        for (PhaseInfo phase : phaseList) {
            phaseNames.add(phase.getName());
        }
        fillRow(phaseRow, showPhaseSelector, phaseNames, phaseIndex, true);
        List<String> gradeNames = new ArrayList<String>();
        for (GradeInfo grade : gradeList) {
            gradeNames.add(grade.getName());
        }
        fillRow(gradeRow, showGradeSelector, gradeNames, gradeIndex, false);
        // Every phase change, including the first, restarts at page 1.
        loadCourses(1);
    }

    /** The grade shown first: the user's, or the nearest one that has courses. */
    protected void selectGradeIndex() {
        // Subclasses may override this to choose another starting grade; it must leave gradeIndex
        // inside gradeList.
        gradeIndex = PocketUiUtils.findNearestGradeIndex(phaseList, gradeList);
    }

    private void fillRow(ViewGroup row, boolean show, List<String> names, int selected, final boolean phases) {
        row.removeAllViews();
        // For example, a phase with no grades hides the grade row even when showGradeSelector is
        // true.
        row.setVisibility(show && !names.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < names.size(); i++) {
            TextView option = (TextView) LayoutInflater.from(this).inflate(R.layout.item_pocket_catalog_option, row, false);
            option.setText(names.get(i));
            option.setSelected(i == selected);
            final int index = i;
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A phase tap rebuilds both rows through choosePhase; a grade tap only moves
                    // the selected state among the existing grade views and reloads page 1.
                    if (phases) {
                        choosePhase(index, false);
                    } else {
                        gradeIndex = index;
                        for (int j = 0; j < gradeRow.getChildCount(); j++) {
                            gradeRow.getChildAt(j).setSelected(j == index);
                        }
                        loadCourses(1);
                    }
                }
            });
            row.addView(option);
        }
    }

    /** Page 1 replaces the courses, a later page adds to them. */
    private void loadCourses(final int page) {
        // Captured when the request is sent so the reply can be checked against the grade shown
        // then; with no grades it is null and gradeCode is left out of the request.
        final String gradeCode = gradeList.isEmpty() ? null : gradeList.get(gradeIndex).getCode();
        RequestParams params = new RequestParams();
        params.put("courseType", courseOriginType);
        if (gradeCode != null) {
            params.put("gradeCode", gradeCode);
        }
        params.put("pageIndex", page);
        params.put("pageSize", PAGE_SIZE);
        ApiRequests.postWithParams(ApiUrls.CATEGORY_COURSE_URL, params, this, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                // Enabled again before the staleness check, so a dropped reply still frees the
                // footer.
                loadMoreView.setEnabled(true);
                // If the user picks grade A and then B, A's late reply finds shownGrade is B and
                // is ignored; a request sent without a grade is never ignored.
                String shownGrade = gradeList.isEmpty() ? null : gradeList.get(gradeIndex).getCode();
                if (gradeCode != null && !gradeCode.equals(shownGrade)) {
                    return;
                }
                // Only updated for a reply that is applied, so load-more continues from what is
                // actually on screen.
                pageIndex = page;
                totalCount = PocketUiUtils.showCoursePage(CourseCatalogActivity.this, adapter, page, data,
                        emptyText, loadMoreView);
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
                loadMoreView.setEnabled(true);
                String shownGrade = gradeList.isEmpty() ? null : gradeList.get(gradeIndex).getCode();
                if (gradeCode != null && !gradeCode.equals(shownGrade)) {
                    return;
                }
                // Only a failed first page swaps in the error page; a failed later page keeps the
                // courses already listed, and the enabled footer allows a retry.
                if (page == 1) {
                    showNetworkErrorWithRefresh();
                }
            }
        });
    }
}
