/*
 * Wraps a NetConnection backed by the native library as the data tunnel engine. start creates the
 * connection, routes each of its callbacks to the session's RtsEventListener, then logs in with a
 * net_config filled from RtsEngineParams. stop, reconnect and send act only while a connection
 * exists; release closes and drops it, after which they do nothing or return false.
 */
package com.netease.nimlib.rts.internal;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.rts.internal.net.NetConnection;
import com.netease.nimlib.rts.internal.net.auth_result;
import com.netease.nimlib.rts.internal.net.net_config;
import com.netease.nimlib.rts.internal.net.user_info;
import com.netease.nrtc.base.NativeLibLoader;

/**
 * The data engine on NetConnection and the native network library ("netlib"): start logs into the
 * channel, and what the connection hears goes to the session's listener.
 */
public class RtsEngineImpl implements RtsEngine {

    static {
        // Runs when the class initializes, so the native library is loaded before any
        // NetConnection is created.
        NativeLibLoader.load("netlib");
    }

    private final RtsEventListener listener;

    private final String logDir;

    /**
     * Assigned by start and cleared by release; null means there is no connection.
     */
    private NetConnection connection;

    public RtsEngineImpl(Context context, final RtsEventListener listener, String logDir) {
        this.listener = listener;
        this.logDir = logDir;
    }

    @Override
    public boolean start(RtsEngineParams params) {
        connection = new NetConnection(new NetConnection.NetListener() {
            @Override
            public void onDataRecv(byte[] data, int data_size, long uid) {
                listener.onReceiveData(data, data_size, uid);
            }

            @Override
            public void onError(int code) {
                listener.onConnectError(code);
            }

            @Override
            public void onServerDisconnected() {
                listener.onDisconnectServer();
            }

            @Override
            public void onLogin(auth_result result) {
                // The auth result's file path reaches the listener as its message argument.
                listener.onAuthResult(result.code, result.filePath);
            }

            @Override
            public void onConnected() {
                listener.onConnected();
            }

            @Override
            public void onUserJoin(user_info user) {
                listener.onUserJoin(user.uid);
            }

            @Override
            public void onUserLeave(long uid, int leave_type) {
                listener.onUserLeave(uid, leave_type);
            }
        });
        // Login is tried only on a started connection; when starting fails, start returns false,
        // but the connection stays assigned and release still closes it.
        if (!connection.start()) {
            return false;
        }
        net_config config = new net_config();
        config.id = params.uid;
        // The channel goes to the library as decimal text, e.g. 123456 becomes "123456".
        config.channel = Long.toString(params.channelId);
        // Proxies are joined with semicolons, e.g. ["a:1", "b:2"] becomes "a:1;b:2"; a null list
        // gives null.
        config.proxyip = params.proxy == null ? null : TextUtils.join(";", params.proxy);
        config.turnip = params.address;
        config.log_path = logDir;
        config.os_type = net_config.OS_ANDROID;
        config.encrypt_type = params.encryptType;
        config.encrypt_token = params.encryptToken;
        config.support_record = params.recordData ? 1 : 0;
        // The network proxy is used only when one is given; its address is host and port joined by
        // a colon, e.g. "host:1080".
        if (params.networkProxy != null) {
            config.use_net_proxy = true;
            config.net_proxy_address = params.networkProxy.host + ":" + params.networkProxy.port;
            config.net_proxy_scheme = params.networkProxy.scheme;
            config.net_proxy_username = params.networkProxy.userName;
            config.net_proxy_password = params.networkProxy.userPassword;
        }
        return connection.login(config);
    }

    @Override
    public void stop() {
        // Logout keeps the connection object, so reconnect can still call relogin until release.
        if (connection != null) {
            connection.logout();
        }
    }

    @Override
    public void release() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    @Override
    public void reconnect() {
        if (connection != null) {
            connection.relogin();
        }
    }

    @Override
    public boolean send(byte[] data, int length, long uid) {
        // Returns false when there is no connection, before start or after release.
        return connection != null && connection.sendData(data, length, uid);
    }
}
