/*
 * Reads the active network from ConnectivityManager and sorts a network type and subtype into fast
 * or slow for Utility.isConnectedFast. Wi-Fi and Ethernet are always fast. A mobile network is
 * slow only for the older subtypes listed, and every other type counts as slow.
 */
package com.branenor.meeting.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state for Utility.isConnectedFast: Wi-Fi and Ethernet count as fast, and so do mobile
 * networks of 3G speed or better.
 */
public class Connectivity {

    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, so callers must check before reading the type.
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnectionFast(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return true;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                // These 2G-era subtypes, together with an unknown subtype, count as slow.
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return false;
                default:
                    // Any mobile subtype not listed, such as UMTS or LTE, counts as fast,
                    // including ones newer than this list.
                    return true;
            }
        }
        // Every other connection type, for example Bluetooth or VPN, counts as slow.
        return false;
    }
}
