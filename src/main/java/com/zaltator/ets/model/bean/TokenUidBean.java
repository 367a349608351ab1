package com.zaltator.ets.model.bean;

/**
 * Payload of the login token (its second, base64url part): {"id":"<user id>", ...}.
 */
public class TokenUidBean {

    private String id;

    public String getId() {
        return id;
    }
}
