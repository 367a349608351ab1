/*
 * Downloads and unzips a phonogram resource, shows its progress in a dialog and reports success to
 * an OnPhonogramDownloadListener. The download helper calls onStart, onProgress, onFailure and
 * onResponse. These log through LogCollectorReportRequest and post status codes to mHandler, whose
 * dispatchMsg updates the views in mHolder or fires the success callback. A failure first retries
 * once from a fallback URL and then shows a retry button. Progress is visible only after
 * showDownloadDialog.
 */
package com.zaltator.ets.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltator.ets.holder.PhonogramDownloadHolder;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.FileConstantUtils;
import com.zaltator.ets.utils.FileLogUtils;
import com.zaltator.ets.utils.FileUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.utils.ZipUtil;

import net.lingala.zip4j.exception.ZipException;

/**
 * 音标下载
 */

public class PhonogramDownloadListener implements DownloadFileHelper.DownloadFileListener {

    private static final String LOG_TAG = "PhonogramDownloadListener";

    /**
     * Message codes posted to mHandler for a progress tick, unzipping, failure with retry, and
     * completion; dispatchMsg switches on them.
     */
    private static final int FLUSH_DOWNLOAD_STATUS_DOWNING = 1;
    private static final int FLUSH_DOWNLOAD_STATUS_ZIP = 2;
    private static final int FLUSH_DOWNLOAD_STATUS_RE = 3;
    private static final int FLUSH_DOWNLOAD_STATUS_SUCCESS = 4;

    /**
     * 下载窗口界面控制类
     */
    private PhonogramDownloadHolder mHolder;

    /**
     * 下载资源对应的上下文环境
     */
    private Context mContext;

    private SetMockBean mMockBean;
    private int mResId;
    /**
     * 下载进度
     */
    private int mProgressNum = 0;

    /**
     * 是否自动跳转
     */
    private boolean isAutoJump = true;

    /**
     * 是否已尝试备用地址下载
     */
    private boolean mFallbackTried = false;

    private Handler mHandler;

    /**
     * 下载完成监听器
     */
    private OnPhonogramDownloadListener onPhonogramDownloadListener;

    public PhonogramDownloadListener(Context context, SetMockBean setMockBean,
                                     OnPhonogramDownloadListener onPhonogramDownloadListener) {
        this.mContext = context;
        this.mMockBean = setMockBean;
        this.mResId = setMockBean.getResId();
        this.onPhonogramDownloadListener = onPhonogramDownloadListener;
        this.mProgressNum = 0;
        // A Handler built without a Looper argument binds to the constructing thread's Looper, so
        // the listener must be created on a thread that has one. Every posted message is routed to
        // dispatchMsg on that thread.
        this.mHandler = new Handler(){
            @Override
            public void dispatchMessage(Message msg) {
                dispatchMsg(msg);
            }
        };
    }

    /**
     * The older form, for a card bean (MockExamItemCardBean) of resource resId: the listener is
     * told with the card bean.
     */
    public PhonogramDownloadListener(Context context, String resId, final MockExamItemCardBean cardBean,
                                     final OnPhonogramDownloadListener onPhonogramDownloadListener) {
        // Converts the card to a SetMockBean and wraps the caller's listener, so a finished
        // download reports the original cardBean rather than the converted bean.
        this(context, toSetMockBean(resId, cardBean), new OnPhonogramDownloadListener() {
            @Override
            public void onSuccess(SetMockBean setMockBean) {
                onPhonogramDownloadListener.onSuccess(cardBean);
            }
        });
    }

    /**
     * The card as a set bean: both are read from the same JSON names.
     */
    private static SetMockBean toSetMockBean(String resId, MockExamItemCardBean cardBean) {
        // Serializes the card to a JSON tree, overwrites resource_id with the parsed resId and
        // deserializes the result as SetMockBean. Gson fills only the fields whose names match and
        // leaves the others at their defaults.
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(cardBean).getAsJsonObject();
        json.addProperty("resource_id", StringUtils.parseInt(resId));
        return gson.fromJson(json, SetMockBean.class);
    }

    @Override
    public void onProgress(long byteCurrent, long byteTotal) {
        dealProgressEvent(byteCurrent, byteTotal);
    }

    @Override
    public void onFailure(String errorMsg) {
        dealFailureEvent(errorMsg);
    }

    @Override
    public void onResponse(String filePath) {
        dealResponseEvent(filePath);
    }

    @Override
    public void onStart() {
        LogCollectorReportRequest.init().setDownloadStartLog(mResId, mMockBean.getId(), mMockBean.getLink());
    }

    private void dealProgressEvent(long byteCurrent, long byteTotal) {
        // An unknown or zero total skips the update, which avoids dividing by zero. Long
        // arithmetic keeps 100 * byteCurrent from overflowing: 512 of 2048 bytes gives 51200 /
        // 2048 = 25. A message is posted only when the percent rises above mProgressNum, so an
        // attempt queues at most about a hundred of them.
        if(byteTotal > 0){
            int percent = (int) (100 * byteCurrent / byteTotal);
            if(percent > mProgressNum){
                mProgressNum = percent;
                mHandler.sendEmptyMessage(FLUSH_DOWNLOAD_STATUS_DOWNING);
            }
        }
    }

    private void dealFailureEvent(String errorMsg) {
        LogCollectorReportRequest.init().setDownloadFailError(mResId, mMockBean.getId(), mMockBean.getLink(), errorMsg);

        // Each attempt gets one fallback. The first failure switches to the URL derived from the
        // CDN link, if that URL is non-empty and the network is up, and keeps this object as the
        // callback. A second failure, or no usable fallback, resets progress and shows the retry
        // state.
        String fileUrl = StringUtils.getFileUrlFromCdnUrl(mMockBean.getLink());
        if(!mFallbackTried && !StringUtils.strEmpty(fileUrl) && NetworkUtils.isNetworkConnected()){
            mFallbackTried = true;
            DownloadFileHelper.getInstance().downloadFileWithoutToast(fileUrl, EtsUtils.getDownloadZipDirPath(),PhonogramDownloadListener.this);
        }else {
            mProgressNum = 0;
            mHandler.sendEmptyMessage(FLUSH_DOWNLOAD_STATUS_RE);
        }
    }

    /**
     * The unzip runs on whichever thread delivers onResponse; this method touches no views and
     * updates the UI only through posted messages.
     */
    private void dealResponseEvent(String filePath) {
        FileLogUtils.i(LOG_TAG, "response : filePath = " + filePath);
        LogCollectorReportRequest.init().setDownloadSuccessNoneUnzip(mResId, mMockBean.getId(), mMockBean.getLink());
        String zipName = mMockBean.getFileName();
        String des = FileConstantUtils.getCacheUnZipDir() + zipName;
        int zipSize = mMockBean.getSize();
        // 设置文件压缩标记
        EtsUtils.setZipFlag(1, zipName, 0);
        try {
            mHandler.sendEmptyMessage(FLUSH_DOWNLOAD_STATUS_ZIP);
            FileLogUtils.i(LOG_TAG, "response : start to unzip , " + filePath + ",zipSize = " + zipSize);
            // Extracts into the cache unzip directory joined with the bean's file name and passes
            // the expected size; the downloaded zip is deleted only if extraction returns without
            // throwing.
            ZipUtil.unExamZip(filePath, des, mMockBean.getSize());
            FileUtils.deleteFile(filePath);
            FileLogUtils.i(LOG_TAG, "response : unzip success , " + filePath + ",zipSize = " + zipSize);
            EtsUtils.setZipFlagClear(zipName);
            mHandler.sendEmptyMessage(FLUSH_DOWNLOAD_STATUS_SUCCESS);
            LogCollectorReportRequest.init().setDownloadZipSuccess(mResId, mMockBean.getId(), mMockBean.getLink());
            FileLogUtils.i(LOG_TAG, "response : return dowanload and unzip success");
        } catch (Exception e) {
            dealExceptionEvent(e);
        }
    }

    private void dealExceptionEvent(Exception e) {
        e.printStackTrace();
        if(e instanceof ZipException){
            LogCollectorReportRequest.init().setDownloadZipOnZipException(mResId, mMockBean.getId(), mMockBean.getLink(),e.getMessage());
        }else{
            LogCollectorReportRequest.init().setDownloadZipOnException(mResId, mMockBean.getId(), mMockBean.getLink());
        }
        // Drops any queued progress or unzip messages, so the failure state posted below cannot be
        // overwritten by a stale one.
        mHandler.removeCallbacksAndMessages(null);
        // Undoes the zip flag set in dealResponseEvent and removes the link from the helper's
        // download queue.
        if(mMockBean != null){
            // 清除文件标记
            EtsUtils.setZipFlagClear(mMockBean.getFileName());

            // 移除下载队列
            DownloadFileHelper.getInstance().removeDownloadUrl(mMockBean.getLink());
        }
        mProgressNum = 0;
        mHandler.sendEmptyMessage(FLUSH_DOWNLOAD_STATUS_RE);
    }

    public void dispatchMsg(Message msg) {
        int what = msg.what;
        // Every case except SUCCESS touches views only when showDownloadDialog has created
        // mHolder; without a dialog those messages have no effect.
        switch (what){
            case FLUSH_DOWNLOAD_STATUS_DOWNING:{
                if (mHolder != null) {
                    mHolder.mTvDownloadTip.setText("不要着急，马上开启");
                    mHolder.mTvProgress.setVisibility(View.VISIBLE);
                    mHolder.mProgressView.setVisibility(View.VISIBLE);
                    mHolder.mBtnDownload.setVisibility(View.GONE);
                    mHolder.mProgressView.initProgress(100, mProgressNum);

                    // At 100 percent all bytes have arrived and unzipping follows, so the label
                    // shows the unzipping text instead of a percent.
                    if (mProgressNum >= 100) {
                        mHolder.mTvProgress.setText("解压中");
                    } else {
                        mHolder.mTvProgress.setText(getProgStr(mProgressNum));
                    }
                }
                break;
            }
            case FLUSH_DOWNLOAD_STATUS_ZIP:{
                if (mHolder != null) {
                    mHolder.mTvDownloadTip.setText("不要着急，马上开启");
                    mHolder.mTvProgress.setVisibility(View.VISIBLE);
                    mHolder.mProgressView.setVisibility(View.VISIBLE);
                    mHolder.mBtnDownload.setVisibility(View.GONE);
                    mHolder.mProgressView.initProgress(100, 100);
                    mHolder.mTvProgress.setText("解压中");
                }
                break;
            }
            case FLUSH_DOWNLOAD_STATUS_RE:{
                if (mHolder != null) {
                    mHolder.mTvDownloadTip.setText("下载失败,请重新下载");
                    mHolder.mTvProgress.setVisibility(View.GONE);
                    mHolder.mProgressView.setVisibility(View.GONE);
                    mHolder.mBtnDownload.setVisibility(View.VISIBLE);
                }
                break;
            }
            case FLUSH_DOWNLOAD_STATUS_SUCCESS:{
                // isAutoJump is cleared by the first click handler given to the dialog, so after
                // that no onSuccess is fired. The listener is called before mIvCancel is clicked
                // programmatically.
                if (mContext != null && isAutoJump) {
                    if (onPhonogramDownloadListener != null) {
                        onPhonogramDownloadListener.onSuccess(mMockBean);
                    }
                }
                if (mHolder != null) {
                    mHolder.mIvCancel.performClick();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 显示下载窗口
     *
     * @param context 上下文
     */
    public boolean showDownloadDialog(Context context) {
        // Keeps the holder for dispatchMsg. The first handler turns off the success callback and
        // stops every download in the shared helper, not only this one; the second handler
        // retries. The method returns whether a holder was obtained.
        mHolder = DialogUtils.showPhonogramDownloadDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isAutoJump = false;
                // 停止所有下载
                DownloadFileHelper.getInstance().stopAll();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reStartDownload();
            }
        });
        if (mHolder != null) {
            return true;
        }
        return false;
    }

    /**
     * 重新开始下载
     */
    private void reStartDownload() {
        // With no network, only a toast is shown and no state changes. Otherwise progress and the
        // fallback flag are reset, so the retry gets its own single fallback, and the primary link
        // is requested again.
        if (!NetworkUtils.isNetworkConnected()) {
            UIUtils.showShortToast("网络异常，请检查！");
        } else {
            mProgressNum = 0;
            mFallbackTried = false;
            if (mHolder != null && mMockBean != null) {
                mHolder.mTvProgress.setVisibility(View.VISIBLE);
                mHolder.mProgressView.setVisibility(View.VISIBLE);
                mHolder.mBtnDownload.setVisibility(View.GONE);
                mHolder.mProgressView.initProgress(100, 0);
                mHolder.mTvProgress.setText(getProgStr(0));
                DownloadFileHelper.getInstance().downloadFileWithoutToast(mMockBean.getLink(), EtsUtils.getDownloadZipDirPath(),PhonogramDownloadListener.this);
            }
        }
    }

    /**
     * 获取需要显示的百分比字符串
     *
     * @param progress 下载进度
     * @return 需要显示的百分比字符串
     */
    public String getProgStr(int progress) {
        // For example, 42 gives "已下载42%".
        return "已下载" + progress + "%";
    }
}
