/*
 * Maps an RtcConnectionType code to a short lower-case name, one fixed string per listed code,
 * with no state; NetworkUtils.getNetworkTypeName forwards to it.
 */
package com.netease.nrtc.utility.network;

import com.netease.nrtc.engine.rawapi.RtcConnectionType;

/**
 * Names of the connection types.
 */
public class NetworkTypeNames {

    public static String nameOf(int connectionType) {
        switch (connectionType) {
            case RtcConnectionType.CONNECTION_ETHERNET:
                return "ethernet";
            case RtcConnectionType.CONNECTION_WIFI:
                return "wifi";
            case RtcConnectionType.CONNECTION_4G:
                return "4g";
            case RtcConnectionType.CONNECTION_3G:
                return "3g";
            case RtcConnectionType.CONNECTION_2G:
                return "2g";
            case RtcConnectionType.CONNECTION_BLUETOOTH:
                return "bluetooth";
            case RtcConnectionType.CONNECTION_NONE:
                return "none";
            // A mobile link whose radio generation could not be placed in 2G, 3G or 4G, which is
            // what NetworkUtils.mobileType returns for unlisted subtypes.
            case RtcConnectionType.CONNECTION_UNKNOWN_CELLULAR:
                return "cellular";
            case RtcConnectionType.CONNECTION_VPN:
                return "vpn";
            // Any other value maps to "unknown" rather than failing.
            default:
                return "unknown";
        }
    }
}
