// Stand-in for the JRMF red-packet SDK's toast helper (vendor library, not on Maven Central).
package com.jrmf360.normallib.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message in a long Toast.
 */
public class ToastUtil {

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
