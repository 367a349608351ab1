/*
 * Handles the callbacks of one zipped exam-paper download from DownloadFileHelper. It reports each
 * stage through LogCollectorReportRequest and mirrors the state onto whichever view is attached: a
 * SubjectCardHolder for a card, or a WorkTimeLineHolder looked up through the task helper for a
 * work item. On failure with a working network, it tries to derive another URL from the current
 * one and restarts the download with itself as the listener; otherwise it resets the views. On
 * success it unzips on the thread that delivered onResponse, sets the card status to 3 and
 * refreshes both views; a ZipException deletes the partial output and asks the adapter to download
 * again, up to a count limit. onStart, failure and response dereference mMockExamItemCardBean
 * without a null check, so it must be set before the download starts.
 */
package com.zaltator.ets.listener;

import android.view.View;

import com.zaltator.ets.adapter.DataAdapter;
import com.zaltator.ets.adapter.TaskAdapter;
import com.zaltator.ets.cache.ResourceDataCache;
import com.zaltator.ets.holder.SubjectCardHolder;
import com.zaltator.ets.holder.WorkTimeLineHolder;
import com.zaltator.ets.logic.FlowWorkDataManager;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.MockExamItemCardStatuBean;
import com.zaltator.ets.model.bean.WorkBean;
import com.zaltator.ets.model.event.PointFinishedEvent;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.LogUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.SdUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.utils.ZipUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.lingala.zip4j.exception.ZipException;

/**
 * DownloadListener
 */
public class MyDownloadListener implements DownloadFileHelper.DownloadFileListener {

    private static final String LOG_TAG = "MyDownloadListener";
    /**
     * Reassigned from mTaskAdapterViewOperHelper.getHolderOnHelper by progress, failure and
     * response, so it follows the row currently bound to mWorkBean's id.
     */
    private WorkTimeLineHolder holder;//当前任务视图
    private TaskAdapter.TaskAdapterViewOperHelper mTaskAdapterViewOperHelper;
    /**
     * Set in onStart only when both holder and helper exist, otherwise 0; progress updates the
     * work button only once 1000 ms have passed since this value, and with 0 that test always
     * passes.
     */
    private long mStartDownloadTime;
    /**
     * Passed to failure and to examUnzipFinshedOnHelper for the work-item path.
     */
    private int position = 0;//当前任务的position
    /**
     * Passed back to the adapter in initCardOnHelper and startDownloadResourceFileOnHelper.
     */
    private int cardPosition = 0;//在列表中的实际位置
    private WorkBean mWorkBean;//当前任务
    private MockExamItemCardBean mMockExamItemCardBean;
    private MockExamItemCardStatuBean mMockExamItemCardStatuBean;
    private DataAdapter.DataAdapterOperView mDataAdapterOperView;
    /**
     * Gates every subject-card update; setmSubjectCardHolder turns it back on whenever a holder is
     * attached.
     */
    private boolean mChangeUi = true;//是否正在显示当前holder
    private SubjectCardHolder mSubjectCardHolder;
    /**
     * Compared with the status bean's download count after a ZipException; with a count starting
     * at 0, retries happen at counts 0 through 5, so six restarts before giving up.
     */
    private int mMaxDownloadCount = 5;//重试最大次数
    private int mCurrTryCount = 0;//重试当前次数
    /**
     * Paper id sent with every report; each bean setter overwrites it, so the last setter called
     * wins.
     */
    private String set_id = "";

    public MyDownloadListener() {
    }

    /**
     * Takes the paper id from the status bean, so that bean must not be null here.
     */
    public MyDownloadListener(int position, SubjectCardHolder sch, MockExamItemCardBean mockExamItemCardBean, MockExamItemCardStatuBean mockExamItemCardStatuBean,
                              DataAdapter.DataAdapterOperView adter) {
        this.mMockExamItemCardBean = mockExamItemCardBean;
        this.mMockExamItemCardStatuBean = mockExamItemCardStatuBean;
        set_id = this.mMockExamItemCardStatuBean.getmPaperId();
        setCardPosition(position);
        mDataAdapterOperView = adter;
        setmSubjectCardHolder(sch);
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCardPosition(int cardPosition) {
        this.cardPosition = cardPosition;
    }

    public TaskAdapter.TaskAdapterViewOperHelper getmTaskAdapterViewOperHelper() {
        return mTaskAdapterViewOperHelper;
    }

    public void setmTaskAdapterViewOperHelper(TaskAdapter.TaskAdapterViewOperHelper mTaskAdapterViewOperHelper) {
        this.mTaskAdapterViewOperHelper = mTaskAdapterViewOperHelper;
    }

    public WorkBean getmWorkBean() {
        return mWorkBean;
    }

    /**
     * The work bean must not be null; its paper id replaces set_id.
     */
    public void setmWorkBean(WorkBean mWorkBean) {
        this.mWorkBean = mWorkBean;
        set_id = this.mWorkBean.getmPaperId();
    }

    /**
     * Writes the same flag as setmChangeUi.
     */
    public void setChangeUi(boolean mChangeUi) {
        this.mChangeUi = mChangeUi;
    }

    public SubjectCardHolder getmSubjectCardHolder() {
        return mSubjectCardHolder;
    }

    public MockExamItemCardBean getmMockExamItemCardBean() {
        return mMockExamItemCardBean;
    }

    /**
     * Unlike the other setters, takes the card's id rather than a paper id for set_id.
     */
    public void setmMockExamItemCardBean(MockExamItemCardBean mMockExamItemCardBean) {
        this.mMockExamItemCardBean = mMockExamItemCardBean;
        set_id = this.mMockExamItemCardBean.getmId();
    }

    public MockExamItemCardStatuBean getmMockExamItemCardStatuBean() {
        return mMockExamItemCardStatuBean;
    }

    public void setmMockExamItemCardStatuBean(MockExamItemCardStatuBean mMockExamItemCardStatuBean) {
        this.mMockExamItemCardStatuBean = mMockExamItemCardStatuBean;
        set_id = this.mMockExamItemCardStatuBean.getmPaperId();
    }

    public boolean ismChangeUi() {
        return mChangeUi;
    }

    public void setmChangeUi(boolean mChangeUi) {
        this.mChangeUi = mChangeUi;
    }

    public WorkTimeLineHolder getHolder() {
        return holder;
    }

    public void setHolder(WorkTimeLineHolder holder) {
        this.holder = holder;
    }

    public void setmSubjectCardHolder(SubjectCardHolder mSubjectCardHolder) {
        this.mSubjectCardHolder = mSubjectCardHolder;
        mChangeUi = true;
    }

    public DataAdapter.DataAdapterOperView getmDataAdapterOperView() {
        return mDataAdapterOperView;
    }

    public void setmDataAdapterOperView(DataAdapter.DataAdapterOperView mDataAdapterOperView) {
        this.mDataAdapterOperView = mDataAdapterOperView;
    }

    /**
     * Marks the status bean as 2 on the calling thread, then does all view work on the UI thread.
     */
    public void progress(final long read, final long total) {

        if (null != mMockExamItemCardStatuBean) {
            mMockExamItemCardStatuBean.setmCurrStatu(2);
        }
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                // A total of 0 or less skips every update, which also keeps the percentage
                // divisions below from dividing by zero.
                if (total > 0) {
                    if (mChangeUi) {
                        // Holders are reused across rows, so the card is drawn only when the title
                        // tag still equals this card's id; for example, with read 300 and total
                        // 1200 the text shows 300*100/1200 = 25.
                        if (null != mSubjectCardHolder && mMockExamItemCardBean.getmId().equals(mSubjectCardHolder.mTvTitle.getTag())) {
                            mSubjectCardHolder.mCpvDownload.setProg(total, read);
                            mSubjectCardHolder.mCpvDownload.setVisibility(View.VISIBLE);
                            mSubjectCardHolder.tv_download_progress.setVisibility(View.VISIBLE);
                            mSubjectCardHolder.mIvDownload.setVisibility(View.INVISIBLE);
                            mSubjectCardHolder.tv_download_progress.setText((int) (read * 100 / total) + "");
                            mSubjectCardHolder.mTvSubjectProg.setText("下载中");
                            mSubjectCardHolder.mTvSubjectProg.setVisibility(View.VISIBLE);
                        }
                    }
                    if (null != mWorkBean) {
                        // Requires a helper and the 1000 ms delay after onStart before the work
                        // button is touched.
                        if (mTaskAdapterViewOperHelper != null && System.currentTimeMillis() - mStartDownloadTime >= 1000) {
                            holder = mTaskAdapterViewOperHelper.getHolderOnHelper(mWorkBean.getmId());
                            if (holder != null) {
                                if (mWorkBean.getmId().equals(holder.mTvWorkType.getTag())) {
                                    holder.mBtnWorkOper.setTextColor(-8816263);
                                    // Once every byte has arrived, the button shows the unzipping
                                    // label instead of 100%.
                                    if (read >= total) {
                                        holder.mBtnWorkOper.setText("解压中");
                                    } else {
                                        holder.mBtnWorkOper.setText((int) (read * 100 / total) + "%");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 重置显示状态
     */
    private void recoverCardStatu() {
        // Resets status to 1, removes the preference keyed by the folder name, drops the URL from
        // the helper and clears isDown.
        if (null != mMockExamItemCardStatuBean) {
            mMockExamItemCardStatuBean.setmCurrStatu(1);
        }

        SysSharePrefUtils.remove(mMockExamItemCardBean.getmFoldName());
        DownloadFileHelper.getInstance().removeDownloadUrl(mMockExamItemCardBean.getmZipUrl());
        mMockExamItemCardBean.setIsDown(false);
    }

    /**
     * 重置显示状态
     */
    private void recoverCardStatuShow() {
        // Only delegates to the view reset.
        bar_progress_off_status();
    }


    @Override
    public void onStart() {
        // The current resource id is turned into a string by concatenation.
        String res_id = EtsUtils.getResCurrId() + "";
        LogCollectorReportRequest.init().setResIdAndSetId(res_id, set_id).setType("type_download_zip_on_start")
                .setDownloadLinkType(mMockExamItemCardBean.getmZipUrl()).sendReport();
        // Timing starts only when a work row and its helper are attached.
        if (null != holder && mTaskAdapterViewOperHelper != null) {
            mStartDownloadTime = System.currentTimeMillis();

            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.mBtnWorkOper.setText("下载中");
                }
            });

        } else {
            // Zero makes the 1000 ms test in progress always pass.
            mStartDownloadTime = 0;
        }
    }

    @Override
    public void onProgress(long read, long total) {
        progress(read, total);
    }

    @Override
    public void onFailure(String msg) {
        FileLogUtils.i(LOG_TAG, "onFailure : " + msg);
        // Passes the current position and work bean so the failure path can notify the task
        // helper.
        failure(msg, position, mWorkBean);
    }

    @Override
    public void onResponse(String filePath) {
        FileLogUtils.i(LOG_TAG, "onResponse");
        // Does the unzip on the thread that calls this callback.
        response(filePath);
    }

    private void failure(final String msg, final int position, final WorkBean workBean) {
        String res_id = EtsUtils.getResCurrId() + "";
        // These substrings trigger an extra report on top of the general error report below; the
        // "100" test matches anywhere in the message.
        if (msg.contains("100") || msg.contains("[006]") || msg.contains("[007]") || msg.contains("[009]")) {
            LogCollectorReportRequest.init().setResIdAndSetId(res_id, set_id, false)
                    .setType("type_download_zip_error_100")
                    .setDownloadLinkType(mMockExamItemCardBean.getmZipUrl())
                    .setLog(msg)
                    .sendReport();
        }
        LogCollectorReportRequest.init().setResIdAndSetId(res_id, set_id, false)
                .setType("type_download_zip_error")
                .setDownloadLinkType(mMockExamItemCardBean.getmZipUrl())
                .setLog(msg)
                .sendReport();

        // With no network, the waiting queue is cleared and PointFinishedEvent is posted; the card
        // status and views are not reset on this branch.
        if (!NetworkUtils.isNetworkConnected()) {
            UIUtils.showShortToast("网络连接异常，下载失败");
            DownloadFileHelper.getInstance().clearWaitDownload();
            FileLogUtils.i(LOG_TAG, "failure : post PointFinishedEvent");
            EventBus.getDefault().post(new PointFinishedEvent());
        } else {
            // A non-empty derived URL replaces the card's URL and the same listener restarts the
            // download, so a later failure or success of that download comes back through this
            // object.
            final String zipOssUrl = StringUtils.getFileUrlFromCdnUrl(mMockExamItemCardBean.getmZipUrl());
            if (!StringUtils.strEmpty(zipOssUrl)) {
                //修改下载地址为oss地址
                mMockExamItemCardBean.setmZipUrl(zipOssUrl);
                String destPath = SystemConstant.APP_BASE_USER_DIR + "/download/zip/";
                LogCollectorReportRequest.init().setResIdAndSetId(res_id, set_id, false)
                        .setType("to_use_file_download")
                        .setDownloadLinkType(mMockExamItemCardBean.getmZipUrl())
                        .setLog(msg)
                        .sendReport();

                FileLogUtils.i(LOG_TAG, "failure : user file from cdn to download zip, " + zipOssUrl);
                DownloadFileHelper.getInstance().downloadZipFile(zipOssUrl, destPath, this);
            } else {
                // No alternative URL: the failure is final, so the user is told to download again
                // and both views are reset.
                toaste(msg + ",请重新下载");
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mWorkBean) {
                            if (mTaskAdapterViewOperHelper != null) {
                                holder = mTaskAdapterViewOperHelper.getHolderOnHelper(mWorkBean.getmId());
                                if (holder != null) {
                                    // Uses the work bean passed into failure, not the field.
                                    mTaskAdapterViewOperHelper.downloadFail(workBean);
                                }
                            }
                        }
                    }
                });

                // The card view is reset only when a status bean exists.
                if (null != mMockExamItemCardStatuBean) {
                    mMockExamItemCardStatuBean.setmCurrStatu(1);
                    bar_progress_off_status();
                }
                FileLogUtils.i(LOG_TAG, "download failure");
            }
        }
    }

    /**
     * Order matters: set the zip flag to 0 before unzipping and to 1 after, so an interrupted
     * unzip leaves the flag at 0; then clear caches, update status, refresh the views and finally
     * switch the URL to its CDN form.
     */
    private void response(final String filePath) {
        String res_id = EtsUtils.getResCurrId() + "";
        LogCollectorReportRequest.init().setResIdAndSetId(res_id, set_id)
                .setType("type_download_zip_on_click_success_none_unzip")
                .setDownloadLinkType(mMockExamItemCardBean.getmZipUrl())
                .setLog("")
                .sendReport();
        EtsUtils.setZipFlag(1, mMockExamItemCardBean.getmFoldName(), 0);//开始解压
        mMockExamItemCardBean.setIsDown(true);
        // A pending new link is swapped in from ResourceDataCache; clearing newLink and newSize
        // afterwards keeps it from being applied twice, and the new size is the one passed to the
        // unzip below.
        if (!StringUtils.strEmpty(mMockExamItemCardBean.getNewLink())) {
            MockExamItemCardBean tempBean = ResourceDataCache.getInstance().updateSetLastLink(mMockExamItemCardBean.getmId());
            if (tempBean != null) {
                mMockExamItemCardBean.setmZipUrl(tempBean.getmZipUrl());
                mMockExamItemCardBean.setSize(tempBean.getSize());
                mMockExamItemCardBean.setNewLink("");
                mMockExamItemCardBean.setNewSize(0);
            }
        }
        // Captured before unzipping because the extraction directory and the cleanup on failure
        // both use it.
        final String fileName = mMockExamItemCardBean.getmFoldName();
        try {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mWorkBean) {
                        if (mTaskAdapterViewOperHelper != null) {
                            holder = mTaskAdapterViewOperHelper.getHolderOnHelper(mWorkBean.getmId());
                            if (holder != null) {
                                holder.mBtnWorkOper.setText("解压中");
                            }
                        }
                    }

                    if (null != mSubjectCardHolder && mChangeUi && mMockExamItemCardBean.getmId().equals(mSubjectCardHolder.mTvTitle.getTag())) {
                        mSubjectCardHolder.mTvSubjectProg.setText("解压中");
                        mSubjectCardHolder.mTvSubjectProg.setVisibility(View.VISIBLE);
                    }

                }
            });
            FileLogUtils.i(LOG_TAG, "response : start to unzip , " + filePath);
            // Runs synchronously on this thread while the UI runnable above is only queued, so the
            // unzipping label may appear after extraction has started.
            ZipUtil.unExamZip(filePath, SystemConstant.APP_BASE_USER_DIR + fileName, mMockExamItemCardBean.getSize());
            // The zip is deleted only after a successful unzip; the catch blocks leave it in
            // place.
            FileUtils.deleteFile(filePath);
            EtsUtils.setZipFlag(1, mMockExamItemCardBean.getmFoldName(), 1);//解压完成
            FileLogUtils.i(LOG_TAG, "response : unzip success , " + filePath);
            //将缓存删除
            FlowWorkDataManager flowWorkDataManager = FlowWorkDataManager.getInstance();
            String paperId = mMockExamItemCardBean.getmId();
            // Drops cached pager data for this paper id after the new files are extracted.
            flowWorkDataManager.clearPagerInfo(paperId);


            if (null != mDataAdapterOperView) {
                //解压完毕设置状态
                mMockExamItemCardStatuBean = mDataAdapterOperView.getMockItemCardStatuBeanOnHelper(mMockExamItemCardBean.getmId());
                if (null != mMockExamItemCardStatuBean) {
                    mMockExamItemCardStatuBean.setmCurrStatu(3);
                }
            }
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    // The success view is drawn only if the holder still shows this card, then the
                    // adapter reinitialises the card at cardPosition.
                    if (null != mSubjectCardHolder && mChangeUi && null != mMockExamItemCardBean) {
                        if (mMockExamItemCardBean.getmId().equals(mSubjectCardHolder.mTvTitle.getTag())) {
                            if (mChangeUi) {
                                mSubjectCardHolder.mCpvDownload.setProg(100, 100);
                                mSubjectCardHolder.mCpvDownload.setVisibility(View.GONE);
                                mSubjectCardHolder.mIvDownload.setVisibility(View.INVISIBLE);
                                mSubjectCardHolder.tv_download_progress.setVisibility(View.INVISIBLE);
                                mSubjectCardHolder.mTvSubjectProg.setText("未练习");
                                mSubjectCardHolder.mTvSubjectProg.setVisibility(View.VISIBLE);
                            }
                            if (mDataAdapterOperView != null) {
                                mDataAdapterOperView.initCardOnHelper(cardPosition, mSubjectCardHolder);
                            }
                        }
                        // Calls updateSetLastLink again whenever a subject holder is attached and
                        // updates are on, even if the tag no longer matches.
                        ResourceDataCache.getInstance().updateSetLastLink(mMockExamItemCardBean.getmId());
                    }
                    // For a work item, the zip flag is cleared before the helper is told that
                    // unzipping finished.
                    if (null != mWorkBean && mTaskAdapterViewOperHelper != null && null != mMockExamItemCardBean) {
                        EtsUtils.setZipFlagClear(mMockExamItemCardBean.getmFoldName());
                        holder = mTaskAdapterViewOperHelper.getHolderOnHelper(mWorkBean.getmId());
                        if (holder != null && mTaskAdapterViewOperHelper != null) {
                            mTaskAdapterViewOperHelper.examUnzipFinshedOnHelper(position, mWorkBean.getmId(), mWorkBean);
                        }
                    }
                }
            });
            LogCollectorReportRequest.init().setResIdAndSetId(res_id, set_id)
                    .setType("download_zip_on_success")
                    .setDownloadLinkType(mMockExamItemCardBean.getmZipUrl())
                    .setLog("")
                    .sendReport();
            //换成cdn资源地址
            String zipCdnUrl = StringUtils.getCdnUrl(mMockExamItemCardBean.getmZipUrl());
            if (!StringUtils.strEmpty(zipCdnUrl)) {
                mMockExamItemCardBean.setmZipUrl(zipCdnUrl);
            }

            FileLogUtils.i(LOG_TAG, "response : return dowanload and unzip success");
        } catch (ZipException e) {
            FileLogUtils.i(LOG_TAG, "response.ZipException : " + e.getMessage() + ", zipUrl = " + mMockExamItemCardBean.getmZipUrl());
            e.printStackTrace();
            //解压失败,重置标识
            recoverCardStatu();
            final String waitRemove = SystemConstant.APP_BASE_USER_DIR + fileName;

            File delFile = new File(waitRemove);
            FileUtils.deleteFile(delFile);
            // Deletion is only logged when it fails; the flow continues.
            if (delFile.exists()) {
                FileLogUtils.i(LOG_TAG, "response : failed to remove " + waitRemove);
            }


            EtsUtils.setZipFlagClear(mMockExamItemCardBean.getmFoldName());
            if (null != mMockExamItemCardStatuBean) {
                // Past the limit, the views are reset and a toast shown, and the method returns
                // without the error report below.
                if (mMockExamItemCardStatuBean.getmDownloadCount() > mMaxDownloadCount) {
                    recoverCardStatuShow();
                    toaste("试题下载失败.");
                    return;
                }
                // The count grows before each retry; without a status bean no limit is applied.
                mMockExamItemCardStatuBean.setmDownloadCount(mMockExamItemCardStatuBean.getmDownloadCount() + 1);

            }

            // A retry starts only when both a subject holder and the adapter are attached.
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mSubjectCardHolder && null != mDataAdapterOperView) {
                        mDataAdapterOperView.startDownloadResourceFileOnHelper(mSubjectCardHolder, mMockExamItemCardBean, cardPosition);
                    }
                }
            });

            bar_progress_off_status();
            toaste("解压缩失败");
            LogCollectorReportRequest.init().setResIdAndSetId(res_id, set_id, false)
                    .setType("type_download_zip_error")
                    .setLog("download_zip_on_zip_exception")
                    .setZipError(e.getMessage())
                    .setDownloadLinkType(mMockExamItemCardBean.getmZipUrl())
                    .sendReport();
        } catch (Exception e) {
            // Any other failure gets no retry: the work button becomes an enabled re-download
            // button and the card is reset.
            FileLogUtils.i(LOG_TAG, "response.Exception : " + e.getMessage() + ", zipUrl = " + mMockExamItemCardBean.getmZipUrl());
            e.printStackTrace();
            LogUtils.e("TaskFragment downloadWorkZip", "[" + filePath + "]", e);
            //解压失败,重置标识
            recoverCardStatu();
            EtsUtils.setZipFlagClear(mMockExamItemCardBean.getmFoldName());
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mWorkBean) {
                        if (mTaskAdapterViewOperHelper != null) {
                            holder = mTaskAdapterViewOperHelper.getHolderOnHelper(mWorkBean.getmId());
                            if (holder != null) {
                                holder.mBtnWorkOper.setText("重新下载");
                                holder.mBtnWorkOper.setEnabled(true);
                            }
                        }
                    }
                    bar_progress_off_status();
                }
            });
            toaste("解压缩发生异常");
            LogCollectorReportRequest.init().setResIdAndSetId(res_id, set_id, false)
                    .setType("type_download_zip_error")
                    .setLog("download_zip_on_exception")
                    .setDownloadLinkType(mMockExamItemCardBean.getmZipUrl())
                    .sendReport();
        }
    }

    /**
     * Below 5 MB of free storage, the storage warning with code [009] replaces the given message.
     */
    private void toaste(String str) {
        if (SdUtils.getSDFreeSizeInMB() < 5) {
            FileLogUtils.i(LOG_TAG, "toast : SdUtils.getSDFreeSizeInMB<5， " + SdUtils.getSDFreeSizeInMB());
            UIUtils.showShortToast("存储空间不足，请先清理手机![009]");
        } else {
            UIUtils.showShortToast(str);
        }
    }

    /**
     * 套卷状态初始化
     */
    private void bar_progress_off_status() {

        // Resets the card to not downloaded with 0 progress when it is attached and updates are
        // on, and reports a failed download for the work item if a helper exists.
        UIUtils.runUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != mSubjectCardHolder && mChangeUi && null != mMockExamItemCardBean) {
                    mSubjectCardHolder.mCpvDownload.setProg(100, 0);
                    mSubjectCardHolder.mCpvDownload.setVisibility(View.VISIBLE);
                    mSubjectCardHolder.mIvDownload.setVisibility(View.VISIBLE);
                    mSubjectCardHolder.tv_download_progress.setText("0");
                    mSubjectCardHolder.tv_download_progress.setVisibility(View.INVISIBLE);
                    mSubjectCardHolder.mTvSubjectProg.setText("未下载");
                    mSubjectCardHolder.mTvSubjectProg.setVisibility(View.VISIBLE);
                }
                if (null != mWorkBean) {
                    if (null != mTaskAdapterViewOperHelper) {
                        mTaskAdapterViewOperHelper.downloadFail(mWorkBean);
                    }
                }
            }
        });

    }
}
