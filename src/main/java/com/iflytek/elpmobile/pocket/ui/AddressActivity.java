/*
 * Screen for entering a delivery address: receiver, region and detail. The region comes back from
 * SelectAddressActivity as message 20007 and is copied into the address being edited. Saving
 * validates the form, writes the receiver and detail into that same address, sends it as message
 * 20008 to PocketClassPayActivity and closes the screen. The protected hooks validateMobile and
 * checkLeave always pass here, and subclasses override them to add checks.
 */
package com.iflytek.elpmobile.pocket.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.core.ManagerRegistry;
import com.iflytek.elpmobile.pocket.ui.base.BaseLoadingActivity;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;
import com.iflytek.elpmobile.pocket.ui.pay.PocketClassPayActivity;
import com.iflytek.elpmobile.pocket.ui.utils.PocketUiUtils;

/**
 * 填写收货地址：收货人、地区（SelectAddressActivity 选择，消息 20007 带回）和详细地址。
 * 保存时把地址以消息 20008 发给支付页；MyAddressEditActivity 在此之上加手机号和默认地址并保存到服务器。
 */
public class AddressActivity extends BaseLoadingActivity implements View.OnClickListener {

    /**
     * Key of the Serializable DeliveryInfo passed by start(Activity, DeliveryInfo); without it the
     * screen treats the address as new.
     */
    protected static final String EXTRA_ADDRESS = "address";

    /** 正在编辑的地址 */
    protected DeliveryInfo address;
    /** 没有传入地址时为新增 */
    protected boolean isNew;

    private EditText receiverEdit;
    private TextView regionText;
    private EditText detailEdit;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AddressActivity.class));
    }

    public static void start(Activity activity, DeliveryInfo info) {
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra(EXTRA_ADDRESS, info);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pocket_address_edit);

        address = (DeliveryInfo) getIntent().getSerializableExtra(EXTRA_ADDRESS);
        isNew = address == null;
        if (isNew) {
            address = new DeliveryInfo();
        }

        ((TextView) findViewById(R.id.txt_head_title)).setText(
                isNew ? R.string.str_p_add_address_title : R.string.str_p_edit_address_title);
        findViewById(R.id.img_head_back).setOnClickListener(this);
        receiverEdit = (EditText) findViewById(R.id.edit_receiver);
        regionText = (TextView) findViewById(R.id.txt_region);
        detailEdit = (EditText) findViewById(R.id.edit_address_detail);
        regionText.setOnClickListener(this);
        findViewById(R.id.txt_save_address).setOnClickListener(this);

        receiverEdit.setText(address.getReceiver());
        regionText.setText(PocketUiUtils.formatRegion(address));
        detailEdit.setText(address.getAddress());
    }

    protected String getReceiverName() {
        return receiverEdit.getText().toString().trim();
    }

    /** 地区加详细地址，格式同 PocketUiUtils.formatFullAddress */
    protected String getAddressDetail() {
        String detail = detailEdit.getText().toString().trim();
        // The trim removes the joining space when one side is empty. For example, if formatRegion
        // returns an empty text and the detail is "Room 5", the result is "Room 5".
        return (PocketUiUtils.formatRegion(address) + " " + detail).trim();
    }

    /** 校验表单，通过后把收货人和详细地址写入 address */
    protected boolean validateForm() {
        String receiver = getReceiverName();
        String detail = detailEdit.getText().toString().trim();
        // Checks run in screen order and stop at the first failure, so only one toast shows at a
        // time.
        if (TextUtils.isEmpty(receiver)) {
            PocketUiUtils.showToastById(this, R.string.str_p_please_input_receiver);
            return false;
        }
        // Only the province name is required; city and district may stay empty.
        if (TextUtils.isEmpty(address.getProvinceName())) {
            PocketUiUtils.showToastById(this, R.string.str_p_please_select_region);
            return false;
        }
        if (TextUtils.isEmpty(detail)) {
            PocketUiUtils.showToastById(this, R.string.str_p_please_input_address_detail);
            return false;
        }
        // Runs last, so a subclass's phone check only runs once the other fields are valid.
        if (!validateMobile()) {
            return false;
        }
        // The address is written only after every check passes, so a rejected form leaves receiver
        // and detail as they were loaded.
        address.setReceiver(receiver);
        address.setAddress(detail);
        return true;
    }

    /** 此页没有手机号 */
    protected boolean validateMobile() {
        return true;
    }

    /** 返回 true 时可以离开此页（子类在返回键里检查） */
    protected boolean checkLeave() {
        return true;
    }

    protected void saveAddress() {
        if (!validateForm()) {
            return;
        }
        // The edited address reaches the pay screen as a message through the activity manager, not
        // as an activity result.
        Message msg = Message.obtain();
        msg.what = 20008;
        msg.obj = address;
        ManagerRegistry.getInstance().getActivityManager2().sendMessageByClass(PocketClassPayActivity.class, msg);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_head_back) {
            onBackPressed();
        } else if (id == R.id.txt_region) {
            SelectAddressActivity.start(this);
        } else if (id == R.id.txt_save_address) {
            saveAddress();
        }
    }

    @Override
    public boolean onMessage(Message msg) {
        // Other messages, and 20007 without a DeliveryInfo, go to the base class.
        if (msg != null && msg.what == 20007 && msg.obj instanceof DeliveryInfo) {
            // 选择的地区；港澳台只有省一级
            DeliveryInfo region = (DeliveryInfo) msg.obj;
            // Only the region fields are copied, so the receiver and detail typed so far are kept.
            address.setProvinceId(region.getProvinceId());
            address.setProvinceName(region.getProvinceName());
            address.setCityId(region.getCityId());
            address.setCityName(region.getCityName());
            address.setDistrictId(region.getDistrictId());
            address.setDistrictName(region.getDistrictName());
            regionText.setText(PocketUiUtils.formatRegion(address));
            return true;
        }
        return super.onMessage(msg);
    }
}
