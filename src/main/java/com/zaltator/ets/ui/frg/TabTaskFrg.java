/*
 * Shows the homework of the current e-card's class on three ViewPager pages: to do, done and
 * expired. One request fetches all the homework, and showWorkList sorts it into three lists that
 * live for the whole fragment and are shared with the three adapters. loadData picks one of four
 * views: no card, no class, the lists, or the load-fail view. mLoadedParentId records which card
 * was last settled, so refreshIfNeeded reloads only after a card change or when the shared
 * work-tab flag is set. isLoading keeps a second request from starting while one is still running.
 * mRefreshLayouts holds the pull-to-refresh layouts of the pages that currently exist, so the
 * spinners can be set together.
 */
package com.zaltator.ets.ui.frg;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.listener.OnViolentClickListener;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.homework.HomeworkListRes;
import com.zaltator.ets.request.homework.HomeworkListV2Request;
import com.zaltator.ets.ui.ecard.EcardListAct;
import com.zaltator.ets.ui.learn.work.WorkDetailAct;
import com.zaltator.ets.ui.main.BaseFragment;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Homework tab (the newer TaskFragment): the homework of the current e-card's class in three
 * pages, to do / done / expired, switched by the titles or by swiping; pull to reload. Without a
 * card, or with a card in no class, it says so and offers the card list. A homework opens
 * WorkDetailAct.
 */
public class TabTaskFrg extends BaseFragment {

    /** Error of the homework list for a card that is in no class. */
    private static final String ERROR_NO_CLASS = "80004";
    /** Error of the homework list for a card that is not usable. */
    private static final String ERROR_NO_ECARD = "30001";

    /**
     * Index i means the same page everywhere: pager position, title, list, adapter and empty text.
     * showWorkList fills index 0 with to-do work, 1 with done work and 2 with expired work.
     */
    private static final int[] WORK_TYPES = {EtsConstant.TAB_TASK_ON_UNFINSHED,
            EtsConstant.TAB_TASK_ON_FINSHED, EtsConstant.TAB_TASK_ON_EXPIRE};

    private TextView[] mTvTitles;
    private ViewPager mViewPager;
    private LinearLayout mLayoutNoRes;
    private LinearLayout mLayoutNoTeacher;
    private TextView mTvNoTeacher;

    /**
     * These list objects are created once and handed to the adapters; showWorkList clears and
     * refills them in place, because a new list object would not be seen by the adapter.
     */
    private final List<List<HomeworkListItemRes>> mWorkLists = new ArrayList<>();
    private final WorkListAdapter[] mAdapters = new WorkListAdapter[WORK_TYPES.length];
    /**
     * An entry is null while its page is not instantiated, and setRefreshing skips null entries.
     */
    private final SwipeRefreshLayout[] mRefreshLayouts = new SwipeRefreshLayout[WORK_TYPES.length];

    /** Card whose homework is shown; "" before the first load. */
    private String mLoadedParentId = "";
    /**
     * Set true just before the request and false in both callbacks. While it is true, loadData
     * returns at once, so pulls and resumes during a load are dropped.
     */
    private boolean isLoading = false;

    @Override
    public View getFrgView() {
        return UIUtils.getViewByLayoutId(R.layout.frg_tab_task);
    }

    @Override
    public void initView() {
        initDuckLoadView();
        initDuckFailView();
        mTvTitles = new TextView[]{
                (TextView) mRootView.findViewById(R.id.tv_unfinshed_work),
                (TextView) mRootView.findViewById(R.id.tv_finshed_work),
                (TextView) mRootView.findViewById(R.id.tv_expire_work)};
        mViewPager = (ViewPager) mRootView.findViewById(R.id.vp_task_content);
        mLayoutNoRes = (LinearLayout) mRootView.findViewById(R.id.layout_no_res);
        mLayoutNoTeacher = (LinearLayout) mRootView.findViewById(R.id.layout_no_teacher);
        mTvNoTeacher = (TextView) mRootView.findViewById(R.id.tv_no_teacher);
        Button btnAddRes = (Button) mRootView.findViewById(R.id.btn_add_res);
        Button btnAddTeacher = (Button) mRootView.findViewById(R.id.btn_add_teacher);

        // Cleared first so there are always exactly three lists and get(i) gives the list that
        // adapter i holds.
        mWorkLists.clear();
        for (int i = 0; i < WORK_TYPES.length; i++) {
            mWorkLists.add(new ArrayList<HomeworkListItemRes>());
            mAdapters[i] = new WorkListAdapter(mWorkLists.get(i));
            final int index = i;
            mTvTitles[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
        }
        // The limit equals the page count, so all three pages stay instantiated and their refresh
        // layouts stay registered.
        mViewPager.setOffscreenPageLimit(WORK_TYPES.length);
        mViewPager.setAdapter(new TaskPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelectTitle(position);
            }
        });
        // onPageSelected does not fire for the starting page, so the first title is coloured here.
        updateSelectTitle(0);

        // The card list is where a card is added, picked, or joined to a class.
        View.OnClickListener toEcardList = new OnViolentClickListener() {
            @Override
            public void onClick(View v, String noDoubleClickTag) {
                if (!UIUtils.showNetErrorToast()) {
                    startActivityForResult(new Intent(getContext(), EcardListAct.class), 0);
                }
            }
        };
        btnAddRes.setOnClickListener(toEcardList);
        btnAddTeacher.setOnClickListener(toEcardList);
        mLayoutDuckLoadFail.setOnClickListener(new OnViolentClickListener() {
            @Override
            public void onClick(View v, String noDoubleClickTag) {
                if (!UIUtils.showNetErrorToast()) {
                    loadData();
                }
            }
        });
    }

    @Override
    public void initData() {
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refreshIfNeeded();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshIfNeeded();
        }
    }

    /**
     * Reloads while the tab is shown (a hidden tab reloads when it is shown, if needed).
     */
    public void updateUIData() {
        if (!isHidden()) {
            FileLogUtils.i(LOG_TAG, "updateUIData");
            // Unlike refreshIfNeeded, this reloads without checking the card or the flag.
            loadData();
        }
    }

    /**
     * Shows one page: 1 to do, 2 done, 3 expired (EtsConstant.TAB_TASK_ON_*).
     */
    public void showCurrentWork(int workType) {
        for (int i = 0; i < WORK_TYPES.length; i++) {
            // An unknown type, or a call made before initView, leaves the pager as it is.
            if (WORK_TYPES[i] == workType && mViewPager != null) {
                mViewPager.setCurrentItem(i);
            }
        }
    }

    /**
     * Reloads when the card changed or a flag asks for it; otherwise the lists stay.
     */
    private void refreshIfNeeded() {
        // For example, with card "A" loaded and card "B" now current, the tab reloads; if the card
        // is still "A", it reloads only when the flag is set.
        boolean cardChanged = !TextUtils.equals(mLoadedParentId, EtsUtils.getResEcardParentId());
        if (cardChanged || EtsUtils.getWorkTabFlushFlag()) {
            loadData();
        }
    }

    private void loadData() {
        if (mViewPager == null || isLoading) {
            return;
        }
        // The flag is cleared when a load starts, whatever that load's outcome.
        EtsUtils.setWorkTabFlushFlag(false);
        final String parentId = EtsUtils.getResEcardParentId();
        if (EtsUtils.getResCurrId() <= 0 || TextUtils.isEmpty(parentId)) {
            // The card is recorded even though no request is made, so refreshIfNeeded does not
            // retry the same card on every resume.
            mLoadedParentId = parentId;
            showNoRes();
            return;
        }
        // A class id of "-1" shows the no-class view without sending any request.
        if (StringUtils.equals2Str(EtsUtils.getResClassId(), "-1")) {
            mLoadedParentId = parentId;
            showNoTeacher();
            return;
        }
        isLoading = true;
        setRefreshing(true);
        HomeworkListV2Request request = new HomeworkListV2Request(getContext());
        request.setParentAccountId(parentId);
        // Status 0 and no limit: all of the card's homework, split into the pages here.
        request.setStatus(0);
        request.setLimit(0);
        request.setUiDataListener(new UIDataListener<HomeworkListRes>() {
            @Override
            public void onSuccess(final HomeworkListRes res) {
                // Both callbacks are posted to the UI thread because they change views and the
                // fields that the UI handlers also read.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        // parentId is the card captured when the request was sent. If the card
                        // changed during the load, the next refreshIfNeeded sees the mismatch and
                        // loads again.
                        mLoadedParentId = parentId;
                        // The shared to-do count comes from the server's count, not from the size
                        // of the to-do list.
                        EtsUtils.setResUnFinishedWorkNum(res.getToDoCount());
                        showWorkList(res.getData());
                    }
                });
            }

            @Override
            public void onError(final String errorCode, final String errorMessage) {
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        setRefreshing(false);
                        FileLogUtils.i(LOG_TAG, "loadData onError " + errorCode + " " + errorMessage);
                        if (TextUtils.equals(errorCode, ERROR_NO_CLASS)) {
                            // Recording the card and zeroing the count makes this result final
                            // until the card changes or a reload is requested.
                            mLoadedParentId = parentId;
                            EtsUtils.setResUnFinishedWorkNum(0);
                            showNoTeacher();
                        } else if (TextUtils.equals(errorCode, ERROR_NO_ECARD)) {
                            mLoadedParentId = parentId;
                            EtsUtils.setResUnFinishedWorkNum(0);
                            showNoRes();
                        } else {
                            UIUtils.showErrorMsg(errorCode);
                            // Lists of an earlier load stay; with none, the failed view offers a
                            // retry.
                            if (!TextUtils.equals(mLoadedParentId, parentId)) {
                                showDuckLoadFailView();
                            }
                        }
                    }
                });
            }
        });
        request.sendPostRequest();
    }

    private void showWorkList(List<HomeworkListItemRes> data) {
        for (List<HomeworkListItemRes> list : mWorkLists) {
            list.clear();
        }
        for (HomeworkListItemRes item : data) {
            // Finished is checked first, so an item marked both finished and expired goes to the
            // done page; anything neither finished nor expired is to do.
            if (item.isFinishedList()) {
                mWorkLists.get(1).add(item);
            } else if (item.isExpireList()) {
                mWorkLists.get(2).add(item);
            } else {
                mWorkLists.get(0).add(item);
            }
        }
        // All three adapters are notified because every list was rebuilt.
        for (WorkListAdapter adapter : mAdapters) {
            adapter.notifyDataSetChanged();
        }
        setRefreshing(false);
        hideDuckLoadFialView();
        mLayoutNoRes.setVisibility(View.GONE);
        mLayoutNoTeacher.setVisibility(View.GONE);
        // Only the pager is shown; the no-card, no-class and failed views are hidden, so exactly
        // one state is visible.
        mViewPager.setVisibility(View.VISIBLE);
    }

    private void showNoRes() {
        setRefreshing(false);
        hideDuckLoadFialView();
        mLayoutNoRes.setVisibility(View.VISIBLE);
        mLayoutNoTeacher.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }

    private void showNoTeacher() {
        setRefreshing(false);
        hideDuckLoadFialView();
        // Test cards get a different message about having no teacher.
        mTvNoTeacher.setText(EtsUtils.isTestEcardType() ? R.string.str_task_no_teacher_test
                : R.string.str_task_no_teacher);
        mLayoutNoRes.setVisibility(View.GONE);
        mLayoutNoTeacher.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);
    }

    private void setRefreshing(boolean refreshing) {
        // Only the pages that currently exist are touched; a page created later takes its spinner
        // state from isLoading.
        for (SwipeRefreshLayout layout : mRefreshLayouts) {
            if (layout != null) {
                layout.setRefreshing(refreshing);
            }
        }
    }

    private void updateSelectTitle(int position) {
        Context context = mRootView.getContext();
        for (int i = 0; i < mTvTitles.length; i++) {
            // The selected title uses the highlight colour and the rest use text_9; for example,
            // position 1 highlights "done".
            mTvTitles[i].setTextColor(ContextCompat.getColor(context,
                    i == position ? R.color.text_selected_color : R.color.text_9));
        }
    }

    private void openWork(HomeworkListItemRes item) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WorkDetailAct.class);
        intent.putExtra(EtsConstant.KEY_HOMEWORK_ITEM_BEAN, item);
        startActivityForResult(intent, 0);
    }

    /**
     * The three pages: a pull-to-refresh list each, with a line when it is empty.
     */
    private class TaskPagerAdapter extends PagerAdapter {

        /**
         * The empty texts are indexed by page position, in the same order as WORK_TYPES.
         */
        private final int[] mEmptyTexts = {R.string.str_task_empty_unfinished,
                R.string.str_task_empty_finished, R.string.str_task_empty_expired};

        @Override
        public int getCount() {
            return WORK_TYPES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_task_pager, container, false);
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) page.findViewById(R.id.pfll_refresh);
            ListView listView = (ListView) page.findViewById(R.id.lv_work);
            TextView tvEmpty = (TextView) page.findViewById(R.id.tv_work_empty);
            tvEmpty.setText(mEmptyTexts[position]);
            // The list shows this text in place of rows whenever its adapter is empty.
            listView.setEmptyView(tvEmpty);
            listView.setAdapter(mAdapters[position]);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // position selects the page's list, and pos is the row within that list, so
                    // both must match the order used by showWorkList.
                    openWork(mWorkLists.get(position).get(pos));
                }
            });
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // When offline, the pull is ended at once instead of starting a load.
                    if (UIUtils.showNetErrorToast()) {
                        setRefreshing(false);
                    } else {
                        loadData();
                    }
                }
            });
            // A page created while a load is running shows its spinner straight away.
            refreshLayout.setRefreshing(isLoading);
            // This registration lets setRefreshing and loadData reach this page; destroyItem
            // removes it again.
            mRefreshLayouts[position] = refreshLayout;
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mRefreshLayouts[position] = null;
            container.removeView((View) object);
        }
    }

    /**
     * One homework: name, course and set, the end time, and the score once done.
     */
    private static class WorkListAdapter extends BaseAdapter {

        /**
         * Formats the end time as two-digit month and day followed by hours and minutes.
         */
        private static final SimpleDateFormat END_TIME_FORMAT =
                new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        private final List<HomeworkListItemRes> mData;

        /**
         * Keeps a reference to the fragment's list, so the fragment's in-place refill plus
         * notifyDataSetChanged is enough to update the rows.
         */
        WorkListAdapter(List<HomeworkListItemRes> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public HomeworkListItemRes getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; every field is set again below, so no stale value is left
            // from an earlier item.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_work, parent, false);
            }
            HomeworkListItemRes item = getItem(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_work_name);
            TextView tvCourse = (TextView) convertView.findViewById(R.id.tv_work_course);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_work_time);
            TextView tvScore = (TextView) convertView.findViewById(R.id.tv_work_score);
            tvName.setText(item.getName());
            String course = item.getmCourseName();
            if (!TextUtils.isEmpty(item.getSetName())) {
                // Course and set are joined with " · ", for example "Unit" and "Set A" give "Unit
                // · Set A"; with no course, only the set name is shown.
                course = TextUtils.isEmpty(course) ? item.getSetName() : course + " · " + item.getSetName();
            }
            tvCourse.setText(course);
            tvTime.setText(parent.getContext().getString(R.string.str_task_end_time,
                    END_TIME_FORMAT.format(new Date(item.getEnd() * 1000L))));
            // The score shows only for done work whose total is above 0, and both numbers are
            // truncated, so 87.5 of 100 shows 87 and 100.
            if (item.isFinishedList() && item.getTotal_point() > 0) {
                tvScore.setText(parent.getContext().getString(R.string.str_task_score,
                        (int) item.getPoint(), (int) item.getTotal_point()));
                tvScore.setVisibility(View.VISIBLE);
            } else {
                tvScore.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
