/*
 * Receives callbacks for one course-package zip download, forwards progress and state to a
 * CourseDownloadHelper, and unpacks the archive when it arrives. A caller first fills the ids,
 * URL, size and file name through one of the two setters and attaches the helper, then hands this
 * listener to DownloadFileHelper. On failure it gives up when the network is down, or else
 * switches to a fallback URL derived from the CDN address and downloads again with the same
 * listener. Unzip failures are retried through the helper, limited by a per-paper counter kept in
 * EtsUtils.
 */
package com.zaltator.ets.listener;

import android.os.SystemClock;

import com.zaltator.ets.logic.CourseDownloadHelper;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.homework.HomeworkListItemRes;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileConstantUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.SdUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.utils.ZipUtil;

import net.lingala.zip4j.exception.ZipException;

public class CourseDownloadListener implements DownloadFileHelper.DownloadFileListener {

    private static final String LOG_TAG = "CourseDownloadListener";
    /**
     * Compared with the counter from EtsUtils.getDownloadCount. Retries go on while the counter is
     * at most this value, so a counter starting at 0 allows six re-downloads before giving up.
     */
    private static final int MAX_DOWNLOAD_COUNT = 5; // 最大重试次数
    private String mPaperId = "";
    private String mHomeworkId = "";
    private String mZipUrl = "";
    private long mZipSize = 0; // 课程包解压所需空间
    private String mFileName = ""; // 文件名
    private String mCourseType = ""; // 课程方式
    private String mFirstColumnId = ""; // 详细课程方式
    private CourseDownloadHelper mDownloadHelper;

    /**
     * Throttle state for onProgress: the last forwarded percentage and the wall-clock time it was
     * sent. Both are reset to 0 at start and after each failure.
     */
    private int mLastProgress;
    private long mLastTime;

    /**
     * resId 主要是用来进行日志搜集
     */
    private int mResId = 0;

    /**
     * Leaves mHomeworkId unchanged, so a listener reused after setHomeworkItemData still carries
     * the earlier homework id. The first column id is taken from the bean's type.
     */
    public void setSetMockData(SetMockBean setMockBean, String url, int sizeKB, String fileName) {
        mPaperId = setMockBean.getId();
        mZipUrl = url;
        mZipSize = sizeKB;
        mFileName = fileName;
        mCourseType = setMockBean.getmCourseType();
        mFirstColumnId = setMockBean.getType();
        mResId = setMockBean.getResId();
    }

    /**
     * Fills every field from a homework item; StringUtils.parseInt turns the resource id string
     * into mResId for the log reports.
     */
    public void setHomeworkItemData(HomeworkListItemRes data, String url, int sizeKB, String fileName) {
        mHomeworkId = data.getId();
        mPaperId = data.getmPaperId();
        mZipUrl = url;
        mZipSize = sizeKB;
        mFileName = fileName;
        mCourseType = data.getmCourseType();
        mFirstColumnId = data.getFirst_column_id();
        mResId = StringUtils.parseInt(data.getResource_id());
    }

    public void setmDownloadHelper(CourseDownloadHelper mDownloadHelper) {
        this.mDownloadHelper = mDownloadHelper;
    }

    @Override
    public void onStart() {
        setDownloadLog("onStart");
        // Setting mLastTime to 0 lets the first progress call pass the time check, since the
        // current time is far more than 1000 ms after 0.
        mLastProgress = 0;
        mLastTime = 0L;

        LogCollectorReportRequest.init().setDownloadStartLog(mResId, mPaperId, mZipUrl);
        if (null != mDownloadHelper) {
            mDownloadHelper.onDownloadStart(mPaperId, mHomeworkId);
        }
    }

    @Override
    public void onProgress(long currentBytes, long totalBytes) {
        // Skipping a zero or negative total avoids dividing by zero below.
        if (null != mDownloadHelper && totalBytes > 0) {
            // Whole percent, truncated: 512000 of 2048000 bytes gives 25.
            int progress = (int) (currentBytes * 100 / totalBytes);
            long curTime = System.currentTimeMillis();
            // Forwards only when the percent rises or at least a second has passed. A burst of
            // callbacks at 25 percent sends one update, while a stalled download still sends one
            // about every second.
            if (progress > mLastProgress || Math.abs(mLastTime - curTime) >= 1000) {
                mLastProgress = progress;
                mLastTime = curTime;
                mDownloadHelper.onDownloadProgress(mPaperId, mHomeworkId, mFileName,
                        currentBytes,
                        totalBytes);
            }
        }
    }

    @Override
    public void onFailure(String msg) {
        setDownloadLog("onFailure" + msg);
        // Messages holding any of these markers get an extra report before the general failure
        // report.
        if (msg.contains("100") || msg.contains("[006]") || msg
                .contains("[007]") || msg
                .contains("[009]")) {
            LogCollectorReportRequest.init().setDownloadFailZip100(mResId, mPaperId, mZipUrl, msg);
        }

        mLastProgress = 0;
        mLastTime = 0L;
        LogCollectorReportRequest.init().setDownloadFailError(mResId, mPaperId, mZipUrl, msg);
        // With no network the waiting queue is dropped and this paper's retry counter and zip flag
        // are cleared, so a later start begins from zero.
        if (!NetworkUtils.isNetworkConnected()) {
            UIUtils.showShortToast("\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u4e0b\u8f7d\u5931\u8d25");
            DownloadFileHelper.getInstance().clearWaitDownload();
            EtsUtils.setDownloadCount(mPaperId, 0);
            EtsUtils.setZipFlagClear(mFileName);
            FileLogUtils.i(LOG_TAG, "failure : network connect failed");

            if (null != mDownloadHelper) {
                mDownloadHelper.onDownloadFlushView(mPaperId, mHomeworkId);
            }
        } else {
            String cdnUrl = mZipUrl;
            // An empty result means there is no fallback address; that case ends in a toast and a
            // view refresh.
            String fileUrl = StringUtils.getFileUrlFromCdnUrl(cdnUrl);
            if (!StringUtils.strEmpty(fileUrl)) {
                LogCollectorReportRequest.init().setDownloadFailSwitchUrl(mResId, mPaperId, fileUrl, msg);
                FileLogUtils.i("CourseDownloadListener", "failure : user file from cdn to download zip, " +
                        "" + fileUrl);
                // mZipUrl is replaced before restarting, so later logs and reports name the
                // fallback address. Because this same listener is passed, its callbacks also
                // handle the retry.
                mZipUrl = fileUrl;
                DownloadFileHelper.getInstance().downloadZipFile(fileUrl, EtsUtils
                        .getDownloadZipDirPath(), this);
            } else {
                toast(msg + ",\u8bf7\u91cd\u65b0\u4e0b\u8f7d");
                FileLogUtils.i(LOG_TAG, "download failure");
                if (null != mDownloadHelper) {
                    mDownloadHelper.onDownloadFlushView(mPaperId, mHomeworkId);
                }
            }
        }
    }

    @Override
    public void onResponse(String filePath) {
        setDownloadLog("response : filePath = " + filePath);
        LogCollectorReportRequest.init().setDownloadSuccessNoneUnzip(mResId, mPaperId, mZipUrl);
        // Each course unpacks into its own folder, named after mFileName, under the cache unzip
        // directory.
        final String unzipPath = FileConstantUtils.getCacheUnZipDir() + mFileName;
        // The flag marks this file as being unpacked while the work runs; the success path and
        // each catch branch clear it again.
        EtsUtils.setZipFlag(1, mFileName, 0); // 标记正在解压
        try {

            if (null != mDownloadHelper) {
                mDownloadHelper.onDownloadZip(mPaperId, mHomeworkId);
            }

            FileLogUtils.i(LOG_TAG, "response : start to unzip , " + filePath + ",mZipSize = " + mZipSize);
            // mZipSize is passed to the unzip helper as the space the package needs.
            ZipUtil.unExamZip(filePath, unzipPath, mZipSize);
            // The downloaded archive is deleted only after a successful unzip; the catch branches
            // below do not delete it.
            FileUtils.deleteFile(filePath);

            FileLogUtils.i(LOG_TAG, "response : unzip success , " + filePath + ",mZipSize = " + mZipSize);

            EtsUtils.setZipFlagClear(mFileName); // 清除解压标记

            if (null != mDownloadHelper) {
                mDownloadHelper.onDownloadFlushView(mPaperId, mHomeworkId);
            }

            LogCollectorReportRequest.init().setDownloadZipSuccess(mResId, mPaperId, mZipUrl);
            FileLogUtils.i(LOG_TAG, "response : return dowanload and unzip success");
        } catch (ZipException e) {
            String errorMsg = "response : ZipException : " + e.getMessage();
            setDownloadLog(errorMsg);
            mLastProgress = 0;
            mLastTime = 0L;
            EtsUtils.setZipFlagClear(mFileName); // 清除解压标记
            // The URL is removed from DownloadFileHelper and the partly unpacked folder deleted
            // before any retry.
            DownloadFileHelper.getInstance().removeDownloadUrl(mZipUrl);
            FileUtils.deleteFile(unzipPath);
            int downloadCount = EtsUtils.getDownloadCount(mPaperId);
            FileLogUtils.i(LOG_TAG, "response : ZipException : downloadCount = " + downloadCount);

            // A counter above 5 (say 6) is reset to 0 and the download stops with a toast.
            // Otherwise count plus 1 is stored and the helper is asked to download again.
            if (downloadCount > MAX_DOWNLOAD_COUNT) {
                EtsUtils.setDownloadCount(mPaperId, 0);
                toast("\u8bd5\u9898\u4e0b\u8f7d\u5931\u8d25.");

                if (null != mDownloadHelper) {
                    mDownloadHelper.onDownloadFlushView(mPaperId, mHomeworkId);
                }
            } else {
                EtsUtils.setDownloadCount(mPaperId, downloadCount + 1);
                toast("\u89e3\u538b\u7f29\u5931\u8d25");
                LogCollectorReportRequest.init().setDownloadZipOnZipException(mResId, mPaperId, mZipUrl, e.getMessage());
                if (null != mDownloadHelper) {
                    mDownloadHelper.onDownloadFlushView(mPaperId, mHomeworkId);
                    // Blocks the calling thread for 200 ms between refreshing the view and
                    // requesting the re-download.
                    SystemClock.sleep(200);
                    mDownloadHelper.onDownloadReDownload(mPaperId, mHomeworkId);
                }
            }
        } catch (Exception e) {
            setDownloadLog("response : Exception : " + e.getMessage());
            mLastProgress = 0;
            mLastTime = 0L;
            EtsUtils.setZipFlagClear(mFileName);
            DownloadFileHelper.getInstance().removeDownloadUrl(mZipUrl);

            if (null != mDownloadHelper) {
                mDownloadHelper.onDownloadFlushView(mPaperId, mHomeworkId);
            }
            toast("\u89e3\u538b\u7f29\u53d1\u751f\u5f02\u5e38");
            LogCollectorReportRequest.init().setDownloadZipOnException(mResId, mPaperId, mZipUrl);
        }
    }

    /**
     * Below 5 MB of free SD space, a fixed storage toast is shown in place of the given message.
     */
    private void toast(String message) {
        long sdFresSize = SdUtils.getSDFreeSizeInMB();
        if (sdFresSize < 5) {
            FileLogUtils.i(LOG_TAG, "toast : sdFresSize = " + sdFresSize);
            UIUtils.showShortToast("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8bf7\u5148\u6e05\u7406\u624b\u673a![009]");
        } else {
            UIUtils.showShortToast(message);
        }
    }

    /**
     * Prefixes each log line with every identifying field, so entries from different downloads can
     * be told apart in the file log.
     */
    private void setDownloadLog(String log) {
        FileLogUtils.i(LOG_TAG, "[mResId = " + mResId + "] [mPaperId = " + mPaperId + "] [mHomeworkId = " +
                "" + mHomeworkId + "] [mFileName = " + mFileName + "] [mZipSize = " + mZipSize + "] [mCourseType = " +
                "" + mCourseType + "] [mFirstColumnId = " + mFirstColumnId + "] [mZipUrl = " + mZipUrl + "]" +
                " [msg = " + log + "]");
    }

}
