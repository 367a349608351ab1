/*
 * Searches courses by keyword. search trims the input, records it through SearchHistoryDao, hides
 * the keyboard and the history, and loads page 1 of the category course endpoint with that
 * keyword. loadPage posts keyword, page index and page size, then passes a successful response,
 * with the adapter, empty text and load-more footer, to PocketUiUtils.showCoursePage. The footer
 * asks for the next page of the same keyword. A response is dropped when the keyword changed after
 * it was sent, so only results for the current keyword reach the list. Clearing the input brings
 * the history back.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.Toast;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.db.SearchHistoryDao;
import com.iflytek.elpmobile.pocket.api2.ApiUrls;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SpecialCourseInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.List;

/**
 * 按关键字搜索课程（课程分类查询接口加 keyword），分页加载，点结果进入课程详情；搜过的关键字记入搜索历史，
 * 输入框为空时显示，点一条再搜一次。
 */
public class PocketSearchActivity extends BaseLoadingActivity implements View.OnClickListener {

    /**
     * Sent as pageSize with every page request.
     */
    private static final int PAGE_SIZE = 20;

    private EditText searchEdit;
    private TextView emptyText;
    private CourseResultAdapter resultAdapter;
    private View historyLayout;
    private ViewGroup historyItems;
    private View loadMoreView;
    private SearchHistoryDao historyDao;

    /** The key word of the results shown, the last page loaded and the number found. */
    private String keyword;
    /**
     * pageIndex changes only on success, so a failed load-more asks for the same next page again.
     */
    private int pageIndex;
    private int totalCount;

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
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only clearing the text shows the history; typing does not hide it, but search
                // does.
                if (s.toString().trim().length() == 0) {
                    showHistory();
                }
            }
        });
        emptyText = (TextView) findViewById(R.id.txt_search_empty);
        emptyText.setVisibility(View.GONE);
        historyDao = new SearchHistoryDao(this);
        historyLayout = findViewById(R.id.ll_search_history);
        historyItems = (ViewGroup) findViewById(R.id.ll_search_history_items);
        findViewById(R.id.txt_search_history_clear).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.lv_search_result);
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.item_pocket_load_more, listView, false);
        loadMoreView.setOnClickListener(this);
        // Added as a non-selectable footer before setAdapter, so taps on it reach its own click
        // listener in onClick and not onItemClick.
        listView.addFooterView(loadMoreView, null, false);
        loadMoreView.setVisibility(View.GONE);
        resultAdapter = new CourseResultAdapter(this);
        listView.setAdapter(resultAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position can land on the footer, which lies past the adapter's count, so only
                // positions inside the results open a course.
                SpecialCourseInfo course = position < resultAdapter.getCount() ? resultAdapter.getItem(position) : null;
                if (course != null) {
                    PocketCourseDetailActivity.launch(PocketSearchActivity.this, course.getId(), "");
                }
            }
        });
        showHistory();
    }

    /** The key words searched before, newest first. */
    private void showHistory() {
        // The DAO's order is reversed in place before the rows are built.
        List<String> records = historyDao.getRecords();
        Collections.reverse(records);
        historyItems.removeAllViews();
        for (final String record : records) {
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.item_pocket_search_history, historyItems, false);
            item.setText(record);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting non-blank text does not trigger showHistory; the cursor moves to the
                    // end before the search runs.
                    searchEdit.setText(record);
                    searchEdit.setSelection(record.length());
                    search();
                }
            });
            historyItems.addView(item);
        }
        // With no records, the whole history block is hidden, heading included.
        historyLayout.setVisibility(records.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_head_back) {
            finish();
        } else if (id == R.id.txt_search) {
            search();
        } else if (id == R.id.txt_search_history_clear) {
            historyDao.clearRecords();
            showHistory();
        } else if (v == loadMoreView) {
            // Uses the keyword of the results shown, not what is in the box now.
            loadPage(pageIndex + 1);
        }
    }

    private void search() {
        // The field keyword changes only after the empty check passes, so an empty box leaves the
        // shown keyword as it was.
        String keyword = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            PocketUiUtils.showToastById(this, R.string.str_p_please_input_keyword);
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }

        // Recorded before the request, so a keyword stays in the history even if the search fails.
        historyDao.addRecord(keyword);
        historyLayout.setVisibility(View.GONE);
        this.keyword = keyword;
        loadPage(1);
    }

    /** Page 1 replaces the results, a later page adds to them. */
    private void loadPage(final int page) {
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("pageIndex", page);
        params.put("pageSize", PAGE_SIZE);
        // The keyword at send time; e.g. search "math", then "english" before the first answer
        // arrives, and the math response is ignored because it no longer matches the field.
        final String asked = keyword;
        ApiRequests.postWithParams(ApiUrls.CATEGORY_COURSE_URL, params, this, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 request, String data) {
                if (!TextUtils.equals(asked, keyword)) {
                    return;
                }
                // pageIndex advances only here, so after a failed page 3 the footer asks for page
                // 3 again.
                pageIndex = page;
                totalCount = PocketUiUtils.showCoursePage(PocketSearchActivity.this, resultAdapter, page, data,
                        emptyText, loadMoreView);
            }

            @Override
            public void onRequestFailure(BaseRequest2 request, int status, String msg) {
                if (!TextUtils.equals(asked, keyword)) {
                    return;
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(PocketSearchActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                // A failed later page keeps the results already shown; the empty text appears only
                // when there are none.
                if (resultAdapter.getCount() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                }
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

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
