/*
 * Binds a grid of papers, one cell per SetMockBean, and routes a tap to the buy dialog, the
 * paper's screen, a toast or a new download. Download state is read from the DownloadFileHelper
 * singleton by file URL, so cells rebuilt at any time show whether a paper is still loading. Each
 * started file gets a CourseDownloadListener from a map shared by all instances, plus a
 * GridDownloadHelper that holds this adapter weakly. That helper finds the paper's cell through
 * CourseDownloadViewHelper.getHolderOnView and writes progress text to it on the UI thread.
 */
package com.zaltator.ets.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.holder.CourseGridHolder;
import com.zaltator.ets.listener.CourseDownloadListener;
import com.zaltator.ets.listener.CourseDownloadViewHelper;
import com.zaltator.ets.logic.CourseDownloadHelper;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.report.LogCollectorReportRequest;
import com.zaltator.ets.request.resource.SetMockBean;
import com.zaltator.ets.request.resource.SetMockStructItemBean;
import com.zaltator.ets.ui.learn.practiceexam.PracticeExamSubjectListAct;
import com.zaltator.ets.ui.learn.specialtraining.SpecialTrainingSelectUnitAct;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.EtsConstant;
import com.zaltator.ets.utils.EtsUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试卷网格（模考、专项）：一格一套试卷。点击时锁定的弹出购买框；文件已在本机的打开试卷
 * （模考进大题列表，其余进专项选择页）；否则下载并解压，格子上显示进度。
 * 每个试卷文件的下载监听按 试卷id+文件名 保存，页面重建后仍能接上正在进行的下载。
 */
public class CourseDownloadAdapter extends BaseAdapter {

    /**
     * Shared by every adapter instance and read or written only through the two synchronized
     * static methods, so an adapter built later gets the listener of a download started earlier.
     */
    private static final Map<String, CourseDownloadListener> sDownloadListeners = new HashMap<>();

    private Context mContext;
    private CourseDownloadViewHelper mViewHelper;
    private List<SetMockBean> mData;
    /**
     * Passed to the buy dialog when a locked paper is tapped.
     */
    private boolean isTestEcard;

    public CourseDownloadAdapter(Context context, CourseDownloadViewHelper viewHelper, List<SetMockBean> list) {
        mContext = context;
        mViewHelper = viewHelper;
        mData = list;
    }

    /**
     * @return the listener kept for a file of a paper, null when none
     */
    public static synchronized CourseDownloadListener getDownloadListener(String paperId, String fileName) {
        // Paper id "12" and file "a.zip" give the key "12_a.zip"; a null id or name joins as
        // "null" by Java string rules.
        return sDownloadListeners.get(paperId + "_" + fileName);
    }

    public static synchronized void putDownloadListener(String paperId, String fileName, CourseDownloadListener listener) {
        sDownloadListeners.put(paperId + "_" + fileName, listener);
    }

    public void setTestEcard(boolean testEcard) {
        isTestEcard = testEcard;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseDownloadHolder holder;
        if (convertView == null) {
            convertView = UIUtils.getViewByLayoutId(R.layout.item_course_grid_download);
            holder = new CourseDownloadHolder(convertView);
        } else {
            // A recycled view gives back the holder stored as its default tag.
            holder = (CourseDownloadHolder) convertView.getTag();
        }
        // The position is checked only after the holder exists, so an out-of-range position still
        // returns a view, just an unbound one.
        if (mData == null || position >= mData.size()) {
            return convertView;
        }
        final SetMockBean bean = mData.get(position);
        // The paper id under this key lets the page find the cell of a paper (the holder is the
        // view's default tag).
        convertView.setTag(R.layout.item_course_grid_download, bean.getId());
        initView(holder, bean);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItem(bean);
            }
        });
        return convertView;
    }

    private void initView(CourseDownloadHolder holder, SetMockBean bean) {
        holder.mTvTitle.setText(bean.getName());
        holder.mIvLock.setVisibility(bean.isLock() ? View.VISIBLE : View.GONE);

        // Completion counts only when the bean has a score. At or above MAX_COMPLETE_PROG the ring
        // shows the average on a scale of 100, so an average of 85 gives a ring at 85 and "85分".
        // Between 0 and that limit, 60 gives "已完成 60%". Zero, or no score, shows the not-practised
        // text.
        int complete = bean.isScore_hasScore() ? bean.getScore_complete() : 0;
        if (complete >= EtsConstant.MAX_COMPLETE_PROG) {
            int scoreRate = bean.getScore_avg_point();
            holder.mLayoutHasScore.setVisibility(View.VISIBLE);
            holder.mTvComplete.setVisibility(View.GONE);
            holder.mTvNoPratice.setVisibility(View.GONE);
            holder.mRbvProg.setProg(100, scoreRate);
            holder.mTvScore.setText(scoreRate + "分");
        } else if (complete > 0) {
            holder.mTvComplete.setVisibility(View.VISIBLE);
            holder.mLayoutHasScore.setVisibility(View.GONE);
            holder.mTvNoPratice.setVisibility(View.GONE);
            holder.mTvComplete.setText("已完成 " + complete + "%");
        } else {
            holder.mTvNoPratice.setVisibility(View.VISIBLE);
            holder.mLayoutHasScore.setVisibility(View.GONE);
            holder.mTvComplete.setVisibility(View.GONE);
        }

        // A cell already showing progress keeps its text; only an empty one gets the waiting text
        // until the first callback arrives.
        if (isDownloading(bean)) {
            holder.mIvDownload.setVisibility(View.GONE);
            holder.mTvDownloadProg.setVisibility(View.VISIBLE);
            if (StringUtils.strEmpty(holder.mTvDownloadProg.getText().toString())) {
                holder.mTvDownloadProg.setText("等待下载");
            }
        } else {
            // Clearing the text stops a recycled cell from carrying another paper's progress into
            // the empty-text check above.
            holder.mTvDownloadProg.setText("");
            holder.mTvDownloadProg.setVisibility(View.GONE);
            // The download icon shows only for an unlocked paper whose files are not all ready.
            holder.mIvDownload.setVisibility(!bean.isLock() && !isSetFileExists(bean) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Every tap is logged first. The lock wins over everything else, so a locked paper neither
     * opens nor downloads even when its files are present. Ready files open before the download
     * state is checked.
     */
    private void clickItem(SetMockBean bean) {
        bean.clickLog();
        if (bean.isLock()) {
            DialogUtils.showBuyEcardDialog(mContext, isTestEcard, bean.getResId());
        } else if (isSetFileExists(bean)) {
            openPaper(bean);
        } else if (isDownloading(bean)) {
            UIUtils.showShortToast("正在下载，请稍候");
        } else if (!NetworkUtils.isNetworkConnected()) {
            UIUtils.showShortToast("网络异常，请检查！");
        } else {
            downloadSet(bean);
        }
    }

    private void openPaper(SetMockBean bean) {
        String type = bean.getmCourseType();
        Class<?> target = StringUtils.isPracticeSimulation(type) ? PracticeExamSubjectListAct.class
                : SpecialTrainingSelectUnitAct.class;
        Intent intent = new Intent(mContext, target);
        intent.putExtra(EtsConstant.KEY_SET_MOCK_BEAN, bean);
        // Only an Activity can receive a result, with request code 0. Any other Context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    private void downloadSet(SetMockBean bean) {
        // A new-struct paper downloads its template and each content file as separate downloads,
        // skipping files already present. Any other paper downloads its single link.
        if (bean.isNewStruct()) {
            if (!bean.isValidStruct()) {
                UIUtils.showShortToast("服务端文件不存在");
                return;
            }
            SetMockStructItemBean template = bean.getStruct().getTemplate();
            if (!template.isFileExits()) {
                startDownload(bean, bean.getmBaseUrl() + template.getUrl(), template.getSize(), template.getFileName());
            }
            for (SetMockStructItemBean item : bean.getStruct().getContents()) {
                if (!item.isFileExits()) {
                    startDownload(bean, bean.getmBaseUrl() + item.getUrl(), item.getSize(), item.getFileName());
                }
            }
        } else {
            if (StringUtils.strEmpty(bean.getLink())) {
                UIUtils.showShortToast("服务端文件不存在");
                return;
            }
            startDownload(bean, bean.getLink(), bean.getSize(), bean.getFileName());
        }
        // The report and refresh run even when every file was skipped. The refresh lets cells pick
        // up the waiting state through isDownloading.
        LogCollectorReportRequest.init().setDownloadClick(bean.getResId(), bean.getId());
        if (mViewHelper != null) {
            mViewHelper.updateView();
        }
    }

    private void startDownload(SetMockBean bean, String url, int size, String fileName) {
        DownloadFileHelper downloadFileHelper = DownloadFileHelper.getInstance();
        // A URL that is already running or queued is not queued again, so repeated taps add
        // nothing.
        if (downloadFileHelper.isDownloading(url) || downloadFileHelper.isWaitDownload(url)) {
            return;
        }
        // Resets the count EtsUtils keeps for this paper id to 0 before the download starts.
        EtsUtils.setDownloadCount(bean.getId(), 0);
        // The listener is reused per paper and file, but its paper data and view helper are
        // replaced on every start.
        CourseDownloadListener listener = getDownloadListener(bean.getId(), fileName);
        if (listener == null) {
            listener = new CourseDownloadListener();
            putDownloadListener(bean.getId(), fileName, listener);
        }
        listener.setSetMockData(bean, url, size, fileName);
        // The helper is bound to this adapter, so progress reaches the grid of the page that
        // started the download.
        listener.setmDownloadHelper(new GridDownloadHelper(this));
        downloadFileHelper.downloadFileWithoutToast(url, EtsUtils.getDownloadZipDirPath(), listener);
    }

    /**
     * @return true while a file of the paper is downloading or waiting to
     */
    private static boolean isDownloading(SetMockBean bean) {
        // URLs are built here exactly as in downloadSet (base URL plus item URL), because the
        // helper looks them up by the same string. An invalid new struct counts as not
        // downloading.
        DownloadFileHelper helper = DownloadFileHelper.getInstance();
        if (bean.isNewStruct()) {
            if (!bean.isValidStruct()) {
                return false;
            }
            if (isUrlDownloading(helper, bean.getmBaseUrl() + bean.getStruct().getTemplate().getUrl())) {
                return true;
            }
            for (SetMockStructItemBean item : bean.getStruct().getContents()) {
                if (isUrlDownloading(helper, bean.getmBaseUrl() + item.getUrl())) {
                    return true;
                }
            }
            return false;
        }
        return !StringUtils.strEmpty(bean.getLink()) && isUrlDownloading(helper, bean.getLink());
    }

    private static boolean isUrlDownloading(DownloadFileHelper helper, String url) {
        return helper.isDownloading(url) || helper.isWaitDownload(url);
    }

    /**
     * @return true when the paper's files are on the device and no longer being unzipped (the
     * unzip flag CourseDownloadListener sets; a new-struct paper: its template and every content file)
     */
    static boolean isSetFileExists(SetMockBean bean) {
        // An invalid struct gives a null template and so false. An old-struct paper needs all
        // three: a non-empty folder name, a non-zero flag for its file name, and that folder under
        // APP_BASE_USER_DIR.
        if (bean.isNewStruct()) {
            SetMockStructItemBean template = bean.isValidStruct() ? bean.getStruct().getTemplate() : null;
            if (template == null || !template.isFileExits() || EtsUtils.getZipFlag(template.getFileName()) == 0) {
                return false;
            }
            for (SetMockStructItemBean item : bean.getStruct().getContents()) {
                if (!item.isFileExits() || EtsUtils.getZipFlag(item.getFileName()) == 0) {
                    return false;
                }
            }
            return true;
        }
        String foldName = bean.getFoldName();
        return !StringUtils.strEmpty(foldName) && EtsUtils.getZipFlag(bean.getFileName()) != 0
                && new File(SystemConstant.APP_BASE_USER_DIR, foldName).exists();
    }

    /**
     * Shows a download on the paper's cell, when the cell is on screen.
     */
    private static class GridDownloadHelper extends CourseDownloadHelper {

        /**
         * Held weakly, so a running download does not keep the adapter and its Context alive.
         * After collection, every callback does nothing.
         */
        private final WeakReference<CourseDownloadAdapter> mAdapterRef;

        GridDownloadHelper(CourseDownloadAdapter adapter) {
            mAdapterRef = new WeakReference<>(adapter);
        }

        private CourseDownloadViewHelper getViewHelper() {
            CourseDownloadAdapter adapter = mAdapterRef.get();
            return adapter == null ? null : adapter.mViewHelper;
        }

        /**
         * Does nothing when the adapter is gone or the paper's cell is not on screen. The holder
         * is looked up first, and the view changes are posted through UIUtils.runUiThread.
         */
        private void setProgText(String paperId, final String text) {
            CourseDownloadViewHelper viewHelper = getViewHelper();
            if (viewHelper == null) {
                return;
            }
            final CourseDownloadHolder holder = viewHelper.getHolderOnView(paperId);
            if (holder == null) {
                return;
            }
            UIUtils.runUiThread(new Runnable() {
                @Override
                public void run() {
                    holder.mIvDownload.setVisibility(View.GONE);
                    holder.mTvDownloadProg.setVisibility(View.VISIBLE);
                    holder.mTvDownloadProg.setText(text);
                }
            });
        }

        @Override
        public void onDownloadStart(String paperId, String homeworkId) {
            setProgText(paperId, "下载中0%");
        }

        @Override
        public void onDownloadProgress(String paperId, String homeworkId, String fileName, long read, long total) {
            // Read 512 of 2048 gives 25 and "下载中25%". A total of zero or less gives 0 rather than
            // dividing by zero. Reaching 100 already shows the unzip text.
            int progress = total <= 0 ? 0 : (int) (read * 100 / total);
            setProgText(paperId, progress >= 100 ? "解压中" : "下载中" + progress + "%");
        }

        @Override
        public void onDownloadZip(String paperId, String homeworkId) {
            setProgText(paperId, "解压中");
        }

        @Override
        public void onDownloadFlushView(String paperId, String homeworkId) {
            // Redraws the whole grid, so icons and progress text are worked out again from the
            // files.
            CourseDownloadViewHelper viewHelper = getViewHelper();
            if (viewHelper != null) {
                viewHelper.updateView();
            }
        }
    }

    /**
     * A paper cell: the course card and its download state.
     */
    public class CourseDownloadHolder extends CourseGridHolder {
        public TextView mTvDownloadProg;
        public ImageView mIvDownload;

        public CourseDownloadHolder(View rootView) {
            super(rootView);
            // These two views carry the download icon and the progress text on top of the course
            // card views.
            mTvDownloadProg = (TextView) rootView.findViewById(R.id.tv_course_grid_download_prog);
            mIvDownload = (ImageView) rootView.findViewById(R.id.iv_course_grid_download);
        }
    }
}
