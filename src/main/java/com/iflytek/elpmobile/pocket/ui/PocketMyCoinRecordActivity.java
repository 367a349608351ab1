/*
 * Lists the user's coin records page by page. DropdownFreshViewManager asks for pages through
 * onRefresh and onLoadMore, which pass the page number to MyCoinRequest. The result comes back to
 * onRequestSuccess, where parseRecords turns it into CoinInfo items, or to onRequestFailure, which
 * ends the load as failed. Unlike the coin screen, no response data is kept from one page to the
 * next.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.MyCoinRequest;
import com.iflytek.elpmobile.pocket.manager.DropdownFreshViewManager;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.adapter.MyCoinRecordAdapter;
import com.iflytek.elpmobile.pocket.ui.model.CoinInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学习币记录列表界面
 */
public class PocketMyCoinRecordActivity extends BaseActivity implements BaseRequest2.ResultListener, DropdownFreshViewManager.ListLoadListener {

    private DropdownFreshViewManager listManager;
    private MyCoinRequest dataLoader;
    private MyCoinRecordAdapter recordAdapter;

    public static final void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, PocketMyCoinRecordActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_my_coin_record);
        findViewById(R.id.img_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_p_coin_record);

        listManager = new DropdownFreshViewManager(this);
        listManager.setListLoadListener(this);
        listManager.setTipTexts(R.string.str_p_no_coin_record, R.string.str_request_data_failure);
        listManager.setEmptyImage(R.drawable.p_pocket_empty_data_pic);
        ListView listView = listManager.getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.pocket_my_coin_record_left_right_padding_list_divider));
        listView.setHeaderDividersEnabled(false);
        // The spacer header is added before setAdapter below, as older ListView versions require.
        addHeaderSpace();

        recordAdapter = new MyCoinRecordAdapter(this);
        listManager.setAdapter(recordAdapter);

        dataLoader = new MyCoinRequest(this);
        dataLoader.setResultListener(this);
        // Full-list mode is set before startRefresh so that the first request already uses it.
        dataLoader.setFullList(true);

        listManager.startRefresh();
    }

    private void addHeaderSpace() {
        View space = new View(this);
        // A plain strip 20 adaptive pixels high, sized with AbsListView.LayoutParams, the layout
        // type that list rows use.
        space.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, OSUtils.pixelAdaptive(20.0F)));
        space.setBackgroundResource(R.color.pocket_split_view_line_color);
        listManager.getListView().addHeaderView(space);
    }

    private void parseRecords(String result) {
        List<CoinInfo> list = null;
        try {
            Gson gson = new Gson();

            // Parsing takes two steps: org.json reads the userAccountRecord object, then Gson
            // reads that object's list member as a string and maps it into CoinInfo items.
            JSONObject jsonObject = new JSONObject(result);
            JSONObject subObject = jsonObject.optJSONObject("userAccountRecord");
            // A response without userAccountRecord leaves list null, so it ends in the parse-error
            // path.
            if (subObject != null) {
                String listContent = subObject.optString("list");
                list = gson.fromJson(listContent, new TypeToken<List<CoinInfo>>() {}.getType());
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs for every outcome. Each response either fills the adapter
            // through setListData, or shows the parse-error toast and reports a failed load with
            // zero items.
            if (list == null) {
                PocketUiUtils.showParseErrorToast((Context) this);
                listManager.onLoadFinished(false, 0);
            } else {
                PocketUiUtils.setListData(this, list, recordAdapter, listManager);
            }
        }
    }

    @Override
    public void onRequestSuccess(BaseRequest2 baseRequest, String result) {
        parseRecords(result);
    }

    @Override
    public void onRequestFailure(BaseRequest2 baseRequest, int errorCode, String errorString) {
        // A network failure ends the load as failed without a toast; the parse-error toast appears
        // only for responses that arrive but cannot be read.
        listManager.onLoadFinished(false, 0);
    }

    @Override
    public void onRefresh(int page) {
        dataLoader.request(page);
    }

    @Override
    public void onLoadMore(int page) {
        dataLoader.request(page);
    }
}
