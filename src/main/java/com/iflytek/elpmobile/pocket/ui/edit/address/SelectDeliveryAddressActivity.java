/*
 * A screen for picking a delivery address, which returns the choice to its caller as
 * `RESULT_SELECTED` with the address in `EXTRA_ADDRESS`. The caller passes the currently selected
 * DeliveryInfo; the adapter uses it for marking, and a back press checks it against the loaded
 * list. The title's right button opens MyDeliveryAddressActivity with a copy of the list, and the
 * add button opens MyAddressEditActivity in add mode. A reload after a save is deferred: message
 * 20019 sets `needRefresh`, and `onResume` consumes it.
 */
package com.iflytek.elpmobile.pocket.ui.edit.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.iflytek.elpmobile.framework.ui.widget.DropdownFreshView;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.helper.AddressListRequest;
import com.iflytek.elpmobile.pocket.payment.PagedRequest;
import com.iflytek.elpmobile.pocket.ui.BasePagingActivity;
import com.iflytek.elpmobile.pocket.ui.adapter.MyAddressAdapter;
import com.iflytek.elpmobile.pocket.ui.base.adapter.BaseListAdapter;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;
import com.iflytek.elpmobile.pocket.ui.model.MyAddress;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 选择收货地址
 */
public class SelectDeliveryAddressActivity extends BasePagingActivity<MyAddress> {

	/** 选择收货地址 */
	public static final int REQUEST_SELECT = 100;
	/** 确定选择的收货地址 */
	public static final int RESULT_SELECTED = 101;
	/** 选择的地址信息 */
	public static final String EXTRA_ADDRESS = "address";
	/** 选中的地址信息 */
	public static final String EXTRA_SELECT_ADDRESS = "select_address";
	
	/** 启动 */
	public static final void start(Activity activity, DeliveryInfo selectInfo){
		if (activity == null) return;
		
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SELECT_ADDRESS, selectInfo);
		intent.setClass(activity, SelectDeliveryAddressActivity.class);
		activity.startActivityForResult(intent, REQUEST_SELECT);
	}
	
	/**
	 * Read in `createAdapter` from `EXTRA_SELECT_ADDRESS`; it stays null when the caller passed
	 * none, and then `onBackPressed` skips its check.
	 */
	private DeliveryInfo selectedInfo;
	private TextView addButton;
	/**
	 * Set by message 20019 and cleared in `onResume` before the refresh, so each save causes one
	 * reload.
	 */
	private boolean needRefresh = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView titleRightText = (TextView)findViewById(R.id.txt_head_right_title);
		titleRightText.setText(R.string.str_p_manager_txt);
		titleRightText.setOnClickListener(this);
		
		pagingHelper.getFreshView().setDropMode(DropdownFreshView.DropMode.HEAD);
		pagingHelper.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// The list position is shifted by one, so position 0 maps to no adapter row. A
            	// null item is ignored and the screen stays open.
            	MyAddress address = adapter.getItem(position - 1);
            	if (address != null) {
					Intent intent = new Intent();
					intent.putExtra(EXTRA_ADDRESS, address);
					SelectDeliveryAddressActivity.this.setResult(RESULT_SELECTED, intent);
					SelectDeliveryAddressActivity.this.finish();
				}
            }
        });
		
		addButton = (TextView)findViewById(R.id.txt_add_address);
		addButton.setOnClickListener(this);
		
		// Paging is set up before the first refresh.
		setupPaging();
		pagingHelper.refresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			needRefresh = false;
			pagingHelper.refresh();
		}
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pocket_select_delivery_address_layout;
	}

	@Override
	protected int getTitleRes() {
		return R.string.str_p_select_address;
	}

	@Override
	protected int getEmptyTextRes() {
		return R.string.str_p_no_delivery_address;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.txt_head_right_title == id) {
			// Wrapped in a new `ArrayList` because `startWithList` takes that type.
			MyDeliveryAddressActivity.startWithList(this, new ArrayList<MyAddress>(adapter.getList()));
		}else if (R.id.txt_add_address == id) {
			// 收货地址最多5个
			if (adapter.getCount() >= 5) {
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
		// The intent's selected address is captured here, while the adapter is being built, so the
		// adapter can mark it.
		selectedInfo = (DeliveryInfo) getIntent().getSerializableExtra(EXTRA_SELECT_ADDRESS);
		return new MyAddressAdapter(this, true, selectedInfo);
	}

	@Override
	protected PagedRequest createProvider() {
		return new AddressListRequest(this);
	}

	@Override
	protected List<MyAddress> parseList(String data) throws JsonSyntaxException, JSONException {
		Type t = new TypeToken<List<MyAddress>>() {}.getType();
		return new Gson().fromJson(data, t);
	}

	@Override
	public boolean onMessage(Message msg) {
		if (msg == null) return false;
		switch (msg.what) {
		// Message 20019 comes from MyAddressEditActivity after a save; every message, including
		// this one, still goes on to the superclass.
		case 20019:
			// 地址已保存，返回时刷新
			needRefresh = true;
			break;
		default:
			break;
		}
		return super.onMessage(msg);
	}

	@Override
	public void onBackPressed() {
		// Looks for the loaded entry with the same id as the selection. If that entry's receiver,
		// mobile or formatted full address differs, it is returned. For example, if the selection
		// has id "a" and entry "a" now has a new mobile, that entry is returned.
		if (selectedInfo != null) {
			MyAddressAdapter myAdapter = (MyAddressAdapter) adapter;
			List<MyAddress> list = myAdapter.getList();
			boolean changed = false;
			boolean noSelected = true;
			MyAddress address = null;
			for (MyAddress temp : list) {
				if (TextUtils.equals(selectedInfo.getId(), temp.getId())) {
					noSelected = false;
					if (!TextUtils.equals(selectedInfo.getReceiver(), temp.getReceiver()) ||
							!TextUtils.equals(selectedInfo.getMobile(), temp.getMobile()) ||
							!TextUtils.equals(PocketUiUtils.formatFullAddress(selectedInfo), PocketUiUtils.formatFullAddress(temp))
							) {
						changed = true;
						address = temp;
					}
					break;
				}
			}
			// If no entry matches, the first row is returned in its place; if it is null, no
			// result is set. If the entry matches and is unchanged, nothing is returned.
			if(noSelected){
				//如果地址被删除了
				address = myAdapter.getItem(0);
			}else if(!changed){
				address = null;
			}
			if(address != null){
				Intent intent = new Intent();
				intent.putExtra(EXTRA_ADDRESS, address);
				setResult(RESULT_SELECTED, intent);
			}
		}
		// Back navigation always proceeds, with or without a result set.
		super.onBackPressed();
	}
	
}
