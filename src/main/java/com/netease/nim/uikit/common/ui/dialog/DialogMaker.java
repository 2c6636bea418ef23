/*
 * Both methods share the static dialog and the context that built it, compared by identity.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog of the app: showing it again only changes its message, dismissing it
 * closes it whoever opened it.
 */
public class DialogMaker {

    private static ProgressDialog progressDialog;
    private static Context owner;

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        // A call from another context closes the old dialog first, so a new one is built on the
        // caller's context. The same context reuses the dialog, changing only the message and
        // cancelable.
        if (progressDialog != null && owner != context) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            owner = context;
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing both fields makes the next show build a fresh dialog.
            progressDialog = null;
            owner = null;
        }
    }
}
