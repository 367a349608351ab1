/*
 * Paged request for the user's shopping cart items; it only names the endpoint and relies on
 * PagedRequest for paging.
 */
package com.iflytek.elpmobile.pocket.helper;

import android.app.Activity;

import com.iflytek.elpmobile.pocket.payment.PagedRequest;

public class CartItemsRequest extends PagedRequest {

    public CartItemsRequest(Activity activity) {
        super(activity);
    }

    @Override
    protected String getApiPath() {
        return "https://www.learning.example/apppocket/shopping/user/getCartItems";
    }
}
