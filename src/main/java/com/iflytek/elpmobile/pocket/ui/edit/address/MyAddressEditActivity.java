/*
 * A form screen for adding or editing a delivery address, built on AddressActivity, which supplies
 * the `address` object, `isNew`, the receiver and detail fields and `validateForm`. Edit mode is
 * chosen when the launching intent carries an "address" extra. In that mode a clone of the
 * starting address is kept as the baseline for `checkLeave`. Saving posts `address` through
 * `ApiRequests.saveAddress`. On success it returns the address with `RESULT_SAVED`, sends message
 * 20019 to SelectDeliveryAddressActivity and finishes. Back presses go through `checkLeave`, which
 * asks before discarding input and can send message 20018 to PocketClassPayActivity.
 */
package com.iflytek.elpmobile.pocket.ui.edit.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.framework.utils.PatternCheck;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.payment.ApiRequests;
import com.iflytek.elpmobile.pocket.payment.BaseRequest2;
import com.iflytek.elpmobile.pocket.ui.AddressActivity;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPayActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加配送地址页面
 */
public class MyAddressEditActivity extends AddressActivity {

	/** 新增地址 */
	public static final int REQUEST_ADD = 200;
	/** 编辑地址 */
	public static final int REQUEST_EDIT = 199;
	/** 地址保存成功 */
	public static final int RESULT_SAVED = 201;
	
	/** 编辑地址参数 */
	public static final String EXTRA_EDIT_ADDRESS = "edit_address";
	
	/**
	 * Optional launch extra naming the caller; only the value `FROM_PAY` makes `checkLeave` and
	 * `notifyPayChanged` message the pay screen.
	 */
	public static final String EXTRA_FROM = "from";
	public static final String FROM_PAY = "pay";
	
	/**
	 * Snapshots of the form fields, re-read on each `checkLeave` call; `mobile` is also refreshed
	 * by `validateMobile`.
	 */
	private String receiver;
	private String addressDetail;
	private String mobile;
	
	/**
	 * 新增配送地址
	 */
	public static void startNew(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, MyAddressEditActivity.class);
		activity.startActivityForResult(intent, REQUEST_ADD);
	}
	
	/**
	 * Same launch as `startNew`, also using `REQUEST_ADD`, but it records the caller under
	 * `EXTRA_FROM`.
	 */
	public static void startFrom(Activity activity, String from){
		Intent intent = new Intent();
		intent.setClass(activity, MyAddressEditActivity.class);
		intent.putExtra(EXTRA_FROM, from);
		activity.startActivityForResult(intent, REQUEST_ADD);
	}
	
	/**
	 * 编辑配送地址
	 */
	public static final void startEdit(Activity activity, DeliveryInfo info){
		Intent intent = new Intent();
		intent.setClass(activity, MyAddressEditActivity.class);
		// The "address" key is what `onCreate` tests to enter edit mode; it differs from
		// `EXTRA_EDIT_ADDRESS`, which carries the saved result back.
		intent.putExtra("address", info);
		activity.startActivityForResult(intent, REQUEST_EDIT);
	}
	
	private EditText phoneEdit;
	private ImageView checkView;
	
	/**
	 * Set only in edit mode and null when adding, which is why `checkLeave` reads it only when
	 * `isNew` is false.
	 */
	private DeliveryInfo originalInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.ll_edit_phone).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_default_address).setVisibility(View.VISIBLE);
		phoneEdit = (EditText)findViewById(R.id.edit_phone);
		checkView = (ImageView)findViewById(R.id.img_check);
		checkView.setOnClickListener(this);
		
		// An intent from `startNew` or `startFrom` has no "address" extra, so it opens in add
		// mode.
		isNew = !getIntent().hasExtra("address");
		if (!isNew) {//编辑模式
			// The clone is taken before any edits because the default toggle in `onClick` writes
			// straight into `address`; without it the baseline would change along with the form.
			originalInfo = (DeliveryInfo) address.clone();
			mobile = address.getMobile();
			phoneEdit.setText(mobile);
			checkView.setSelected(address.isDefaultX());
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(R.id.img_check == id){
			checkView.setSelected(!checkView.isSelected());
			// The default flag goes into `address` at once, so a save needs no extra step to pick
			// it up.
			address.setDefaultX(checkView.isSelected());
		}else{
			super.onClick(v);
		}
	}
	
	/**
	 * 离开前检查是否有未保存的修改
	 */
	@Override
	protected boolean checkLeave(){
		
		// In add mode, a change means a non-empty receiver or mobile, or an address detail of at
		// least 3 characters. For example, a detail of "ab" alone (length 2) with empty other
		// fields lets the screen close without asking.
		receiver = getReceiverName();
		addressDetail = getAddressDetail();
		int addressLength = TextUtils.isEmpty(addressDetail) ? 0 : addressDetail.length();
		//输入校验
		mobile = phoneEdit.getText().toString();
		boolean hasChanged = false;
		//添加地址
		if(isNew){
			if (!TextUtils.isEmpty(receiver) || 
					(addressLength >= 3) || !TextUtils.isEmpty(mobile)) {
				hasChanged = true;
			}
		}else{ //编辑地址
			// In edit mode, a change means a differing mobile, default flag or receiver, or detail
			// text that differs from the baseline formatted by `formatFullAddress`.
			if(!TextUtils.equals(mobile, originalInfo.getMobile()) ||
					originalInfo.isDefaultX() != address.isDefaultX() ||
					!TextUtils.equals(addressDetail, PocketUiUtils.formatFullAddress(originalInfo)) ||
					!TextUtils.equals(receiver, originalInfo.getReceiver())){
				hasChanged = true;
			}
		}
		
		// With changes, this returns false so `onBackPressed` stays put; if the user confirms, the
		// box's handler notifies the pay screen and finishes the activity itself.
		if(hasChanged){
			//提醒用户
			MessageBox.showInfo(this, getString(R.string.str_p_check_sure_abandon_change_info), 
					new MessageBox.MessageBoxHandler() {
				
				@Override
				public void commandHandler() {
					notifyPayChanged();
					MyAddressEditActivity.this.finish();
				}
			}, null);
		}else if(isNew && getIntent().hasExtra(EXTRA_FROM)){
			// For an unchanged add-mode launch that carries `EXTRA_FROM`, message 20018 is sent
			// only when the value is `FROM_PAY`, and leaving is always allowed.
			if(isNew && getIntent().hasExtra(EXTRA_FROM) && TextUtils.equals(getIntent().getStringExtra(EXTRA_FROM), FROM_PAY)){
				Message msg = Message.obtain();
				msg.what = 20018;
				ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(PocketClassPayActivity.class, msg);
			}
			return true;
		}
		return !hasChanged;
	}
	
	
	/**
	 * Uses the same condition as the unchanged path, so the pay screen gets 20018 whether the user
	 * discards input or leaves with nothing entered.
	 */
	private void notifyPayChanged() {
		if(isNew && getIntent().hasExtra(EXTRA_FROM) && TextUtils.equals(getIntent().getStringExtra(EXTRA_FROM), FROM_PAY)){
			Message msg = Message.obtain();
			msg.what = 20018;
			ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(PocketClassPayActivity.class, msg);
		}
	}
	@Override
	protected boolean validateMobile(){
		//输入校验
		mobile = phoneEdit.getText().toString();
		// The number is written into `address` only after `PatternCheck` accepts it; on rejection
		// a toast is shown and `address` keeps its previous mobile.
		boolean validateMobile = PatternCheck.checkPhoneNum(mobile);
		if(!validateMobile){
			PocketUiUtils.showToastById(this, R.string.str_p_please_input_right_phone_num);
			return false;
		}
		address.setMobile(mobile);
		return true;
	}
	/**
	 * 保存配送地址
	 */
	@Override
	protected void saveAddress(){
		if (!validateForm()) return;
		
		// The loading indicator stays up until one of the two callbacks stops it.
		showLocalLoading(getString(R.string.str_p_save_address));
		
		ApiRequests.saveAddress(this, address, new BaseRequest2.ResultListener() {
			
			@Override
			public void onRequestSuccess(BaseRequest2 request, String data) {
				stopLocalLoading();
				try {
					// The server id is read only for a new address (empty id) and a non-empty
					// response; `optString` yields an empty string if "addressId" is absent.
					if (!TextUtils.isEmpty(data) && TextUtils.isEmpty(address.getId())) {
						JSONObject json = new JSONObject(data);
						String addressId = json.optString("addressId");
						address.setId(addressId);
					}
					
					Intent resultIntent = new Intent();
					resultIntent.putExtra(EXTRA_EDIT_ADDRESS, address);
					
					// The caller gets `RESULT_SAVED`, and message 20019 marks the selection screen
					// to reload when it resumes.
					setResult(RESULT_SAVED, resultIntent);
					//通知选择收货地址页面刷新
					Message msg = Message.obtain();
					msg.what = 20019;
					ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(SelectDeliveryAddressActivity.class, msg);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even after a `JSONException`; in that case `setResult` was never
				// reached, so the caller does not receive `RESULT_SAVED`.
				MyAddressEditActivity.this.finish();
			}
			
			@Override
			public void onRequestFailure(BaseRequest2 request, int msgType, String msg) {
				// On failure the activity stays open with the form intact, and no message is shown
				// from here.
				stopLocalLoading();
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		if(checkLeave()){
			super.onBackPressed();
		}
	}
}
