/*
 * Carries SOCKS5 proxy settings: a type, an address, a user name and a password. Java code fills
 * them through the setters, and native code reads them through the annotated getters.
 */
package com.netease.nrtc.internal;

import com.netease.nrtc.base.annotation.CalledByNative;

@CalledByNative
public class ClientSocks5Info {
    /**
     * Every field starts as an empty string rather than null, so native readers get a non-null
     * value until a setter stores something else.
     */
    private String type = "";
    private String socks5Addr = "";
    private String userName = "";
    private String password = "";

    public ClientSocks5Info() {
    }

    @CalledByNative
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @CalledByNative
    public String getSocks5Addr() {
        return socks5Addr;
    }

    public void setSocks5Addr(String socks5Addr) {
        this.socks5Addr = socks5Addr;
    }

    @CalledByNative
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @CalledByNative
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "ClientSocks5Info{" +
                "type='" + type + '\'' +
                ", socks5Addr='" + socks5Addr + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
