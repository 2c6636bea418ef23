package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

/**
 * What happens on the tunnels of a session: connecting, the channel coming up, people joining and
 * leaving, disconnection, errors and network quality.
 */
public interface RTSChannelStateObserver {

    /**
     * Every callback names its tunnel, since the audio and data tunnels of one session report
     * separately.
     */
    void onConnectResult(String localSessionId, RTSTunnelType tunType, long channelId, int code, String recordFile);

    void onChannelEstablished(String localSessionId, RTSTunnelType tunType);

    void onUserJoin(String localSessionId, RTSTunnelType tunType, String account);

    void onUserLeave(String localSessionId, RTSTunnelType tunType, String account, int event);

    void onDisconnectServer(String localSessionId, RTSTunnelType tunType);

    /**
     * code is passed on exactly as it was received.
     */
    void onError(String localSessionId, RTSTunnelType tunType, int code);

    void onNetworkStatusChange(String localSessionId, RTSTunnelType tunType, int value);
}
