/*
 * Drives the delivery-address section of a pay screen, finding its views by id in the host
 * activity. bindAddresses chooses between the new address card and the old address container, and
 * preselects the first address in the list. Tapping the card opens the address editor when nothing
 * is selected, or the address picker otherwise. The host must pass its activity results to
 * onAddressResult, which reads the picked or newly saved address from the result intent and
 * redraws the card. selectedAddress is the one piece of shared state, and getSelectedAddress reads
 * it back.
 */
package com.iflytek.elpmobile.pocket.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.widget.MessageBox;
import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.edit.address.MyAddressEditActivity;
import com.iflytek.elpmobile.pocket.ui.edit.address.SelectDeliveryAddressActivity;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;
import com.iflytek.elpmobile.pocket.ui.utils.ListUtils2;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

import java.util.ArrayList;

public class DeliveryAddressView implements View.OnClickListener{

	private Activity activity;

	private View mongoliaLayer;

	private TextView receiverName;
	private TextView receiverNameHint;
	private TextView receiverPhone;
	private TextView receiverAddress;
	private View addressPhoneSplit;
	private View deliveryAddressContainer;

	private View oldAddressContainer;

	/**
	 * The current choice. It stays null until a list entry, a picked address or a saved address is
	 * set, and it decides both the card's text and which screen a tap opens.
	 */
	private DeliveryInfo selectedAddress;

	private boolean deliveryEnabled = false;

	private boolean oldAddressEnabled = false;

	private ArrayList<DeliveryInfo> deliveryList;


	public DeliveryAddressView(Activity activity) {
		this.activity = activity;

		oldAddressContainer = this.activity.findViewById(R.id.ll_old_show_address_container);

		mongoliaLayer = this.activity.findViewById(R.id.fl_mongolia_layer);

		deliveryAddressContainer = this.activity.findViewById(R.id.ll_delivery_address_container);

		receiverNameHint = (TextView) this.activity.findViewById(R.id.txt_receiver_name_hint);
		receiverName = (TextView) this.activity.findViewById(R.id.txt_receiver_name);
		receiverPhone = (TextView) this.activity.findViewById(R.id.txt_receiver_phone);
		receiverAddress = (TextView) this.activity.findViewById(R.id.txt_receiver_address);
		addressPhoneSplit = this.activity.findViewById(R.id.v_address_phone_split);

		hideMongoliaLayer(0);

		deliveryAddressContainer.setOnClickListener(this);
	}

	/**
	 * The new card is shown only when both flags are true; in every other case the old container
	 * is shown instead. When both flags are true but the list is empty, selectedAddress keeps its
	 * previous value and only the split line is hidden.
	 */
	public void bindAddresses(ArrayList<DeliveryInfo> deliveryList, boolean deliveryEnabled, boolean oldAddressEnabled) {
		this.deliveryList = deliveryList;
		this.oldAddressEnabled = oldAddressEnabled;
		this.deliveryEnabled = deliveryEnabled;

		if (this.oldAddressEnabled && this.deliveryEnabled) {
			if (ListUtils2.isEmpty(this.deliveryList)) {
				addressPhoneSplit.setVisibility(View.INVISIBLE);
			} else {
				// Preselects the first entry; the user can change it later through the picker.
				selectedAddress = this.deliveryList.get(0);
				showSelectedAddress();
			}
			deliveryAddressContainer.setVisibility(View.VISIBLE);
			oldAddressContainer.setVisibility(View.GONE);
		} else {
			oldAddressContainer.setVisibility(View.VISIBLE);
			deliveryAddressContainer.setVisibility(View.GONE);
			hideMongoliaLayer(View.GONE);
		}
	}

	/**
	 * 显示新增地址对话框
	 */
	public void showAddAddressDialog() {
		MessageBox.showInfo(activity,
				activity.getString(R.string.str_p_kindly_reminder),
				activity.getString(R.string.str_p_cancel),
				activity.getString(R.string.str_p_sure),
				activity.getString(R.string.str_p_add_address_pro_txt),
				new MessageBox.MessageBoxHandler() {

					@Override
					public void commandHandler() {
						// 不需要交互
					}
				}, new MessageBox.MessageBoxHandler() {

					@Override
					public void commandHandler() {
						MyAddressEditActivity.startFrom(activity, "pay");
					}
				});
	}

	/**
	 * Does nothing while no address is chosen. A blank receiver name shows the hint text in its
	 * place and hides the split line between name and phone.
	 */
	private void showSelectedAddress() {
		if (selectedAddress != null) {
			receiverName.setText(selectedAddress.getReceiver());
			receiverPhone.setText(PocketUiUtils.formatWithSpaces(selectedAddress.getMobile()));
			receiverAddress.setText(PocketUiUtils.formatFullAddress(selectedAddress));

			if (TextUtils.isEmpty(selectedAddress.getReceiver())) {
				receiverNameHint.setVisibility(View.VISIBLE);
				addressPhoneSplit.setVisibility(View.INVISIBLE);
			} else {
				receiverNameHint.setVisibility(View.GONE);
				addressPhoneSplit.setVisibility(View.VISIBLE);
			}

			hideMongoliaLayer(View.GONE);
		}
	}

	public void hideMongoliaLayer(int visibility) {
		// 蒙层始终隐藏，参数不起作用
		mongoliaLayer.setVisibility(View.GONE);
	}

	public DeliveryInfo getSelectedAddress() {
		return selectedAddress;
	}

	@Override
	public void onClick(View v) {
		// With no selection the user must add an address first, so the editor opens with the "pay"
		// source tag. Otherwise the picker opens with the current choice.
		if (selectedAddress == null) {
			MyAddressEditActivity.startFrom(activity, "pay");
		} else {
			SelectDeliveryAddressActivity.start(activity, selectedAddress);
		}
	}



	public void onAddressResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancel, leaves the selection untouched.
		if (MyAddressEditActivity.RESULT_SAVED == resultCode || SelectDeliveryAddressActivity.RESULT_SELECTED == resultCode) {
			if (data == null) {
				return;
			}

			// The request code picks the extra key: the picker returns "address" and the editor
			// returns "edit_address". Other request codes are ignored.
			switch (requestCode) {
				case SelectDeliveryAddressActivity.REQUEST_SELECT:
					selectedAddress = (DeliveryInfo) data.getSerializableExtra("address");
					showSelectedAddress();
					break;

				case MyAddressEditActivity.REQUEST_ADD:
					selectedAddress = (DeliveryInfo) data.getSerializableExtra("edit_address");
					showSelectedAddress();
					break;
			}
		}
	}
}
