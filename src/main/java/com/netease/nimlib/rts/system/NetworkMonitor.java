/*
 * Turns Android connectivity broadcasts into disconnect and reconnect calls on the listener, and
 * only when the connected state actually flips. start takes the current state as a baseline before
 * registering the receiver; after that, each broadcast is compared with the last state seen, and
 * stop unregisters. The registered flag makes a repeated start or stop do nothing. Both methods
 * are synchronized, so they don't race each other over that flag.
 */
package com.netease.nimlib.rts.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the network while started: tells the listener when it goes away and when it comes back.
 */
public class NetworkMonitor {

    /**
     * Hears the network going and coming back.
     */
    public interface ConnectivityListener {

        void onNetworkDisconnect();

        void onNetworkReconnect();
    }

    private final Context context;

    private final ConnectivityListener listener;

    private boolean registered;

    private boolean connected;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that leaves connected unchanged is dropped. For example, wifi handing
            // over to mobile data reads true while connected is already true, so neither callback
            // runs.
            boolean now = isConnected();
            if (now == connected) {
                return;
            }
            connected = now;
            if (now) {
                listener.onNetworkReconnect();
            } else {
                listener.onNetworkDisconnect();
            }
        }
    };

    public NetworkMonitor(Context context, ConnectivityListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public synchronized void start() {
        if (!registered) {
            connected = isConnected();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public synchronized void stop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    /**
     * A missing ConnectivityManager or no active network counts as disconnected.
     */
    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
