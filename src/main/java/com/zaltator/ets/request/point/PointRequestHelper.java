package com.zaltator.ets.request.point;

import android.text.TextUtils;

import com.zaltator.ets.request.point.pointbase.PointRequestBean;
import com.zaltator.ets.ui.main.EtsApplication;
import com.zaltator.ets.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's speech scorings in flight and the failed ones, per paper (set id), and the homework
 * now worked on. PointHelper reports to it; the scoring screens read it and rePoint sends the
 * failed ones again.
 */
public class PointRequestHelper {

    private static PointRequestHelper sInstance;

    private final List<PointRequestBean> mPointingList = new ArrayList<>();
    private final List<PointRequestBean> mFailedList = new ArrayList<>();
    private String mWorkId;

    private PointRequestHelper() {
    }

    public static synchronized PointRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PointRequestHelper();
        }
        return sInstance;
    }

    /**
     * The homework whose papers are worked on now ("" or null: free practice).
     */
    public synchronized void initData(String workId) {
        mWorkId = workId;
    }

    public synchronized boolean isHomeWork() {
        return !TextUtils.isEmpty(mWorkId);
    }

    synchronized void addPointRequest(PointRequestBean bean) {
        removeSameItem(mFailedList, bean);
        mPointingList.add(bean);
        saveScoreState(bean.getSet_id());
    }

    synchronized void onPointSuccess(PointRequestBean bean) {
        mPointingList.remove(bean);
        saveScoreState(bean.getSet_id());
    }

    synchronized void onPointError(PointRequestBean bean) {
        mPointingList.remove(bean);
        removeSameItem(mFailedList, bean);
        mFailedList.add(bean);
        saveScoreState(bean.getSet_id());
    }

    /**
     * The paper's scoring state as the screens read it after a restart too (StringUtils.wasGetScore,
     * wasExistScoreFail).
     */
    private void saveScoreState(String paperId) {
        StringUtils.setScoreState(paperId, getPoint_status(paperId) > 0, isPointFailedByPaperId(paperId));
    }

    private static void removeSameItem(List<PointRequestBean> list, PointRequestBean bean) {
        for (int i = list.size() - 1; i >= 0; i--) {
            PointRequestBean item = list.get(i);
            if (TextUtils.equals(item.getSet_id(), bean.getSet_id())
                    && TextUtils.equals(item.getEntity_Order(), bean.getEntity_Order())) {
                list.remove(i);
            }
        }
    }

    /**
     * Number of scorings of the paper still in flight; 0 = none.
     */
    public synchronized int getPoint_status(String paperId) {
        int count = 0;
        for (PointRequestBean bean : mPointingList) {
            if (TextUtils.equals(paperId, bean.getSet_id())) {
                count++;
            }
        }
        return count;
    }

    /**
     * True when no scoring at all is in flight.
     */
    public synchronized boolean isNot_record_not_point() {
        return mPointingList.isEmpty();
    }

    public synchronized boolean isPointFailedByPaperId(String paperId) {
        for (PointRequestBean bean : mFailedList) {
            if (TextUtils.equals(paperId, bean.getSet_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The item ids ("entity_order") of the paper whose scoring failed, joined with ","; "" when
     * none.
     */
    public synchronized String getPointFailedSectionItmeIdByPaperId(String paperId) {
        StringBuilder ids = new StringBuilder();
        for (PointRequestBean bean : mFailedList) {
            if (TextUtils.equals(paperId, bean.getSet_id())) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(bean.getEntity_Order());
            }
        }
        return ids.toString();
    }

    public synchronized void clearPointFailedRequestByPaperId(String paperId) {
        for (int i = mFailedList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(paperId, mFailedList.get(i).getSet_id())) {
                mFailedList.remove(i);
            }
        }
        saveScoreState(paperId);
    }

    public synchronized void clear() {
        List<PointRequestBean> all = new ArrayList<>(mPointingList);
        all.addAll(mFailedList);
        mPointingList.clear();
        mFailedList.clear();
        for (PointRequestBean bean : all) {
            saveScoreState(bean.getSet_id());
        }
    }

    public synchronized int size() {
        return mPointingList.size();
    }

    public synchronized int sizeOfError() {
        return mFailedList.size();
    }

    /**
     * Scores every failed recording again; the results go to the listener.
     */
    public void rePoint(PointHelper.PointListener listener) {
        List<PointRequestBean> failed;
        synchronized (this) {
            failed = new ArrayList<>(mFailedList);
            mFailedList.clear();
            for (PointRequestBean bean : failed) {
                saveScoreState(bean.getSet_id());
            }
        }
        for (PointRequestBean bean : failed) {
            PointHelper pointHelper = new PointHelper(EtsApplication.getContext());
            pointHelper.setPointListener(listener);
            pointHelper.getPoint(bean);
        }
    }
}
