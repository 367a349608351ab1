/*
 * Shows the synchronized-practice page: a row of column tabs above a list of exam cards, with each
 * card's status. initData reads the column names from ResourceDataCache, builds one TextView tab
 * per name, then loads the cards of the selected column into the list. flushGridView rebuilds the
 * static paper-id-to-status map, taking each status from ETSCache or from MainDataManager.
 * flushSingleView patches one entry of that map in place when a finished event arrives for the
 * visible column. The page is a lazily created singleton, so its state survives across getView
 * calls.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.DataAdapter;
import com.zaltator.ets.cache.ETSCache;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.cache.ResourceDataSubColumnBean;
import com.zaltator.ets.cache.ResourceDataTabBean;
import com.zaltator.ets.logic.MainDataManager;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.ui.learn.syncpractice.SyncPracticeSelectUnitAct;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncPracticePage extends PageBase {
    /**
     * Static and shared with DataAdapter, keyed by card id; flushGridView clears and refills it,
     * and updateCardInfo mutates its entries in place.
     */
    public static Map<String, MockExamItemCardStatuBean> mPaperId_MockExamItemCardStatuBeanMap = new HashMap<>();
    private static final String LOG_TAG = SyncPracticePage.class.getSimpleName();

    private ListView mGvSynPractice;
    private Context context;
    private List<MockExamItemCardBean> mMockExamItemCardBeanList;
    private DataAdapter mGvAdapter;
    private MainDataManager mMainDataManager;
    private View mRootView;
    private LinearLayout mLlFunTitleList;
    private HorizontalScrollView mHsvChildFun;
    /**
     * Index into columnList and into the children of mLlFunTitleList, which are built in the same
     * order.
     */
    private int mCurrentChildIndex = 0;

    private List<String> columnList = new ArrayList<>();
    private static SyncPracticePage _instance = null;

    /**
     * Private; instances come only from getInstance.
     */
    private SyncPracticePage(Context context) {
        super(context);
        this.context = context;
        mMainDataManager = MainDataManager.getInstance();
    }

    /**
     * Lazy and unsynchronized; later calls ignore their context argument, so setContext is the way
     * to switch to another context.
     */
    public static SyncPracticePage getInstance(Context context) {
        if (_instance == null) {
            _instance = new SyncPracticePage(context);
        }
        return _instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        // Inflates a fresh layout on every call; initView then creates a new card list and adapter
        // bound to it.
        mRootView = UIUtils.getViewByLayoutId(R.layout.page_sync_practice);
        initView(mRootView);
        initData();
        return mRootView;
    }

    //获取列列表数据
    @Override
    public void initData() {
        //栏目名称列表
        initColumnList();
        //初始化Tab列表
        initChildFunList();
        //更新栏目
        updateColumn();
    }

    /**
     * Rebuilds the tab names from the cached tab bean, in its sub-column order; a null bean leaves
     * the list empty and no tabs are shown.
     */
    private void initColumnList() {
        ResourceDataTabBean temp = ResourceDataCache.getInstance().getSyncPracticeTypeTabBean();
        columnList.clear();
        if (temp != null) {
            for (ResourceDataSubColumnBean b : temp.getSubColumnBeanList()) {
                columnList.add(b.getColumn_name());
            }
        }
    }

    /**
     * 更新栏目
     */
    private void updateColumn() {
        // The column name is resolved before the list is cleared; when the index is out of range
        // it is "", which matches no sub-column.
        String column = getColumn();
        mMockExamItemCardBeanList.clear();
        ResourceDataTabBean temp = ResourceDataCache.getInstance().getSyncPracticeTypeTabBean();
        if (temp != null && temp.getSubColumnBeanList().size() > 0) {
            for (ResourceDataSubColumnBean b : temp.getSubColumnBeanList()) {
                // The first sub-column whose name equals the selected one supplies the cards; if
                // none matches, the list stays empty and the grid shows nothing.
                if (b.getColumn_name().equals(column)) {
                    mMockExamItemCardBeanList.addAll(b.getItemCardBeanList());
                    break;
                }
            }
        }
        flushGridView();
    }

    public String getColumn() {
        // Guards the index so a stale selection after the columns shrink yields "" instead of an
        // exception.
        if (columnList != null && columnList.size() > 0 && mCurrentChildIndex >= 0 && mCurrentChildIndex < columnList.size()) {
            return columnList.get(mCurrentChildIndex);
        }
        return "";
    }

    private void initView(View v) {
        mHsvChildFun = (HorizontalScrollView) v.findViewById(R.id.hsv_child_fun);
        mGvSynPractice = (ListView) v.findViewById(R.id.gv_sync_practice);
        mLlFunTitleList = (LinearLayout) v.findViewById(R.id.ll_fun_title_list);
        mMockExamItemCardBeanList = new ArrayList<>();
        // The adapter holds this page's list object, so updateColumn's clear and addAll change its
        // contents directly.
        mGvAdapter = new DataAdapter(mMockExamItemCardBeanList, mPaperId_MockExamItemCardStatuBeanMap, context, this, "1");
        mGvSynPractice.setAdapter(mGvAdapter);
    }

    /**
     * 刷新界面
     */
    @Override
    public void flushGridView() {
        if (mMockExamItemCardBeanList != null && mGvAdapter != null) {
            // Status entries from the previous column are discarded on every refresh.
            mPaperId_MockExamItemCardStatuBeanMap.clear();
            MockExamItemCardStatuBean mockExamItemCardStatuBean;
            int len = mMockExamItemCardBeanList.size();
            for (int i = 0; i < len; i++) {
                MockExamItemCardBean mockExamItemCardBean = mMockExamItemCardBeanList.get(i);
                String paperId = mockExamItemCardBean.getmId();
                // The cache key is the prefix, the logged-in phone and the paper id joined with no
                // separator; for example, phone 138 and paper 42 give "syncPracitice0_13842".
                String tempJson = ETSCache.getDataCache().getAsString("syncPracitice0_" + EtsApplication.userLoginInfo.getPhone() + paperId);
                MockExamItemCardStatuBean temp = JsonUtils.fromJson(tempJson, MockExamItemCardStatuBean.class);
                // A cached status wins; otherwise MainDataManager derives one from the card
                // itself.
                if (temp != null) {
                    mockExamItemCardStatuBean = temp;
                } else {
                    mockExamItemCardStatuBean = mMainDataManager.getMockExamItemCardStatuBean(mockExamItemCardBean);
                }
                // For duplicate paper ids, the first card's status is kept.
                if (!mPaperId_MockExamItemCardStatuBeanMap.containsKey(paperId)) {
                    mPaperId_MockExamItemCardStatuBeanMap.put(paperId, mockExamItemCardStatuBean);
                }
            }
            mGvAdapter.setData(mMockExamItemCardBeanList, mPaperId_MockExamItemCardStatuBeanMap);
            // Re-setting the adapter makes the list rebuild all of its rows.
            mGvSynPractice.setAdapter(mGvAdapter);
        }
    }

    /**
     * 初始化mTab列表
     */
    private void initChildFunList() {
        TextView textView = null;
        int padding = DisplayUtils.dp2Px(8);
        mLlFunTitleList.removeAllViews();
        for (int i = 0; i < columnList.size(); i++) {
            String funName = columnList.get(i);
            textView = new TextView(context);
            textView.setTextSize(14);
            textView.setText(funName);
            textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.text_9));
            // The tag carries the tab's index, which childItemClick reads back as the new
            // selection.
            textView.setTag(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the first tab gets the extra 4dp left margin; all tabs get 8dp padding on every
            // side.
            if (i == 0) {
                layoutParams.leftMargin = DisplayUtils.dp2Px(4);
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
            mLlFunTitleList.addView(textView);
        }
        // Runs only when at least one tab was built. An index past the last tab resets to 0; for
        // example, index 3 with only two tabs selects tab 0.
        if (null != textView) {
            if (mCurrentChildIndex > mLlFunTitleList.getChildCount() - 1) {
                mCurrentChildIndex = 0;
            }
            TextView tv = (TextView) mLlFunTitleList.getChildAt(mCurrentChildIndex);
            tv.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.text_selected_color));
        }
    }

    @Override
    public void flushSingleView(PointFinishedEvent pointFinishedEvent) {
        // Reacts only to events of type "4", the value getType returns.
        if (null == pointFinishedEvent)
            return;
        String type = pointFinishedEvent.mType;
        if (!"4".equals(type)) {
            return;
        }

        //根据column判断是否在同一栏目
        String pointColumn = pointFinishedEvent.mColumn;
        // The event must name the currently selected column; otherwise it belongs to a list that
        // is not shown.
        if (mCurrentChildIndex < 0 || columnList.size() <= mCurrentChildIndex) {
            return;
        }
        String column = columnList.get(mCurrentChildIndex);
        if (column != null && !column.equals(pointColumn)) {
            return;
        }
        MockExamItemCardStatuBean mockExamItemCardStatuBean = pointFinishedEvent.mMockExamItemCardStatuBean;
        if (null == mMockExamItemCardBeanList || mMockExamItemCardBeanList.isEmpty() || null == mockExamItemCardStatuBean)
            return;
        for (int i = 0; i < mMockExamItemCardBeanList.size(); i++) {
            MockExamItemCardBean mockExamItemCardBean = mMockExamItemCardBeanList.get(i);
            // Finds the visible card with the event's paper id and updates only the first match.
            if (mockExamItemCardStatuBean.mPaperId.equals(mockExamItemCardBean.getmId())) {
                MockExamItemCardStatuBean mockExamItemCardStatuBeanTemp = mPaperId_MockExamItemCardStatuBeanMap.get(mockExamItemCardStatuBean.mPaperId);
                updateCardInfo(mockExamItemCardStatuBeanTemp, mockExamItemCardStatuBean, i);
                break;
            }
        }
    }

    @Override
    public String getType() {
        return "4";
    }

    @Override
    public boolean startExamSubjectListAct(MockExamItemCardBean examBean) {
        Intent intent = new Intent(context, SyncPracticeSelectUnitAct.class);
        ArrayList<SetMockBean> unit = new ArrayList<>();
        // The single card is converted and wrapped in an ArrayList so it can travel as a
        // Serializable extra.
        unit.add(EtsUtils.toSetMockBean(examBean));
        intent.putExtra("key_set_mock_bean_list", unit);
        // SINGLE_TOP reuses the activity when it is already on top of the stack instead of
        // stacking a duplicate.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        // Returning true reports that this page handled the launch itself.
        return true;
    }

    /**
     * 更新刷新的单个试卷状态
     */
    private void updateCardInfo(MockExamItemCardStatuBean mockExamItemCardStatuBeanTemp, MockExamItemCardStatuBean mockExamItemCardStatuBean, int position) {
        // Only the subject and score ratios are copied into the map entry the adapter already
        // reads, so no full refresh is needed.
        mockExamItemCardStatuBeanTemp.mSubjectRatio = mockExamItemCardStatuBean.mSubjectRatio;
        mockExamItemCardStatuBeanTemp.mScoreRatio = mockExamItemCardStatuBean.mScoreRatio;
        // Adapter notifications must run on the main thread, hence the posted Runnable.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mGvAdapter.notifyDataSetChanged();
            }
        });
    }

    private void childItemClick(View v) {
        int childIndex = (int) v.getTag();
        // The old tab is reset to the normal color before the new one is highlighted, so only one
        // tab is highlighted at a time; the cards are reloaded last.
        TextView tv = (TextView) mLlFunTitleList.getChildAt(mCurrentChildIndex);
        tv.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.text_9));
        TextView selectedTv = (TextView) mLlFunTitleList.getChildAt(childIndex);
        selectedTv.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.text_selected_color));
        mCurrentChildIndex = childIndex;
        updateColumn();
    }
}
