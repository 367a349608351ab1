/*
 * Shows special-training cards per sub-column in the same way: tabs come from the special-training
 * tab in ResourceDataCache, and the selected column's cards fill a ListView through a DataAdapter
 * created with mode "3". Unlike the practice page, flushGridView itself re-reads the cache and
 * rebuilds the card list, so any refresh reloads the column. Card status prefers the cached JSON
 * over MainDataManager. Type "3" PointFinishedEvents patch single entries in place, and tapping a
 * non-null card always opens the unit selection screen.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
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
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingSelectUnitAct;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialTrainingPage extends PageBase {
    private final static String LOG_TAG = SpecialTrainingPage.class.getSimpleName();
    private static SpecialTrainingPage _instance = null;
    /**
     * Static so the selected tab survives rebuilding the view; initData resets it to 0 when the
     * stored resource id changes.
     */
    private static int mCurrentChildIndex = 0;
    /**
     * Keyed by paper id, shared with the adapter, and cleared and refilled in place on every
     * flushGridView.
     */
    public static Map<String, MockExamItemCardStatuBean> mPaperId_MockExamItemCardStatuBeanMap = new HashMap<>();
    private DataAdapter mGvAdapter;
    private ListView mGvTrainList;
    private List<MockExamItemCardBean> mMockExamItemCardBeanList;

    private LinearLayout mLlFunTitleList;
    private List<String> columnList = new ArrayList<>();

    private Context context;
    private MainDataManager mMainDataManager;
    private int mPreResId;

    private SpecialTrainingPage(Context context) {
        super(context);
        this.context = context;
        mMainDataManager = MainDataManager.getInstance();
        // Resource id seen at the last initData, or -1 when none is stored for this user's phone.
        mPreResId = SysSharePrefUtils.getInt("key_resource_id" + EtsApplication.userLoginInfo.getPhone(), -1);
    }

    /**
     * Lazy, unsynchronized singleton; setContext replaces the Context it keeps.
     */
    public static SpecialTrainingPage getInstance(Context context) {
        if (_instance == null)
            _instance = new SpecialTrainingPage(context);
        return _instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        View view = UIUtils.getViewByLayoutId(R.layout.page_sync_practice);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void initData() {
        // A changed resource id means a different column set, so the tab index restarts at 0.
        int currResId = SysSharePrefUtils.getInt("key_resource_id" + EtsApplication.userLoginInfo.getPhone(), -1);
        if (currResId != mPreResId) {
            mPreResId = currResId;
            mCurrentChildIndex = 0;
        }
        mMockExamItemCardBeanList = new ArrayList<>();
        getData();
    }

    /**
     * Column names must be filled before the tabs are built and before getColumn is read during
     * the reload.
     */
    public void getData() {
        initColumnList();
        initChildFunList();
        updateColumn();
    }

    /**
     * Only delegates, because flushGridView does the column lookup itself.
     */
    private void updateColumn() {
        flushGridView();
    }

    private void initView(View v) {
        mGvTrainList = (ListView) v.findViewById(R.id.gv_sync_practice);
        mGvAdapter = new DataAdapter(mMockExamItemCardBeanList, mPaperId_MockExamItemCardStatuBeanMap, context, this, "3");
        mGvTrainList.setAdapter(mGvAdapter);
        mLlFunTitleList = (LinearLayout) v.findViewById(R.id.ll_fun_title_list);
    }


    @Override
    public void flushGridView() {
        // Does nothing until initView has built the adapter. The list is cleared first, so with no
        // tab data, no sub-columns or no name match it stays empty. Setting the adapter on the
        // ListView again makes the view re-query it.
        if ((mGvAdapter != null) && (mMockExamItemCardBeanList != null)) {
            String column = getColumn();
            mMockExamItemCardBeanList.clear();
            ResourceDataTabBean tabBean = ResourceDataCache.getInstance().getSpecialTrainingTabBean();
            if (tabBean != null && tabBean.getSubColumnBeanList().size() > 0) {
                for (ResourceDataSubColumnBean columnBean : tabBean.getSubColumnBeanList()) {
                    if (columnBean.getColumn_name().equals(column)) {
                        mMockExamItemCardBeanList.addAll(columnBean.getItemCardBeanList());
                        break;
                    }
                }
            }

            initMockCardStatu();
            mGvAdapter.setData(mMockExamItemCardBeanList, mPaperId_MockExamItemCardStatuBeanMap);


            mGvTrainList.setAdapter(mGvAdapter);
        }
    }

    /**
     * Here the cached JSON under "specialTrainng0_" + phone + paper id takes priority, and
     * MainDataManager is asked only when that parse yields null. If two cards share a paper id,
     * the later card's status wins.
     */
    private void initMockCardStatu() {
        mPaperId_MockExamItemCardStatuBeanMap.clear();
        int len = mMockExamItemCardBeanList.size();
        for (int i = 0; i < len; i++) {
            MockExamItemCardBean mockExamItemCardBean = mMockExamItemCardBeanList.get(i);
            String paperId = mockExamItemCardBean.getmId();
            String tempJson = ETSCache.getDataCache().getAsString("specialTrainng0_" + EtsApplication.userLoginInfo.getPhone() + mockExamItemCardBean.getmId());
            MockExamItemCardStatuBean temp = JsonUtils.fromJson(tempJson, MockExamItemCardStatuBean.class);
            MockExamItemCardStatuBean mockExamItemCardStatuBean;
            if (temp != null) {
                mockExamItemCardStatuBean = temp;
            } else {
                mockExamItemCardStatuBean = mMainDataManager.getMockExamItemCardStatuBean(mockExamItemCardBean);
            }
            mPaperId_MockExamItemCardStatuBeanMap.put(paperId, mockExamItemCardStatuBean);
        }
    }

    private void startSpecialTrainWelcomeAct(MockExamItemCardBean mockExamItemCardBean) {
    }

    /**
     * Names follow sub-column order, so tab index i matches sub-column i.
     */
    private void initColumnList() {
        ResourceDataTabBean tabBean = ResourceDataCache.getInstance().getSpecialTrainingTabBean();
        columnList.clear();
        if (tabBean != null) {
            for (ResourceDataSubColumnBean bean : tabBean.getSubColumnBeanList()) {
                columnList.add(bean.getColumn_name());
            }
        }
    }


    /**
     * One tab per column name, tagged with its index for childItemClick. Tabs start in text_9 with
     * 8dp padding, and the first gets a 4dp left margin.
     */
    private void initChildFunList() {
        TextView textView = null;
        int padding = DisplayUtils.dp2Px(8f);
        mLlFunTitleList.removeAllViews();
        LinearLayout.LayoutParams layoutParams = null;
        for (int i = 0; i < columnList.size(); i++) {
            String funName = columnList.get(i);
            textView = new TextView(context);
            textView.setTextSize(14f);
            textView.setText(funName);
            textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.text_9));
            textView.setTag(i);
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                layoutParams.leftMargin = DisplayUtils.dp2Px(4f);
            }
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    childItemClick(v);
                }
            });
            mLlFunTitleList.addView(textView);
        }
        // textView is non-null only when at least one tab was added. The tab at the saved index is
        // then highlighted, with no range check in this method.
        if (textView != null) {
            textView = (TextView) mLlFunTitleList.getChildAt(mCurrentChildIndex);
            textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.text_selected_color));
        }
    }

    /**
     * Restores the old tab's colour, highlights the tapped tab, stores its index and reloads that
     * column's cards through flushGridView.
     */
    private void childItemClick(View v) {
        int childIndex = (int) v.getTag();
        TextView textView = (TextView) mLlFunTitleList.getChildAt(mCurrentChildIndex);
        textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.text_9));
        textView = (TextView) mLlFunTitleList.getChildAt(childIndex);
        textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.text_selected_color));
        mCurrentChildIndex = childIndex;
        updateColumn();
    }


    @Override
    public void flushSingleView(PointFinishedEvent pointFinishedEvent) {
        if (pointFinishedEvent != null) {
            String type = pointFinishedEvent.mType;
            if ("3".equals(type)) {
                String pointColumn = pointFinishedEvent.mColumn;
                String column = getColumn();
                if (column == null || column.equals(pointColumn)) {
                    MockExamItemCardStatuBean mockExamItemCardStatuBean = pointFinishedEvent.mMockExamItemCardStatuBean;
                    if ((mMockExamItemCardBeanList != null) && (!mMockExamItemCardBeanList.isEmpty()) && (mockExamItemCardStatuBean != null)) {
                        for (int i = 0; i < mMockExamItemCardBeanList.size(); i++) {
                            MockExamItemCardBean mockExamItemCardBean = mMockExamItemCardBeanList.get(i);
                            if (mockExamItemCardStatuBean.mPaperId.equals(mockExamItemCardBean.getmId())) {
                                MockExamItemCardStatuBean mockExamItemCardStatuBeanTemp = mPaperId_MockExamItemCardStatuBeanMap.get(mockExamItemCardStatuBean.mPaperId);
                                updateCardInfo(mockExamItemCardStatuBeanTemp, mockExamItemCardStatuBean, i);
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    @Override
    public String getType() {
        return "3";
    }

    @Override
    public boolean startExamSubjectListAct(MockExamItemCardBean examBean) {
        if (examBean != null) {
            Intent intent = new Intent(context, SpecialTrainingSelectUnitAct.class);
            intent.putExtra("mock_exam_card_bean", examBean);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
        return true;

    }

    /**
     * Copies only the two ratios into the entry the adapter already holds, then posts the refresh
     * to the UI thread so that callers on other threads can use it.
     */
    private void updateCardInfo(MockExamItemCardStatuBean mockExamItemCardStatuBeanTemp, MockExamItemCardStatuBean mockExamItemCardStatuBean, int position) {

        mockExamItemCardStatuBeanTemp.mSubjectRatio = mockExamItemCardStatuBean.mSubjectRatio;
        mockExamItemCardStatuBeanTemp.mScoreRatio = mockExamItemCardStatuBean.mScoreRatio;

        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                mGvAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the selected column name, or "" when there are no columns or the index is out of
     * range.
     */
    public String getColumn() {
        return columnList != null && columnList.size() > 0 ? mCurrentChildIndex >= 0 && mCurrentChildIndex < columnList.size() ? columnList.get(mCurrentChildIndex) : "" : "";
    }
}
