/*
 * Gives a subclass screen a row of grade tabs built from a server list and reports each selection
 * through onGradeChanged. A subclass calls setupGradeSelector first so the tab row exists, then
 * loadGradeList. The response is parsed with Gson into GradeInfo entries, which replace both the
 * grades field and the tab views. The grade chosen before, or the user's current grade code when
 * nothing has been chosen yet, decides which tab is selected after each load, with index 0 as the
 * fallback. The page-loading helpers share one PageLoadingView, created on first use over the
 * window's content frame.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.ui.base.BaseFragmentActivity;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.model.GradeInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.iflytek.elpmobile.pocket.ui.widget.page.loadingview.PageLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen whose content follows a grade: the grades come from gradeListUrl and stand as tabs in
 * ll_grade_tabs (shown when gradeSwitchEnabled); the user's own grade, else the first, is chosen
 * first, and each choice calls onGradeChanged.
 */
public abstract class BaseGradeSelectActivity extends BaseFragmentActivity {

    /**
     * Only controls whether the tab row is visible; tabs are still built and selected when it is
     * false.
     */
    protected boolean gradeSwitchEnabled = false;
    protected String gradeListUrl;

    private LinearLayout gradeTabs;
    private List<GradeInfo> grades = new ArrayList<GradeInfo>();
    /**
     * -1 means nothing has been chosen yet, so getSelectedGrade returns null and the first load
     * falls back to the user's own grade code.
     */
    private int selectedIndex = -1;
    private PageLoadingView pageLoadingView;

    protected abstract void onGradeChanged(int gradeIndex);

    protected void setupGradeSelector() {
        // showGrades and selectGrade use gradeTabs directly, so this must run before loadGradeList
        // delivers a result.
        gradeTabs = (LinearLayout) findViewById(R.id.ll_grade_tabs);
        gradeTabs.setVisibility(gradeSwitchEnabled ? View.VISIBLE : View.GONE);
    }

    /** Loads the grades, then chooses the chosen grade again (the user's own at first). */
    protected void loadGradeList() {
        // Both callbacks stop the page loading view, so a caller can show it with showPageLoading
        // before calling this.
        ApiRequests.postWithContext(gradeListUrl, null, this, 0, true, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String result) {
                stopPageLoading();
                // A null parse result, such as from an empty body, becomes an empty list: the tabs
                // are cleared, nothing is selected and onGradeChanged is not called.
                List<GradeInfo> list = new Gson().fromJson(result, new TypeToken<List<GradeInfo>>() {
                }.getType());
                showGrades(list == null ? new ArrayList<GradeInfo>() : list);
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int code, String errorMsg) {
                stopPageLoading();
            }
        });
    }

    private void showGrades(List<GradeInfo> list) {
        // Read before grades is replaced, so the code comes from the old list; e.g. if the chosen
        // code sat at index 2 before and sits at index 4 in the new list, tab 4 is selected.
        String chosen = getSelectedGrade() != null ? getSelectedGrade() : PocketUiUtils.getCurrentGradeCode();
        grades = list;
        gradeTabs.removeAllViews();
        // Stays 0 when no code matches, so the first tab is chosen; if a code appeared twice, the
        // last match would win.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            // Copied to a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_pocket_grade_tab, gradeTabs, false);
            tab.setText(list.get(i).getName());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGrade(position);
                }
            });
            gradeTabs.addView(tab);
            if (list.get(i).getCode().equals(chosen)) {
                index = i;
            }
        }
        if (!list.isEmpty()) {
            selectGrade(index);
        }
    }

    /**
     * Runs for a tab click and after every non-empty load, so onGradeChanged may fire again for
     * the grade already shown, also when the selected tab is tapped.
     */
    private void selectGrade(int index) {
        selectedIndex = index;
        for (int i = 0; i < gradeTabs.getChildCount(); i++) {
            gradeTabs.getChildAt(i).setSelected(i == index);
        }
        onGradeChanged(index);
    }

    /** The code of the chosen grade, or null before the grades came. */
    protected String getSelectedGrade() {
        return selectedIndex >= 0 && selectedIndex < grades.size() ? grades.get(selectedIndex).getCode() : null;
    }

    /**
     * Built on first use rather than in onCreate, laid over android.R.id.content and given the
     * base class's mLoadingDialog.
     */
    private PageLoadingView pageLoadingView() {
        if (pageLoadingView == null) {
            ViewGroup content = (FrameLayout) findViewById(android.R.id.content);
            pageLoadingView = new PageLoadingView(content);
            pageLoadingView.setLoadingDialog(mLoadingDialog);
        }
        return pageLoadingView;
    }

    public void showPageLoading() {
        pageLoadingView().showPageLoading();
    }

    public void stopPageLoading() {
        pageLoadingView().stopPageLoading();
    }

    public void showLocalLoading(String msg) {
        pageLoadingView().showLocalLoading(msg);
    }

    public void stopLocalLoading() {
        pageLoadingView().stopLocalLoading();
    }
}
