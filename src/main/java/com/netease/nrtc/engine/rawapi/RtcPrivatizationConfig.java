/*
 * Loads optional server addresses for a private deployment from a "server.conf" file at the root
 * of the app's assets. getConfig reads the file as one string, joining lines without separators,
 * and getServerAddress parses that string as a JSON object and copies six named fields into an
 * NRtcServerAddresses. A null context, a missing file or an empty file gives null, and a missing
 * field leaves that address null.
 */
package com.netease.nrtc.engine.rawapi;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.netease.nrtc.sdk.NRtcServerAddresses;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.json.JSONObject;

public class RtcPrivatizationConfig {
    private static final String KEY_NRTC_SERVER = "nrtc_server";
    private static final String KEY_NRTC_ROOMSERVER = "nrtc_roomserver";
    private static final String KEY_KIBANA_SERVER = "kibana_server";
    private static final String KEY_STATISTIC_SERVER = "statistic_server";
    private static final String KEY_NETDETECT_SERVER = "netdetect_server";
    private static final String KEY_COMPAT_SERVER = "compat_server";

    public static NRtcServerAddresses getServerAddress(Context context) {
        String savedServer = getConfig(context);
        if (savedServer != null) {
            NRtcServerAddresses serverAddresses = new NRtcServerAddresses();
            try {
                JSONObject jsonObject = new JSONObject(savedServer);
                // optString with a null default leaves the address null when the JSON field is
                // absent.
                serverAddresses.channelServer = jsonObject.optString(KEY_NRTC_SERVER, null);
                serverAddresses.roomServer = jsonObject.optString(KEY_NRTC_ROOMSERVER, null);
                // kibana_server fills statisticsServer and statistic_server fills functionServer.
                serverAddresses.statisticsServer = jsonObject.optString(KEY_KIBANA_SERVER, null);
                serverAddresses.functionServer = jsonObject.optString(KEY_STATISTIC_SERVER, null);
                serverAddresses.netDetectServer = jsonObject.optString(KEY_NETDETECT_SERVER, null);
                serverAddresses.compatServer = jsonObject.optString(KEY_COMPAT_SERVER, null);
            } catch (Exception e) {
                // On a parse error the object is returned anyway, holding only the fields assigned
                // before the failure.
                e.printStackTrace();
            }
            return serverAddresses;
        }
        return null;
    }

    private static String getConfig(Context context) {
        String config = null;
        if (context != null) {
            AssetManager am = context.getAssets();
            BufferedReader br = null;
            StringBuffer sb = null;
            try {
                // list("") covers only the asset root, so the file must sit there and not in a
                // subfolder.
                String[] files = am.list("");
                if (Arrays.asList(files).contains("server.conf")) {
                    br = new BufferedReader(new InputStreamReader(am.open("server.conf")));
                    sb = new StringBuffer();
                    String next;
                    while ((next = br.readLine()) != null) {
                        sb.append(next);
                    }
                    // An empty file returns null here; the finally block still closes the reader.
                    if (TextUtils.isEmpty(sb)) {
                        return config;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The reader exists only if the file was found, so this close is skipped
                // otherwise, and a failed close is ignored.
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {

                    }
                }
            }
            // Whatever was read so far is used, also after a read error.
            if (sb != null) {
                config = sb.toString();
            }
        }
        return config;
    }
}
