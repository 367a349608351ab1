/*
 * Shows a horizontal strip of title tabs above a ViewPager, with one BookRepeatCardPage per
 * sub-column of the cached book-repeat tab. onCreate reads the type and title from the saved state
 * or the intent and finishes if the type is empty; otherwise it builds the views and fills titles
 * and pages first from the cache, then again when the network load reports back. Tab taps and page
 * swipes both go through childItemClick, which keeps mCurrentChildIndex, the tab colours, the
 * pager position and the strip's scroll in step. A point-finished event triggers a reload; result
 * code 258 refreshes the pages in place.
 */
package com.zaltator.ets.ui.learn.bookrepeat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.PagerViewAdapter;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.cache.ResourceDataSubColumnBean;
import com.zaltator.ets.cache.ResourceDataTabBean;
import com.zaltator.ets.model.event.BookRepeatPointFinshedEvent;
import com.zaltator.ets.request.resource.ResourceDetailRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BookRepeatCardAct extends BaseActivity {
    public static final String COURSE_TITLE_NAME = "course_title_name";
    public static final String COURSE_TITLE_TYPE = "course_title_type";
    /**
     * Result code that onActivityResult answers by re-reading every page's cards from the cache.
     */
    public static final int DOWNLOAD_ZIP_UPDATE_URL = 258;

    /**
     * Index of the highlighted title and the visible page, shared by initTitles and
     * childItemClick. It survives reloads and falls back to 0 when a reload yields fewer titles
     * than it needs.
     */
    private int mCurrentChildIndex = 0;
    private String mType = "";
    private String mTitle = "";
    private List<PageBase> mPages;
    private List<View> mViewData;
    private ViewPager mViewPager;
    private PagerViewAdapter mAdapter;
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitlecontent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_course);
        // Reset so that, if initIntent finds no type anywhere, the check below ends the activity.
        mType = "";
        EtsUtils.setJumpPracticeForm(1);
        initIntent(savedInstanceState);
        // getStringExtra yields null for a missing extra, and TextUtils.isEmpty counts null as
        // empty, so the activity finishes before initView or initData touch any view.
        if (TextUtils.isEmpty(mType)) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (null == outState) {
            outState = new Bundle();
        }
        // Stored so that initIntent can restore both values when the activity is recreated.
        outState.putString(COURSE_TITLE_NAME, mTitle);
        outState.putString(COURSE_TITLE_TYPE, mType);
        super.onSaveInstanceState(outState);
    }

    public void initIntent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString(COURSE_TITLE_TYPE);
            mTitle = savedInstanceState.getString(COURSE_TITLE_NAME);
        }
        // The intent is read after the saved bundle, so whenever getIntent() is non-null its
        // extras overwrite the restored values.
        Intent intent = getIntent();
        if (null != intent) {
            mType = intent.getStringExtra(COURSE_TITLE_TYPE);
            mTitle = intent.getStringExtra(COURSE_TITLE_NAME);
        }
        // Only the title is normalised; a null type is left for onCreate to catch.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "";
        }
    }

    public void initView() {
        initTitle("",mTitle,"");
        mPages = new ArrayList<>();
        mViewData = new ArrayList<>();
        mTitlecontent = (LinearLayout) findViewById(R.id.ll_fun_title_list);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mScrollView = (HorizontalScrollView) findViewById(R.id.hsv_child_fun);
        // This first adapter is replaced by initTitles, which wraps the same mViewData list in a
        // new PagerViewAdapter.
        mAdapter = new PagerViewAdapter(mViewData);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Title child i and page i come from the same name list in the same order, so a
                // swipe can select the matching tab by position.
                childItemClick(mTitlecontent.getChildAt(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initData() {
        //先从缓存中读取数据
        dealResourceDetailRes();
        //从服务器上获取数据
        getNetData();
    }

    public void getNetData() {
        // A negative id means there is nothing to request, and the cached data from initData stays
        // on screen.
        int resId = EtsUtils.getResCurrId();
        if (resId >= 0) {
            //请求网络数据
            ResourceDataCache.getInstance().loadData(resId, new ResourceDataCache.DataLoadFinshed() {
                @Override
                public void loadDataFinshed(ResourceDetailRes data) {
                    // The cache answers on its worker thread: the titles and pages are views.
                    UIUtils.runUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dealResourceDetailRes();
                        }
                    });
                }
            }, this);
        }

    }

    /**
     * With no cached tab the name list is empty, and initTitles then clears both the strip and the
     * pages.
     */
    public void dealResourceDetailRes() {
        ResourceDataTabBean tabBean = ResourceDataCache.getInstance().getBookRepeatTabBean();
        List<String> data = new ArrayList<>();
        if (null != tabBean) {
            for (ResourceDataSubColumnBean bean : tabBean.getSubColumnBeanList()) {
                data.add(bean.getColumn_name());
            }
        }
        initTitles(data);
    }

    /**
     * Rebuilds the tab strip and the pages from scratch on each call. For example, with three
     * names and a previous index of 4, the index resets to 0 before highlighting.
     */
    public void initTitles(List<String> mData) {
        TextView textView = null;
        int padding = DisplayUtils.dp2Px(8);
        mTitlecontent.removeAllViews();
        for (int i = 0, size = mData.size(); i < size; i++) {
            String funName = mData.get(i);
            textView = new TextView(this);
            textView.setTextSize(14);
            textView.setText(funName);
            textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(),R.color.text_9));
            // The position is stored as an Integer tag, which childItemClick casts back to the
            // page index.
            textView.setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                layoutParams.leftMargin = DisplayUtils.dp2Px(14);
            }
            layoutParams.gravity = Gravity.CENTER;
            textView.setPadding(padding, padding, padding, padding);
            textView.setLayoutParams(layoutParams);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childItemClick(v);
                }
            });
            mTitlecontent.addView(textView);
        }
        // textView stays null unless at least one title was added, so an empty list skips
        // highlighting, where getChildAt would return null.
        if (textView != null) {
            if (mCurrentChildIndex > (mTitlecontent.getChildCount() - 1)) {
                mCurrentChildIndex = 0;
            }
            TextView textView1 = (TextView) mTitlecontent.getChildAt(mCurrentChildIndex);
            textView1.setTextColor(ContextCompat.getColor(EtsApplication.getContext(),R.color.text_selected_color));
        }
        List<View> viewList = new ArrayList<>();
        mPages.clear();
        for (int i = 0, size = mData.size(); i < size; i++) {
            // Pages are created anew on every reload; each getView call inflates a fresh list.
            BookRepeatCardPage pageBase = new BookRepeatCardPage(this);
            pageBase.setData(mData.get(i));
            mPages.add(pageBase);
            viewList.add(pageBase.getView());
        }
        mViewData.clear();
        mViewData.addAll(viewList);
        // A new adapter is set rather than notifying the old one, so the pager drops its previous
        // page views.
        mViewPager.setAdapter(new PagerViewAdapter(mViewData));
        // Restores the earlier selection after the reload.
        mViewPager.setCurrentItem(mCurrentChildIndex);
    }

    private void childItemClick(View v) {
        int childIndex = (int) v.getTag();
        // The old title is greyed before the new one is coloured, so tapping the current tab
        // leaves it highlighted.
        TextView textView = (TextView) mTitlecontent.getChildAt(mCurrentChildIndex);
        textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(),R.color.text_9));
        TextView textView1 = (TextView) mTitlecontent.getChildAt(childIndex);
        textView1.setTextColor(ContextCompat.getColor(EtsApplication.getContext(),R.color.text_selected_color));
        mCurrentChildIndex = childIndex;
        mViewPager.setCurrentItem(childIndex);

        // scroll the selected title fully into view
        int[] loaction = new int[2];
        textView1.getLocationInWindow(loaction);
        // The title's position is in window coordinates. If x is -30, the strip scrolls left by
        // 30; if x is 300, the width 100 and the strip 360 wide, distance is 40 and the strip
        // scrolls right by 40.
        if (loaction[0] < 0) {
            mScrollView.scrollBy(loaction[0], 0);
        } else {
            int distance = (loaction[0] + textView1.getWidth()) - mScrollView.getWidth();
            if (distance > 0) {
                mScrollView.scrollBy(distance, 0);
            }
        }
    }

    public void refresh() {
        // Refreshes only the cards of each existing page; titles and pages are not rebuilt.
        if (mPages != null && mPages.size() > 0) {
            for (PageBase pb : mPages) {
                pb.flushGridView();
            }
        }
    }

    public void onEventMainThread(BookRepeatPointFinshedEvent pointFinishedEvent) {
        // A null event is ignored; otherwise the reload's callback also rebuilds the titles and
        // pages through dealResourceDetailRes.
        if (null != pointFinishedEvent) {
            //点读完成以后重新获取数据
            getNetData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked; the request code plays no part.
        if (resultCode == DOWNLOAD_ZIP_UPDATE_URL) {
            refresh();
        }
    }
}
