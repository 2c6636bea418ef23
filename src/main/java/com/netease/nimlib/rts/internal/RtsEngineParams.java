package com.netease.nimlib.rts.internal;

import java.util.List;

/**
 * What the data engine logs in with: the own uid, the channel, its addresses and encryption.
 */
public class RtsEngineParams {

    public String uid;

    /**
     * RtsEngineImpl joins these with ';' into the library's proxy address. Null is allowed.
     */
    public List<String> proxy;

    public String address;

    /**
     * This is passed to the library as decimal text.
     */
    public long channelId;

    public byte[] encryptToken;

    public int encryptType;

    public boolean recordData;

    /**
     * Null means no network proxy, and its fields are left unset.
     */
    public NetworkProxyParams networkProxy;

    /**
     * A network proxy for the data tunnel.
     */
    public static class NetworkProxyParams {

        public String scheme;

        public String userName;

        public String userPassword;

        public String host;

        public int port;
    }
}
