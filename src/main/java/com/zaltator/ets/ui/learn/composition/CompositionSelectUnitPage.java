/*
 * Fills a list with the compositions of one named column from ResourceDataCache, each matched to
 * its cached score by composition id. setData must be called before getView, because getView
 * inflates a new view and loads it using that name. Tapping a row copies the matching score onto
 * the composition and opens CompositionAct for result through the host Activity.
 */
package com.zaltator.ets.ui.learn.composition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zaltator.ets.R;
import com.zaltator.ets.adapter.CompositionSelectUnitAdapter;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.cache.ResourceDataCompositionColumnBean;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.request.resource.ResourceDetailResCompositionDataBean;
import com.zaltator.ets.request.resource.ResourceDetailResCompositionScoreBean;
import com.zaltator.ets.ui.main.PageBase;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作文选择Unit下得页面
 */
public class CompositionSelectUnitPage extends PageBase {
    private View mRootView;
    private ListView mListView;
    private CompositionSelectUnitAdapter mAdapter;
    private String columnName = "";
    private List<ResourceDetailResCompositionDataBean> mMockData;
    /**
     * Not aligned by index with mMockData: only compositions that have a score add an entry, so
     * itemClickEvent looks scores up by id.
     */
    private List<ResourceDetailResCompositionScoreBean> mScoreData;
    public CompositionSelectUnitPage(Context context){
        super(context);
    }

    /**
     * Replaces the context used for the adapter and for launching CompositionAct.
     */
    public CompositionSelectUnitPage setContext(Context context){
        mContext = context;
        return this;
    }

    public CompositionSelectUnitPage setData(String columnName){
        this.columnName = columnName;
        return this;
    }

    @Override
    public View getView() {

        mRootView = UIUtils.getViewByLayoutId(R.layout.layout_composition_item);
        mListView = mRootView.findViewById(R.id.lv_content);
        initData();
        return mRootView;
    }

    @Override
    public void initData() {
        mMockData = new ArrayList<>();
        mScoreData = new ArrayList<>();
        loaderLocalData();
        mAdapter = new CompositionSelectUnitAdapter(mContext, mMockData, mScoreData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                itemClickEvent(position);
            }
        });
    }

    public void loaderLocalData() {
        List<ResourceDetailResCompositionDataBean> tempMockData = new ArrayList<>();
        List<ResourceDetailResCompositionScoreBean> tempScoreData = new ArrayList<>();

        List<ResourceDataCompositionColumnBean> compositionTabBean = ResourceDataCache.getInstance().getCompositionTabBean();
        List<ResourceDetailResCompositionScoreBean> compositionScoreBean = ResourceDataCache.getInstance().getCompositionScoreBean();
        //第一步：判断mock数据
        for (ResourceDataCompositionColumnBean bean : compositionTabBean){
            // Only the first column whose name equals columnName is used; TextUtils.equals also
            // matches when both names are null.
            if(TextUtils.equals(columnName,bean.getColumn_name())){
                tempMockData.addAll(bean.getItemCardBeanList());
                break;
            }
        }
        //第二步：判断成绩
        if(compositionScoreBean != null) {
            // For each composition with a non-null id, the first score with an equal
            // composition_id is taken. Compositions A, B and C with scores for A and C give
            // [scoreA, scoreC].
            for (ResourceDetailResCompositionDataBean tempBean : tempMockData) {
                if (tempBean != null && tempBean.getId() != null) {
                    for (ResourceDetailResCompositionScoreBean scoreBean : compositionScoreBean) {
                        if (scoreBean != null && TextUtils.equals(tempBean.getId(), scoreBean.getComposition_id())) {
                            tempScoreData.add(scoreBean);
                            break;
                        }
                    }
                }
            }
        }
        // The lists are refilled in place, so the adapter built on them keeps the same list
        // objects.
        mMockData.clear();
        mScoreData.clear();
        mMockData.addAll(tempMockData);
        mScoreData.addAll(tempScoreData);
    }

    public void itemClickEvent(int position){
        // A position past the end of the list is ignored.
        if(position < mMockData.size()) {
            ResourceDetailResCompositionDataBean compositionDataBean = mMockData.get(position);
            ResourceDetailResCompositionScoreBean scoreTemp = null;
            if(mScoreData != null){
                for(ResourceDetailResCompositionScoreBean bean : mScoreData){
                    if(TextUtils.equals(compositionDataBean.getId(),bean.getComposition_id())){
                        scoreTemp = bean;
                        break;
                    }
                }
            }

            Intent intent = new Intent(mContext, CompositionAct.class);
            // The composition goes as the set CompositionAct reads, with its score when one was
            // found. The cast requires the page to be built with an Activity context.
            if(scoreTemp != null){
                // The score strings are parsed into fields on the composition itself, so they stay
                // on the bean held in mMockData.
                compositionDataBean.setScore_hasScore(true);
                compositionDataBean.setScore_point(StringUtils.parseFloat(scoreTemp.getPoint()));
                compositionDataBean.setScore_total_point(StringUtils.parseFloat(scoreTemp.getTotal_point()));
                compositionDataBean.setScore_complete(StringUtils.parseInt(scoreTemp.getComplete()));
            }
            intent.putExtra("key_set_mock_bean", compositionDataBean);
            // With SINGLE_TOP, an existing CompositionAct at the top of the stack is reused
            // instead of a second one being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ((Activity) mContext).startActivityForResult(intent, 0);
        }
    }

    /**
     * This page does no grid or single-item refresh, has no type (null) and never starts the exam
     * list (false).
     */
    @Override
    public void flushGridView() {

    }

    @Override
    public void flushSingleView(PointFinishedEvent pointFinishedEvent) {

    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public boolean startExamSubjectListAct(MockExamItemCardBean examBean) {
        return false;
    }
}
