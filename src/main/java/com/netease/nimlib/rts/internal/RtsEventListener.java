/*
 * Callbacks through which the data engine reports connection, login, member and data events to its
 * session.
 */
package com.netease.nimlib.rts.internal;

/**
 * What the data engine tells its session.
 */
public interface RtsEventListener {

    void onConnected();

    void onConnectError(int code);

    void onAuthResult(int code, String msg);

    void onUserJoin(long uid);

    void onUserLeave(long uid, int event);

    void onDisconnectServer();

    void onReceiveData(byte[] data, int length, long uid);
}
