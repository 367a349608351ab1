package com.zaltator.ets.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zaltator.ets.model.bean.StudyResourceBean;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.request.resource.ResourceAddRequest;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The card state rules the card list, the learn tab and adding a teacher rest on: a card is usable
 * only on the phone app, activated (status not 0, a phone), neither disabled (2) nor expired (3);
 * the password sent for a card is md5(password + account), lowercase, characters 8 to 24.
 */
@RunWith(RobolectricTestRunner.class)
public class EcardStateRulesTest {

    private static StudyResourceBean card(String status, String mobile, int mobileSupport) {
        return new Gson().fromJson("{\"status\":\"" + status + "\",\"mobile\":\"" + mobile
                + "\",\"mobile_support\":" + mobileSupport + "}", StudyResourceBean.class);
    }

    @Test
    public void onlyAnActivatedMobileCardThatIsNeitherDisabledNorExpiredIsUsable() {
        assertTrue(EtsUtils.getIsEcardUsable(card("1", "13800000001", 1)));
        assertFalse("not activated", EtsUtils.getIsEcardUsable(card("0", "13800000001", 1)));
        assertFalse("no phone", EtsUtils.getIsEcardUsable(card("1", "", 1)));
        assertFalse("disabled", EtsUtils.getIsEcardUsable(card("2", "13800000001", 1)));
        assertFalse("expired", EtsUtils.getIsEcardUsable(card("3", "13800000001", 1)));
        assertFalse("not for the phone", EtsUtils.getIsEcardUsable(card("1", "13800000001", 0)));
        assertFalse(EtsUtils.getIsEcardUsable(null));
    }

    @Test
    public void theCardPasswordIsSentAsTheMiddleOfItsMd5WithTheAccount() throws Exception {
        ResourceAddRequest request = new ResourceAddRequest(RuntimeEnvironment.getApplication());
        request.setAccount("88000101");
        request.setPassword("360111");
        request.setParams();
        Field params = BaseRequest.class.getDeclaredField("mParams");
        params.setAccessible(true);
        // md5("36011188000101") = b563d576 11474ae3c1c8a9c4 0348b771 (md5sum on this machine)
        assertEquals("11474ae3c1c8a9c4", ((JSONObject) params.get(request)).getString("password"));
    }
}
