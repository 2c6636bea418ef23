/*
 * Classifies the device's active network as an RtcConnectionType code. getNetworkType asks
 * ConnectivityManager for the active network and maps its transport type, passing mobile links to
 * mobileType, which sorts the radio subtype into 2G, 3G, 4G or unknown cellular.
 * getNetworkTypeName turns a code into text through NetworkTypeNames, and getMccMnc reads the
 * operator code from TelephonyManager. Nothing is cached; each call queries the system service
 * again.
 */
package com.netease.nrtc.utility.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.engine.rawapi.RtcConnectionType;

/**
 * The device's current connection, as a {@link RtcConnectionType} code, and its operator.
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No service, no active network, or a network still connecting all count as
        // CONNECTION_NONE, so a link that cannot carry traffic is never reported by its transport
        // type.
        if (info == null || !info.isConnected()) {
            return RtcConnectionType.CONNECTION_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return RtcConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return RtcConnectionType.CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return RtcConnectionType.CONNECTION_BLUETOOTH;
            case ConnectivityManager.TYPE_VPN:
                return RtcConnectionType.CONNECTION_VPN;
            case ConnectivityManager.TYPE_MOBILE:
                // For example, an LTE subtype gives CONNECTION_4G, HSPA gives CONNECTION_3G and
                // EDGE gives CONNECTION_2G.
                return mobileType(info.getSubtype());
            default:
                // Transport types without a case here yield CONNECTION_UNKNOWN, while unclassified
                // mobile subtypes get CONNECTION_UNKNOWN_CELLULAR instead.
                return RtcConnectionType.CONNECTION_UNKNOWN;
        }
    }

    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return RtcConnectionType.CONNECTION_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return RtcConnectionType.CONNECTION_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return RtcConnectionType.CONNECTION_4G;
            // Subtypes not listed, such as NETWORK_TYPE_UNKNOWN, still report a cellular link
            // rather than no connection.
            default:
                return RtcConnectionType.CONNECTION_UNKNOWN_CELLULAR;
        }
    }

    public static String getNetworkTypeName(int connectionType) {
        return NetworkTypeNames.nameOf(connectionType);
    }

    /**
     * The network operator's MCC+MNC, or "" if unknown.
     */
    public static String getMccMnc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the result is "" at once, and a null operator string is turned
        // into "" as well, so callers need not check for null.
        return tm == null ? "" : StringUtils.nullToEmpty(tm.getNetworkOperator());
    }
}
