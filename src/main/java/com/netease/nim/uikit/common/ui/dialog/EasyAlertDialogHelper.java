/*
 * The dialog is only created here; the caller must show it.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the kit's OK/Cancel confirmation dialog.
 */
public class EasyAlertDialogHelper {

    /**
     * A dialog with the message and the two buttons; a null title leaves the title out.
     */
    public static Dialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                              CharSequence okStr, CharSequence cancelStr, boolean cancelable,
                                              final OnDialogActionListener listener) {
        // Either button calls the listener, which must be non-null, and then the dialog closes.
        // Closing with back while cancelable calls neither method. With cancelable false, back
        // does not close the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doOkAction();
                    }
                })
                .setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.doCancelAction();
                    }
                })
                .create();
    }

    /**
     * doOkAction answers the positive button and doCancelAction only the negative one.
     */
    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }
}
