package com.netease.nimlib.sdk.rts.model;

import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

import java.util.List;

/**
 * A session: the other account, its tunnels, the server's channel id and the local session id.
 */
public interface RTSData {

    String getAccount();

    List<RTSTunnelType> getTunnelTypes();

    long getChannelId();

    /**
     * Matches the localSessionId that RTSChannelStateObserver callbacks carry.
     */
    String getLocalSessionId();

    long getTimeTag();

    String getExtra();
}
