/*
 * Wraps Context receiver registration: register rejects a null context or filter through
 * Preconditions, and unregister swallows any exception, including the one Android throws for a
 * receiver that is not registered.
 */
package com.netease.nrtc.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.nrtc.base.Preconditions;

public class ReceiverUtil {

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        Preconditions.checkNotNull(context, "register receiver error: context is null");
        Preconditions.checkNotNull(filter, "register receiver error: filter is null");
        // Returns the sticky Intent that matches the filter, or null if there is none.
        return context.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            Preconditions.checkNotNull(context);
            Preconditions.checkNotNull(receiver);
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            // ignore
        }
    }
}
