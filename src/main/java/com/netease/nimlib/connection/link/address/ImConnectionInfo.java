package com.netease.nimlib.connection.link.address;

/**
 * The address of the IM server the link is connected to, as the link set it (null before).
 */
public class ImConnectionInfo {

    private static final ImConnectionInfo instance = new ImConnectionInfo();

    /**
     * volatile, so an address set on one thread is seen by other threads without locking.
     */
    private volatile String linkAddress;

    public static ImConnectionInfo getInstance() {
        return instance;
    }

    public String getLinkAddress() {
        return linkAddress;
    }

    public void setLinkAddress(String linkAddress) {
        this.linkAddress = linkAddress;
    }
}
