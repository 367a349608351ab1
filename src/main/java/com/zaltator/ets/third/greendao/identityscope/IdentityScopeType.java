package com.zaltator.ets.third.greendao.identityscope;

/**
 * Defines which scope type to use for the entity identity cache.
 */
public enum IdentityScopeType {

    /**
     * Identity scope kept per DAO session.
     */
    Session,

    /**
     * No identity scope cache.
     */
    None

}
