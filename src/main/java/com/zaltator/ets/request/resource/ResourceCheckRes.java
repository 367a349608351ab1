package com.zaltator.ets.request.resource;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;

/**
 * Answer of m/ecard/check: {"resource_name","user_name","phone"}, the card's resource and the
 * student it will be bound to. The app adds the account and password it checked before passing
 * it to the confirm screen.
 */
public class ResourceCheckRes extends BaseRespone implements Serializable {

    private String resource_name;
    private String user_name;
    private String phone;
    private String account;
    private String password;

    public String getResource_name() {
        return resource_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
