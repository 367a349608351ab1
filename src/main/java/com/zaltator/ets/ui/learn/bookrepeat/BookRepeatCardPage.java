/*
 * A pager page that lists the cards of one sub-column, chosen by the name passed to setData, which
 * must be called before getView. getView inflates the layout and calls initData, which loads the
 * cards through loaderLocalData and binds an adapter. loaderLocalData finds the matching column in
 * the cached book-repeat tab and groups its cards into lists by unit name, in the order each unit
 * first appears. flushGridView repeats the load and rebinds a new adapter.
 */
package com.zaltator.ets.ui.learn.bookrepeat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.BookRepeatCardAdapter;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.cache.ResourceDataSubColumnBean;
import com.zaltator.ets.cache.ResourceDataTabBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BookRepeatCardPage extends PageBase {

    private Context mContext;
    private View mRootView;
    private ListView mListView;
    /**
     * Each inner list holds the cards of one unit and is never empty.
     */
    private List<List<MockExamItemCardBean>> mMockData;
    private BookRepeatCardAdapter mAdapter;
    private String columnName = "";

    public BookRepeatCardPage(Context context) {
        super(context);
        mContext = context;
    }

    public BookRepeatCardPage setContext(Context context) {
        mContext = context;
        return this;
    }

    public BookRepeatCardPage setData(String columnName) {
        this.columnName = columnName;
        return this;
    }


    @Override
    public String getType() {
        return null;
    }

    @Override
    public View getView() {
        // Every call inflates a new root and replaces mListView, so flushGridView updates only the
        // most recently returned view.
        mRootView = UIUtils.getViewByLayoutId(R.layout.layout_course_item);
        mListView = (ListView) mRootView.findViewById(R.id.lv);
        initData();
        return mRootView;
    }

    public void initData() {
        mMockData = new ArrayList<>();
        loaderLocalData();
        mAdapter = new BookRepeatCardAdapter(mContext, mMockData);
        mListView.setAdapter(mAdapter);
    }

    /**
     * loaderLocalData: 加载本地数据
     */
    public void loaderLocalData() {
        List<List<MockExamItemCardBean>> mTempMockData = new ArrayList<>();
        List<MockExamItemCardBean> mData = new ArrayList<>();
        ResourceDataTabBean tabBean = ResourceDataCache.getInstance().getBookRepeatTabBean();
        if (null != tabBean && tabBean.getSubColumnBeanList().size() > 0) {
            for (ResourceDataSubColumnBean columnBean : tabBean.getSubColumnBeanList()) {
                // The first column whose name matches wins; if none matches, mData stays empty and
                // the page shows no cards.
                if (columnBean.getColumn_name().equals(columnName)) {
                    mData.addAll(columnBean.getItemCardBeanList());
                    break;
                }
            }
        }

        // group the cards by unit name
        for (MockExamItemCardBean bean : mData) {
            // A linear search over the groups already built. Cards with units A, B, A become [[A1,
            // A3], [B2]]; TextUtils.equals treats two null unit names as the same unit.
            boolean isExits = false;
            for (int i = 0, size = mTempMockData.size(); i < size; i++) {
                List<MockExamItemCardBean> mList = mTempMockData.get(i);
                if (mList.size() > 0) {
                    if (TextUtils.equals(bean.getUnit_name(), mList.get(0).getUnit_name())) {
                        isExits = true;
                        mList.add(bean);
                        break;
                    }
                }
            }
            if (!isExits) {
                List<MockExamItemCardBean> mList = new ArrayList<>();
                mList.add(bean);
                mTempMockData.add(mList);
            }
        }
        // The groups are built in a temporary list and copied in, so mMockData keeps the same list
        // object.
        mMockData.clear();
        mMockData.addAll(mTempMockData);
    }

    /**
     * flushGridView: 刷新数据
     */
    @Override
    public void flushGridView() {
        loaderLocalData();
        // A fresh adapter is bound over the reloaded mMockData, since loaderLocalData only changes
        // the list's contents.
        mAdapter = new BookRepeatCardAdapter(mContext, mMockData);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void flushSingleView(PointFinishedEvent pointFinishedEvent) {

    }


    @Override
    public boolean startExamSubjectListAct(MockExamItemCardBean examBean) {
        return false;
    }
}
