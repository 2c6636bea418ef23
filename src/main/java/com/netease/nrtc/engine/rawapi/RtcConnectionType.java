package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.utility.network.NetworkTypeNames;

/**
 * net work type info
 */
public interface RtcConnectionType {
    int CONNECTION_BLUETOOTH = 60;
    int CONNECTION_2G = 50;
    int CONNECTION_3G = 40;
    int CONNECTION_4G = 30;
    int CONNECTION_WIFI = 20;
    int CONNECTION_ETHERNET = 10;
    int CONNECTION_UNKNOWN = 0;


    int CONNECTION_VPN = 90;
    int CONNECTION_UNKNOWN_CELLULAR = 80;
    int CONNECTION_NONE = 70;

    /** Convert a connection integer value to a string. */
    static String toString(int connectionType) {
        return NetworkTypeNames.nameOf(connectionType);
    }
}
