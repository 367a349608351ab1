package com.iflytek.elpmobile.pocket.ui.edit.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.iflytek.elpmobile.pocket.R;
import com.iflytek.elpmobile.pocket.ui.model.DeliveryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The address form's checks, in their order: receiver, region, detail, then the phone. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressEditRulesTest {

    private String refusal(String receiver, boolean region, String detail, String phone) {
        ActivityController<MyAddressEditActivity> controller = Robolectric.buildActivity(MyAddressEditActivity.class).setup();
        MyAddressEditActivity form = controller.get();
        if (region) {
            DeliveryInfo area = new DeliveryInfo();
            area.setProvinceName("安徽省");
            Message msg = Message.obtain();
            msg.what = 20007;
            msg.obj = area;
            form.onMessage(msg);
        }
        ((EditText) form.findViewById(R.id.edit_receiver)).setText(receiver);
        ((EditText) form.findViewById(R.id.edit_address_detail)).setText(detail);
        ((EditText) form.findViewById(R.id.edit_phone)).setText(phone);
        form.findViewById(R.id.txt_save_address).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(form.isFinishing());
        String toast = ShadowToast.getTextOfLatestToast();
        // Gone from the app's list of screens, which the next form joins.
        controller.pause().stop().destroy();
        return toast;
    }

    @Test
    public void aFormMissingAPartIsRefusedForTheFirstPartMissing() {
        assertEquals("请输入收货人姓名", refusal("  ", true, "黄山路 1 号", "13800000001"));
        assertEquals("请选择所在地区", refusal("李明", false, "黄山路 1 号", "13800000001"));
        assertEquals("请输入详细地址", refusal("李明", true, "", "13800000001"));
    }

    @Test
    public void aPhoneIsElevenDigitsFromAMobilePrefix() {
        assertEquals("请输入正确的手机号", refusal("李明", true, "黄山路 1 号", "1380000001"));
        assertEquals("请输入正确的手机号", refusal("李明", true, "黄山路 1 号", "12800000001"));
        assertEquals("请输入正确的手机号", refusal("李明", true, "黄山路 1 号", "138000000012"));
    }
}
