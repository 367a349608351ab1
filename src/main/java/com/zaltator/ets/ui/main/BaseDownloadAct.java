package com.zaltator.ets.ui.main;

import com.zaltator.ets.listener.CourseDownloadListener;
import com.zaltator.ets.logic.CourseDownloadHelper;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.request.resource.SetMockStructItemBean;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;
import java.util.List;

/**
 * A screen listing sets (SetMockBean) that must be on the device before they open: a tap checks
 * the lock (locked -> the e-card purchase dialog), downloads and unzips the set's files when they
 * are missing (the duck loading view shows the progress), then calls jumpAct.
 */
public abstract class BaseDownloadAct extends BaseActivity {

    /** Cleared by subclasses while a tap is handled. */
    protected boolean isClick = true;
    /** Set by subclasses once jumpAct opened a screen; they clear it in onResume. */
    protected boolean isToJumping = false;
    /** True while a set's files are downloading. */
    protected boolean isShowDownload = false;

    /**
     * Opens the screen for the set, whose files are on the device. type is the one given to
     * checkResStatusByType (0 from checkResStatusById).
     */
    public abstract void jumpAct(SetMockBean data, int type);

    /**
     * The set at position pos of data was tapped; type tells which of its buttons.
     */
    public void checkResStatusByType(int pos, int type, List<SetMockBean> data) {
        if (data == null || pos < 0 || pos >= data.size()) {
            return;
        }
        checkResStatus(data.get(pos), type);
    }

    /**
     * The set with this id was tapped.
     */
    public void checkResStatusById(String id, List<SetMockBean> data) {
        if (data == null) {
            return;
        }
        for (SetMockBean bean : data) {
            if (bean != null && StringUtils.equals2Str(bean.getId(), id)) {
                checkResStatus(bean, 0);
                return;
            }
        }
    }

    private void checkResStatus(final SetMockBean bean, final int type) {
        if (bean == null) {
            return;
        }
        if (bean.isLock()) {
            DialogUtils.showBuyEcardDialog(this, EtsUtils.isTestEcardType(), bean.getResId());
            return;
        }
        if (isSetFileExists(bean)) {
            jumpAct(bean, type);
            return;
        }
        if (!NetworkUtils.isNetworkConnected()) {
            UIUtils.showShortToast("网络异常，请检查！");
            return;
        }
        downloadSet(bean, type);
    }

    /**
     * The set's files are on the device (a new-struct set: its template and every content file).
     */
    protected boolean isSetFileExists(SetMockBean bean) {
        if (bean.isNewStruct()) {
            if (!bean.isValidStruct() || !bean.getStruct().getTemplate().isFileExits()) {
                return false;
            }
            for (SetMockStructItemBean item : bean.getStruct().getContents()) {
                if (!item.isFileExits()) {
                    return false;
                }
            }
            return true;
        }
        String foldName = bean.getFoldName();
        return !StringUtils.strEmpty(foldName) && new File(SystemConstant.APP_BASE_USER_DIR, foldName).exists();
    }

    private void downloadSet(SetMockBean bean, int type) {
        SetDownloadHelper helper = new SetDownloadHelper(bean, type);
        boolean isDownload = false;
        if (bean.isNewStruct()) {
            if (!bean.isValidStruct()) {
                UIUtils.showShortToast("服务端文件不存在");
                return;
            }
            SetMockStructItemBean template = bean.getStruct().getTemplate();
            if (!template.isFileExits()) {
                isDownload = startDownload(bean, bean.getmBaseUrl() + template.getUrl(), template.getSize(),
                        template.getFileName(), helper) || isDownload;
            }
            for (SetMockStructItemBean item : bean.getStruct().getContents()) {
                if (!item.isFileExits()) {
                    isDownload = startDownload(bean, bean.getmBaseUrl() + item.getUrl(), item.getSize(),
                            item.getFileName(), helper) || isDownload;
                }
            }
        } else {
            if (StringUtils.strEmpty(bean.getLink())) {
                UIUtils.showShortToast("服务端文件不存在");
                return;
            }
            isDownload = startDownload(bean, bean.getLink(), bean.getSize(), bean.getFileName(), helper);
        }
        if (isDownload) {
            isShowDownload = true;
            initDuckLoadView();
            mTvDuckLoadTip.setText("下载中0%");
            showDuckLoadView();
            LogCollectorReportRequest.init().setDownloadClick(bean.getResId(), bean.getId());
        } else {
            UIUtils.showShortToast("正在下载，请稍候");
        }
    }

    /**
     * Queues one file of the set; false if that file is already downloading or waiting.
     */
    private boolean startDownload(SetMockBean bean, String url, int size, String fileName, SetDownloadHelper helper) {
        DownloadFileHelper downloadFileHelper = DownloadFileHelper.getInstance();
        if (downloadFileHelper.isDownloading(url) || downloadFileHelper.isWaitDownload(url)) {
            return false;
        }
        EtsUtils.setDownloadCount(bean.getId(), 0);
        CourseDownloadListener listener = new CourseDownloadListener();
        listener.setSetMockData(bean, url, size, fileName);
        listener.setmDownloadHelper(helper);
        downloadFileHelper.downloadFileWithoutToast(url, EtsUtils.getDownloadZipDirPath(), listener);
        return true;
    }

    /**
     * Shows the download of one set and opens it once all its files are there.
     */
    private class SetDownloadHelper extends CourseDownloadHelper {
        private final SetMockBean mBean;
        private final int mType;

        SetDownloadHelper(SetMockBean bean, int type) {
            mBean = bean;
            mType = type;
        }

        @Override
        public void onDownloadStart(String paperId, String homeworkId) {
        }

        @Override
        public void onDownloadProgress(String paperId, String homeworkId, String fileName,
                                       final long read, final long total) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    int progress = read >= total ? 100 : (int) (read * 100 / total);
                    mTvDuckLoadTip.setText(progress >= 100 ? "解压中" : "下载中" + progress + "%");
                }
            });
        }

        @Override
        public void onDownloadZip(String paperId, String homeworkId) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvDuckLoadTip.setText("解压中");
                }
            });
        }

        @Override
        public void onDownloadFlushView(String paperId, String homeworkId) {
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || !isShowDownload) {
                        return;
                    }
                    boolean isDone = isSetFileExists(mBean);
                    // A new-struct set is done once its last file is unpacked.
                    if (!isDone && isSetDownloading(mBean)) {
                        return;
                    }
                    isShowDownload = false;
                    hideDuckLoadView(0, null);
                    if (isDone) {
                        jumpAct(mBean, mType);
                    }
                }
            });
        }
    }

    private boolean isSetDownloading(SetMockBean bean) {
        DownloadFileHelper helper = DownloadFileHelper.getInstance();
        if (bean.isValidStruct()) {
            String url = bean.getmBaseUrl() + bean.getStruct().getTemplate().getUrl();
            if (helper.isDownloading(url) || helper.isWaitDownload(url)) {
                return true;
            }
            for (SetMockStructItemBean item : bean.getStruct().getContents()) {
                url = bean.getmBaseUrl() + item.getUrl();
                if (helper.isDownloading(url) || helper.isWaitDownload(url)) {
                    return true;
                }
            }
            return false;
        }
        return helper.isDownloading(bean.getLink()) || helper.isWaitDownload(bean.getLink());
    }
}
