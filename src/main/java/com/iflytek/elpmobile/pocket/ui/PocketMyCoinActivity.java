/*
 * Shows the user's coin balance in a list header above a paged list of coin tasks.
 * DropdownFreshViewManager drives the paging: its onRefresh and onLoadMore callbacks pass the page
 * number to MyCoinRequest.request. The request answers through onRequestSuccess, which parses the
 * response, or through onRequestFailure. The first page's MyCoinInfo is kept in coinInfo, and
 * onClick later reads the rule and mall addresses from it. The rule link and the convert button
 * start invisible and appear only after a response has been parsed.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iflytek.elpmobile.framework.plugactivator.PlugManager;
import com.iflytek.elpmobile.framework.ui.base.BaseActivity;
import com.iflytek.elpmobile.framework.ui.widget.DropdownFreshView;
import com.iflytek.elpmobile.framework.ui.widget.banner.WebDetailActivity;
import com.iflytek.elpmobile.framework.utils.OSUtils;
import com.iflytek.elpmobile.framework.utils.ViewUtils;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.MyCoinRequest;
import com.iflytek.elpmobile.pocket.manager.DropdownFreshViewManager;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.adapter.MyCoinAdapter;
import com.iflytek.elpmobile.pocket.ui.model.CoinTask;
import com.iflytek.elpmobile.pocket.ui.model.MyCoinInfo;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.util.List;

/**
 * 我的学习币界面
 */
public class PocketMyCoinActivity extends BaseActivity implements View.OnClickListener, BaseRequest2.ResultListener, DropdownFreshViewManager.ListLoadListener {

    private DropdownFreshViewManager listManager;
    private MyCoinRequest dataLoader;
    private MyCoinAdapter coinAdapter;
    private TextView coinCountText;
    /**
     * Set only when page 1 parses, so it stays null until then and onClick falls back to its
     * defaults. Later pages never replace it.
     */
    private MyCoinInfo coinInfo;
    private View convertView;
    private View ruleContainer;

    public static final void launch(Context context) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, PocketMyCoinActivity.class);
            context.startActivity(intent);
            // 埋点
            PocketTrackUtils.trackMyCoinOpen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_my_coin_list);

        findViewById(R.id.img_head_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_head_title)).setText(R.string.str_p_my_coin);
        ruleContainer = findViewById(R.id.ll_ruler_container);
        ruleContainer.setOnClickListener(this);
        ruleContainer.setVisibility(View.INVISIBLE);

        listManager = new DropdownFreshViewManager(this);
        listManager.getFreshView().setDropMode(DropdownFreshView.DropMode.HEAD);
        listManager.setTipTexts(R.string.str_p_no_coin_record, R.string.str_request_data_failure);
        listManager.setListLoadListener(this);

        ListView listView = listManager.getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.pocket_left_right_padding_list_divider));
        // The header is added here, before setAdapter below, which older ListView versions require
        // for header views.
        initHeader();

        listView.setHeaderDividersEnabled(false);

        coinAdapter = new MyCoinAdapter(this);
        listManager.setAdapter(coinAdapter);

        dataLoader = new MyCoinRequest(this);
        dataLoader.setResultListener(this);

        listManager.startRefresh();
    }

    private void initHeader() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_head_pocket_my_coin, null);
        coinCountText = (TextView) headerView.findViewById(R.id.txt_num);
        View coinContainer = headerView.findViewById(R.id.rl_top_container);
        ViewUtils.setViewBackground(this, coinContainer, R.drawable.p_bg_xuebi_y);

        listManager.getListView().addHeaderView(headerView);

        headerView.findViewById(R.id.ll_head_coin_record).setOnClickListener(this);

        convertView = headerView.findViewById(R.id.txt_go_to_convertibility);
        convertView.setOnClickListener(this);
        // Stays hidden until a response parses. Afterwards it is hidden again only by a failure
        // that arrives before any first page has loaded.
        convertView.setVisibility(View.INVISIBLE);

        listManager.setPadding(0, OSUtils.pixelAdaptive(500.0F), 0, 0);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_head_back) {
            finish();
        } else if (R.id.ll_head_coin_record == i) {
            PocketMyCoinRecordActivity.launch(this);
        } else if (R.id.ll_ruler_container == i) {
            // Uses the first page's rule address when there is one. With no loaded info or an
            // empty address it opens a fixed fallback page.
            String url = coinInfo != null && !TextUtils.isEmpty(coinInfo.getCoinRuleUrl()) ? coinInfo.getCoinRuleUrl() : "http://app.example/app/rule.html?";
            WebDetailActivity.launch(this, url, getString(R.string.str_p_coin_ruler));
        } else if (R.id.txt_go_to_convertibility == i) {
            PocketTrackUtils.trackCoinConvertClick();
            // A mall address from the server opens in the course detail screen; otherwise the
            // plug-in rules open the credit screen.
            if (coinInfo != null && !TextUtils.isEmpty(coinInfo.getCoinMallUrl())) {
                PocketCourseDetailActivity.launch(this, null, coinInfo.getCoinMallUrl());
            } else {
                PlugManager.getInstance().getIMasterPlugRules().launchCreditActivity(this);
            }
        }
    }

    @Override
    public void onRefresh(int page) {
        // Refresh and load-more both just forward the page number. The manager tracks which page
        // is current, and parseCoinInfo reads it back through getPage.
        dataLoader.request(page);
    }

    @Override
    public void onLoadMore(int page) {
        dataLoader.request(page);
    }

    private void parseCoinInfo(String result) {
        List<CoinTask> list = null;
        try {
            MyCoinInfo info = new Gson().fromJson(result, MyCoinInfo.class);
            // Only page 1 updates the balance and the rule link; for page 2 and later, info adds
            // its task list and nothing else.
            if (listManager.getPage() == 1) {
                coinInfo = info;
                coinCountText.setText(String.valueOf(coinInfo.getScore()));
                // The rule link is only ever made visible here, so a later response without the
                // rule flag does not hide it again.
                if (coinInfo.isDispCoinRule()) {
                    ruleContainer.setVisibility(View.VISIBLE);
                }
            }
            convertView.setVisibility(View.VISIBLE);

            list = info.getList();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs for every outcome, so each response ends either in
            // setListData or in a failed load with zero items. list stays null when parsing throws
            // or when the response has no list. For example, if result is the JSON literal null on
            // page 1, Gson returns null and the getScore call fails; the broad catch takes that
            // failure.
            if (list == null) {
                PocketUiUtils.showParseErrorToast((Context) this);
                listManager.onLoadFinished(false, 0);
            } else {
                PocketUiUtils.setListData(this, list, coinAdapter, listManager);
            }
        }
    }

    @Override
    public void onRequestSuccess(BaseRequest2 baseRequest, String result) {
        parseCoinInfo(result);
    }

    @Override
    public void onRequestFailure(BaseRequest2 baseRequest, int errorCode, String errorString) {
        listManager.onLoadFinished(false, 0);
        // If an earlier first page has loaded, the convert button stays visible after a failure.
        if (coinInfo == null) {
            convertView.setVisibility(View.INVISIBLE);
        }
    }
}
