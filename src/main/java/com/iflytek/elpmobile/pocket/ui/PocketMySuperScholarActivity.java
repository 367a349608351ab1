/*
 * Lists the user's super scholar records page by page. DropdownFreshViewManager calls onRefresh
 * and onLoadMore, which pass the page number to SuperScholarDataLoader. Results go to the
 * loadCallback field rather than to the activity itself, and it either parses them in
 * parseScholars or ends the load as failed. The loader is set to full-list mode and given its
 * callback before the first refresh starts.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.SuperScholarDataLoader;
import com.iflytek.elpmobile.pocket.manager.DropdownFreshViewManager;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.adapter.MySuperScholarAdapter;
import com.iflytek.elpmobile.pocket.ui.model.SuperScholarInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学霸记录
 */
public class PocketMySuperScholarActivity extends BaseActivity implements DropdownFreshViewManager.ListLoadListener {

    private DropdownFreshViewManager listManager = null;

    // 列表适配器
    private MySuperScholarAdapter scholarAdapter = null;
    private SuperScholarDataLoader scholarLoader = null;

    // 数据结果处理回调
    private BaseRequest2.ResultListener loadCallback = new BaseRequest2.ResultListener() {
        @Override
        public void onRequestSuccess(BaseRequest2 base, String result) {
            parseScholars(result);
        }

        @Override
        public void onRequestFailure(BaseRequest2 base, int errorCode, String description) {
            // Ends the load as failed without showing the parse-error toast.
            listManager.onLoadFinished(false, 0);
        }
    };

    public static final void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, PocketMySuperScholarActivity.class);
            context.startActivity(intent);
            PocketTrackUtils.trackMySuperScholarOpen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_my_super_scholar);

        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.p_str_my_super_scholar_record);
        findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PocketMySuperScholarActivity.this.finish();
            }
        });

        listManager = new DropdownFreshViewManager(this);
        listManager.setListLoadListener(this);
        // A transparent list lets the layout's own background show through behind the rows.
        listManager.getListView().setBackgroundColor(Color.TRANSPARENT);
        listManager.setTipTexts(R.string.str_p_no_super_scholar_record, R.string.str_request_data_failure);

        scholarAdapter = new MySuperScholarAdapter(this);
        listManager.setAdapter(scholarAdapter);

        scholarLoader = new SuperScholarDataLoader(this);
        scholarLoader.setFullList(true);
        scholarLoader.setResultListener(loadCallback);

        // Runs only after the adapter and loader are set up, because the refresh callback calls
        // scholarLoader.request.
        listManager.startRefresh();
    }

    @Override
    public void onRefresh(int page) {
        scholarLoader.request(page);
    }

    @Override
    public void onLoadMore(int page) {
        scholarLoader.request(page);
    }

    private void parseScholars(String result) {
        List<SuperScholarInfo> list = null;
        try {
            Gson gson = new Gson();
            // Gson reads the response's top-level list member as a string and maps it to
            // SuperScholarInfo items; unlike the coin records, no wrapper object surrounds it.
            JSONObject jsonObject = new JSONObject(result);
            String listContent = jsonObject.optString("list");
            list = gson.fromJson(listContent, new TypeToken<List<SuperScholarInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // list is null when either parser throws, or when Gson yields null for the list text.
            // Both cases show the parse-error toast and end the load as failed with zero items.
            if (list == null) {
                PocketUiUtils.showParseErrorToast((Context) this);
                listManager.onLoadFinished(false, 0);
            } else {
                PocketUiUtils.setListData(this, list, scholarAdapter, listManager);
            }
        }
    }

}
