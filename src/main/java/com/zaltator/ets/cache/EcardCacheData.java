package com.zaltator.ets.cache;

import android.util.SparseArray;

import com.zaltator.ets.model.event.SyncClearScoreEvent;
import com.zaltator.ets.model.event.SyncScoreFinishedEvent;
import com.zaltator.ets.request.resource.ResourceHomeRes;
import com.zaltator.ets.request.resource.SetMockBean;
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
}
