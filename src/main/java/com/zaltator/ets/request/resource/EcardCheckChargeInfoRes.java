/*
 * Holds the card-check answer as a Serializable object so it can be handed between screens. It
 * carries the server's name and expiry next to the account, password and new_account the caller
 * fills in itself.
 */
package com.zaltator.ets.request.resource;

import com.zaltator.ets.model.BaseRespone;

import java.io.Serializable;

/**
 * Check of a card to renew onto (m/ecard/check-charge-info): {"account","password","name",
 * "expire","new_account"}. The app sets account/password/new_account before passing it on.
 */
public class EcardCheckChargeInfoRes extends BaseRespone implements Serializable {

    private String account;
    private String password;
    private String name;
    private String expire;
    /**
     * new_account is the value EcardReAddRequest later sends as its account.
     */
    private String new_account;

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

    public String getName() {
        return name;
    }

    /**
     * expire stays the server's text; nothing here parses it, and it is null when absent.
     */
    public String getExpire() {
        return expire;
    }

    public String getNew_account() {
        return new_account;
    }

    public void setNew_account(String new_account) {
        this.new_account = new_account;
    }
}
