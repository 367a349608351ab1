package com.zaltator.ets.cache;

import android.content.Context;
import android.util.SparseArray;

import com.zaltator.ets.listener.OnLoadSetListListener;
import com.zaltator.ets.model.bean.CourseColumnBean;
import com.zaltator.ets.model.event.SyncClearScoreEvent;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.resource.ResourceHomeRes;
import com.zaltator.ets.request.resource.SetListRequest;
import com.zaltator.ets.request.resource.SetListRes;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.request.resource.SetScoreBean;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;

/**
 * Memory cache of the learn tab's home data, one ResourceHomeRes per resource id. A change of
 * scores or sets makes the cached completion counts stale, so it asks the learn tab to load the
 * home data again.
 */
public class EcardCacheData {

    private static final String LOG_TAG = "EcardCacheData";

    private static EcardCacheData instance;

    private final SparseArray<ResourceHomeRes> mHomeResData = new SparseArray<>();

    public static synchronized EcardCacheData getInstance() {
        if (instance == null) {
            instance = new EcardCacheData();
        }
        return instance;
    }

    /**
     * Drops all cached home data.
     */
    public synchronized void initData() {
        mHomeResData.clear();
    }

    public synchronized void putLocalHomeRes(int resId, ResourceHomeRes homeRes) {
        mHomeResData.put(resId, homeRes);
    }

    /**
     * @return the cached home data of the resource, null when none
     */
    public synchronized ResourceHomeRes getLocalHomeRes(int resId) {
        return mHomeResData.get(resId);
    }

    /**
     * 模考套题有更新
     */
    public void updateMockData(SetMockBean bean) {
        FileLogUtils.i(LOG_TAG, "updateMockData " + bean.getId());
        EtsUtils.setLearnTabFlushFlag(true);
    }

    /**
     * 套题得分已同步
     */
    public void updateScoreData(SyncScoreFinishedEvent event) {
        FileLogUtils.i(LOG_TAG, "updateScoreData " + event.getPaperId() + "," + event.getFirstColumnId());
        EtsUtils.setLearnTabFlushFlag(true);
    }

    /**
     * 套题得分已清除
     */
    public void updateClearScore(SyncClearScoreEvent event) {
        FileLogUtils.i(LOG_TAG, "updateClearScore " + event.getPaperId() + "," + event.getFirstColumnId());
        EtsUtils.setLearnTabFlushFlag(true);
    }

    /**
     * Loads the sets of the phonogram course (column columnId of resource resId) with their scores;
     * the listener gets them (null when the load failed) on the request's thread. Sets of an
     * expired card come locked.
     */
    public void getLocalPhonogramData(Context context, int resId, final String courseType, String columnId,
                                      final OnLoadSetListListener listener) {
        SetListRequest request = new SetListRequest(context);
        request.setResource_id(resId);
        request.setFirst_column_id(columnId);
        request.setUiDataListener(new UIDataListener<SetListRes>() {
            @Override
            public void onSuccess(SetListRes res) {
                putSetScore(res);
                CourseColumnBean courseColumnBean = res.getCourseColumnBean(courseType);
                if (EtsUtils.eCardWasExpaire()) {
                    courseColumnBean.setLock();
                }
                listener.onLoadPhonogramFinish(courseColumnBean.getSingleData());
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                FileLogUtils.i(LOG_TAG, "getLocalPhonogramData onError " + errorCode + "," + errorMessage);
                listener.onLoadPhonogramFinish(null);
            }
        });
        request.sendPostRequest();
    }

    /**
     * Takes the scores of a set list into its sets (their score_* values): sets by set_id,
     * compositions by composition_id, read-write sets by exam_id.
     */
    public void putSetScore(SetListRes res) {
        for (SetMockBean bean : res.getData()) {
            putSetScore(bean, res.getDataScoreBean(bean.getId()));
        }
        for (SetMockBean bean : res.getCompositionData()) {
            putSetScore(bean, res.getCompositionDataScoreBean(bean.getId()));
        }
        for (SetMockBean bean : res.getRwData()) {
            putSetScore(bean, res.getRwDataScoreBean(bean.getId()));
        }
    }

    private void putSetScore(SetMockBean bean, SetScoreBean score) {
        if (score == null) {
            return;
        }
        bean.setScore_hasScore(true);
        bean.setScore_complete(score.getComplete());
        bean.setScore_point(score.getPoint());
        bean.setScore_avg_point(score.getAvg_point());
        bean.setScore_total_point(score.getTotal_point());
    }
}
