package com.iflytek.elpmobile.framework.entities.user;

import java.io.Serializable;

/**
 * The school's VIP arrangement: simple (silver) VIP only, or simple and normal (gold) side by
 * side. Neither flag means normal VIP only.
 */
public class CustomInfo implements Serializable {

    private boolean simpleVip;
    private boolean simpleAndNormalVip;

    public boolean isSimpleVip() {
        return simpleVip;
    }

    public boolean isSimpleAndNormalVip() {
        return simpleAndNormalVip;
    }
}
