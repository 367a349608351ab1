package com.iflytek.elpmobile.framework.entities;

/**
 * Enums shared between the framework and the plugs.
 */
public class EnumContainer {

    /**
     * Where a share goes; the master plug decides how each one is shared.
     */
    public enum SharedType {
        st_thread
    }
}
