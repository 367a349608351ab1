/*
 * Holds one permission-name constant, MIPUSH_RECEIVE, under the app's package namespace.
 */
package com.zaltator.ets;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.zaltator.ets.permission.MIPUSH_RECEIVE";
    }
}
