/*
 * Shows the user's reported courses as a paged list with pull-to-refresh, built on a
 * DropdownFreshViewManager that owns the list view, the empty-state prompt and the paging. The
 * manager calls onRefresh or onLoadMore with a page number, which is forwarded to the
 * AlreadyCourseRequest helper. The helper reports back through onRequestSuccess, where the "list"
 * array is parsed and bound to the adapter, or through onRequestFailure, where the load is ended
 * as failed. The setters pass their values to the helper and adapter, so calling them before
 * loadingData lets the first request carry them.
 */
package com.iflytek.elpmobile.pocket.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.ui.widget.ExceptionalSituationPromptView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.helper.AlreadyCourseRequest;
import com.iflytek.elpmobile.pocket.manager.DropdownFreshViewManager;
import com.iflytek.elpmobile.pocket.ui.PocketMainActivity;
import com.iflytek.elpmobile.pocket.ui.adapter.NewReportCourseAdapter;
import com.iflytek.elpmobile.pocket.ui.model.ReportedCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ReportedCourseView extends LinearLayout implements BaseRequest2.ResultListener,
        DropdownFreshViewManager.ListLoadListener {

    private DropdownFreshViewManager mDropdownFreshViewManager = null;

    private NewReportCourseAdapter mCourseAdapter = null;

    private AlreadyCourseRequest mReportedCourseHttpHelper = null;

    private boolean isFromOtherModule = false;

    public ReportedCourseView(Context context) {
        this(context,null);
    }

    public ReportedCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fragment_pocket_stay_on_course,this,true);
        setOrientation(VERTICAL);
        // The manager works inside this layout and is created only after the layout has been
        // inflated into it.
        mDropdownFreshViewManager = new DropdownFreshViewManager(this,true);
        mDropdownFreshViewManager.setListLoadListener(this);

        mCourseAdapter = new NewReportCourseAdapter(getContext());
        // A zero divider height keeps the rows flush against each other.
        mDropdownFreshViewManager.getListView().setDividerHeight(0);
        // The header is added before the adapter is handed to the manager, because on older
        // Android versions a ListView rejects headers added after its adapter is set.
        addTopSplitView();
        mDropdownFreshViewManager.setAdapter(mCourseAdapter);
        mDropdownFreshViewManager.setPromptButtonText(R.string.str_p_go_to_buy_course);
        mDropdownFreshViewManager.setOnPromptClickListener(new ExceptionalSituationPromptView.OnPromptClickListener() {
            @Override
            public void promptClick() {
                // The empty-state button opens the main pocket screen so the user can go and buy a
                // course.
                PocketMainActivity.launch(getContext());
            }
        });
        // The context must be an Activity; any other context fails this cast when the view is
        // constructed.
        mReportedCourseHttpHelper = new AlreadyCourseRequest((Activity) getContext());
        mReportedCourseHttpHelper.setResultListener(this);
    }



    /**
     * 添加顶部的横线
     * */
    private void addTopSplitView(){
        View split = new View(getContext());
        // A ListView header row needs AbsListView layout params, with full width and the
        // split-line height taken from resources.
        split.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.p_split_view_height)));
        split.setBackgroundResource(R.color.pocket_split_view_line_color);
        ListView mListView = mDropdownFreshViewManager.getListView();
        mListView.addHeaderView(split);
        // Disabling header dividers stops a divider from being drawn under the split line.
        mListView.setHeaderDividersEnabled(false);
    }


    /**
     * @param isFinish true为已完课程，false为未完课程
     * */
    public void setFinish(boolean isFinish){
        // The flag goes unchanged to the helper's setOnlyUnseen, and this view keeps no copy of
        // it.
        mReportedCourseHttpHelper.setOnlyUnseen(isFinish);
    }

    public void setFromOtherModule(boolean isFromOtherModule){
        // The local copy decides whether refresh reloads, and the manager gets the same flag.
        this.isFromOtherModule = isFromOtherModule;
        mDropdownFreshViewManager.setFromOtherModule(isFromOtherModule);
    }

    public void setCourseType(int courseType) {
        mReportedCourseHttpHelper.setQueryStatus(courseType);
        mCourseAdapter.setCourseType(courseType);
    }

    public void setQueryStatus(int status){
        // The status goes to the helper's setSortType. Only a positive status swaps in the
        // package-course empty text and the failure text; zero or a negative status keeps the
        // manager's existing prompts.
        mReportedCourseHttpHelper.setSortType(status);
        if(status > 0){
            mDropdownFreshViewManager.setPromptTexts(R.string.str_p_package_course_empty_txt, R.string.str_request_data_failure);
        }
    }

    public void loadingData(){
        mDropdownFreshViewManager.startLoading();
    }

    public void refresh(){
        // Reloads only when the view is used from another module; otherwise calling refresh does
        // nothing.
        if(isFromOtherModule && mDropdownFreshViewManager != null){
            mDropdownFreshViewManager.startLoading();
        }
    }

    private void parseJson(String json) {

        Gson gson = new Gson();
        List<ReportedCourseInfo> aList = null;
        try
        {
            JSONObject json_object = new JSONObject(json);
            // optString yields an empty string instead of throwing when the "list" key is missing.
            String sub_json = json_object.optString("list");
            Type mytype = new TypeToken<List<ReportedCourseInfo>>() {}.getType();
            aList = gson.fromJson(sub_json, mytype);
        }
        catch (Exception e)
        {
            // Any parse error, such as malformed JSON, leaves aList null and shows a parse-error
            // toast.
            e.printStackTrace();
            PocketUiUtils.showParseErrorToast(getContext());
        }
        finally
        {
            // Binding runs in finally, so the manager's loading state is always updated, even when
            // parsing failed and aList is still null.
            PocketUiUtils.bindListData(getContext(), aList, mCourseAdapter, mDropdownFreshViewManager);

        }
    }


    @Override
    public void onRefresh(int newPages) {
        // Refresh and load-more send the same call; the manager decides which page number to
        // request.
        mReportedCourseHttpHelper.requestPage(newPages);
    }

    @Override
    public void onLoadMore(int newPages) {
        mReportedCourseHttpHelper.requestPage(newPages);
    }

    @Override
    public void onRequestSuccess(BaseRequest2 request, String json) {
        parseJson(json);
    }

    @Override
    public void onRequestFailure(BaseRequest2 request, int failcode, String errMsg) {
        // A failed request ends the load as unsuccessful with zero new items.
        mDropdownFreshViewManager.onLoadFinished(false, 0);
    }
}
