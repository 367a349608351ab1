package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.api2.ApiUrls;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 按关键字搜索课程（课程分类查询接口加 keyword），点结果进入课程详情。
 */
public class PocketSearchActivity extends BaseLoadingActivity implements View.OnClickListener {

    private static final int PAGE_SIZE = 20;

    private EditText searchEdit;
    private TextView emptyText;
    private CourseResultAdapter resultAdapter;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PocketSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_search);

        findViewById(R.id.img_head_back).setOnClickListener(this);
        findViewById(R.id.txt_search).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        emptyText = (TextView) findViewById(R.id.txt_search_empty);
        emptyText.setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.lv_search_result);
        resultAdapter = new CourseResultAdapter(this);
        listView.setAdapter(resultAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpecialCourseInfo course = resultAdapter.getItem(position);
                if (course != null) {
                    PocketCourseDetailActivity.launch(PocketSearchActivity.this, course.getId(), "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_head_back) {
            finish();
        } else if (id == R.id.txt_search) {
            search();
        }
    }

    private void search() {
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            PocketUiUtils.showToastById(this, R.string.str_p_please_input_keyword);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }

        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("pageIndex", 1);
        params.put("pageSize", PAGE_SIZE);
        ApiRequests.postWithParams(ApiUrls.CATEGORY_COURSE_URL, params, this, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                List<SpecialCourseInfo> courses = null;
                try {
                    JSONObject json = new JSONObject(data);
                    courses = new Gson().fromJson(json.optString("list"),
                            new TypeToken<List<SpecialCourseInfo>>() {}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    PocketUiUtils.showParseErrorToast(PocketSearchActivity.this);
                }
                resultAdapter.setList(courses);
                resultAdapter.notifyDataSetChanged();
                emptyText.setVisibility(resultAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
            }
        });
    }

    private static class CourseResultAdapter extends BaseListAdapter<SpecialCourseInfo> {

        CourseResultAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pocket_course_simple, parent, false);
            }
            SpecialCourseInfo course = getItem(position);
            ((TextView) convertView.findViewById(R.id.txt_course_name)).setText(course.getName());
            ((TextView) convertView.findViewById(R.id.txt_course_info)).setText(
                    String.format("%s %s", nullToEmpty(course.getGradeName()), nullToEmpty(course.getSubjectName())).trim());
            return convertView;
        }
    }

    static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
