package com.iflytek.elpmobile.pocket.ui.model;

/**
 * An entry of the user's address book (user/address/getList).
 */
public class MyAddress extends DeliveryInfo {
}
