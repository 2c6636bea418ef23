// Stand-in for the toast helper the code names com.lljjcoder.citylist.a.ToastUtil (no library release has it).
package com.lljjcoder.citylist.a;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message in a short Toast.
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
