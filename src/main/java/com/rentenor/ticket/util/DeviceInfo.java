/*
 * Reads the device IMEI and Wi-Fi MAC address once each and caches them in static fields. Whatever
 * the first call gets is kept for the life of the process.
 */
package com.rentenor.ticket.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public final class DeviceInfo {
    private static String cachedImei = null;
    private static String cachedMacAddress = null;

    /**
     * A failure or a null ID is stored as "". Because "" is not null, later calls return the
     * cached value without asking the system again, and they ignore their context.
     */
    public static String getImei(Context context) {
        if (cachedImei == null) {
            try {
                TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                cachedImei = tm.getDeviceId();
            } catch (Exception e) {
                cachedImei = "";
            }

            if (cachedImei == null) {
                cachedImei = "";
            }
        }

        return cachedImei;
    }

    /**
     * Follows the same caching rules as getImei: a failure or a null address is stored as "" and
     * never retried.
     */
    public static String getMacAddress2(Context context) {
        if (cachedMacAddress == null) {
            try {
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                cachedMacAddress = wifiInfo.getMacAddress();
            } catch (Exception e) {
                cachedMacAddress = "";
            }

            if (cachedMacAddress == null) {
                cachedMacAddress = "";
            }
        }

        return cachedMacAddress;
    }
}
