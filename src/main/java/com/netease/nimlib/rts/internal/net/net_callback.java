package com.netease.nimlib.rts.internal.net;

/**
 * The callbacks the native network library makes into the data connection.
 */
public interface net_callback {

    /**
     * The native library calls these by name, so names and signatures must stay as they are.
     */
    int cb_data_recv(byte[] bytes, int bytes_size, long to_uid, long from_uid);

    int cb_connected();

    int cb_error_callback(int code);

    int cb_login(auth_result result);

    int cb_server_disconnected();

    int cb_peer_disconnected();

    int cb_logout_finish_callback();

    int cb_user_join(user_info user);

    int cb_user_leave(long uid, int type);
}
