/*
 * Settings passed to Netlib.login, with constants for the net, ISP and OS type fields.
 */
package com.netease.nimlib.rts.internal.net;

public class net_config {

    public static final int NET_TYPE_UNKNOWN = 0;
    public static final int NET_TYPE_3G = 1;
    public static final int NET_TYPE_WIFI = 2;
    public static final int NET_TYPE_2G = 11;
    public static final int NET_TYPE_4G = 12;

    public static final int ISP_TYPE_OTHERS = 0xFF;

    public static final int OS_ANDROID = 1;
    public static final int OS_IOS = 2;

    public String proxyip;
    public String turnip;
    public String log_path;
    public String client_name;
    public String id;
    public String channel;
    public int checkproxy;
    public int client_type;
    public int net_type;
    public int isp_type;
    public int log_level;
    public int os_type;
    public int encrypt_type;
    public byte[] encrypt_token;
    public boolean use_net_proxy;
    public String net_proxy_address;
    public int support_record;
    public String net_proxy_username;
    public String net_proxy_password;
    public String net_proxy_scheme;


    /**
     * Builds the line logged at login: addresses, log path, name, id, channel and the numeric
     * client, proxy-check, net, ISP and record values. The encryption token and type, net proxy
     * settings and credentials, log level and OS type are left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("p=").append(proxyip);
        builder.append(",t=").append(turnip);
        builder.append(",log=").append(log_path);
        builder.append(",name=").append(client_name);
        builder.append(",id=").append(id);
        builder.append(",channel=").append(channel);
        builder.append(",client_t=").append(client_type);
        builder.append(",check_proxy=").append(checkproxy);
        builder.append(",net_t=").append(net_type);
        builder.append(",isp_t=").append(isp_type);
        builder.append(",support_r=").append(support_record);
        return builder.toString();
    }
}
