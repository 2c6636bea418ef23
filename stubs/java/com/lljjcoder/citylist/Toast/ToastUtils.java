// Stand-in for citypickerview's toast helper (com.lljjcoder.citylist.Toast.ToastUtils, not on Maven Central).
package com.lljjcoder.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message in a Toast.
 */
public class ToastUtils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
