/*
 * Lists the purchase options suggested for one course and launches payment for the option the user
 * selects. Paging is driven by the base activity through the CourseSuggestRequest built in
 * createLoader, with the course id taken from the intent. parseCourses turns a JSON reply into a
 * flat list and hands the whole parsed object to the adapter, which keeps the selection. The pay
 * button stays invisible until a reply has been parsed, clicks on it are ignored while a request
 * is loading, and a message with what 3004 closes the screen.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.elpmobile.framework.ui.widget.DropdownFreshView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.CourseSuggestRequest;
import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.iflytek.elpmobile.pocket.ui.adapter.SelectPayCourseAdapter;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SelectPayCourse;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPayActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SelectPayCourseActivity extends BasePagingActivity<SpecialCourseInfo> {

    private View payButton;

    /**
     * A null context starts nothing and tracks nothing; courseId feeds createLoader and shareUrl
     * is passed on unchanged to the payment screen.
     */
    public static final void start(Context context, String courseId, String shareUrl) {
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("courseId", courseId);
            intent.putExtra("shareUrl", shareUrl);
            intent.setClass(context, SelectPayCourseActivity.class);
            context.startActivity(intent);
            PocketTrackUtils.trackSelectPayCourse();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pagingView.getDropdownFreshView().setDropMode(DropdownFreshView.DropMode.HEAD);
        payButton = findViewById(R.id.txt_pay);
        payButton.setOnClickListener(this);
        // INVISIBLE keeps the button's layout space; parseCourses makes it visible once there is
        // something to select.
        payButton.setVisibility(View.INVISIBLE);
        // The first load is started here rather than waiting for a pull.
        pagingView.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pocket_select_pay_course_layout;
    }

    @Override
    protected int getTitleResId() {
        return R.string.str_p_select_course;
    }

    @Override
    protected int getHeadCount() {
        return 0;
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new SelectPayCourseAdapter(this);
    }

    @Override
    protected PagedRequest createLoader() {
        CourseSuggestRequest request = new CourseSuggestRequest(this);
        request.setCourseId(getIntent().getStringExtra("courseId"));
        return request;
    }

    @Override
    protected void reloadData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The adapter's selection is read only when pagedRequest is not loading.
        if (v.getId() == R.id.txt_pay && !pagedRequest.isLoading()) {
            SpecialCourseInfo course = ((SelectPayCourseAdapter) adapter).getSelectedCourse();
            if (course != null) {
                // The two checks are independent: the union-course event is tracked even when an
                // empty id keeps payment from launching.
                if(!TextUtils.isEmpty(course.getId())){
                    PocketClassPayActivity.launch(this, course.getId(), 0.0F, "unionPay", getIntent().getStringExtra("shareUrl"));
                }
                if(course.isUnionCourse()){
                    PocketTrackUtils.trackUnionCoursePay();
                }
            }
        }
    }

    @Override
    protected List<SpecialCourseInfo> parseCourses(String json) throws JsonSyntaxException, JSONException {
        Gson gson = new Gson();
        SelectPayCourse spc = gson.fromJson(json, SelectPayCourse.class);
        List<SpecialCourseInfo> courses = new ArrayList<>();
        if (spc.getCourse() != null) {
            courses.add(spc.getCourse());
        }
        if (!ListUtils2.isEmpty(spc.getPCourses())) {
            for (SpecialCourseInfo course : spc.getPCourses()) {
                course.setUnionCourse(true);
            }
            courses.addAll(spc.getPCourses());
        }
        ((SelectPayCourseAdapter)adapter).setSelectPayCourse(spc);
        payButton.setVisibility(View.VISIBLE);
        return courses;
    }

    @Override
    public boolean onMessage(Message msg) {
        if (msg == null) return false;
        switch (msg.what){
            case 3004:
                finish();
                break;
            default:
                break;
        }
        // Every message, 3004 included, is still passed to the base class.
        return super.onMessage(msg);
    }
}
