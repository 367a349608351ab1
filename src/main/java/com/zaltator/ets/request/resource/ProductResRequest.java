package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.model.bean.ProductListBean;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * The e-card products the user can buy.
 */
public class ProductResRequest extends BaseRequest<ProductListBean> {

    public ProductResRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/product/list";
    }

    @Override
    public void setParams() throws JSONException {
        addParams("token", EtsApplication.userLoginInfo.getToken());
    }
}
