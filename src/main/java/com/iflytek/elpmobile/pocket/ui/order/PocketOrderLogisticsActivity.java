/*
 * Shows tracking details for one shipment, identified by a carrier code and a tracking number
 * passed as Intent extras through start. onCreate reads those extras and builds the list with its
 * pull-to-refresh header; loadLogistics then shows the page spinner and fires the request, and
 * header pulls and the retry hook repeat the same request. The response callback ends the spinner
 * and the header refresh, parses the JSON into an OrderLogistics with Gson, and hands it to a
 * lazily created OrderLogisticsAdapter.
 */
package com.iflytek.elpmobile.pocket.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.elpmobile.framework.ui.widget.DropdownFreshView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketTrackUtils;

/**
 * 订单物流信息
 */
public class PocketOrderLogisticsActivity extends BaseLoadingActivity implements View.OnClickListener,
        DropdownFreshView.OnHeaderRefreshListener {

    public static final String EXTRA_SHIPPING_BRAND_CODE = "shipping_brand_code";
    public static final String EXTRA_SHIPPING_NUM = "shipping_num";

    private String shippingBrandCode;
    private String shippingNum;

    private DropdownFreshView refreshView;
    private RecyclerView logisticsList;

    private OrderLogisticsAdapter adapter;

    /**
     * A null context starts nothing. Either value may be null; it is then read back as null in
     * onCreate and sent to the request as is.
     */
    public static void start(Context context, String shippingBrandCode, String shippingNum) {
        if (context != null) {
            Intent intent = new Intent(context, PocketOrderLogisticsActivity.class);
            intent.putExtra(EXTRA_SHIPPING_BRAND_CODE, shippingBrandCode);
            intent.putExtra(EXTRA_SHIPPING_NUM, shippingNum);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_order_logistics);
        Intent intent = getIntent();
        // Without an Intent both fields stay null, and the request still goes out with null
        // values.
        if (intent != null) {
            shippingBrandCode = intent.getStringExtra(EXTRA_SHIPPING_BRAND_CODE);
            shippingNum = intent.getStringExtra(EXTRA_SHIPPING_NUM);
        }
        initViews();
        loadLogistics();
        PocketTrackUtils.onOrderLogisticsShown();
    }

    private void initViews() {
        findViewById(R.id.img_head_back).setOnClickListener(this);
        TextView txtTitle = (TextView) findViewById(R.id.txt_head_title);
        txtTitle.setText(R.string.pocket_order_logistics_info);

        refreshView = (DropdownFreshView) findViewById(R.id.dfv_order_logistics);
        logisticsList = (RecyclerView) findViewById(R.id.rv_order_logistics);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        logisticsList.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip re-measuring itself.
        logisticsList.setHasFixedSize(true);

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setDropMode(DropdownFreshView.DropMode.HEAD);
    }

    /**
     * Only this first load shows the full-page spinner; later refreshes call requestLogistics
     * without it.
     */
    private void loadLogistics() {
        showPageLoading();
        requestLogistics(this.shippingBrandCode, this.shippingNum);
    }

    private void showLogistics(OrderLogistics orderLogistics) {
        // The adapter is created and attached on the first successful parse, so before that the
        // list has no adapter and shows nothing.
        if (adapter == null) {
            adapter = new OrderLogisticsAdapter();
            logisticsList.setAdapter(adapter);
        }
        adapter.setLogistics(orderLogistics);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_head_back) {
            finish();
        }
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        requestLogistics(this.shippingBrandCode, this.shippingNum);
    }

    /**
     * Repeats the same request without showing the page spinner again.
     */
    @Override
    public void onTryRefreshAgain() {
        requestLogistics(this.shippingBrandCode, this.shippingNum);
    }

    /**
     * 请求物流信息
     *
     * @param shippingBrandCode 物流品牌信息
     * @param shippingNumber    物流单号
     */
    private void requestLogistics(String shippingBrandCode, String shippingNumber) {
        ApiRequests.getLogisticsDetail(this, shippingBrandCode, shippingNumber, new BaseRequest2.ResultListener() {
            @Override
            public void onRequestSuccess(BaseRequest2 baseRequest, String result) {
                // Both loading indicators end before parsing, so a blank body or malformed JSON
                // leaves orderLogistics null and the screen keeps its previous rows with no error
                // shown.
                stopPageLoading();
                refreshView.onHeaderRefreshComplete();
                OrderLogistics orderLogistics = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        Gson gson = new Gson();
                        orderLogistics = gson.fromJson(result, OrderLogistics.class);
                    } catch (Exception ignored) {

                    }
                }
                if (orderLogistics != null) {
                    showLogistics(orderLogistics);
                }
            }

            @Override
            public void onRequestFailure(BaseRequest2 baseRequest, int statusCode, String msg) {
                // On failure the network error view with its refresh option is shown, and the
                // header refresh is ended as well.
                showNetworkErrorWithRefresh();
                refreshView.onHeaderRefreshComplete();
            }
        });
    }
}
