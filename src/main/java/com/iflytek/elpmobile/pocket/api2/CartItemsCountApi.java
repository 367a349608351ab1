/*
 * Holds one relative service path for fetching the cart item count.
 */
package com.iflytek.elpmobile.pocket.api2;

public class CartItemsCountApi {

    public static final String CART_ITEMS_COUNT_PATH = "/portal/services/apppocket/getCartItemsCount";
    
}
