/*
 * Builds and sends runtime failure reports to a configured report URL. It covers packet decode
 * errors, and connect, login and heartbeat timeouts for either the IM link or a chat room. Each
 * public method checks reportEnabled and takes the server address from ImConnectionInfo or from
 * the chat room plugin. It then fills a parameter map, started by buildReportParams, with an event
 * name and details. sendReport hands the map to ReportSender, or drops it when the device is
 * offline. The single instance is created lazily through a holder class, and its constructor
 * initialises ReportSender before any send can happen.
 */
package com.netease.nimlib;

import android.text.TextUtils;

import com.netease.nimlib.config.SdkConfig;
import com.netease.nimlib.connection.link.address.ImConnectionInfo;
import com.netease.nimlib.log.NimLogger;
import com.netease.nimlib.plugin.interact.IChatRoomInteract;
import com.netease.nimlib.plugin.interact.InteractPluginManager;
import com.netease.nimlib.report.runtime.request.ReportRequestBuilder;
import com.netease.nimlib.report.runtime.sender.ReportSender;
import com.netease.nimlib.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 该类用于上报连接错误异常
 */
public final class RuntimeReporter {
    // 上报域名
    private final String reportUrl = SdkConfig.getReportUrl();
    // 是否启用上报,即已配置了上报的域名
    private final boolean reportEnabled = !TextUtils.isEmpty(reportUrl);

    /**
     * The JVM initialises this holder, and so builds the single instance, only on the first
     * getInstance call, and does so once even with concurrent callers.
     */
    private static final class InstanceHolder {
        private static final RuntimeReporter instance = new RuntimeReporter();
    }

    /**
     * Initialising ReportSender here, with the context from NimCore, makes sure it is ready before
     * any sendReport call on this instance.
     */
    private RuntimeReporter() {
        ReportSender.getInstance().init(NimCore.getContext());
    }

    /**
     * 上报SDK错误包异常
     *
     * @param sId     服务ID
     * @param cId     命令ID
     * @param message 异常消息
     */
    public final void reportPacketError(int sId, int cId, String message) {
        // When no report URL was configured, every method returns without building or sending
        // anything; the flag is computed once at construction, so later config changes are not
        // seen.
        if (reportEnabled) {
            Map<String, String> params = buildReportParams();
            params.put("event", "packet_error");
            // Zero ids and empty messages are left out of the report rather than sent as "0" or
            // blank; for example sId=3, cId=0 sends only sid=3.
            if (sId != 0) {
                params.put("sid", String.valueOf(sId));
            }
            if (cId != 0) {
                params.put("cid", String.valueOf(cId));
            }
            if (!TextUtils.isEmpty(message)) {
                params.put("desc", message);
            }
            sendReport(params, " connection decode error");
        }
    }

    // ====================== IM连接超时上报 ====================
    /**
     * 上报IM 连接超时
     */
    public final void reportImConnectTimeout() {
        if (reportEnabled) {
            reportConnectTimeout("im", ImConnectionInfo.getInstance().getLinkAddress(), null);
        }
    }

    /**
     * 上报聊天室连接超时
     *
     * @param roomId 聊天室ID
     */
    public final void reportChatRoomConnectTimeout(String roomId) {
        if (reportEnabled) {
            // The chat room address comes from the chat room plugin; if no such interact is
            // registered the lookup gives null and no report is made.
            IChatRoomInteract interact = (IChatRoomInteract) InteractPluginManager.getInstance()
                    .getInteract(IChatRoomInteract.class);
            if (interact != null) {
                reportConnectTimeout("chatroom", interact.getRoomLinkAddress(roomId), roomId);
            }
        }
    }

    /**
     * Shared by both connect-timeout entry points; an empty or null server address suppresses the
     * report, and room is added only when given, e.g. type "chatroom", room "42" yields
     * event=connect_timeout, type=chatroom, server=<address>, room=42 and the log text "chatroom
     * connection timeout".
     */
    private void reportConnectTimeout(String type, String server, String room) {
        if (reportEnabled && !TextUtils.isEmpty(server)) {
            Map<String, String> params = buildReportParams();
            params.put("event", "connect_timeout");
            params.put("type", type);
            params.put("server", server);
            if (!TextUtils.isEmpty(room)) {
                params.put("room", room);
            }
            sendReport(params, type + " connection timeout");
        }
    }

    // ======================IM登录超时上报=================
    /**
     * 上报IM 登录超时
     */
    public final void reportImLoginTimeout() {
        if (reportEnabled) {
            reportLoginTimeout("im", ImConnectionInfo.getInstance().getLinkAddress(), null);
        }
    }

    /**
     * 上报聊天室登录超时
     *
     * @param roomId 聊天室ID
     */
    public final void reportChatRoomLoginTimeout(String roomId) {
        if (reportEnabled) {
            IChatRoomInteract interact = (IChatRoomInteract) InteractPluginManager.getInstance()
                    .getInteract(IChatRoomInteract.class);
            if (interact != null) {
                reportLoginTimeout("chatroom", interact.getRoomLinkAddress(roomId), roomId);
            }
        }
    }

    /**
     * Same structure as the connect variant but with event login_timeout, so the log text becomes
     * e.g. "im login timeout".
     */
    private void reportLoginTimeout(String type, String server, String room) {
        if (reportEnabled && !TextUtils.isEmpty(server)) {
            Map<String, String> params = buildReportParams();
            params.put("event", "login_timeout");
            params.put("type", type);
            params.put("server", server);
            if (!TextUtils.isEmpty(room)) {
                params.put("room", room);
            }
            sendReport(params, type + " login timeout");
        }
    }

    // ====================IM 心跳超时上报===============
    /**
     * 上报IM心跳超时
     */
    public final void reportImPingTimeout() {
        if (reportEnabled) {
            reportPingTimeout("im", ImConnectionInfo.getInstance().getLinkAddress(), null);
        }
    }

    /**
     * 上报聊天室心跳超时
     *
     * @param roomId 聊天室ID
     */
    public final void reportChatRoomPingTimeout(String roomId) {
        if (reportEnabled) {
            IChatRoomInteract interact = (IChatRoomInteract) InteractPluginManager.getInstance()
                    .getInteract(IChatRoomInteract.class);
            if (interact != null) {
                reportPingTimeout("chatroom", interact.getRoomLinkAddress(roomId), roomId);
            }
        }
    }

    /**
     * Same structure again with event ping_timeout and log text ending in "heart beat timeout".
     */
    private void reportPingTimeout(String type, String server, String room) {
        if (reportEnabled && !TextUtils.isEmpty(server)) {
            Map<String, String> params = buildReportParams();
            params.put("event", "ping_timeout");
            params.put("type", type);
            params.put("server", server);
            if (!TextUtils.isEmpty(room)) {
                params.put("room", room);
            }
            sendReport(params, type + " heart beat timeout");
        }
    }

    // ==========================Common Api======================
    private static Map<String, String> buildReportParams() {
        // A fresh map per report, so callers can add event fields without affecting other reports;
        // values read from NimCore may be null, which HashMap accepts.
        Map<String, String> params = new HashMap<>();
        params.put("appkey", NimCore.getAppKey());
        params.put("uid", NimCore.getAccount());
        params.put("os", "aos");
        params.put("session", NimCore.getSessionId());
        return params;
    }

    private void sendReport(Map<String, String> params, final String description) {
        // Reports are not queued or retried: without a network connection the event is only logged
        // as a warning and lost.
        if (!NetworkUtils.isNetworkConnected(NimCore.getContext())) {
            // 当前无网络,直接丢弃不上报
            NimLogger.warn("unable to report " +
                    "nim runtime exception, as network is unavailable!");
        } else {
            ReportSender.getInstance().send(
                    ReportRequestBuilder.build(reportUrl, params),
                    new ReportSender.ResultCallback() {
                        @Override
                        public final void onResult(int code, Throwable e) {
                            String msg = "report " + description + " ";
                            // Only code 200 counts as success; any other code is logged with the
                            // exception message, or "null" when no exception was given, and the
                            // result never reaches the original caller.
                            msg += code == 200 ?
                                    "success!" : "failed, code=" + code + ", e=" + (e == null ? null : e.getMessage());
                            NimLogger.info(msg);
                        }
                    });
        }
    }

    /**
     * Returns the lazily created singleton; the first call triggers construction and with it the
     * ReportSender initialisation.
     */
    public static RuntimeReporter getInstance() {
        return RuntimeReporter.InstanceHolder.instance;
    }
}
