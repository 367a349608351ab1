/*
 * Stand-in for the Huawei Mobile Services (HMS) SDK, which is not on Maven Central or Google's
 * repository. It behaves as on a phone without HMS: the client never connects (its
 * connection-failed listener gets SERVICE_MISSING, an error the user cannot resolve), and a
 * payment request fails.
 */
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
