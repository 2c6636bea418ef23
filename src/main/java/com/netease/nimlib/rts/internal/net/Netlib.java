/*
 * Holds the handle from native init; create succeeds when that handle is non-zero, and dispose
 * succeeds when uninit returns 0. The other native calls return 0 on success, as NetConnection
 * reads them.
 */
package com.netease.nimlib.rts.internal.net;

public class Netlib {

    private long native_object;

    public boolean create() {
        native_object = init();
        return native_object != 0;
    }

    public boolean dispose() {
        return uninit() == 0;
    }

    private native long init();

    private native int uninit();

    public native int set_object(net_callback net_cb, user_info user, auth_result auth_result);

    public native int login(net_config net_config);

    public native int relogin();

    public native int logout();

    public native int send_data_to(byte[] data, int size, long uid);

}
