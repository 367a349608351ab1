/*
 * Queues log entities for upload. Each entity is stored through DBHelper first, and batches of up
 * to 20 rows are sent with the network manager's reportData and deleted from the table on success.
 * All database work, and every read or write of isUploading, happens inside runnables posted to
 * mDispatcherThread. The network callbacks post back rather than touching state directly.
 * isUploading stops a second batch from starting while one is in flight, so rows are not sent
 * twice.
 */
package com.iflytek.elpmobile.framework.analytics;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.core.AppManager;
import com.iflytek.elpmobile.framework.network.ResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 主动上报日志的辅助类
 *
 */
public class AutoSendActionLogHelper {
    /** 缓存Log的最大个数 **/
    private static final int MAX_SIZE = 20;
    /** 缓存Log的上界个数 **/
    private int mHighLimit = MAX_SIZE;

    private ShowLogInfoHelper mShowLogInfoHelper;

    /**
     * True from the start of a batch until its success or failure callback has been posted and
     * run. It is read and written only inside posted runnables.
     */
    private boolean isUploading = false;

    private DispatcherThread mDispatcherThread;

    /**
     * 初始化
     */
    public AutoSendActionLogHelper() {
        // The constructor starts the thread, so each instance has its own running dispatcher.
        mDispatcherThread = new DispatcherThread("send_action_log_thread");
        mDispatcherThread.start();
        mShowLogInfoHelper = new ShowLogInfoHelper(AppManager.getInstance().getApplication());
    }

    /**
     * 设置自动上报最大条数
     * @param highLimit
     */
    public void setHighLimit(int highLimit) {
        this.mHighLimit = highLimit > 0 ? highLimit : MAX_SIZE;
    }

    /**
     * 上报一条日志
     * @param logEntity
     */
    public void report(final LogEntity logEntity){
        if(null != logEntity) {
            mDispatcherThread.post(new Runnable() {
                @Override
                public void run() {
                    mShowLogInfoHelper.showLogEntity(logEntity);
                    DBHelper.getDBHelper().insertLogEntity(logEntity);

                    // getRowCount returns -1 when the count query fails. In that case the first
                    // batch is fetched and sent only if it holds at least mHighLimit entries.
                    // Otherwise a count of, say, 20 against the default limit of 20 triggers
                    // sendAllData.
                    int rowCount = DBHelper.getDBHelper().getRowCount();
                    if(rowCount < 0 && !isUploading) {
                        List<LogEntity> list = DBHelper.getDBHelper().queryLimitLogEntityList();
                        if (null != list && list.size() >= mHighLimit ) {
                            sendLogEntityList(list);
                        }
                    } else {
                        if(rowCount >= mHighLimit) {
                            sendAllData();
                        }
                    }
                }
            });
        }
    }


    /**
     * 立即上报日志，如果不成功，则存到缓存中
     * @param logEntity
     */
    public void immediatelyReport(final LogEntity logEntity) {
        if(null != logEntity) {
            mDispatcherThread.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mShowLogInfoHelper.showLogEntity(logEntity);
                        // insert returns -1 on failure, so _id may become -1 here.
                        long ret = DBHelper.getDBHelper().insertLogEntity(logEntity);
                        final List<LogEntity> list = new ArrayList<>();
                        logEntity._id = (int) ret;
                        list.add(logEntity);

                        LogInfo loginfo = LogInfoClient.getLogInfo(list);
                        String logStr = new Gson().toJson(loginfo);
                        // Sent without checking or setting isUploading. On failure nothing
                        // happens, and the stored row stays in the table for a later batch.
                        AppManager.getInstance().getNetWorkManager().reportData(logStr, new ResponseHandler.CommanHandler() {
                            @Override
                            public void onSuccess(Object o) {
                                // The delete is posted, like all other database work in this
                                // class.
                                mDispatcherThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DBHelper.getDBHelper().deleteLogEntityList(list);
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int i, String s) {

                            }
                        });
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 触发自动上报全部日志
     */
    public void autoSendAllData() {
        mDispatcherThread.post(new Runnable() {
            @Override
            public void run() {
                sendAllData();
            }
        });
    }

    /**
     * 上报缓存的数据
     */
    private void sendAllData() {
        // Sends one batch only: the rows returned by queryLimitLogEntityList, at most 20. Further
        // rows wait for a later trigger.
        if(!isUploading) {
            List<LogEntity> list;

            list = DBHelper.getDBHelper().queryLimitLogEntityList();
            sendLogEntityList(list);
        }
    }

    /**
     * 上传一批日志，成功后从数据库中删除
     */
    private void sendLogEntityList(List<LogEntity> list) {
        if (null == list || list.isEmpty() || isUploading) {
            return;
        }

        try {
            // Set before the request so a report posted in the meantime does not start another
            // batch.
            isUploading = true;

            LogInfo loginfo = LogInfoClient.getLogInfo(list);
            String logStr = new Gson().toJson(loginfo);

            AppManager.getInstance().getNetWorkManager().reportData(logStr, new ResponseHandler.CommanHandler() {
                @Override
                public void onSuccess(Object o) {
                    mDispatcherThread.post(new Runnable() {
                        @Override
                        public void run() {
                            DBHelper.getDBHelper().deleteLogEntityList(list);
                            isUploading = false;
                        }
                    });
                }

                @Override
                public void onFailed(int i, String s) {
                    mDispatcherThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the rows stay stored and are retried by the next trigger.
                            isUploading = false;
                        }
                    });
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
            // If something throws before the request goes out, the flag must be cleared here, or
            // no batch would ever be sent again.
            isUploading = false;
        }
    }

}
