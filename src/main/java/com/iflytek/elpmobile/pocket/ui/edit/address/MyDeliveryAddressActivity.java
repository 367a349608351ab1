/*
 * A list screen for managing saved delivery addresses, built on BasePagingActivity, with
 * AddressListRequest as the data provider and Gson parsing each page. It either shows a list
 * handed over by `startWithList` without a request, or fetches from the server. The add button
 * opens MyAddressEditActivity in add mode while fewer than five addresses are listed. A
 * `RESULT_SAVED` return from the edit screen reloads the list. The add button's visibility follows
 * request outcomes, and the adapter's update callback shows the empty view once the list becomes
 * empty.
 */
package com.iflytek.elpmobile.pocket.ui.edit.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.ui.widget.DropdownFreshView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.AddressListRequest;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.iflytek.elpmobile.pocket.ui.BasePagingActivity;
import com.iflytek.elpmobile.pocket.ui.adapter.MyAddressAdapter;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.MyAddress;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 管理收货地址
 */
public class MyDeliveryAddressActivity extends BasePagingActivity<MyAddress> 
	implements MyAddressAdapter.OnAddressUpdatedListener{

	/**
	 * Key for the `ArrayList` passed as a Serializable extra by `startWithList`.
	 */
	private static final String EXTRA_LIST = "list";
	
	public static final void start(Context context){
		if (context == null) return;
		
		Intent intent = new Intent();
		intent.setClass(context, MyDeliveryAddressActivity.class);
		context.startActivity(intent);
	}
	
	public static final void startWithList(Context context, ArrayList<MyAddress> data){
		// A null context or list makes this a no-op; an `ArrayList` is required because the intent
		// stores it as a Serializable.
		if (context == null || data == null) return;
		
		Intent intent = new Intent();
		intent.putExtra(EXTRA_LIST, data);
		intent.setClass(context, MyDeliveryAddressActivity.class);
		context.startActivity(intent);
	}
	
	private TextView addButton;
	
	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pagingHelper.getFreshView().setDropMode(DropdownFreshView.DropMode.HEAD);
		
		Intent intent = getIntent();
		// A handed-over list is shown directly, and its data-changed flag is cleared first. No
		// request is sent here, so the request callbacks that adjust `addButton` do not run yet.
		if (intent.hasExtra(EXTRA_LIST)) {
			List<MyAddress> list = (List<MyAddress>) intent.getSerializableExtra(EXTRA_LIST);
			adapter.setList(list);
			((MyAddressAdapter) adapter).setDataChanged(false);
			adapter.notifyDataSetChanged();
		}else{
			pagingHelper.refresh();
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		
		setupPaging();
		
		addButton = (TextView)findViewById(R.id.txt_add_address);
		addButton.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pocket_my_delivery_address_layout;
	}

	@Override
	protected int getTitleRes() {
		return R.string.str_p_manage_delivery_address;
	}

	@Override
	protected int getEmptyTextRes() {
		return R.string.str_p_no_delivery_address;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.txt_add_address == id) {
			// 收货地址最多5个
			if (adapter.getCount() >= 5) {
				// The limit of 5 is checked against the adapter's current count, which includes
				// only the rows loaded so far.
				PocketUiUtils.showToastText(this, getString(R.string.str_p_max_count_address, 5));
			}else{
				MyAddressEditActivity.startNew(this);
			}
		}else{
			super.onClick(v);
		}
	}

	@Override
	protected BaseListAdapter<MyAddress> createAdapter() {
		MyAddressAdapter adapter = new MyAddressAdapter(this);
		adapter.setOnAddressUpdatedListener(this);
		return adapter;
	}

	@Override
	protected PagedRequest createProvider() {
		return new AddressListRequest(this);
	}

	@Override
	protected List<MyAddress> parseList(String data) throws JsonSyntaxException, JSONException {
		// The anonymous `TypeToken` subclass keeps the generic `List<MyAddress>` type, which Gson
		// needs to build typed elements.
		Type t = new TypeToken<List<MyAddress>>() {}.getType();
		return new Gson().fromJson(data, t);
	}

	@Override
	public void onRequestSuccess(BaseRequest2 request, String data) {
		super.onRequestSuccess(request, data);
		// Any successful load shows the add button.
		if (addButton.getVisibility() != View.VISIBLE) {
			addButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRequestFailure(BaseRequest2 request, int msgType, String msg){
		super.onRequestFailure(request, msgType, msg);
		// After a failed load the add button is hidden only when no rows are listed, so a user who
		// already has rows can still add.
		if (adapter.isEmpty()) {
			addButton.setVisibility(View.GONE);
		}else{
			addButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list reloads only for a `RESULT_SAVED` return with data on the add or edit request
		// codes; cancelled returns leave it untouched.
		if (MyAddressEditActivity.RESULT_SAVED == resultCode && data != null) {
			switch (requestCode) {
			case MyAddressEditActivity.REQUEST_EDIT:
			case MyAddressEditActivity.REQUEST_ADD:
				pagingHelper.refresh();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAddressUpdated(MyAddress deliveryInfo) {
		// This only reacts when an update leaves the adapter empty, switching to the empty view.
		if (adapter.isEmpty()) {
			pagingHelper.showEmptyView(true);
		}
	}
}
