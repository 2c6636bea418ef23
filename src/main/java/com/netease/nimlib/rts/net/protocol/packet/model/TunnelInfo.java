package com.netease.nimlib.rts.net.protocol.packet.model;

import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

import java.io.Serializable;
import java.util.List;

/**
 * Where a session's tunnel connects, as the server gives it: its type, the address, the proxies
 * and the turn servers.
 */
public class TunnelInfo implements Serializable {

    private final RTSTunnelType tunnelType;

    private final String address;

    private final List<String> proxy;

    /**
     * Each inner list holds one turn entry's servers. The number of entries comes from the wire
     * and may be zero.
     */
    private final List<List<String>> turn;

    /**
     * The lists are stored as given, not copied.
     */
    public TunnelInfo(RTSTunnelType tunnelType, String address, List<String> proxy, List<List<String>> turn) {
        this.tunnelType = tunnelType;
        this.address = address;
        this.proxy = proxy;
        this.turn = turn;
    }

    public RTSTunnelType getTunnelType() {
        return tunnelType;
    }

    public String getAddress() {
        return address;
    }

    public List<String> getProxy() {
        return proxy;
    }

    public List<List<String>> getTurn() {
        return turn;
    }
}
