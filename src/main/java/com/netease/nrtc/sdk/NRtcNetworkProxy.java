package com.netease.nrtc.sdk;

import com.netease.nrtc.engine.rawapi.RtcConfig;

/**
 * The network proxy (scheme, host, port, user name and password) the app sets for its calls.
 */
public class NRtcNetworkProxy extends RtcConfig.NetworkProxy {
}
