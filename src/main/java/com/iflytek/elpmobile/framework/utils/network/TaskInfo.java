/*
 * Holds one network task's fields with plain getters and setters; tasks fill it in and listeners
 * read it. Before the first set, progress is 0 and status, reason and result are null; only the
 * creation time is fixed, by the constructor.
 */
package com.iflytek.elpmobile.framework.utils.network;

import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatus;
import com.iflytek.elpmobile.framework.utils.network.model.NetworkStatusReason;

/** A network task's progress (percent), state, failure reason and result (a path or a body). */
public class TaskInfo {

    private final long mCreateTime;
    /**
     * HttpGetTask leaves it at 0 until a Success sets 100.
     */
    private int mProcess;
    private NetworkStatus mStatus;
    private NetworkStatusReason mReason;
    private String mResult;

    public TaskInfo(long createTime) {
        mCreateTime = createTime;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getProcess() {
        return mProcess;
    }

    public void setProcess(int process) {
        mProcess = process;
    }

    public NetworkStatus getStatus() {
        return mStatus;
    }

    public void setStatus(NetworkStatus status) {
        mStatus = status;
    }

    public NetworkStatusReason getReason() {
        return mReason;
    }

    public void setReason(NetworkStatusReason reason) {
        mReason = reason;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }
}
