/*
 * Shows a screen titled with the resource's name from the intent, with a list of download entries
 * and two action buttons that each show a short toast. The inner adapter reports zero rows while
 * its data is null; each row it inflates caches its child views in a ViewHolder stored as the
 * view's tag.
 */
package com.zaltator.ets.ui.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltator.ets.R;
import com.zaltator.ets.model.bean.ResourceIDNameBean;
import com.zaltator.ets.ui.main.BaseActivity;
import com.zaltator.ets.utils.UIUtils;
import com.zaltator.ets.widget.LineProgressOnText;

import java.util.List;

public class DownloadInfoAct extends BaseActivity {
    private ListView lv_download_set;
    private DataAdapter dataAdapter;
    public static final String KEY_RES_NAME ="key_res_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download_info);
        initView();
    }

    private void initView() {
        // Expects a ResourceIDNameBean under KEY_RES_NAME; the title is read from it right away.
        ResourceIDNameBean res = (ResourceIDNameBean) getIntent().getSerializableExtra(KEY_RES_NAME);
        initTitle("",res.getName(),"");
        lv_download_set = (ListView) findViewById(R.id.lv_download_set);
        dataAdapter = new DataAdapter();
        lv_download_set.setAdapter(dataAdapter);

        findViewById(R.id.tv_clear_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showShortToast("清理已下载");
            }
        });
        findViewById(R.id.tv_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showShortToast("下载所有");
            }
        });
    }


    public class DataAdapter extends BaseAdapter {
        private List<ResourceIDNameBean> data;
        private void setData(List<ResourceIDNameBean> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView asks for no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // A recycled row already carries its ViewHolder in its tag; a new one is inflated, and
            // the ViewHolder constructor stores itself there.
            if (null == convertView) {
                convertView = UIUtils.getViewByLayoutId(R.layout.act_download_info_item);
                vh = new ViewHolder(convertView);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // The listener is replaced on every bind so a recycled row reports its current
            // position rather than the one it was first created for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast shows the entry's name with its id appended directly after it.
                    UIUtils.showShortToast(data.get(position).getName() + data.get(position).getId());
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public TextView tv_paper_name;
            public TextView tv_status;
            public TextView tv_zip_size;
            public TextView tv_download_size;
            public ImageView iv_status_icon;
            public LineProgressOnText progress;

            public ViewHolder(View convertView) {
                tv_paper_name = (TextView) convertView.findViewById(R.id.tv_paper_name);
                tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                tv_zip_size = (TextView) convertView.findViewById(R.id.tv_zip_size);
                tv_download_size = (TextView) convertView.findViewById(R.id.tv_download_size);
                iv_status_icon = (ImageView) convertView.findViewById(R.id.iv_status_icon);
                progress = (LineProgressOnText) convertView.findViewById(R.id.progress);
                // Tagging the row lets getView reuse these lookups when the row is recycled.
                convertView.setTag(this);
            }
        }
    }
}
