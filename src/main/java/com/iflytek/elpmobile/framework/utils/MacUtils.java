/*
 * Walks the network interfaces and formats the hardware address of the first one named wlan0,
 * ignoring case, that reports one.
 */
package com.iflytek.elpmobile.framework.utils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Device MAC address.
 */
public class MacUtils {

    /**
     * @return the wlan0 MAC address ("aa:bb:..."), "" when the system does not give it
     */
    public static String getMobileMAC(android.content.Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // A wlan0 with no address is skipped, so the loop may end with the empty result.
                if ("wlan0".equalsIgnoreCase(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        // Each byte becomes two lowercase hex digits; %x treats a Byte as
                        // unsigned, so -86 prints as aa.
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (SocketException e) {
            // A failure to list the interfaces falls through to the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
