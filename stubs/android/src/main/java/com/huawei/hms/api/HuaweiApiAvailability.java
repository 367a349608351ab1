/*
 * Stand-in for the Huawei Mobile Services (HMS) SDK, which is not on Maven Central or Google's
 * repository. It behaves as on a phone without HMS: the client never connects (its
 * connection-failed listener gets SERVICE_MISSING, an error the user cannot resolve), and a
 * payment request fails.
 */
package com.huawei.hms.api;

import android.app.Activity;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** No HMS to install or update here. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    public void resolveError(Activity activity, int errorCode, int requestCode) {
    }
}
