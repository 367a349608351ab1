/*
 * Drives a paged list. onCreate sets the layout, binds the title and back button, and builds one
 * PagingHelper that owns the list views, the adapter and the paging state. The helper calls
 * PagedRequest.loadPage; the activity is registered as the request's listener, parses each
 * response with parseList and hands the items to onPageLoaded or onPageFailed. Pull-down reloads
 * page 1, and pull-up asks for the next page only while the last page was full. Nothing is
 * requested in onCreate: a subclass, or onTryRefreshAgain, must call reloadData to load the first
 * page.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.iflytek.elpmobile.framework.ui.widget.DropdownFreshView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import org.json.JSONException;

import java.util.List;

/**
 * 分页列表页：标题栏、下拉刷新的 ListView 和空白提示，数据由子类给出的 PagedRequest 按页加载
 * （每页 10 条，第 1 页替换列表，之后追加）。
 * 子类有两代写法：地址页用 getTitleRes/createProvider/parseList 和 pagingHelper，
 * 选课页用 getTitleResId/createLoader/parseCourses 和 pagingView/pagedRequest；这些名字指向同一套实现。
 * 布局需要 txt_head_title、img_head_back、dfv_paging（内含 lv_paging）和 txt_paging_empty。
 */
public abstract class BasePagingActivity<T> extends BaseLoadingActivity
        implements View.OnClickListener, BaseRequest2.ResultListener {

    /**
     * A page shorter than this ends paging: 10 items keep hasMore true, while 9 set it false, and
     * the next pull-up then only shows the no-more-data toast.
     */
    private static final int PAGE_SIZE = 10;

    protected PagingHelper pagingHelper;
    protected PagingHelper pagingView;
    protected PagingHelper pagedRequest;

    protected BaseListAdapter<T> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // Runs after setContentView because the PagingHelper constructor finds its views by id.
        setupPaging();
    }

    protected void initViews() {
        int titleRes = getTitleRes();
        if (titleRes != 0) {
            ((TextView) findViewById(R.id.txt_head_title)).setText(titleRes);
        }
        findViewById(R.id.img_head_back).setOnClickListener(this);
    }

    /** 建立列表、适配器和请求；只执行一次，子类可提前调用 */
    protected void setupPaging() {
        // The guard stops an early call and the later call from onCreate from building a second
        // helper, adapter and set of header rows.
        if (pagingHelper != null) {
            return;
        }
        pagingHelper = new PagingHelper(createProvider());
        pagingView = pagingHelper;
        pagedRequest = pagingHelper;
    }

    protected abstract int getLayoutId();

    protected abstract BaseListAdapter<T> createAdapter();

    /**
     * Falls back to getTitleResId; when both give 0, the title text is left as the layout has it.
     */
    protected int getTitleRes() {
        return getTitleResId();
    }

    protected int getTitleResId() {
        return 0;
    }

    protected int getEmptyTextRes() {
        return R.string.str_p_no_data;
    }

    /** 列表顶部留白行数，条目位置要减去它 */
    protected int getHeadCount() {
        return 1;
    }

    /**
     * The default is null; with no request, refresh only ends the refresh animations and no page
     * is loaded.
     */
    protected PagedRequest createProvider() {
        return createLoader();
    }

    protected PagedRequest createLoader() {
        return null;
    }

    /** 把一页的响应数据解析为条目 */
    protected List<T> parseList(String data) throws JsonSyntaxException, JSONException {
        return parseCourses(data);
    }

    /**
     * A null list stops paging, because hasMore needs a non-null list.
     */
    protected List<T> parseCourses(String json) throws JsonSyntaxException, JSONException {
        return null;
    }

    protected void reloadData() {
        pagingHelper.refresh();
    }

    @Override
    public void onTryRefreshAgain() {
        reloadData();
    }

    @Override
    public void onRequestSuccess(BaseRequest2 request, String data) {
        // On a parse error the list stays null and the page is still reported as loaded, so on
        // page 1 null goes to adapter.setList and paging stops.
        List<T> list = null;
        try {
            list = parseList(data);
        } catch (JsonSyntaxException | JSONException e) {
            e.printStackTrace();
            PocketUiUtils.showParseErrorToast(this);
        }
        pagingHelper.onPageLoaded(list);
    }

    @Override
    public void onRequestFailure(BaseRequest2 request, int status, String msg) {
        // Status and message are dropped; only the helper's paging state and empty view change.
        pagingHelper.onPageFailed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_head_back) {
            onBackPressed();
        }
    }

    /**
     * 列表与分页状态
     */
    public class PagingHelper implements DropdownFreshView.OnHeaderRefreshListener,
            DropdownFreshView.OnFooterRefreshListener {

        private final DropdownFreshView freshView;
        private final ListView listView;
        private final TextView emptyView;
        private final PagedRequest request;

        /**
         * page is the last page requested (0 until the first load), loading is true from loadPage
         * until a response arrives, and hasMore turns false after a short or null page.
         */
        private int page = 0;
        private boolean loading = false;
        private boolean hasMore = true;

        PagingHelper(PagedRequest request) {
            freshView = (DropdownFreshView) findViewById(R.id.dfv_paging);
            listView = (ListView) findViewById(R.id.lv_paging);
            emptyView = (TextView) findViewById(R.id.txt_paging_empty);

            // 10dp in pixels, e.g. 20px at density 2.0; the rows are added as non-selectable
            // headers before setAdapter, which older Android versions require.
            int space = (int) (10 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < getHeadCount(); i++) {
                View header = new View(BasePagingActivity.this);
                header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, space));
                listView.addHeaderView(header, null, false);
            }
            // The adapter field is null until this constructor runs inside setupPaging.
            adapter = createAdapter();
            listView.setAdapter(adapter);

            if (getEmptyTextRes() != 0) {
                emptyView.setText(getEmptyTextRes());
            }
            emptyView.setVisibility(View.GONE);

            freshView.setOnHeaderRefreshListener(this);
            freshView.setOnFooterRefreshListener(this);

            this.request = request;
            if (request != null) {
                // The activity becomes the listener, so every response for this request reaches
                // the activity's onRequestSuccess or onRequestFailure.
                request.setListener(BasePagingActivity.this);
            }
        }

        public DropdownFreshView getFreshView() {
            return freshView;
        }

        public DropdownFreshView getDropdownFreshView() {
            return freshView;
        }

        public ListView getListView() {
            return listView;
        }

        public boolean isLoading() {
            return loading;
        }

        /** 重新加载第 1 页 */
        public void refresh() {
            load(1);
        }

        public void showEmptyView(boolean show) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void load(int pageIndex) {
            if (request == null) {
                completeRefresh();
                return;
            }
            // page is set before the response arrives, so onPageLoaded can tell page 1 (replace)
            // from a later page (append).
            page = pageIndex;
            loading = true;
            request.loadPage(pageIndex);
        }

        private void completeRefresh() {
            freshView.onHeaderRefreshComplete();
            freshView.onFooterRefreshComplete();
        }

        void onPageLoaded(List<T> list) {
            loading = false;
            if (page <= 1) {
                adapter.setList(list);
            } else {
                adapter.addList(list);
            }
            hasMore = list != null && list.size() >= PAGE_SIZE;
            adapter.notifyDataSetChanged();
            completeRefresh();
            // Checked after the update, so the empty text shows only when the whole list is empty,
            // not just the last page.
            showEmptyView(adapter.isEmpty());
        }

        void onPageFailed() {
            loading = false;
            // E.g. a pull-up asks for page 3 and fails, page goes back to 2, and the next pull-up
            // asks for page 3 again; a failed page 1 stays at 1.
            if (page > 1) {
                // 下次上拉仍请求这一页
                page--;
            }
            completeRefresh();
            showEmptyView(adapter.isEmpty());
        }

        @Override
        public void onHeaderRefresh(DropdownFreshView view) {
            refresh();
        }

        @Override
        public void onFooterRefresh(DropdownFreshView view) {
            // A pull-up during any load, including a pull-down refresh, is dropped by only ending
            // the footer animation.
            if (loading) {
                freshView.onFooterRefreshComplete();
            } else if (!hasMore) {
                freshView.onFooterRefreshComplete();
                PocketUiUtils.showNoMoreDataToast(BasePagingActivity.this);
            } else {
                load(page + 1);
            }
        }
    }
}
