/*
 * Wraps a Netlib native session for real-time data and registers itself as that session's
 * callback. It forwards connect, login, error, disconnect and user join or leave events to a
 * NetListener on the main thread. The expected order is start, login, then logout and close. close
 * and the logout-finished callback together decide when the native side is disposed. The three
 * flags are static, so every instance shares them, and start resets them.
 */
package com.netease.nimlib.rts.internal.net;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.log.NimLogger;

public final class NetConnection implements net_callback {

    private Netlib netlib;
    private NetListener listener;

    private Handler handler;
    /**
     * Set by close and read when logout finishes.
     */
    private static boolean closeRequested = false;
    /**
     * Set once the native logout has finished, which lets close dispose at once.
     */
    private static boolean disposeRequested = false;
    /**
     * Set by a successful login; decides whether close must wait for logout.
     */
    private static boolean loggedIn = false;

    public NetConnection(NetListener listener) {
        this.listener = listener;
        netlib = new Netlib();
        // Callbacks are posted to the main looper.
        handler = null;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * True only when the native object is created and set_object returns 0; fresh user_info and
     * auth_result instances are passed along with this callback. The flags are reset only when
     * creation succeeds.
     */
    public final boolean start() {
        boolean result = false;
        if (netlib.create()) {
            result = netlib.set_object(this, new user_info(), new auth_result()) == 0;
            closeRequested = false;
            disposeRequested = false;
            loggedIn = false;
        }
        return result;
    }

    /**
     * Always returns true. Without a login it disposes at once. After a login it disposes only if
     * logout has already finished; otherwise cb_logout_finish_callback disposes later, because
     * closeRequested is now set.
     */
    public final boolean close() {
        closeRequested = true;
        // after a successful login, the native side is released only once logout has finished
        if (loggedIn) {
            if (disposeRequested) {
                dispose();
            }
        } else {
            dispose();
        }
        return true;
    }

    private boolean dispose() {
        NimLogger.info("Rts", "uninit_impl");
        return netlib.dispose();
    }

    /**
     * Logs the config through its toString, then marks the connection as logged in when the native
     * call returns 0.
     */
    public final boolean login(net_config config) {
        NimLogger.info("Rts", "login");
        NimLogger.info("Rts", "config->" + config.toString());
        int ret = netlib.login(config);
        NimLogger.info("Rts", "login ->" + ret);
        if (ret == 0) {
            loggedIn = true;
        }
        return ret == 0;
    }

    public final boolean relogin() {
        boolean ret = netlib.relogin() == 0;
        NimLogger.info("Rts", "relogin ->" + ret);
        return ret;
    }

    /**
     * A native return of 0 means the data was sent.
     */
    public final boolean sendData(byte[] data, int size, long uid) {
        return netlib.send_data_to(data, size, uid) == 0;
    }

    public final boolean logout() {
        NimLogger.info("Rts", "logout");
        return netlib.logout() == 0;
    }

    /**
     * Data goes to the listener directly on the calling thread rather than being posted. The proxy
     * id is passed as the listener's data type, and the user id is not forwarded.
     */
    @Override
    public final int cb_data_recv(byte[] bytes, int bytes_size, long user_id, long proxy_id) {
        if (listener != null) {
            this.listener.onDataRecv(bytes, bytes_size, proxy_id);
        }
        return 0;
    }

    /**
     * This and the remaining forwarding callbacks post to the main handler and return 0 at once,
     * so listener methods run later on the main thread.
     */
    @Override
    public final int cb_connected() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onConnected();
                }
            }
        });
        return 0;
    }

    @Override
    public final int cb_error_callback(final int code) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onError(code);
                }
            }
        });
        return 0;
    }

    @Override
    public final int cb_login(final auth_result result) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onLogin(result);
                }
            }
        });
        return 0;
    }

    @Override
    public final int cb_server_disconnected() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onServerDisconnected();
                }
            }
        });
        return 0;
    }

    /**
     * Peer disconnection is acknowledged but not forwarded.
     */
    @Override
    public final int cb_peer_disconnected() {
        return 0;
    }

    /**
     * Runs on the main thread: it marks logout as finished and disposes now if close was already
     * called, which covers logout finishing after close.
     */
    @Override
    public final int cb_logout_finish_callback() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                disposeRequested = true;
                if (closeRequested) {
                    dispose();
                }
            }
        });
        return 0;
    }

    @Override
    public final int cb_user_join(final user_info user) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onUserJoin(user);
                }
            }
        });
        return 0;
    }

    @Override
    public final int cb_user_leave(final long uid, final int type) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (listener != null) {
                    listener.onUserLeave(uid, type);
                }
            }
        });
        return 0;
    }

    public interface NetListener {

        void onDataRecv(byte[] data, int data_size, long data_type);

        void onError(int code);

        void onServerDisconnected();

        void onLogin(auth_result result);

        void onConnected();

        void onUserJoin(user_info user);

        void onUserLeave(long uid, int leave_type);

    }
}
