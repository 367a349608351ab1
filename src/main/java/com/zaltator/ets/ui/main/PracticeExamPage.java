/*
 * Shows practice-exam cards one sub-column at a time: a row of tab TextViews is built from the
 * sub-column names of the practice-exam tab in ResourceDataCache, and the selected tab's cards
 * feed a DataAdapter-backed ListView. getView runs initView, which finds the views and builds the
 * adapter, then initData; initData calls getData, which fills the column names, then the tab row,
 * then the card list, and each later step reads what the previous one filled. Every list refresh
 * rebuilds the static status map keyed by paper id, and type "1" PointFinishedEvents patch single
 * entries in place. Tapping a card opens either the subject list or the score list, depending on
 * whether a score exists.
 */
package com.zaltator.ets.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.zaltator.ets.logic.FlowWorkDataManager;
import com.zaltator.ets.logic.FlowWorkFileManager;
import com.zaltator.ets.logic.MainDataManager;
import com.zaltator.ets.model.PaperParseBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.model.bean.PaperBean;
import com.zaltator.ets.model.bean.SectionBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.request.point.PointRequestHelper;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamScoreListAct;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamSubjectListAct;
import com.zaltator.ets.utils.DisplayUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.JsonUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 智能练习
 */
public class PracticeExamPage extends PageBase {
    /**
     * Lazily created singleton; it keeps the Context it was first built with until setContext
     * replaces it.
     */
    private static PracticeExamPage _instance = null;
    /**
     * Static so the selected tab survives rebuilding the view; initData resets it to 0 when the
     * stored resource id changes.
     */
    private static int mCurrentChildIndex = 0;
    /**
     * Shared with the adapter and cleared and refilled in place on every flushGridView, so
     * anything holding this map sees the new contents rather than a different map.
     */
    public static Map<String, MockExamItemCardStatuBean> mMockExamItemCardStatuBeanMap = new HashMap<String, MockExamItemCardStatuBean>();
    private DataAdapter mGvAdapter;
    private ListView mGvPracticeExam;
    private View mRootView;
    private List<MockExamItemCardBean> mMockExamItemCardBeanList;

    private LinearLayout mLlFunTitleList;
    private List<String> columnList = new ArrayList<>();

    private Handler mMainHandler = null;
    private Context context;
    private MainDataManager mMainDataManager;
    /**
     * Resource id seen at the last initData, read from preferences under "key_resource_id" plus
     * the user's phone; it is -1 when nothing is stored.
     */
    private int mPreResId;

    private PracticeExamPage(Context context) {
        super(context);
        this.context = context;
        mMainHandler = new Handler();
        mMainDataManager = MainDataManager.getInstance();
        mPreResId = SysSharePrefUtils.getInt("key_resource_id" + EtsApplication.userLoginInfo.getPhone(), -1);
    }

    /**
     * Not synchronized; a later call with another Context returns the existing instance unchanged.
     */
    public static PracticeExamPage getInstance(Context context) {
        if (_instance == null)
            _instance = new PracticeExamPage(context);
        return _instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        mRootView = UIUtils.getViewByLayoutId(R.layout.page_sync_practice);
        initView(mRootView);
        initData();
        return mRootView;
    }

    @Override
    public void initData() {
        // Example: 5 was stored before and 7 is stored now, so the tab index goes back to 0 and an
        // old position is never applied to another resource's columns.
        int currResId = SysSharePrefUtils.getInt("key_resource_id" + EtsApplication.userLoginInfo.getPhone(), -1);
        if (currResId != mPreResId) {
            mPreResId = currResId;
            mCurrentChildIndex = 0;
        }
        // The adapter built in initView gets this list later, through setData in flushGridView.
        mMockExamItemCardBeanList = new ArrayList<MockExamItemCardBean>();
        getData();
    }

    /**
     * columnList must be filled before the tabs are built and before getColumn reads it in
     * updateColumn.
     */
    public void getData() {
        initColumnList();
        initChildFunList();
        updateColumn();
    }

    /**
     * Loads the cards of the first sub-column whose name equals the selected tab name. If no name
     * matches, for example when getColumn returns "", the list stays empty.
     */
    private void updateColumn() {
        String column = getColumn();
        mMockExamItemCardBeanList.clear();
        ResourceDataTabBean tabBean = ResourceDataCache.getInstance().getPracticeExamTabBean();
        // With no tab data or no sub-columns, the list stays cleared and the adapter is given the
        // empty list.
        if (tabBean == null || tabBean.getSubColumnBeanList().size() <= 0) {
            flushGridView();
            return;
        } else {
            for (ResourceDataSubColumnBean columnBean : tabBean.getSubColumnBeanList()) {
                if (columnBean.getColumn_name().equals(column)) {
                    mMockExamItemCardBeanList.addAll(columnBean.getItemCardBeanList());
                    break;
                }
            }
            flushGridView();
        }
    }

    /**
     * Both ratios must be below 0.00001 before the per-user cache under "practiceExam0_" + phone +
     * paper id is consulted, so 0 and 0 triggers the lookup and a ratio of 0.5 skips it. If two
     * cards share a paper id, the later card's status replaces the earlier one.
     */
    private void initMockCardStatu() {
        mMockExamItemCardStatuBeanMap.clear();
        int len = mMockExamItemCardBeanList.size();
        for (int i = 0; i < len; i++) {
            MockExamItemCardBean mockExamItemCardBean = mMockExamItemCardBeanList.get(i);
            String paperId = mockExamItemCardBean.getmId();
            MockExamItemCardStatuBean mockExamItemCardStatuBean = mMainDataManager.getMockExamItemCardStatuBean(mockExamItemCardBean);
            // Without any progress yet, fall back to the locally cached status
            if ((mockExamItemCardStatuBean.mSubjectRatio < 0.00001f) && (mockExamItemCardStatuBean.mScoreRatio < 0.00001f)) {
                String tempJson = ETSCache.getDataCache().getAsString("practiceExam0_" + EtsApplication.userLoginInfo.getPhone() + mockExamItemCardBean.getmId());
                MockExamItemCardStatuBean temp = JsonUtils.fromJson(tempJson, MockExamItemCardStatuBean.class);
                if (temp != null) {
                    mockExamItemCardStatuBean = temp;
                }
            }
            mMockExamItemCardStatuBeanMap.put(paperId, mockExamItemCardStatuBean);
        }
    }

    /**
     * Names follow sub-column order, so tab index i, columnList index i and sub-column i all line
     * up.
     */
    private void initColumnList() {
        ResourceDataTabBean tabBean = ResourceDataCache.getInstance().getPracticeExamTabBean();
        columnList.clear();
        if (tabBean != null) {
            for (ResourceDataSubColumnBean bean : tabBean.getSubColumnBeanList()) {
                columnList.add(bean.getColumn_name());
            }
        }

    }


    private void initView(View v) {
        mGvPracticeExam = (ListView) v.findViewById(R.id.gv_sync_practice);
        mGvAdapter = new DataAdapter(mMockExamItemCardBeanList, mMockExamItemCardStatuBeanMap, context, this, "2");
        mLlFunTitleList = (LinearLayout) v.findViewById(R.id.ll_fun_title_list);
        mGvPracticeExam.setAdapter(mGvAdapter);
    }


    @Override
    public void flushGridView() {
        // Does nothing until initView has built the adapter. The status map is rebuilt before
        // setData so that the adapter receives a list and a map that match.
        if ((mGvAdapter != null) && (mMockExamItemCardBeanList != null)) {
            initMockCardStatu();
            mGvAdapter.setData(mMockExamItemCardBeanList, mMockExamItemCardStatuBeanMap);
            mGvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据模拟考试id查找该考试在全部考试数据源中的位置，刷新该考试对应的最高分和正确率
     */
    @Override
    public void flushSingleView(PointFinishedEvent pointFinishedEvent) {
        // Only type "1" events are handled, and only when the event's column equals the selected
        // tab name. The card with the same paper id is found by a linear search, and its existing
        // map entry is updated.
        if (pointFinishedEvent != null) {
            String type = pointFinishedEvent.mType;
            if ("1".equals(type)) {
                String pointColumn = pointFinishedEvent.mColumn;
                String column = getColumn();
                if (column == null || column.equals(pointColumn)) {
                    MockExamItemCardStatuBean mockExamItemCardStatuBean = pointFinishedEvent.mMockExamItemCardStatuBean;
                    if ((mMockExamItemCardBeanList != null) && (!mMockExamItemCardBeanList.isEmpty()) && (mockExamItemCardStatuBean != null)) {
                        for (int i = 0; i < mMockExamItemCardBeanList.size(); i++) {
                            MockExamItemCardBean mockExamItemCardBean = mMockExamItemCardBeanList.get(i);
                            if (mockExamItemCardStatuBean.mPaperId.equals(mockExamItemCardBean.getmId())) {
                                MockExamItemCardStatuBean mockExamItemCardStatuBeanTemp = mMockExamItemCardStatuBeanMap.get(mockExamItemCardStatuBean.mPaperId);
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
        return "1";
    }

    @Override
    public boolean startExamSubjectListAct(MockExamItemCardBean examBean) {
        // The subject list opens only when StringUtils.wasGetScore is false and PointRequestHelper
        // reports no failed point request for this paper; otherwise the score list is shown.
        if (!StringUtils.wasGetScore(examBean.getmId()) && !PointRequestHelper.getInstance().isPointFailedByPaperId(examBean.getmId())) {
            Intent intent = new Intent(context, PracticeExamSubjectListAct.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("exam_bean_key", examBean);
            // The card bean sits in a Bundle that is itself stored under the same "exam_bean_key"
            // extra name.
            intent.putExtra("exam_bean_key", bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } else {
            // Clears the stored preference entry for this paper before the score screen opens.
            SysSharePrefUtils.remove("PracticeExamHistoryScoreAct_" + examBean.getmId());
            // Example: "Unit 1\r\nTest" becomes "Unit 1Test".
            String mExamTitle = examBean.getmTitle().replaceAll("\r", "").replaceAll("\n", "");

            PaperParseBean paperParseBean = new PaperParseBean();
            paperParseBean.setmPaperId(examBean.getmId());
            paperParseBean.setmPaperFolderName(examBean.getmFoldName());
            paperParseBean.setmZipUrl(examBean.getmZipUrl());
            paperParseBean.setmPaperName(mExamTitle);

            PaperBean paperBean = FlowWorkDataManager.getInstance().getPaperBean(paperParseBean, "2");
            if (paperBean == null) {
                // After repeated failed opens, delete the local paper files so they are fetched again
                if (examBean.getmClickCount() < 3) {
                    // While the count is 0, 1 or 2, a failed load only raises the count and
                    // returns false.
                    examBean.setmClickCount(examBean.getmClickCount() + 1);
                } else {
                    // Reached on the fourth failure in a row: the paper's base folder is deleted,
                    // the count is reset to 0, and an empty PointFinishedEvent is posted.
                    File foldNameFile = FlowWorkFileManager.getInstance().getExamBaseFile(paperParseBean);
                    FileUtils.deleteFile(foldNameFile);
                    examBean.setmClickCount(0);
                    EventBus.getDefault().post(new PointFinishedEvent());
                    return true;
                }
                // This is the only path that returns false.
                return false;
            } else {
                // Collects the section captions in section order, and they are passed as the
                // "exam_item_list_content" string array.
                String[] sectionName = new String[paperBean.getmSectionBeanList().size()];
                for (int i = 0; i < paperBean.getmSectionBeanList().size(); i++) {
                    SectionBean sectionBean = paperBean.getmSectionBeanList().get(i);
                    sectionName[i] = sectionBean.getmCaption();
                }
                Intent intent = new Intent(context, PracticeExamScoreListAct.class);
                intent.putExtra("exam_paper_id", paperBean.getmId());
                intent.putExtra("paper_base_dir_path", paperBean.getmPaperFileDir().getAbsolutePath());
                intent.putExtra("paper_bean", paperBean);
                intent.putExtra("exam_title", mExamTitle);
                intent.putExtra("exam_on_column", examBean.getColumn());
                intent.putExtra("exam_item_list_content", sectionName);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }

        }
        return true;
    }

    /**
     * Copies only the subject and score ratios into the entry the adapter already holds, so the
     * other fields of that entry are kept. The refresh is posted to the UI thread, which lets
     * event callbacks on other threads call this method.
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
     * Builds one tab per column name with its index as the tag, which childItemClick reads back.
     * Every tab starts in the text_9 colour with 8dp padding, and only the first tab gets a 4dp
     * left margin.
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
        // textView is non-null only if at least one tab was added. Here it re-highlights the tab
        // at the saved index, or the first tab if that index is out of range.
        if (textView != null) {
            if (mCurrentChildIndex >= columnList.size()) {
                mCurrentChildIndex = 0;
            }
            textView = (TextView) mLlFunTitleList.getChildAt(mCurrentChildIndex);
            textView.setTextColor(ContextCompat.getColor(EtsApplication.getContext(), R.color.text_selected_color));
        }
    }

    /**
     * Restores the previously selected tab to the normal colour, highlights the tapped tab, stores
     * its index and reloads the card list for that column.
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

    /**
     * Example: with columns ["A","B"], index 1 returns "B" and index 2 returns "". The result is
     * also "" when there are no columns.
     */
    public String getColumn() {
        return columnList != null && columnList.size() > 0 ? mCurrentChildIndex >= 0 && mCurrentChildIndex < columnList.size() ? columnList.get(mCurrentChildIndex) : "" : "";
    }
}
