/*
 * Mutable holder for one channel connection. ConfigResponse fills it from the server reply and
 * joinChannel consumes it. Fields left unset keep their declared defaults: p2p and dTunnel true,
 * gpl false, and limitVideoQuality 5.
 */
package com.netease.nrtc.engine.rawapi;

import com.netease.nrtc.engine.target.LogTraceConfig;

import java.util.List;

/**
 * rtc 链接配置
 */
@SuppressWarnings("all")
public class RtcConfig {

  /**
   * SOCKS5 is one value that the scheme field can hold. The host, port and credentials sit next to
   * it as plain public fields.
   */
  public static class NetworkProxy {

    public static final String SOCKS5 = "socks5";

    public String scheme;
    public String host;
    public int port;
    public String userName;
    public String userPassword;
  }

  public int appKeyChannel = 0;
  public long userId;
  public long channel;
  public int encrypt_type = 0;
  public byte[] encryptToken;
  public byte userType;
  public byte peerUserType;
  public boolean p2p = true;         // 是否支持p2p
  public boolean dTunnel = true;    // 是否启用dtunnel，默认为true
  public List<List<String>> turn;
  public List<String> detect;
  public List<String> proxy;
  public NetworkProxy networkProxy = null;
  public boolean gpl = false;

  public String roomServerToken = "";
  public boolean grayReleased = false;
  /**
   * Default used when the server sends no quality limit. ConfigResponse.mapQualityLevel also keeps
   * it for unknown levels.
   */
  public int limitVideoQuality = 5;
  public LogTraceConfig logTrace = null;

  /**
   * Leaves out encryptToken, roomServerToken, networkProxy, logTrace, appKeyChannel and
   * encrypt_type, so the printed form does not carry the token bytes or proxy credentials.
   */
  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("RtcConfig{");
    sb.append("userId=").append(userId);
    sb.append(", proxy=").append(proxy);
    sb.append(", turn=").append(turn);
    sb.append(", detect=").append(detect);
    sb.append(", channel=").append(channel);
    sb.append(", userType=").append(userType);
    sb.append(", peerUserType=").append(peerUserType);
    sb.append("").append(p2p);
    sb.append(", dTunnel=").append(dTunnel);
    sb.append("").append(gpl);
    sb.append(", grayReleased=").append(grayReleased);
    sb.append(", limitVideoQuality=").append(limitVideoQuality);
    sb.append('}');
    return sb.toString();
  }
}
