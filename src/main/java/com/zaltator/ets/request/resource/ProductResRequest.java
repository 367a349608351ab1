/*
 * Builds the m/product/list call. setParams always sends the logged-in user's token. It adds
 * resource_id only when setResource_id was given a non-null value; otherwise the parameter is left
 * out entirely.
 */
package com.zaltator.ets.request.resource;

import android.content.Context;

import com.zaltator.ets.model.bean.ProductListBean;
import com.zaltator.ets.request.baserequest.BaseRequest;
import com.zaltator.ets.ui.main.EtsApplication;

import org.json.JSONException;

/**
 * The e-card products the user can buy, of one resource when its id is set.
 */
public class ProductResRequest extends BaseRequest<ProductListBean> {

    private String resource_id;

    public ProductResRequest(Context context) {
        super(context);
    }

    @Override
    public String setRequestPath() {
        return "m/product/list";
    }

    @Override
    public void setParams() throws JSONException {
        // The token is read from EtsApplication.userLoginInfo, so this needs a logged-in user; a
        // null userLoginInfo throws here.
        addParams("token", EtsApplication.userLoginInfo.getToken());
        if (resource_id != null) {
            addParams("resource_id", resource_id);
        }
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }
}
