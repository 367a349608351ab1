/*
 * Shows a list of study resources, each with a download status, and lets the user fetch the zip
 * packages that are missing. update requests the resource list, then sends one detail request per
 * resource and works out a status from its zip URLs: 2 while downloading, 1 when some zip is
 * missing, 3 when every zip is on disk. It hands the shared row list to DataAdapter. Tapping a
 * status-1 row asks for confirmation, and startDownload then downloads each absent zip and unzips
 * it. Pending URLs are tracked per resource in DownloadFileHelper's id-to-URL map, and per folder
 * in shared preferences. When a resource's last URL is removed, a DownloadEndEvent is posted, and
 * onEvent reruns update.
 */
package com.zaltator.ets.ui.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.MockExamItemCardBean;
import com.zaltator.ets.model.bean.ResourceIDNameBean;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.model.event.DownloadEndEvent;
import com.zaltator.ets.request.baserequest.UIDataListener;
import com.zaltator.ets.request.downloadfile.DownloadFileHelper;
import com.zaltator.ets.request.resource.ResourceDetailRequest;
import com.zaltator.ets.request.resource.ResourceDetailRes;
import com.zaltator.ets.request.resource.ResourceListRequest;
import com.zaltator.ets.request.resource.ResourceListRes;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.DialogUtils;
import com.zaltator.ets.utils.NetworkUtils;
import com.zaltator.ets.utils.StringUtils;
import com.zaltator.ets.utils.SysSharePrefUtils;
import com.zaltator.ets.utils.SystemConstant;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.utils.ZipUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadCenterAct extends BaseActivity {

    private ListView lv_download_set;

    /**
     * Created in initView before update runs, because every detail reply in update calls setData
     * and notifyDataSetChanged on it.
     */
    private DataAdapter dataAdapter;

    private List<StudyResourceBean> studyResourceBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download_center);

        initView();

        // Must follow initView: the callbacks started here dereference dataAdapter and
        // lv_download_set's adapter.
        update();
    }

    /**
     * Runs the whole list-plus-details fetch again, so the statuses are rebuilt from disk and from
     * DownloadFileHelper rather than patched. The event is posted from inside runOnUiThread, so
     * with greenrobot's onEvent naming this runs on the UI thread.
     */
    public void onEvent(DownloadEndEvent event) {
        update();
    }

    /**
     * Two-stage load: one list request, then one detail request per resource. The rows are mutated
     * as the details arrive and are redrawn after each reply.
     */
    private void update() {
        ResourceListRequest req = new ResourceListRequest(this);
        req.setUiDataListener(new UIDataListener<ResourceListRes>() {
            @Override
            public void onSuccess(ResourceListRes data) {
                // The list body runs through UIUtils.runUiThread because it hides the progress
                // indicator and builds the rows that the adapter will display.
                UIUtils.runUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hidenLoadProgress();
                        // This one list object is given to the adapter by every detail reply, so
                        // each reply redraws all the rows gathered so far, including rows whose
                        // own detail has not arrived yet.
                        final List<ResourceIDNameBean> resourceIDNameBeans = new ArrayList<>();
                        if (data != null && data.getData() != null && data.getData().size() > 0) {
                            int len = data.getData().size();
                            for (int i = 0; i < len; i++) {
                                final ResourceIDNameBean idNameBean = new ResourceIDNameBean();
                                // The String id set here is the key later used by the detail
                                // request, addDownloadIdUrl, removeDownloadIdUrl and
                                // isDownloadIdUrlMapEmpty.
                                idNameBean.setId(data.getData().get(i).getmResId() + "");
                                idNameBean.setName(data.getData().get(i).getmResTitle());
                                resourceIDNameBeans.add(idNameBean);

                                // Each resource gets its own request, sent inside the loop.
                                // Replies can return in any order, and each one updates only its
                                // captured idNameBean.
                                ResourceDetailRequest req = new ResourceDetailRequest(DownloadCenterAct.this);
                                req.setResource_id(idNameBean.getId());
                                req.setUiDataListener(new UIDataListener<ResourceDetailRes>() {
                                    @Override
                                    public void onSuccess(final ResourceDetailRes data) {
                                        // Status rules, traced per zip. A zip URL that is
                                        // downloading sets 2 and stops the scan. An absent zip
                                        // sets 1 and registers its URL. A zip present on disk sets
                                        // 3 unless the status is already 1. Example: if B is
                                        // missing and A exists, the order B then A gives 1 then
                                        // stays 1, and the order A then B gives 3 then 1. So any
                                        // missing zip wins. Beans with an empty URL change
                                        // nothing.
                                        List<MockExamItemCardBean> beans = data.getData();
                                        for (MockExamItemCardBean bean : beans) {
                                            if (DownloadFileHelper.getInstance().isDownloading(bean.getmZipUrl())) {
                                                idNameBean.setDownloadStatus(2);//正在下载中
                                                break;
                                            } else if (!StringUtils.strEmpty(bean.getmZipUrl())) {
                                                if (bean.exists()) {
                                                    if (idNameBean.getDownloadStatus() != 1) {
                                                        idNameBean.setDownloadStatus(3);//已下载
                                                    }
                                                } else {
                                                    idNameBean.setDownloadStatus(1);//下载剩余
                                                    // Registers the missing URL under the resource id.
                                                    // The startDownload listeners remove it again, and
                                                    // an empty map for that id is what marks the
                                                    // resource complete.
                                                    DownloadFileHelper.getInstance().addDownloadIdUrl(idNameBean.getId(), bean.getmZipUrl());
                                                }
                                            }
                                        }

                                        dataAdapter.setData(resourceIDNameBeans);
                                        dataAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMessage) {

                                    }
                                });

                                req.sendPostRequest();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Only the error code is shown; errorMessage is not used.
                UIUtils.showErrorMsg(errorCode);
                hidenLoadProgress();
            }
        });
        req.sendPostRequest();
    }

    private void initView() {
        initTitle("", "一键下载试题", "");
        lv_download_set = (ListView) findViewById(R.id.lv_download_set);

        dataAdapter = new DataAdapter();
        lv_download_set.setAdapter(dataAdapter);

    }

    public class DataAdapter extends BaseAdapter {
        /**
         * Starts as an empty list, so getCount returns 0 until the first detail reply calls
         * setData.
         */
        private List<ResourceIDNameBean> data = new ArrayList<>();

        public void setData(List<ResourceIDNameBean> data) {
            // Keeps the caller's list reference rather than a copy, so later changes made by
            // update's callbacks or by updateData show up on the next redraw.
            this.data = data;
        }

        public List<ResourceIDNameBean> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; no stable ids come from the beans.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the ViewHolder that its constructor stored in the view's tag, so
            // findViewById runs only when a row view is first inflated.
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = UIUtils.getViewByLayoutId(R.layout.act_download_center_item);
                vh = new ViewHolder(convertView);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The display name is passed through StringUtils.getMaxLengthStr with a limit of 20.
            vh.tv_set_name.setText(StringUtils.getMaxLengthStr(data.get(position).getName(), 20));

            // Statuses 0 and 3 both render the grey "downloaded" style, 2 renders grey
            // "downloading", and only 1 uses the green "download remaining" style.
            switch (data.get(position).getDownloadStatus()) {
                case 0://已下载
                    vh.tv_download.setText("已下载");
                    vh.tv_download.setBackgroundResource(R.drawable.shape_light_gray_stroke_round_82dp_with_stroke);
                    vh.tv_download.setTextColor(getResources().getColor(R.color.deep_gray));
                    break;
                case 1://下载剩余
                    vh.tv_download.setText("下载剩余");
                    vh.tv_download.setBackgroundResource(R.drawable.shape_light_green_stroke_round_82dp_with_stroke);
                    vh.tv_download.setTextColor(getResources().getColor(R.color.deep_green));
                    break;
                case 2://下载中
                    vh.tv_download.setText("下载中");
                    vh.tv_download.setBackgroundResource(R.drawable.shape_light_gray_stroke_round_82dp_with_stroke);
                    vh.tv_download.setTextColor(getResources().getColor(R.color.deep_gray));
                    break;
                case 3://已下载
                    vh.tv_download.setText("已下载");
                    vh.tv_download.setBackgroundResource(R.drawable.shape_light_gray_stroke_round_82dp_with_stroke);
                    vh.tv_download.setTextColor(getResources().getColor(R.color.deep_gray));
                    break;
            }

            // Only rows with missing zips get a click listener; other rows have theirs cleared.
            if (data.get(position).getDownloadStatus() == 1) {
                // The listener is set again on every bind because row views are recycled across
                // positions. It captures this bind's position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked when the row is tapped, not when it is drawn.
                        // Without a network, only a toast is shown.
                        if (!NetworkUtils.isNetworkConnected()) {//网络不可用
                            UIUtils.showShortToast("网络异常，请检查！");
                        } else {
                            // The status may have changed since the row was drawn.
                            if (data.get(position).getDownloadStatus() == 1) {//下载剩余
                                tipDlg(position);
                            }
                        }
                    }
                });
            } else {
                convertView.setOnClickListener(null);
            }

            return convertView;
        }

        /**
         * The confirmation text depends on whether the connection is Wi-Fi. Only the confirm
         * button starts startDownload; cancel does nothing.
         */
        private void tipDlg(final int position) {
            String tip = "";
            if (NetworkUtils.isWifi()) {//WiFi
                tip = "确定要下载剩余的试题包吗？";
            } else {//非WiFi
                tip = "非WiFi下将耗费流量下载试题包，确定要下载吗？";
            }
            DialogUtils.showOkCancelDlg(DownloadCenterAct.this, tip, "下载", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDownload(position);
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
        }

        /**
         * Fetches the resource detail again instead of reading DownloadFileHelper's map, so the
         * set of zips to fetch is judged against the files on disk at the moment of the tap.
         */
        private void startDownload(final int position) {

            //查询剩余下载的url
            ResourceDetailRequest req = new ResourceDetailRequest(DownloadCenterAct.this);
            req.setResource_id(data.get(position).getId());
            req.setUiDataListener(new UIDataListener<ResourceDetailRes>() {
                @Override
                public void onSuccess(final ResourceDetailRes resourceDetailRes) {
                    List<MockExamItemCardBean> beans = resourceDetailRes.getData();
                    if (beans != null && beans.size() > 0) {
                        int len = beans.size();
                        for (int i = 0; i < len; i++) {
                            final String url = beans.get(i).getmZipUrl();
                            // Skips zips already on disk and beans with a null or empty URL.
                            // Example: with three zips of which one exists, two downloads start,
                            // and each one sets the row to 2 right after it is queued.
                            if (!beans.get(i).exists() && url != null && !url.isEmpty()) {
                                // Copied per bean so that each download's listener unzips into its
                                // own folder.
                                final String foldName = beans.get(i).getmFoldName();
                                //开始下载
                                DownloadFileHelper.getInstance().downloadFileWithoutToast(
                                        url, SystemConstant.APP_BASE_USER_DIR + "/download/zip/", new DownloadFileHelper.DownloadFileListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onProgress(long progress, long total) {

                                            }

                                            // A failed download drops its URL from the map and
                                            // sets the row back to 1, so the row becomes tappable
                                            // again.
                                            @Override
                                            public void onFailure(String error) {
                                                //移除下载任务
                                                DownloadFileHelper.getInstance().removeDownloadIdUrl(data.get(position).getId(), url);
                                                //更新列表
                                                updateData(position, 1);
                                            }

                                            @Override
                                            public void onResponse(String filePath) {
                                                //设置Pref此目录下载状态
                                                SysSharePrefUtils.putInt(foldName, 0);
                                                //下载成功解压该目录
                                                try {
                                                    // The preference for this folder is 0 while
                                                    // unzipping, 1 after success and -1 after an
                                                    // exception, so 0 marks an unzip that never
                                                    // finished. The target path joins APP_BASE_USER_DIR
                                                    // and foldName directly.
                                                    ZipUtil.unExamZip(filePath, SystemConstant.APP_BASE_USER_DIR + foldName);
                                                    SysSharePrefUtils.putInt(foldName, 1);
                                                    //移除下载任务
                                                    DownloadFileHelper.getInstance().removeDownloadIdUrl(data.get(position).getId(), url);
                                                    //判断是否还有其他任务
                                                    if (DownloadFileHelper.getInstance().isDownloadIdUrlMapEmpty(data.get(position).getId())) {
                                                        //更新列表
                                                        updateData(position, 3);
                                                        //发送事件更新界面
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Reached only by the download that empties the
                                                                // resource's map. With two zips, the first success
                                                                // leaves one URL and posts nothing. The second
                                                                // success sets the row to 3 and posts the event, and
                                                                // onEvent then reloads the whole list.
                                                                EventBus.getDefault().post(new DownloadEndEvent());
                                                            }
                                                        });
                                                    }

                                                } catch (Exception e) {
                                                    // If the unzip throws, the folder preference becomes
                                                    // -1, the URL is removed and the row returns to 1. A
                                                    // downloaded file does not count as done until it
                                                    // has been unzipped.
                                                    e.printStackTrace();
                                                    SysSharePrefUtils.putInt(foldName, -1);
                                                    //移除下载任务
                                                    DownloadFileHelper.getInstance().removeDownloadIdUrl(data.get(position).getId(), url);
                                                    //更新列表
                                                    updateData(position, 1);
                                                }
                                            }
                                        }
                                );

                                //更新列表为下载中
                                updateData(position, 2);

                            }
                        }
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    // A failed detail request only shows the code; the row keeps its current
                    // status.
                    UIUtils.showErrorMsg(errorCode);
                }
            });
            req.sendPostRequest();
        }

        /**
         * Changes the row in whatever list the adapter currently holds and redraws the whole list,
         * on the UI thread.
         */
        public void updateData(final int position, final int status) {
            // the downloads report on their own threads
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The status set here is what getView's switch and the click check read during
                    // the redraw that notifyDataSetChanged triggers.
                    getData().get(position).setDownloadStatus(status);
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Holds a row's two text views. The constructor tags the row view with the holder, which
         * is what the getView cast relies on.
         */
        public class ViewHolder {

            public TextView tv_set_name;
            public TextView tv_download;

            public ViewHolder(View v) {
                tv_set_name = (TextView) v.findViewById(R.id.tv_set_name);
                tv_download = (TextView) v.findViewById(R.id.tv_download);
                v.setTag(this);
            }

        }
    }
}
