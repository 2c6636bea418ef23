package com.netease.nimlib.sdk.rts.model;

/**
 * A network proxy for the tunnels.
 */
public class RTSNetworkProxy {

    public String scheme;

    public String userName;

    public String userPassword;

    public String host;

    /**
     * All fields are public and unchecked; port is the proxy's port on host.
     */
    public int port;
}
