/*
 * Shows composition columns from ResourceDataCache as a horizontal strip of title tabs above a
 * ViewPager that holds one CompositionSelectUnitPage per column. The screen title comes from the
 * saved state or the launching intent. initView must run before initData, because the rebuild in
 * initTitles writes into the tab container and pager that initView looks up. Tabs and pager are
 * rebuilt from the cache right away, again when the cache load finishes, and again on result code
 * 274. Tapping a title and swiping a page both go through childItemClick, which keeps the
 * highlight, the pager and the strip's scroll in step.
 */
package com.zaltator.ets.ui.learn.composition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.PagerViewAdapter;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.cache.ResourceDataCompositionColumnBean;
import com.zaltator.ets.request.resource.ResourceDetailRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作文选择Unit
 */
public class CompositionSelectUnitAct extends BaseActivity {
    private ViewPager mViewPager;
    private LinearLayout mTitlecontent;
    private HorizontalScrollView mScrollView;
    private List<View> mViewData;
    private List<PageBase> mPages;
    private String mTitle = "";
    private PagerViewAdapter mAdapter;
    public static final String COMPOSITION_SELECTUNIT_TITLE = "composition_selectunit_title";
    /**
     * Index of the highlighted title and the current pager item. initTitles keeps it across
     * rebuilds and resets it to 0 when it no longer fits.
     */
    private int mCurrentChildIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_composition_selectunit);
        initIntent(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The framework normally passes a bundle; a new one here only keeps putString from failing
        // on null.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putString(COMPOSITION_SELECTUNIT_TITLE, mTitle);
        super.onSaveInstanceState(outState);
    }

    //初始化 intent
    public void initIntent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString(COMPOSITION_SELECTUNIT_TITLE);
        }
        Intent intent = getIntent();
        // The intent is read after the saved state, so an intent that is present replaces the
        // saved title. A missing extra gives null, which then becomes "".
        if (intent != null) {
            mTitle = intent.getStringExtra(COMPOSITION_SELECTUNIT_TITLE);
        }
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "";
        }
    }

    public void initView() {
        initTitle("", mTitle, "");
        mPages = new ArrayList<>();
        mViewData = new ArrayList<>();
        mTitlecontent = findViewById(R.id.ll_fun_title_list);
        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setPageMargin(DisplayUtils.dp2Px(12));
        mScrollView = findViewById(R.id.hsv_child_fun);
        mAdapter = new PagerViewAdapter(mViewData);
        mViewPager.setAdapter(mAdapter);
        // A swipe highlights the matching title through childItemClick. This relies on a title
        // child existing at that position and carrying an Integer tag.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                childItemClick(mTitlecontent.getChildAt(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void initData() {
        //第一步，先判断有没有选项
        int unit = EtsUtils.getResCurrId();
        // A negative id builds nothing. Otherwise whatever is already cached is shown at once, and
        // the same rebuild runs again when loadData reports that it has finished.
        if (unit >= 0) {
            dealResourceDetailRes();
            ResourceDataCache.getInstance().loadData(unit, new ResourceDataCache.DataLoadFinshed() {
                @Override
                public void loadDataFinshed(ResourceDetailRes data) {
                    dealResourceDetailRes();
                }
            }, this);
        }
    }


    public void dealResourceDetailRes() {
        //刷新title
        List<ResourceDataCompositionColumnBean> tempColumn = ResourceDataCache.getInstance().getCompositionTabBean();
        List<String> columnName = new ArrayList<>();
        // A null column list gives an empty name list, so initTitles clears every tab and page.
        if(tempColumn != null) {
            for (ResourceDataCompositionColumnBean bean : tempColumn) {
                columnName.add(bean.getColumn_name());
            }
        }

        initTitles(columnName);
    }


    public void initTitles(List<String> mData) {
        int mPadding = DisplayUtils.dp2Px(8);
        TextView textView = null;
        mTitlecontent.removeAllViews();
        for (int i = 0, j = mData.size(); i < j; i++) {
            String childText = mData.get(i);
            textView = new TextView(this);
            textView.setTextSize(14);
            textView.setText(childText);
            textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(),R.color.text_9));
            // childItemClick reads this tag back as the title's index.
            textView.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                params.leftMargin = DisplayUtils.dp2Px(14);
            }
            params.gravity = Gravity.CENTER;
            textView.setPadding(mPadding, mPadding, mPadding, mPadding);
            textView.setLayoutParams(params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    childItemClick(view);
                }
            });
            mTitlecontent.addView(textView);
        }
        // textView is non-null only when at least one title was added. For example, a saved index
        // of 3 with only 2 titles now exceeds 2 - 1 = 1, so it falls back to 0.
        if (textView != null) {
            if(mCurrentChildIndex > mTitlecontent.getChildCount() - 1){
                mCurrentChildIndex = 0;
            }
            final TextView childAt = (TextView) mTitlecontent.getChildAt(mCurrentChildIndex);
            childAt.setTextColor(ContextCompat.getColor(EtsApplication.getContext(),R.color.text_selected_color));
        }

        List<View> viewList = new ArrayList<>();
        mPages.clear();
        for (int i = 0, j = mData.size(); i < j; i++) {
            // Each page is bound to its column name before getView, which fills its list from that
            // name.
            PageBase page = new CompositionSelectUnitPage(this).setData(mData.get(i));
            mPages.add(page);
            View view = page.getView();
            viewList.add(view);
        }
        mViewData.clear();
        mViewData.addAll(viewList);
        // A fresh adapter is set over the rebuilt list so the pager re-creates every page. The
        // adapter from initView wraps the same list object.
        mViewPager.setAdapter(new PagerViewAdapter(mViewData));
        mViewPager.setCurrentItem(mCurrentChildIndex);
    }

    /**
     * title点击事件
     */
    private void childItemClick(View v) {
        int index = (int) v.getTag();
        // The previously highlighted title is reset to the normal colour before the new one is
        // coloured.
        final TextView textView = (TextView) mTitlecontent.getChildAt(mCurrentChildIndex);
        textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(),R.color.text_9));
        final TextView childAt = (TextView) mTitlecontent.getChildAt(index);
        childAt.setTextColor(ContextCompat.getColor(EtsApplication.getContext(),R.color.text_selected_color));
        mCurrentChildIndex = index;
        // When the page actually changes, this fires onPageSelected, which calls childItemClick
        // again with the same index and repeats the same colouring and scroll check.
        mViewPager.setCurrentItem(index);
        int[] loaction = new int[2];
        // The title's x position, in window coordinates, decides the scroll. A negative x scrolls
        // left by that amount. Otherwise the overflow past the scroll view's width scrolls right:
        // x 300, width 80 and view width 360 give 20.
        childAt.getLocationInWindow(loaction);
        if (loaction[0] < 0) {
            mScrollView.scrollBy(loaction[0], 0);
        } else {
            int distance = loaction[0] + childAt.getWidth() - mScrollView.getWidth();
            if (distance > 0) {
                mScrollView.scrollBy(distance, 0);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 274 rebuilds tabs and pages from the cache; any other result leaves
        // them as they are.
        if(resultCode == 274){
            dealResourceDetailRes();
        }
    }
}
