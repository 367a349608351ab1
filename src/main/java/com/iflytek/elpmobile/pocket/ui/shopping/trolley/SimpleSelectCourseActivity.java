/*
 * Lists the courses of one package, chosen by the package id the intent carries, so the user can
 * tick courses and pay for them at once. start puts the subject and the id into the intent.
 * onCreate shows the subject as the title, hides the total, wires the settle button and row taps,
 * and loads the first page. Each page request sends the id as activityId, and parseList reads the
 * "list" key for the CourseCheckAdapter. Settling sends the ticked ids to the pay screen, and
 * message 3004 closes this screen.
 */
package com.iflytek.elpmobile.pocket.ui.shopping.trolley;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.SelectActivityRequest;
import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.iflytek.elpmobile.pocket.ui.BasePagingActivity;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPayActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 简单选课：列出一个课程包（选货活动）里的课程，标题为学科，勾选后直接去支付。
 */
public class SimpleSelectCourseActivity extends BasePagingActivity<SpecialCourseInfo> {

    /**
     * Intent keys that start writes and that onCreate and createProvider read.
     */
    private static final String EXTRA_SUBJECT = "subject";
    private static final String EXTRA_PACKAGE_ID = "packageId";

    public static void start(Context context, String subject, String packageId) {
        Intent intent = new Intent(context, SimpleSelectCourseActivity.class);
        intent.putExtra(EXTRA_SUBJECT, subject);
        intent.putExtra(EXTRA_PACKAGE_ID, packageId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String subject = getIntent().getStringExtra(EXTRA_SUBJECT);
        // The subject text replaces the title from getTitleRes only when a subject was passed.
        if (!TextUtils.isEmpty(subject)) {
            ((TextView) findViewById(R.id.txt_head_title)).setText(subject);
        }
        // No sum is shown here, so the total text is hidden and never updated.
        findViewById(R.id.txt_trolley_total).setVisibility(View.GONE);
        findViewById(R.id.txt_settle).setOnClickListener(this);
        pagingHelper.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts header rows as the cart screen does, but a toggle here recomputes
                // nothing.
                SpecialCourseInfo course = adapter.getItem(position - getHeadCount());
                if (course != null) {
                    ((CourseCheckAdapter) adapter).toggle(course);
                }
            }
        });
        pagingHelper.refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pocket_select_course_order;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_p_select_course;
    }

    @Override
    protected BaseListAdapter<SpecialCourseInfo> createAdapter() {
        return new CourseCheckAdapter(this);
    }

    @Override
    protected PagedRequest createProvider() {
        // Read once and captured by the anonymous request, so every page, including later ones,
        // queries the same package.
        final String packageId = getIntent().getStringExtra(EXTRA_PACKAGE_ID);
        // 每一页都按课程包（活动 id）查询
        return new SelectActivityRequest(this) {
            @Override
            protected void fillParams(RequestParams params) {
                params.put("activityId", packageId);
            }
        };
    }

    @Override
    protected List<SpecialCourseInfo> parseList(String data) throws JsonSyntaxException, JSONException {
        // Unlike the cart, the "list" items are read straight as SpecialCourseInfo, and Gson's
        // result is returned as it is, null included.
        return new Gson().fromJson(new JSONObject(data).optString("list"),
                new TypeToken<List<SpecialCourseInfo>>() {}.getType());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_settle) {
            String ids = ((CourseCheckAdapter) adapter).getSelectedIds();
            if (TextUtils.isEmpty(ids)) {
                PocketUiUtils.showToastById(this, R.string.str_p_please_select_course);
            } else {
                // Passes DETAIL_TYPE where the cart screen passes TROLLEY_TYPE.
                PocketClassPayActivity.launch(this, ids, 0.0F, PocketClassPayActivity.DETAIL_TYPE, null);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onMessage(Message msg) {
        // 3004: 支付完成
        if (msg != null && msg.what == 3004) {
            // The screen closes once payment is done; the message still reaches the base class
            // after finish().
            finish();
        }
        return super.onMessage(msg);
    }
}
