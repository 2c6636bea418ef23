package com.netease.nimlib.sdk.avchat.model;

/**
 * 网络代理配置
 */
public class AVChatNetworkProxy {
    // 代理的scheme
    private static final String SOCKS5 = "socks5";

    // 代理的scheme
    public String scheme = SOCKS5;
    // 代理服务器地址
    public String host;
    // 代理服务器端口
    public int port;
    // 代理服务器用户名
    public String userName;
    // 代理服务器用户密码
    public String userPassword;
}
