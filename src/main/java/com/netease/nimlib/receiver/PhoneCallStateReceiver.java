/*
 * Receives system broadcasts and forwards only phone state changes, passing the TelephonyManager
 * state string to the shared CallStateManager.
 */
package com.netease.nimlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.netease.nimlib.rts.CallStateManager;

/**
 * Hands the phone's call state changes (idle, ringing, off hook) to CallStateManager.
 */
public class PhoneCallStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered here is ignored.
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            CallStateManager.getInstance().onCallStateChanged(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
        }
    }
}
