/*
 * Shows the courses in the user's cart as a paged list that the user ticks and then settles
 * together. onCreate wires the settle button and row taps, then asks pagingHelper to load. Each
 * page's JSON goes through parseList into the CourseCheckAdapter from createAdapter. A row tap
 * toggles one course in that adapter and recomputes the total text from it, and a newly arrived
 * page does the same. Settling passes the adapter's selected ids to the pay screen, and message
 * 3004 reloads the list.
 */
package com.iflytek.elpmobile.pocket.ui.shopping.trolley;

import android.app.Activity;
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
import com.iflytek.elpmobile.pocket.helper.CartItemsRequest;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.iflytek.elpmobile.pocket.ui.BasePagingActivity;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.model.TrolleyInfo;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPayActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：列出购物车里的课程，勾选后一起结算。
 */
public class SelectCourseOrderActivity extends BasePagingActivity<SpecialCourseInfo> {

    /**
     * Shows the sum of the selected courses. It is set in onCreate, so updateTotal must not run
     * before that.
     */
    private TextView totalText;

    /**
     * Same as launch; the Activity is passed on as its Context.
     */
    public static void start(Activity activity) {
        launch(activity);
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, SelectCourseOrderActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totalText = (TextView) findViewById(R.id.txt_trolley_total);
        findViewById(R.id.txt_settle).setOnClickListener(this);
        pagingHelper.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position counts header rows, so getHeadCount() is subtracted to get the
                // adapter index. A null item is ignored.
                SpecialCourseInfo course = adapter.getItem(position - getHeadCount());
                if (course != null) {
                    ((CourseCheckAdapter) adapter).toggle(course);
                    updateTotal();
                }
            }
        });
        // Runs before any data arrives, so the total text is filled from the empty selection at
        // once.
        updateTotal();
        pagingHelper.refresh();
    }

    private void updateTotal() {
        totalText.setText(getString(R.string.str_p_trolley_total, ((CourseCheckAdapter) adapter).getSelectedTotal()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pocket_select_course_order;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_p_trolley_title;
    }

    @Override
    protected int getEmptyTextRes() {
        return R.string.str_p_trolley_empty;
    }

    @Override
    protected BaseListAdapter<SpecialCourseInfo> createAdapter() {
        return new CourseCheckAdapter(this);
    }

    @Override
    protected PagedRequest createProvider() {
        return new CartItemsRequest(this);
    }

    @Override
    protected List<SpecialCourseInfo> parseList(String data) throws JsonSyntaxException, JSONException {
        // The page's courses sit under the "list" key as CourseGood objects. They are copied into
        // a list of their SpecialCourseInfo supertype, and a null Gson result is returned as null.
        List<TrolleyInfo.CourseGood> goods = new Gson().fromJson(new JSONObject(data).optString("list"),
                new TypeToken<List<TrolleyInfo.CourseGood>>() {}.getType());
        return goods == null ? null : new ArrayList<SpecialCourseInfo>(goods);
    }

    @Override
    public void onRequestSuccess(BaseRequest2 request, String data) {
        super.onRequestSuccess(request, data);
        // Called after super, so the total is computed from whatever the base class has done with
        // the new page.
        updateTotal();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_settle) {
            // An empty id text means nothing is ticked, so a toast asks for a choice instead of
            // opening payment.
            String ids = ((CourseCheckAdapter) adapter).getSelectedIds();
            if (TextUtils.isEmpty(ids)) {
                PocketUiUtils.showToastById(this, R.string.str_p_please_select_course);
            } else {
                PocketClassPayActivity.launch(this, ids, 0.0F, PocketClassPayActivity.TROLLEY_TYPE, null);
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onMessage(Message msg) {
        // 3004: 支付完成，已买的课程会离开购物车
        if (msg != null && msg.what == 3004) {
            // Reloads instead of finishing, so the screen stays open on the cart as it now is.
            pagingHelper.refresh();
        }
        // The message still goes to the base class, and its return value is passed on.
        return super.onMessage(msg);
    }
}
