package com.netease.nim.uikit.api.model.event;

/**
 * The JSON extension of a user or team: account shown to others, address and QR image URL.
 */
public class UserExtend {

    /**
     * With no setters or constructor, these fields get values only when filled reflectively.
     */
    private String accid;
    private String address;
    private String qrCode;

    public String getAccid() {
        return accid;
    }

    public String getAddress() {
        return address;
    }

    public String getQrCode() {
        return qrCode;
    }
}
